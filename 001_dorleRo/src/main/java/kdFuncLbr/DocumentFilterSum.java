/*
 * Filters a text field's document so that it only ever holds an unsigned decimal with at most
 * nMaxInt integer digits and nMaxDec fraction digits. Inserts are routed through replace, where
 * the edit is applied to a copy of the current text; only if that result passes IsAllowed is the
 * edit carried out, otherwise the field beeps.
 */
package kdFuncLbr;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/* Ввод суммы: цифры и один десятичный разделитель (запятая заменяется точкой), ограничение целой и дробной части */
public class DocumentFilterSum extends DocumentFilter {

	private int nMaxInt;
	private int nMaxDec;

	public DocumentFilterSum(int nMaxInt, int nMaxDec) {
		this.nMaxInt = nMaxInt;
		this.nMaxDec = nMaxDec;
	}

	private boolean IsAllowed(String sNew) {
		int nPoint = sNew.indexOf('.');
		// A dot is refused when no fraction digits are allowed or a second one appears; with
		// limits 3 and 2, "123.45" passes while "1234" and "1.2.3" fail.
		if (nPoint >= 0 && (nMaxDec == 0 || sNew.indexOf('.', nPoint + 1) >= 0)) return false;
		String sInt = nPoint >= 0 ? sNew.substring(0, nPoint) : sNew;
		String sDec = nPoint >= 0 ? sNew.substring(nPoint + 1) : "";
		return sInt.matches("\\d*") && sDec.matches("\\d*") && sInt.length() <= nMaxInt && sDec.length() <= nMaxDec;
	}

	@Override
	public void insertString(FilterBypass fb, int offset, String sText, AttributeSet attr) throws BadLocationException {
		replace(fb, offset, 0, sText, attr);
	}

	@Override
	public void replace(FilterBypass fb, int offset, int length, String sText, AttributeSet attrs) throws BadLocationException {
		if (sText == null) sText = "";
		// пробелы (разделители разрядов) не вводятся, запятая заменяется точкой
		sText = sText.replaceAll("\\s+", "").replace(',', '.');
		String sOld = fb.getDocument().getText(0, fb.getDocument().getLength());
		String sNew = sOld.substring(0, offset) + sText + sOld.substring(offset + length);
		if (IsAllowed(sNew))
			super.replace(fb, offset, length, sText, attrs);
		else
			Toolkit.getDefaultToolkit().beep();
	}
}
