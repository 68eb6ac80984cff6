package kdFuncLbr;

import java.text.ParseException;

import javax.swing.text.DefaultFormatter;

/* Ввод десятичного числа: не более nMaxInt цифр целой части и nMaxDec цифр дробной части, разделитель - точка */
public class DecimalFormatter extends DefaultFormatter {

	private int nMaxInt;
	private int nMaxDec;

	public DecimalFormatter(int nMaxInt, int nMaxDec) {
		this.nMaxInt = nMaxInt;
		this.nMaxDec = nMaxDec;
		setOverwriteMode(false);
		setCommitsOnValidEdit(true);
	}

	@Override
	public Object stringToValue(String sText) throws ParseException {
		if (sText == null) sText = "";
		String sRegex = "\\d{0," + nMaxInt + "}" + (nMaxDec > 0 ? "(\\.\\d{0," + nMaxDec + "})?" : "");
		if (!sText.matches(sRegex))
			throw new ParseException(sText, 0);
		return sText;
	}
}
