package zaldara;

/* Ключ записи для отчетов и выгрузки: идентификатор записи и шифр */
public class RptArrObj {

	public String sId;
	public String sShifr;

	public RptArrObj(String sId, String sShifr) {
		this.sId = sId;
		this.sShifr = sShifr;
	}
}
