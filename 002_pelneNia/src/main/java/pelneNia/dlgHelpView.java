/*
 * Non-modal help window showing one of two fixed HTML texts, chosen by the constructor's nType, in
 * a scrollable read-only pane with a single close button. All content and behaviour are set up in
 * the constructor, and closing releases the window.
 */
package pelneNia;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

//*****************************************************************************
// dlgHelpView - текстовая помощь по настройке выходных документов:
//		nType = 0 - редактирование шаблонов, 1 - просмотр тестового документа.
//		Окно немодальное: может оставаться открытым рядом с редактором шаблона.
//*****************************************************************************
public class dlgHelpView extends JDialog {
	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();

	private static final String sHelpEdit = "<html><body style='font-family:sans-serif; font-size:11pt'>"
			+ "<h3>Редактирование шаблона</h3>"
			+ "<p>Кнопка «Редактирование шаблона» открывает файл шаблона этой печатной формы из локального каталога шаблонов "
			+ "в программе, связанной с файлами такого типа.</p>"
			+ "<p>Внесите изменения в оформление документа и сохраните файл <b>под тем же именем и в том же формате</b>. "
			+ "Метки полей (например, &lt;text1&gt;, &lt;row1&gt;) оставьте без изменений: на их место программа "
			+ "подставляет сведения кандидатов.</p>"
			+ "<p>Кнопка «Восстановление шаблона» возвращает исходный шаблон программы; все внесенные в шаблон изменения "
			+ "при этом теряются.</p>"
			+ "</body></html>";

	private static final String sHelpView = "<html><body style='font-family:sans-serif; font-size:11pt'>"
			+ "<h3>Просмотр тестового документа</h3>"
			+ "<p>Тестовый документ формируется по тестовой базе данных с примерными сведениями, "
			+ "с использованием текущего шаблона и текущих настроек.</p>"
			+ "<p>Тестовый документ служит только для проверки оформления и расположения сведений. "
			+ "Он не сохраняется вместе со сведениями кандидатов.</p>"
			+ "</body></html>";

	/**
	 * Create the dialog.
	 */
	public dlgHelpView(String sTitle, int nType) {
		setTitle(sTitle);
		// The icon is looked up on the classpath; if the resource is not found, the window keeps
		// its default icon and no error is raised.
		URL urlIcon = dlgHelpView.class.getResource("/sun/print/resources/oneside.png");
		if (urlIcon != null) {
			setIconImage(Toolkit.getDefaultToolkit().getImage(urlIcon));
		}
		// Closing by the window frame disposes the dialog, the same as the close button, so no
		// hidden instance remains.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setModal(false);
		setBounds(100, 100, 600, 450);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setLayout(new BorderLayout());
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		{
			// nType 1 shows the test-document text; every other value, not just 0, falls back to
			// the template-editing text.
			JEditorPane editorPane = new JEditorPane("text/html", nType == 1 ? sHelpView : sHelpEdit);
			editorPane.setEditable(false);
			// Setting the caret to the start keeps the scroll position at the top, so the heading
			// is visible when the dialog opens.
			editorPane.setCaretPosition(0);
			JScrollPane scrollPane = new JScrollPane(editorPane);
			contentPanel.add(scrollPane, BorderLayout.CENTER);
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton closeButton = new JButton("Закрыть");
				// Bold and italic bits are cleared from the current style, so the button uses the
				// plain variant of its font.
				closeButton.setFont(closeButton.getFont().deriveFont(closeButton.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
				closeButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						dispose();
					}
				});
				buttonPane.add(closeButton);
				// Making the close button the default button lets Enter close the help window.
				getRootPane().setDefaultButton(closeButton);
			}
		}
	}
}
