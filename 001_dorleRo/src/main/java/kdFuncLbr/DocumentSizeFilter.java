/*
 * Limits a text field's document to nMaxLen characters and, by flag, to digits only or to letters,
 * space, hyphen, apostrophe and dot. Inserts are routed through replace, which checks the length
 * after the edit and the characters of the new text before letting the edit through; rejected
 * edits beep.
 */
package kdFuncLbr;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/* Ограничение длины вводимого текста; для ФИО - только буквы, пробел, дефис, апостроф и точка; для кодов - только цифры */
public class DocumentSizeFilter extends DocumentFilter {

	private int nMaxLen;
	private boolean bFIO;
	private boolean bDigit;

	public DocumentSizeFilter(int nMaxLen, boolean bFIO, boolean bPr2, boolean bDigit) {
		this.nMaxLen = nMaxLen;
		this.bFIO = bFIO;
		this.bDigit = bDigit;
	}

	private boolean IsAllowed(String sText) {
		// Null or empty text passes, so pure deletions are never blocked by the character rules.
		if (sText == null) return true;
		for (int i = 0; i < sText.length(); i++) {
			char c = sText.charAt(i);
			if (bDigit && !(c >= '0' && c <= '9')) return false;
			if (bFIO && !(Character.isLetter(c) || c == ' ' || c == '-' || c == '\'' || c == '.')) return false;
		}
		return true;
	}

	@Override
	public void insertString(FilterBypass fb, int offset, String sText, AttributeSet attr) throws BadLocationException {
		replace(fb, offset, 0, sText, attr);
	}

	@Override
	public void replace(FilterBypass fb, int offset, int length, String sText, AttributeSet attrs) throws BadLocationException {
		int nLen = sText == null ? 0 : sText.length();
		// Length is counted after the replacement: at nMaxLen 10 a full field may replace 3
		// selected characters with 3 new ones, but not with 4.
		if (fb.getDocument().getLength() - length + nLen <= nMaxLen && IsAllowed(sText))
			super.replace(fb, offset, length, sText, attrs);
		else
			Toolkit.getDefaultToolkit().beep();
	}
}
