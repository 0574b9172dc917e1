/*
 * Receives log lines sent from browser scripts on GET /debuglog and writes them to ANlogger at the
 * level named by the request's msgtype. doGet hands the request to processIt, which reads the
 * section, msgtype and msg parameters, tags a given section with "(JavaScript)" and routes the
 * message to one of three level helpers; the reply body is empty.
 */
package base;

import dradanix.BaseHttpServlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

@WebServlet(name = "Debuglog", urlPatterns = { "/debuglog" })
public class DebuglogServlet extends BaseHttpServlet
{
    private static final String sectionN = "DebuglogServlet";

    public DebuglogServlet()
    {
        super(sectionN);
    }

    // Each helper prefixes the message with its section and a colon, so section "menu" and msg "x"
    // are logged as "menu: x".
    private static void debug(final String section, final String msg)
    {
        ANlogger.debug(section + ": " + msg);
    }
    private static void error(final String section, final String msg)
    {
        ANlogger.error(section + ": " + msg);
    }
    private static void info(final String section, final String msg)
    {
        ANlogger.info(section + ": " + msg);
    }
    
    private void processIt(final HttpServletRequest request)
    {
    	String section = this.getEncodedString(request, "section");
    	String msgtype = this.getEncodedString(request, "msgtype");
    	String msg = this.getEncodedString(request, "msg");
    	
    	// A missing or empty section falls back to this servlet's own section name; otherwise
    	// "menu" becomes "menu(JavaScript)".
    	if (section != null && section.length() > 0)
    		section += "(JavaScript)";
    	else
    		section = sectionN;
    	
    	 if (msgtype.equals("debug"))
    		 debug(section, msg);
    	 else if (msgtype.equals("error"))
    		 error(section, msg);
    	 else 
    		 info(section, msg);
    }
    
    /** a callback
     * used by java script
     */
    protected void doGet(final HttpServletRequest request, final HttpServletResponse response)
            throws ServletException, IOException
    {
        debug("#### doGet()...");

        HttpSession httpSession = request.getSession();
        if (httpSession == null) return;
        
        processIt(request);
        sendResult(response, "");
    } // doGet
    
} // class DebuglogServlet
