package zaldara;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/* Общие функции */
public class fsys {

	public fsys() {
	}

	/* годы отчетного периода: "2019" - один год, "2016-2018" - все годы с первого по последний, иначе - каждый указанный год */
	public ArrayList<Integer> f_GetYearsPeriod(String sPeriod) {
		ArrayList<Integer> arrYears = new ArrayList<Integer>();
		if (sPeriod == null) return arrYears;
		Matcher m = Pattern.compile("\\d{4}").matcher(sPeriod);
		while (m.find()) arrYears.add(Integer.valueOf(m.group()));
		if (arrYears.size() == 2 && arrYears.get(0) < arrYears.get(1)) {
			int nFirst = arrYears.get(0);
			int nLast = arrYears.get(1);
			arrYears.clear();
			for (int i = nFirst; i <= nLast; i++) arrYears.add(i);
		}
		return arrYears;
	}
}
