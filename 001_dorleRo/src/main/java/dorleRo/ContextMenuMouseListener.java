/*
 * Provides a right-click edit menu for any text component that registers this listener. The
 * constructor builds one popup with five actions, and that popup is shared by every component the
 * listener serves. When a press or release is the platform's popup trigger, ShowPopup records the
 * clicked component in textComponent, enables each action to match that component's state, and
 * shows the popup at the click point. The actions then act on the component recorded last.
 */
package dorleRo;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/* Контекстное меню поля ввода: Вырезать, Копировать, Вставить, Удалить, Выделить все */
public class ContextMenuMouseListener extends MouseAdapter {

	private JPopupMenu popup = new JPopupMenu();
	/**
	 * Set by ShowPopup just before the popup opens. The actions exist only inside the popup, so
	 * they run only after this has been set.
	 */
	private JTextComponent textComponent;

	private AbstractAction cutAction = new AbstractAction("Вырезать") {
		private static final long serialVersionUID = 1L;
		public void actionPerformed(ActionEvent e) { textComponent.cut(); }
	};
	private AbstractAction copyAction = new AbstractAction("Копировать") {
		private static final long serialVersionUID = 1L;
		public void actionPerformed(ActionEvent e) { textComponent.copy(); }
	};
	private AbstractAction pasteAction = new AbstractAction("Вставить") {
		private static final long serialVersionUID = 1L;
		public void actionPerformed(ActionEvent e) { textComponent.paste(); }
	};
	private AbstractAction deleteAction = new AbstractAction("Удалить") {
		private static final long serialVersionUID = 1L;
		public void actionPerformed(ActionEvent e) { textComponent.replaceSelection(""); }
	};
	private AbstractAction selectAllAction = new AbstractAction("Выделить все") {
		private static final long serialVersionUID = 1L;
		public void actionPerformed(ActionEvent e) { textComponent.selectAll(); }
	};

	public ContextMenuMouseListener() {
		popup.add(cutAction);
		popup.add(copyAction);
		popup.add(pasteAction);
		popup.add(deleteAction);
		popup.addSeparator();
		popup.add(selectAllAction);
	}

	/**
	 * Both press and release are handled because platforms differ in which of them is the popup
	 * trigger. ShowPopup ignores the one that is not.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		ShowPopup(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		ShowPopup(e);
	}

	private void ShowPopup(MouseEvent e) {
		// Clicks that are not popup triggers, or that come from a source other than a text
		// component, are ignored.
		if (!e.isPopupTrigger() || !(e.getSource() instanceof JTextComponent)) return;
		textComponent = (JTextComponent) e.getSource();
		textComponent.requestFocus();
		boolean bEnabled = textComponent.isEnabled();
		// Cut, paste and delete need the component to be both enabled and editable. A read-only
		// field still allows copy and select all.
		boolean bEditable = bEnabled && textComponent.isEditable();
		String sSelected = textComponent.getSelectedText();
		boolean bSelected = sSelected != null && sSelected.length() > 0;
		// Select all is offered only when the document holds at least one character.
		boolean bNotEmpty = textComponent.getDocument().getLength() > 0;
		cutAction.setEnabled(bEditable && bSelected);
		copyAction.setEnabled(bEnabled && bSelected);
		pasteAction.setEnabled(bEditable);
		deleteAction.setEnabled(bEditable && bSelected);
		selectAllAction.setEnabled(bEnabled && bNotEmpty);
		popup.show(textComponent, e.getX(), e.getY());
	}
}
