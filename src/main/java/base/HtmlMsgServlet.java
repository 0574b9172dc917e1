/*
 * Handles the POST of a message form whose state sits in the session as an HtmlMessages object,
 * with the base URL taken from the session's Userdata. The submitted button is turned into an
 * action code, and the servlet redirects to the message's return URL, or to its second return URL
 * for "no". For "yes" and "no" it also records true or false as the message result. When there is
 * no message, or the needed return URL is empty, it redirects to index.jsp instead.
 */
package base;

import dradanix.BaseHttpServlet;
import dradanix.Userdata;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/** 
 * see all HtmlSomething stuff for display a something.html form-file and to get
 * a result.
 * and, the class <code>HtmlMessages</code> for more explaining.
 * <p>
 * this servlet is called when someone uses a html form for doing something and 
 * will get a result.
 * 
 *  */
@WebServlet(name="HtmlMsg", urlPatterns={"/dradanix_msg"})
public class HtmlMsgServlet 
extends BaseHttpServlet {
    
    // Action codes produced by getAction and switched on in doPost; ACTION_NO_ACTION means no
    // known button value was submitted.
    private static final int ACTION_NO_ACTION = 0;
    private static final int ACTION_BACK = 1;
    private static final int ACTION_YES = 2;
    private static final int ACTION_NO = 3;
    
    /* ***************************************************
     * DEBUG-INFO
     ***************************************************** */

    private boolean debug = false;
    
    // Prints to standard output only while the debug flag is set, but always passes the message on
    // to the inherited debug method.
    private void debugInfo( String msg ) {
        if (debug) System.out.println( "HtmlMsgServlet: " + msg );
        debug( msg );
    }

 
    /* ***************************************************
     * HtmlMsg-Basis-Funktionen
     ***************************************************** */

    public HtmlMsgServlet() 
    {
        super("HtmlMsgServlet");
    }
    
    // A null or empty baseURL leaves dest unchanged; otherwise the two are joined with a slash,
    // e.g. "/app" and "index.jsp" give "/app/index.jsp".
    private void redirect (
            String baseURL,
    		String dest,
    		javax.servlet.http.HttpServletResponse response
	)
    throws java.io.IOException 
    {
        String url = "";
        if (baseURL != null && !baseURL.equals("")) {
            url = baseURL + "/" + dest;
        } else {
            url = dest;
        }
        this.debugInfo( "redirecting to: " + url );
        response.encodeRedirectURL(url);
        response.sendRedirect(url);
    }
	 
    // Returns false without sending anything when the return URL is null or empty, so the caller
    // can still send its own index.jsp redirect and only one redirect goes out.
    private boolean returnFromMsg(
            String baseURL,
    		HttpServletResponse response,
    		HtmlMessages msg
    ) 
    throws javax.servlet.ServletException, 	java.io.IOException 
    {
        String returnurl = msg.getReturnurl();
        this.debugInfo( "RETURN_URL=" + returnurl );

        if ( returnurl == null || returnurl.equals("") ) {
            return false;
        } else {
            redirect( baseURL, returnurl, response );
            return true;
        }
    }
    
    // Same as returnFromMsg but uses the second return URL, which is the target of the "no"
    // button.
    private boolean returnFromMsg2(
            String baseURL,
    		HttpServletResponse response,
    		HtmlMessages msg
    ) 
    throws javax.servlet.ServletException, 	java.io.IOException 
    {
        String returnurl = msg.getReturnurl2();
        this.debugInfo( "RETURN_URL=" + returnurl );

		if (returnurl == null || returnurl.equals("")) {
            return false;
        } else {
            redirect( baseURL, returnurl, response );
            return true;
        }
    }
    
    // The parameters are checked in a fixed order and each later non-empty one overwrites the
    // earlier result, so "no" beats "yes" and "yes" beats "back". For example, back=x together
    // with yes=y gives ACTION_YES.
    private int getAction( HttpServletRequest request ) {
        int action = HtmlMsgServlet.ACTION_NO_ACTION;
        String actionName = "";
        if ( (actionName =  request.getParameter( "back" )) != null
        && !actionName.equals( "" ) ) {
            action = HtmlMsgServlet.ACTION_BACK;
        }
        if ( (actionName =  request.getParameter( "yes" )) != null
        && !actionName.equals( "" ) ) {
            action = HtmlMsgServlet.ACTION_YES;
        }
        if ( (actionName =  request.getParameter( "no" )) != null
        && !actionName.equals( "" ) ) {
            action = HtmlMsgServlet.ACTION_NO;
        }
        return action;
    }

    
    /* ***************************************************
     * doPost
     ***************************************************** */

    @Override
    protected void doPost(
            HttpServletRequest request, 
    		HttpServletResponse response
    ) 
    throws ServletException, IOException 
    {
        int action = HtmlMsgServlet.ACTION_NO_ACTION;
        String baseURL = "";
        
        HttpSession httpSession = request.getSession();
        if( httpSession == null ) {
            redirect( "", "index.jsp", response );
            this.debugInfo( "DO_POST, session==null" );
        } else {
            Userdata ud = (Userdata) httpSession.getAttribute("Userdata");
            // Without Userdata the base URL stays empty, so later redirects use the bare
            // destination.
            if( ud == null ) {
                String msg = "invalidSession";
                this.debugInfo( "DO_POST, ud==null: " + msg );
                baseURL = "";
            } else {
                baseURL = ud.getBaseURL();
            }
        }

        HtmlMessages msg = (HtmlMessages) httpSession.getAttribute("HtmlMessages");
        this.debugInfo( "DO_POST=" + msg );
        // Without a message object there is no return URL to follow, so the user is sent to the
        // start page.
        if( msg == null ) {
            redirect( baseURL, "index.jsp", response );
            return;
        } else {
        	
            Locale locale = (Locale) httpSession.getAttribute("myLocale");

            action = getAction( request );
	    	switch( action ) {
    		// No button value means no redirect is sent and the message result is left unchanged.
    		case ACTION_NO_ACTION:
    		    break;
    		case ACTION_BACK:
    			if( !returnFromMsg( baseURL, response, msg ) ) {
					redirect( baseURL, "index.jsp", response );
                    return;
                }
    		    // case ACTION_BACK
    			break;
    		case ACTION_YES:
	            // setting result in YES-msg (here: 2x)
    			if( !returnFromMsg( baseURL, response, msg ) ) {
					redirect( baseURL, "index.jsp", response );
                    return;
                }
                this.debug("    setting Result to true");
  	            // The result is set on the object held in the session, so the change stays visible
  	            // to later requests in the same session even though the redirect has already been
  	            // sent.
  	            msg.setResult(true);
    			break;
    		case ACTION_NO:
	            // setting result in YES-msg (here: 2x)
    			if( !returnFromMsg2( baseURL, response, msg ) ) {
					redirect( baseURL, "index.jsp", response );
                    return;
                }
                this.debug("    setting Result to false");
   	            // The result is only set to false after the redirect to the second return URL
   	            // succeeded; otherwise the method has already returned without touching the
   	            // result.
   	            msg.setResult(false);
    			break;
    		}
	    } // else..
    } // doPost
    
} // HtmlMsgServlet
