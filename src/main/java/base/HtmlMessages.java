/*
 * Holds the title, text, icon and two return URLs of a message page, and hands that bean to a JSP
 * through the session. init stores the object under the "HtmlMessages" attribute and takes the
 * base URL from the session's Userdata. display calls init and then redirects to the JSP page,
 * placed under that base URL when one is set. The getters serve the JSP; the result flag is set
 * and read by callers.
 */
package base;

import dradanix.Userdata;

import java.io.IOException;
import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Called for several events
 * by the HTML scripts for error messages and information
 */
public class HtmlMessages implements Serializable
{	
    private String title = null;
    private String text = null;
    private String icon = null;
    protected String baseURL = "";
    private String returnURL = null;
    private String returnURL2 = null;
    private boolean result = false;
    
    /**
     * Fields start as empty strings, so getters and toString give "" rather than null before any
     * setter runs.
     */
    public HtmlMessages() {
        title = "";
        text = "";
        icon = "";
        returnURL = "";
        returnURL2 = "";
    }
    
	private void debug(final String msg)
	{
		ANlogger.debug("HtmlMessages: " + msg);
	}

    public void setMsgtitle(final String title) { this.title = title; }
    public void setMsgtext(final String msg) { this.text = msg; }
    public void setMsgicon(final String icon) { this.icon = icon; }
    public void setReturnurl(final String url) { returnURL = url; }
    public void setReturnurl2(final String url) { returnURL2 = url; }
 
    
    /**
     * Redirection of the page to be displayed.
     */
    private void redirect(final String dest, final HttpServletResponse response)
        throws IOException
    {
        response.encodeRedirectURL(dest);
        response.sendRedirect(dest);
    } // redirect
    
    
    /**
     * Returns false only when no session is available; otherwise this bean replaces any earlier
     * "HtmlMessages" attribute, so the JSP shows the latest message.
     */
    public boolean init(final HttpServletRequest request, final HttpServletResponse response) {
        HttpSession httpSession = request.getSession();
        if(httpSession == null) {
            return(false);
        }

        //-- Store object for subsequent use in the JSP page:
        httpSession.setAttribute("HtmlMessages", this);
        
        Userdata ud = (Userdata)httpSession.getAttribute("Userdata");
        // Without Userdata in the session the base URL is empty, and display then redirects to the
        // bare page name.
        if (ud == null) baseURL = ""; else baseURL = ud.getBaseURL();
        
        return(true);
    }
    
    
    public boolean display(final HttpServletRequest request, final String jspPage, final HttpServletResponse response) 
    {
    	final boolean okay = init(request, response);
    	if (! okay) return(false);
    	
    	debug("display, baseURL= " + baseURL);
    	debug("display, jspPage= " + jspPage);

		try {
            // With base URL "/app" and page "strmsg.jsp" the target is "/app/strmsg.jsp"; an empty
            // base URL redirects to "strmsg.jsp" relative to the current request.
            if (baseURL.equals(""))
                this.redirect(jspPage, response);
            else
                this.redirect(baseURL + "/" + jspPage, response);                
            return(true);
		} catch (Exception e) {
			return(false);
		}
    } // display
    

    public void setResult(final boolean result) {
        this.result = result;
    }
    
    public boolean getResult() { return result; }

    public String getMsgtitle() { return title; }
    public String getMsgtext() { return text; }
    public String getMsgicon() { return icon; }
    public String getReturnurl() { debug("getReturnurl: " + returnURL); return returnURL; }
    public String getReturnurl2() { debug("getReturnurl2: " + returnURL2); return returnURL2; }

    public String toString() {
    	return (title + ":" + text + "->" + returnURL);
    }
    
} // class HtmlMessages
