package base;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

//HtmlPage - HtmlForm - HtmlMessages - HtmlNotify (Herkunft)

/** 
 * use this for Dialog "Notify".
 * 
 * call:
 * <code>
 * HtmlNotify notify = new HttpNotify( request, "de", "xyz", "msg.jsp", response );
 * </code>
 *
 * keep in mind for your HttpServlet:
 * <p><code>
 * protected void doPost(
 *   HttpServletRequest request, 
 *   HttpServletResponse response
 * ) 
 * throws ServletException, IOException 
 * {
 *     ...
 *     if( request.getParameter("action") ) {
 *         ...
 *     } 
 *     // <-- now, HtmlMsgServlet is called by a URL from result of notice called...
 *     HttpSession session = request.getSession();
 *     HtmlNotify msg = (HtmlNotify)session.getAttribute("HtmlMessages");
 *     ...
 * }
 * </code>
 * 
 * however you must move off session-objects, if you don't need.
 *  */
public class HtmlNotify 
extends HtmlMessages {

    private static final String sectionN = "htmlMessages";    
    private static final String icon = "icon_info.png";
    private static final String jspPage = "notify.jsp";


    public HtmlNotify( 
            javax.servlet.http.HttpServletRequest request,
            String lang,
            String msg,
            String returnURL,
            HttpServletResponse response  
    ) {
        Init( request, lang, msg, returnURL, response, true);
    }
    
    public HtmlNotify( 
            javax.servlet.http.HttpServletRequest request,
            String lang,
            String msg,
            String returnURL,
            HttpServletResponse response,
            boolean perJavaScript
    ) {
        Init( request, lang, msg, returnURL, response, false );
    }

    private void Init( 
            javax.servlet.http.HttpServletRequest request,
            String lang,
            String msg,
            String returnURL,
            HttpServletResponse response,
            boolean displayit
    ) {
        String str   = LanguageBundle.getMsg( lang, "", "msg.message" );  
        super.setMsgtitle( str );
        super.setMsgtext( msg );
        super.setMsgicon( icon );
        super.setReturnurl( returnURL );
        if( displayit ) {
            display( request, jspPage, response );
        } else {
            super.init( request, response );
        }
    }

    public String uri() {
        return jspPage;
    }
    
} // HtmlNotify
