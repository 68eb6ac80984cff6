package reports;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Отчет: данные для заполнения шаблона документа
 */
public interface ReportInterface {

	DateFormatSymbols RU_SYMBOLS = new DateFormatSymbols(new Locale("ru", "RU"));
	//названия месяцев в родительном падеже
	String[] RU_MONTHS = { "января", "февраля", "марта", "апреля", "мая", "июня",
			"июля", "августа", "сентября", "октября", "ноября", "декабря" };
	SimpleDateFormat RU_DATE = new SimpleDateFormat("dd.MM.yyyy");

	/** основа имени выходного документа */
	String getFileOutput();

	/** начало имени выходного документа ("Фамилия Имя Отчество - ") */
	String getName();

	/** метка -> текст в любом месте документа */
	TreeMap<String, String> extractText() throws Exception;

	/** метка -> текст в ячейке таблицы */
	TreeMap<String, String> extractCells() throws Exception;

	/** метка строки таблицы -> строки данных (ячейки по порядку) */
	TreeMap<String, ArrayList<ArrayList<String>>> extractRows() throws Exception;

	TreeMap<String, ArrayList<PersonsList>> extractSubRows() throws Exception;

	TreeMap<String, ArrayList<PersonsList>> extractLists() throws Exception;

	TreeMap<String, ArrayList<PersonsList>> extractSubLists() throws Exception;

	TreeMap<String, ArrayList<SignatoryList>> extractListTables() throws Exception;

	TreeMap<String, ArrayList<Machine>> extractMachine() throws Exception;
}
