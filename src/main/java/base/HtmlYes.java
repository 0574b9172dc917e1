package base;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

//HtmlPage - HtmlForm - HtmlMessages - HtmlYes (Herkunft)
//not really HtmlForm, see HtmlMessages (abstract)

/** 
 * use this for Dialog "Yes", short MSG + YES, NO buttons....
 *
 * call:
 * <code>
 * HtmlYes msg = new HttpYes( request, "de", "abort?", "del.jsp", "delsearch.jsp", response );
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
 *     // <-- now, HtmlMsgServlet is called by a URL from result of msgStr called...
 *     HttpSession session = request.getSession();
 *     HtmlYes msg = (HtmlYes)session.getAttribute("HtmlMessages");
 *     ...
 * }
 * </code>
 * 
 * however you must move off session-objects, if you don't need.
 *  */
public class HtmlYes 
extends HtmlMessages {

    private static final String sectionN = "htmlMessages";    
    private static final String icon = "icon_frage.png";
    private static final String jspPage = "yesmsg.jsp";


    public HtmlYes( 
            javax.servlet.http.HttpServletRequest request,
            String lang,
            String msg,
            String returnURLYes,
            String returnURLNo,
            HttpServletResponse response  
    ) {
        Init( request, lang, msg, returnURLYes, returnURLNo, response, true);
    }
    
    public HtmlYes( 
            javax.servlet.http.HttpServletRequest request,
            String lang,
            String msg,
            String returnURLYes,
            String returnURLNo,
            HttpServletResponse response,
            boolean perJavaScript
    ) {
        Init( request, lang, msg, returnURLYes, returnURLNo, response, false );
    }

    private void Init( 
            javax.servlet.http.HttpServletRequest request,
            String lang,
            String msg,
            String returnURLYes,
            String returnURLNo,
            HttpServletResponse response,
            boolean displayit
    ) {
        String str   = LanguageBundle.getMsg( lang, "", "msg.question" );  
        boolean ok   = false;
        super.setMsgtitle( str );
        super.setMsgicon( icon );
        super.setMsgtext( msg );
        super.setReturnurl( returnURLYes );
        super.setReturnurl2( returnURLNo );
        if( displayit ) {
            ok = display( request, jspPage, response );
        } else {
            ok = super.init( request, response );
        }
    }

    public String uri() {
        return jspPage;
    }

    @Override
    public boolean getResult() {
        return super.getResult();
    }
    
} // HtmlYes
