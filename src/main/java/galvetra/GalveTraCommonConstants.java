/*
 * Holds shared string literals: the two-letter request parameter keys that GalveTraValues reads, a
 * success reply code, an empty string, and the "=" used in its log line.
 */
package galvetra;

/**
 * Constants shared by the station correction servlet and its clients
 */
public class GalveTraCommonConstants {
	
	public static final String CHAR_EQUAL = "=";
	
	public static final String EMPTY_STRING = "";
	
	public static final String SERVLET_RC_OK = "ok";
	
	/**
	 * Each key names one of the eight values that loadRequest requires, and it reads them in this
	 * order.
	 */
	public static final String REQ_PARAM_WHITE_TEMPERATUR = "wt";
	public static final String REQ_PARAM_WHITE_GREEN = "wg";
	public static final String REQ_PARAM_RED_HUE = "rh";
	public static final String REQ_PARAM_RED_SATURATION = "rs";
	public static final String REQ_PARAM_GREEN_HUE = "gh";
	public static final String REQ_PARAM_GREEN_SATURATION = "gs";
	public static final String REQ_PARAM_BLUE_HUE = "bh";
	public static final String REQ_PARAM_BLUE_SATURATION = "bs";
	
}
