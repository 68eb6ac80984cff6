package reports;

import java.math.BigDecimal;
import java.math.RoundingMode;

/* Вспомогательные функции отчетов */
public class Utils {

	/* число в текст для отчета: bGroup - разряды через пробел, bFixed2 - всегда два знака после запятой; разделитель - запятая */
	public static String DecToStr(BigDecimal bdValue, boolean bGroup, boolean bFixed2) {
		if (bdValue == null) return "";
		BigDecimal bd = bFixed2 ? bdValue.setScale(2, RoundingMode.HALF_UP) : bdValue.stripTrailingZeros();
		String sText = bd.abs().toPlainString();
		String sInt = sText;
		String sDec = "";
		int nPoint = sText.indexOf('.');
		if (nPoint >= 0) {
			sInt = sText.substring(0, nPoint);
			sDec = sText.substring(nPoint + 1);
		}
		if (bGroup) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < sInt.length(); i++) {
				if (i > 0 && (sInt.length() - i) % 3 == 0) sb.append(' ');
				sb.append(sInt.charAt(i));
			}
			sInt = sb.toString();
		}
		return (bd.signum() < 0 ? "-" : "") + sInt + ("".equals(sDec) ? "" : "," + sDec);
	}
}
