/*
 * Makes an editable combo box complete typed text by installing itself as the editor's document.
 * Each insertion looks up the first item that starts with the whole text, ignoring case, selects
 * it and shows it with the untyped tail highlighted; input that matches no item is taken back with
 * a beep. The bSelecting flag marks changes made by code, so the rewrites in SetText and the model
 * selection neither re-enter the lookup nor let the action listener reset the text.
 */
package kdFuncLbr;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/* Автодополнение в списке выбора: при вводе выбирается первый элемент, начинающийся с введенного текста */
public class AutoCompletion extends PlainDocument {

	private static final long serialVersionUID = 1L;
	private JComboBox comboBox;
	private JTextComponent editor;
	/**
	 * While true, the overridden insertString and remove return at once and the action listener
	 * leaves the text alone.
	 */
	private boolean bSelecting = false;

	public AutoCompletion(final JComboBox comboBox) {
		this.comboBox = comboBox;
		editor = (JTextComponent) comboBox.getEditor().getEditorComponent();
		editor.setDocument(this);
		comboBox.addActionListener(e -> {
			if (!bSelecting) SetTextFromSelected();
		});
		editor.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				SetTextFromSelected();
			}
		});
		SetTextFromSelected();
	}

	public static void enable(JComboBox comboBox) {
		comboBox.setEditable(true);
		// The new object registers itself with the combo box and its editor, so no reference needs
		// to be kept.
		new AutoCompletion(comboBox);
	}

	private void SetTextFromSelected() {
		Object selected = comboBox.getSelectedItem();
		SetText(selected == null ? "" : selected.toString());
	}

	private void SetText(String sText) {
		try {
			bSelecting = true;
			// The super calls bypass the overrides, which would otherwise do nothing because
			// bSelecting is already true.
			super.remove(0, getLength());
			super.insertString(0, sText, null);
		} catch (BadLocationException e) {
			new kdService().WriteLog("KDL_AC_001", "AutoCompletion.SetText", e.getMessage());
		} finally {
			bSelecting = false;
		}
	}

	@Override
	public void remove(int offs, int len) throws BadLocationException {
		if (bSelecting) return;
		super.remove(offs, len);
	}

	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (bSelecting) return;
		super.insertString(offs, str, a);
		String sPrefix = getText(0, getLength());
		Object item = LookupItem(sPrefix);
		if (item != null) {
			bSelecting = true;
			comboBox.getModel().setSelectedItem(item);
			bSelecting = false;
			SetText(item.toString());
			// The caret goes to the end and is then moved back to just after the typed text, so
			// the completed tail is selected: typing "o" after "M" with item "Moscow" selects
			// "scow".
			editor.setCaretPosition(getLength());
			editor.moveCaretPosition(offs + str.length());
		} else {
			super.remove(offs, str.length());
			comboBox.getToolkit().beep();
		}
	}

	private Object LookupItem(String sPrefix) {
		String sUp = sPrefix.toUpperCase();
		// сначала текущий выбранный элемент, затем первый подходящий
		ComboBoxModel model = comboBox.getModel();
		Object selected = model.getSelectedItem();
		// Preferring the current selection keeps further typing that still fits it from jumping to
		// an earlier item in the list.
		if (selected != null && selected.toString().toUpperCase().startsWith(sUp)) return selected;
		for (int i = 0; i < model.getSize(); i++) {
			Object item = model.getElementAt(i);
			if (item != null && item.toString().toUpperCase().startsWith(sUp)) return item;
		}
		return null;
	}
}
