package dorleRo;

//*****************************************************************************
// frWaitExport - окно отображения хода экспортирования файлов (clExportFiles).
//		Поля progressBar, textField1 и bClose - от frWaitControl.
//*****************************************************************************
public class frWaitExport extends frWaitControl {

	private static final long serialVersionUID = 1L;

	/**
	 * Create the frame.
	 */
	public frWaitExport() {
		setTitle("Экспортирование файлов");
		lblHead.setText("Идёт экспортирование файлов. Дождитесь завершения.");
		textField2.setVisible(false);
	}
}
