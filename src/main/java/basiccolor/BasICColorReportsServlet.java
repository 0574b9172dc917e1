/*
 * Receives a multipart upload of report files plus form parameters and mails them as attachments
 * through the ANclient held in the caller's session. doPost checks the session client first, then
 * parses the upload, then gathers mode, company, user, host, monitor, a seconds timestamp and the
 * attachments for sendReportMail. A single report in calibration mode is first turned from XML
 * into HTML with a stylesheet from the web application root. Each failure surfaces as a
 * BasICColorException, which doPost writes to the plain-text response in place of the OK code.
 */
package basiccolor;

import dradanix.ANclient;
import dradanix.Userdata;

import lansaRex.UnicodeBOMInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import third_party.multipartrequest.ServletMultipartRequest;

@WebServlet(name="BasICColorReportsServlet", urlPatterns="/basiccolorreportsservlet")
public class BasICColorReportsServlet extends HttpServlet
{
	private static final long   serialVersionUID                            = 6409896997520187865L;
	private static final String SESSION_ATTRIBUTE_USERDATA                  = "Userdata";
	private static final String XSL_TEMPLATE                                = "BasICColorCalibration.xsl";
    private static final int  MODE_CALIBRATION_INT                          = 0;
    private static final String FILE_SEPARATOR                              = "file.separator";
    private static final String FILE_PROTOCOL                               = "file";
    private static final String TAB_TWO_SPACES                              = "  ";
	
	/**
	 * The response body is the client's only status: either the OK code alone, or a line starting
	 * with "servlet error:" followed by the message and, when there is one, the cause's message.
	 */
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		resp.setContentType("text/plain");
		PrintWriter out = resp.getWriter();
		Logger log = Logger.getLogger(getClass().getName());
 		log.info("doPost entering");
		boolean success = true;
		
		try
		{
			// The session client is checked before the body is parsed, so a request from an
			// invalid session fails without reading the upload.
			ANclient client = getANclient(req, log);
			ServletMultipartRequest request = parseRequest(req, log);
			sendReports(req, request, client, log);
		}
		catch(BasICColorException e)
		{
			success = false;
			String msg = "error: " + e.getMessage();
			if(e.getCause() != null)
				msg += ": " + e.getCause().getMessage();
			log.info(msg);
			out.println("servlet " + msg);
		}
		if(success)
		{
			// send ok message to the client
			out.println(BasICColorCommonConstants.SERVLET_RC_OK);
		}
		out.close();
		log.info("doPost exiting");
	}
	
	/**
	 * Rejects the request unless the session's Userdata holds a connected ANclient; each missing
	 * link gives its own message, so the response shows which check failed.
	 */
	private ANclient getANclient(HttpServletRequest req, Logger log) throws BasICColorException {
		log.info("  getANclient entering");
		ANclient client;

		// get ANclient from session to work with it
		HttpSession session = req.getSession();
		if (session == null) {
			throw new BasICColorException("invalid session: session is null");
		}

		// get user data for accessing ANclient
		Userdata ud = (Userdata) session.getAttribute(SESSION_ATTRIBUTE_USERDATA);
		if(ud == null) {
			throw new BasICColorException("invalid session: user data is null");
		}
		client = ud.getANserver();
		if(client == null) {
			throw new BasICColorException("invalid session: ANclient is null");
		}
		if(!client.isConnected())
		{
			throw new BasICColorException("invalid session: ANclient is not connected");
		}
		log.info("  getANclient exiting");
		return client;
	}

	/**
	 * parses the request using the common utilities function.
	 * @param req
	 * @param log
	 * @throws BasICColorException
	 */
	private ServletMultipartRequest parseRequest(HttpServletRequest req, Logger log) throws BasICColorException
	{
		log.info("  parseRequest entering");

		ServletMultipartRequest request;

		try
		{
			// Integer.MAX_VALUE as the size limit means the upload is not capped here; the
			// request's declared character encoding is passed on as is, null included when the
			// client sent none.
			request = new ServletMultipartRequest(req, Integer.MAX_VALUE, req.getCharacterEncoding());
		}
		catch (IllegalArgumentException e)
		{
			throw new BasICColorException("error when parsing request", e);
		}
		catch (IOException e)
		{
			throw new BasICColorException("error when parsing request", e);
		}
		// A request without any file part is an error, so getAttachments always has at least one
		// file to read.
		if(!request.getFileParameterNames().hasMoreElements())
		{
			throw new BasICColorException("no files received"); 
		}
		log.info("  parseRequest exiting");
		return request;
	}
	
	/**
	 * Java evaluates the arguments left to right, so the logged values appear in that order and
	 * getAttachments runs last; an exception from any of them means no mail is sent.
	 */
	private void sendReports(HttpServletRequest req, ServletMultipartRequest request, ANclient client, Logger log) throws BasICColorException {
		log.info("  sendReports entering");

		String companyName;
		
		// get company name
		companyName = getCompanyname(req, log);
		// The timestamp is whole seconds since the epoch, truncated by the division and then
		// narrowed to int.
		client.sendReportMail(
			getMode(request, log),
			companyName,
			getUserName(req, request, log),
			getHostName(request, log),
			getMonitor(request, log), 
			new Long(System.currentTimeMillis()/1000).intValue(),
			getAttachments(request, log, companyName)
		);
		log.info("  sendReports exiting");
	}
	
	/**
	 * Reads each uploaded file fully into memory under its base file name, with the company
	 * placeholder replaced, in the order the enumeration yields them.
	 */
	private Vector<BasICColorReportAttachmentObject> getAttachments(ServletMultipartRequest request, Logger log, String companyName) throws BasICColorException {
		Vector<BasICColorReportAttachmentObject> out = new Vector<BasICColorReportAttachmentObject>();
		
		Enumeration<String> files = request.getFileParameterNames();
		while(files.hasMoreElements())
		{
			String key = (String) files.nextElement();
			String dsn = request.getBaseFilename(key);
			// When the company name is empty, the placeholder is simply removed from the file
			// name.
			dsn = dsn.replace(BasICColorCommonConstants.FILE_NAME_FIELD_COMPANY_NAME, companyName);
			
			byte[] file = getInputStreamAsByteArray(request.getFileContents(key));
			
			BasICColorReportAttachmentObject attach = new BasICColorReportAttachmentObject(dsn, file);
			out.add(attach);
		}
		
		// transform a single Calibration report from XML to HTML
		if(out.size() == 1 && getMode(request, log) == MODE_CALIBRATION_INT) {
			// Only exactly one file in calibration mode (0) is converted; getMode parses the same
			// parameter again here, so the result matches the mode passed to sendReportMail.
			BasICColorReportAttachmentObject in = out.firstElement();
			BasICColorReportAttachmentObject html = getCalibrationReportAsHtml(in, log);
			// A reference comparison detects failure, because the converter returns its argument
			// unchanged when anything throws; in that case the original XML attachment is kept.
			if(in != html) {
				out.removeAllElements();
				out.add(html);
			}
		}
		
		log.info("  " + out.size() + " attachments received");
		return out;
	}
	
	/**
	 * Returns the given Calibration report as HTML, or the report itself if
	 * the transformation fails.
	 * @param in
	 * @param log
	 * @return
	 */
	private BasICColorReportAttachmentObject getCalibrationReportAsHtml(BasICColorReportAttachmentObject in, Logger log) {
		log.info("  getCalibrationReportAsHtml entering");
		try {
		
			// target output
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			
			// init transformer
			TransformerFactory tFactory = TransformerFactory.newInstance();
			
			// do not load external DTDs or entities of the uploaded report
			try {
				tFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			} catch(IllegalArgumentException e) {
				// attribute not supported by this transformer implementation
			}
			
			// xml source (remove BOM first if we find one)
			InputStream is = new ByteArrayInputStream(in.getData());
			UnicodeBOMInputStream bis = new UnicodeBOMInputStream(is);
			bis.skipBOM();
			
			Source xmlSource = new StreamSource(bis);
			
			// xsl source
			String ctx = getServletContext().getRealPath("") + System.getProperty(FILE_SEPARATOR);
			// The stylesheet is opened through a file URL built from the application's real path
			// on disk plus the platform separator; if it cannot be opened, the catch below returns
			// the XML report instead.
			Source xslSource = new StreamSource(new URL(FILE_PROTOCOL, "", (ctx + XSL_TEMPLATE)).openStream());
			
			// transform
			Transformer transformer = tFactory.newTransformer(xslSource);
			transformer.transform(xmlSource, new StreamResult(out));
			
			// file name
			String dsn = in.getName();
			if(dsn.endsWith(BasICColorCommonConstants.FILE_EXT_XML)) {
				// Drops the last three characters and appends the HTML extension; names that do
				// not end in the XML extension keep their name but still carry HTML content.
				dsn = dsn.substring(0, dsn.length() - 3);
				dsn += BasICColorCommonConstants.FILE_EXT_HTML;
			}
			log.info("  getCalibrationReportAsHtml exiting");
			return new BasICColorReportAttachmentObject(dsn, out.toByteArray());
			
		} catch(Exception e) {
			log.info("getCalibrationReportAsHtml error: " + e.toString());
		}
		// Any exception during conversion, from loading the stylesheet to the transformation
		// itself, is logged and swallowed here, so the upload is still mailed.
		return in;
	}
	
	/**
	 * A missing host parameter becomes the empty string, so sendReportMail gets no null host.
	 */
	private String getHostName(ServletMultipartRequest req, Logger log) {
		String host = req.getURLParameter(BasICColorCommonConstants.SERVLET_POST_PARAM_REPORT_HOST_NAME);
		if(host == null) {
			host = BasICColorCommonConstants.EMPTY_STRING;
		}
		log.info("  --host name: " + getStringInQuotationMarks(host));
		return host;
	}
	
	/**
	 * Prefers the session user's name and falls back to the request parameter only when that name
	 * is null or empty; if both are absent, the result is the empty string.
	 */
	private String getUserName(HttpServletRequest req, ServletMultipartRequest request, Logger log) throws BasICColorException {
		
		// Get user name from user data
		HttpSession session = req.getSession();
		if (session == null) {
			throw new BasICColorException("invalid session: session is null");
		}
		Userdata ud = (Userdata) session.getAttribute(SESSION_ATTRIBUTE_USERDATA);
		if (ud == null) {
			throw new BasICColorException("invalid session: user data is null");
		}
		String user = ud.getUserInfos().getUsername();

		// fall back to the user parameter in the request if the user data has no user name
		if(user == null || user.equals("")) {
			user = request.getURLParameter(BasICColorCommonConstants.SERVLET_POST_PARAM_REPORT_USER_NAME);
		}
		if(user == null) {
			user = BasICColorCommonConstants.EMPTY_STRING;
		}

		log.info("  --user name: " + getStringInQuotationMarks(user));
		return user;
	}
	
	/**
	 * Copies the stream in 1024-byte chunks until read returns -1; the stream is not closed here.
	 */
	private byte[] getInputStreamAsByteArray(InputStream is) throws BasICColorException
	{
		int size = 1024;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[size];
		int len;
		try
		{
			while((len = is.read(buf, 0, size)) != -1)
			{
				bos.write(buf, 0, len);
			}
			bos.flush();
		}
		catch(IOException e)
		{
			throw new BasICColorException("cannot read uploaded file", e);
		}
		buf = bos.toByteArray();
		return buf;
	}
	
	/**
	 * A missing parameter also ends in the catch, because Integer.parseInt throws
	 * NumberFormatException for null, so "2" gives 2 while "abc" or no value gives 1.
	 */
	private int getMonitor(ServletMultipartRequest req, Logger log) {
		int mon = 1;
		try {
			mon = Integer.parseInt(req.getURLParameter(BasICColorCommonConstants.SERVLET_POST_PARAM_REPORT_MONITOR_INDEX));
		} catch(NumberFormatException e) {
			// do nothing, assume default monitor number
		}
		log.info("  --monitor: " + getStringInQuotationMarks(String.valueOf(mon)));
		return mon;
	}
	
	/**
	 * The initial 1 is always overwritten, either by the parameter or, when that is missing or
	 * non-numeric, by the parsed MODE_VALIDATION constant.
	 */
	private int getMode(ServletMultipartRequest req, Logger log) {
		int mode = 1;
		try {
			mode = Integer.parseInt(req.getURLParameter(BasICColorCommonConstants.SERVLET_POST_PARAM_REPORT_MODE));
		} catch(NumberFormatException e) {
			// assume default mode
			mode = Integer.parseInt(BasICColorCommonConstants.MODE_VALIDATION);
		}
		log.info("  --mode: " + getStringInQuotationMarks(String.valueOf(mode)));
		return mode;
	}
	
	/**
	 * Unlike the user name, the company has no request-parameter fallback; a null company becomes
	 * the empty string, which also feeds the file-name substitution.
	 */
	private String getCompanyname(HttpServletRequest req, Logger log) throws BasICColorException {
		
		// get company name from user data
		HttpSession session = req.getSession();
		if (session == null) {
			throw new BasICColorException("invalid session: session is null");
		}
		Userdata ud = (Userdata) session.getAttribute(SESSION_ATTRIBUTE_USERDATA);
		if (ud == null) {
			throw new BasICColorException("invalid session: user data is null");
		}
		String company = ud.getUserInfos().getCompany();
		if(company == null) {
			company = BasICColorCommonConstants.EMPTY_STRING;
		}
		log.info("  --company name: " + getStringInQuotationMarks(company));
		return company;
	}
	
    /**
     * Used only in log lines, where it makes empty or space-padded values visible.
     */
    private String getStringInQuotationMarks(String in) {
    	return BasICColorCommonConstants.CHAR_QUOTATION_MARK + in + BasICColorCommonConstants.CHAR_QUOTATION_MARK;
    }
    
    /**
     * Builds one line per uploaded file with its base name and size in bytes, using only the
     * multipart metadata and not the file contents.
     */
    private String echoRequest(ServletMultipartRequest request, Logger log)
	{
		log.info("  echoRequest entering");
		StringBuffer sb = new StringBuffer();
		Enumeration<String> files = request.getFileParameterNames();
		while(files.hasMoreElements())
		{
			String key = (String) files.nextElement();
			String dsn = request.getBaseFilename(key);
			long size  = request.getFileSize(key);
			sb.append(dsn + " is " + size + " bytes long\n");
		}
		log.info("  echoRequest exiting");
		return sb.toString();
	}
}
