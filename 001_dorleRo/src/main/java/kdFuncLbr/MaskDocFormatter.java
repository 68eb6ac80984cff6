package kdFuncLbr;

import java.text.ParseException;

import javax.swing.text.DefaultFormatter;

/* Маска ввода серии/номера документа, удостоверяющего личность.
 * Символы маски: 9 - обязательная цифра, 0 - необязательная цифра, Б - обязательная буква, б - необязательная буква,
 * X - обязательная буква или цифра, x - необязательная буква или цифра; прочие символы вводятся как есть.
 * Пустая маска - ввод без ограничений */
public class MaskDocFormatter extends DefaultFormatter {

	private String sMask;

	public MaskDocFormatter(String sMask) {
		this.sMask = sMask == null ? "" : sMask;
		setOverwriteMode(false);
		setCommitsOnValidEdit(true);
	}

	/* соответствует ли начало текста маске (bFull - текст должен быть полным) */
	public static boolean IsMatchMask(String sMask, String sText, boolean bFull) {
		if (sMask == null || "".equals(sMask)) return true;
		return Match(sMask, 0, sText, 0, bFull);
	}

	private static boolean Match(String sMask, int m, String sText, int t, boolean bFull) {
		if (t == sText.length()) {
			if (!bFull) return true;
			for (int i = m; i < sMask.length(); i++)
				if (!IsOptional(sMask.charAt(i))) return false;
			return true;
		}
		if (m == sMask.length()) return false;
		char cm = sMask.charAt(m);
		char ct = sText.charAt(t);
		if (IsOptional(cm) && Match(sMask, m + 1, sText, t, bFull)) return true;
		if (!IsFits(cm, ct)) return false;
		return Match(sMask, m + 1, sText, t + 1, bFull);
	}

	static boolean IsOptional(char c) {
		return c == '0' || c == 'б' || c == 'x';
	}

	private static boolean IsFits(char cm, char ct) {
		switch (cm) {
		case '9': case '0': return Character.isDigit(ct);
		case 'Б': case 'б': return Character.isLetter(ct);
		case 'X': case 'x': return Character.isLetterOrDigit(ct);
		default: return Character.toUpperCase(cm) == Character.toUpperCase(ct);
		}
	}

	@Override
	public Object stringToValue(String sText) throws ParseException {
		if (sText == null) sText = "";
		if (!getAllowsInvalid() && !IsMatchMask(sMask, sText, false))
			throw new ParseException(sText, 0);
		return sText;
	}
}
