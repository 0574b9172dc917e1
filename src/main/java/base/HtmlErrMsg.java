/*
 * Builds an error message with a localized title and a stop icon on the shared HtmlMessages bean.
 * One constructor redirects the browser to the message JSP; the other only stores the bean in the
 * session, for a script to read and show.
 */
package base;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Message page for error messages
 */
public class HtmlErrMsg extends HtmlMessages {
    private static final String sectionN = "htmlMessages";
    private static final String icon = "icon_stop_gross.png";
    private static final String jspPage = "strmsg.jsp";

    /**
     * Creates the error message and redirects to the message page.
     */
    public HtmlErrMsg(final HttpServletRequest request, final String lang
            , final String msg, final String returnURL
            , final HttpServletResponse response) {
        Init(request, lang, msg, returnURL, response, true);
    }
    
    /**
     * Creates the error message and stores it in the session without redirecting.
     */
    public HtmlErrMsg(final HttpServletRequest request, final String lang
            , final String msg, final String returnURL
            , final HttpServletResponse response, final boolean perJavaScript) {
        // Passes false, so Init only places the bean in the session and sends no redirect on the
        // response.
        Init(request, lang, msg, returnURL, response, false);
    }
       
    private void Init(final HttpServletRequest request, final String lang
    		, final String msg, final String returnURL
    		, final HttpServletResponse response, final boolean displayit) 
    {
       	// The title is the "msg.error" text for the given language; the empty middle argument is
       	// passed through as is.
       	final String str = LanguageBundle.getMsg(lang, "", "msg.error");
        
    	super.setMsgtitle(str);
        super.setMsgicon(icon);
        super.setMsgtext(msg);
        super.setReturnurl(returnURL);
	    
        // The flag chooses between a full redirect to strmsg.jsp and a plain session store.
        if (displayit)
	    	super.display(request, jspPage, response);
        else
        	super.init(request, response);
    } // Init
    
    /**
     * Gives the page name this message is shown on, the same one used for the redirect.
     */
    public String uri() {
        return(jspPage);
    }
    
} // class HtmlErrMsg
