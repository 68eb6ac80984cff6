package pelneNia;

/* Отображение текста ячейки таблицы с переносом по словам и выравниванием (то же, что в dorleRo) */
public class setCellAlignWordWrap extends dorleRo.setCellAlignWordWrap {

	private static final long serialVersionUID = 1L;

	public setCellAlignWordWrap(String sAlign) {
		super(sAlign);
	}
}
