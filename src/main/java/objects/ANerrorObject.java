/*
 * Holds the item name, error message and log file name of one failed item. The values are set once
 * in the constructor and only read afterwards, and the public int constants give numbers for error
 * categories.
 */
package objects;

public class ANerrorObject  {
	public static final String sectionN =
			"ANerrorObject";

	// error categories
	public static final int ERROR_UNKNOWN = 0;
	public static final int ERROR_ACTION = 1;
	public static final int ERROR_ACTIVITY = 2;
	public static final int ERROR_ITEMERROR = 3;


	private String itemname = null;
	private String errmsg = null;
	private String logfilename = null;


	// an error for an item, with its message and log file
	public ANerrorObject(String itemname, String errmsg, String logfilename) {
		this.itemname = itemname;
		this.errmsg = errmsg;
		this.logfilename = logfilename;
	}

	public String getItemname() {
		return this.itemname;
	}

	public String getErrMsg() {
		return this.errmsg;
	}

	public String getLogfilename() {
		return this.logfilename;
	}

}
