package basiccolor;

/**
 * 
 * The class BasICColorCommonConstants just defines constants used by 
 * BasICColor itself as well as by it's servlets.
 */
public class  BasICColorCommonConstants
{
	public static final String EMPTY_STRING                                   = "";
	public static final String NEW_LINE                                       = "\n";
	
	/**
	 * File name fields are used in the web interface to store a field number or
	 * field name, which is replaced in the uploaded file name with a user
	 * dependent value. At the moment we have just one field which is replaced
     * by the company name of the loged in user
	 */
	public static final String FILE_NAME_FIELD_COMPANY_NAME                   = "#field2#";
	
    public static final String MODE_CALIBRATION                               = "0";
    public static final String MODE_VALIDATION                                = "1";
    
	/**
	 * File extensions
	 */
	public static final String FILE_EXT_XML                                   = "xml";
	public static final String FILE_EXT_HTML                                  = "html";
	
	/**
	 * Servlet return codes. These are returned to the client calling the servlet 
	 */
	public static final String SERVLET_RC_OK                                  = "ok";
	
	/**
	 * Servlet POST parameters
	 */
	public static final String SERVLET_POST_PARAM_PATCHES_FILE                = "PatchesFile";
	public static final String SERVLET_POST_PARAM_PROFILE_CMYK                = "ProfileCMYK";
	public static final String SERVLET_POST_PARAM_PROFILE_MONITOR             = "ProfileMonitor";
	public static final String SERVLET_POST_PARAM_REPORT_CALIBRATION_FILE_XML = "fileXmlCal";
	public static final String SERVLET_POST_PARAM_REPORT_VALIDATION_FILE_XML  = "fileXmlVal";
	public static final String SERVLET_POST_PARAM_REPORT_VALIDATION_FILE_HTML = "fileHtml";
	public static final String SERVLET_POST_PARAM_REPORT_VALIDATION_FILE_TXT  = "fileTxt";
	public static final String SERVLET_POST_PARAM_REPORT_VALIDATION_FILE_PDF  = "filePdf";
	
	/**
	 * Servlet Get Params
	 */
	public static final String SERVLET_POST_PARAM_REPORT_HOST_NAME            = "host";
	public static final String SERVLET_POST_PARAM_REPORT_USER_NAME            = "user";
	public static final String SERVLET_POST_PARAM_REPORT_MODE                 = "mode";
	public static final String SERVLET_POST_PARAM_REPORT_MONITOR_INDEX        = "monitor";	
	
	/**
	 * Patch file Tags
	 */
	public static final String PATCHES_END_DATA                               = "END_DATA";
    public static final String PATCHES_BEGIN_DATA                             = "BEGIN_DATA";
	
    /**
     * Formatting
     */
    public static final String TAB_FOUR_SPACES                                = "    ";
	public static final String CHAR_QUOTATION_MARK                            = "'";
}
