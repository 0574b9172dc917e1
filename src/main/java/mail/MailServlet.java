package mail;

import dradanix.ANformAction;
import dradanix.ANformActions;
import dradanix.DradanixServlet;
import dradanix.BaseHttpServlet;
import dradanix.Userdata;

import base.HtmlErrMsg;
import base.HtmlNotify;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import lists.ANitemList;

import objects.ANtopicObject;

/**
 * Mailservlet processes the mail form: it checks the entered data, sends the mail
 * and handles the action-buttons like:
 * Logout, Help, Cancel, Home, Back and the language selection.
 * <p> 
*/
@WebServlet( name = "Mail", urlPatterns = { "/mail" } )
public class MailServlet extends BaseHttpServlet
{
    private static final String sectionN = "MailServlet";

    /** used as NULL (no action) */
    private static final int ACTION_NO_ACTION = 0;
    /** for actions like: send Mail */
    private static final int ACTION_SEND = 1;
    /** for actions like: back  */
    private static final int ACTION_BACK = 2;
    /** for actions like: language */
    private static final int ACTION_LANG = 3;
    /** for actions like: logout */
    private static final int ACTION_LOGOUT = 4;
    /** for actions like: help */
    private static final int ACTION_HELP = 5;
    /** for actions like: cancel */
    private static final int ACTION_CANCEL = 6;
    /** for actions like: home */
    private static final   int ACTION_HOME = 7;




    /** buttons which are going to be called as action*/
    private ANformActions actions = null;
    /** Action which is needed */
    private ANformAction action = null;



    /**
     * Initializes a servlet.
     */
    public
    MailServlet() 
    { 
  super( "MailServlet" );
  actions = registerActions();
    }

    /**
     * Registers the form actions handled by this servlet.
     */
    private ANformActions registerActions()
    {
  ANformActions actions = new ANformActions();

  actions.register( "menu-selected-logout",   ACTION_LOGOUT );
  actions.register( "menu-selected-help",     ACTION_HELP );
  actions.register( "menu-selected-cancel",   ACTION_CANCEL );
        actions.register( "menu-selected-home",     ACTION_HOME );

  actions.register( "sendmail",  ACTION_SEND );
  // The form's cancel button and the menu's cancel entry run the same action.
  actions.register( "cancel",  ACTION_CANCEL );

  // language selection
  actions.register( "lang*", ACTION_LANG );
  actions.register( "lang", ACTION_LANG );
  
  actions.register( "back",  ACTION_BACK );
  
  return actions;
    }


    /**
     * Redirects to a given destination.
     * @param baseURL base URL, may be empty
     * @param dest a given string to redirect to
     * @param response HttpServletResponse
     */
    private void
    redirect( String baseURL, String dest, HttpServletResponse response )
                                                 throws IOException
    {
  String url = "";

  // baseURL must not be null; an empty one leaves dest as given. Example: "base" and "x.jsp" give
  // "base/x.jsp".
  if( baseURL.equals( "" ) )
      url = dest;
  else
      url = baseURL + "/" + dest;

  debug( "redirection to "+dest+"..." );
  response.encodeRedirectURL( url );
  response.sendRedirect( url );
    }


    /**
     * Remembers the source page and redirects to the destination page. 
     * @param response HttpServletResponse
     */
    private void
    displayMsg( String srcJspName, String destJspName, Userdata ud,
          HttpServletResponse response )
                                                  throws ServletException, IOException
    {
  // invoke method on the user dedicated instance
  ud.setBackwardJspName( srcJspName );

  redirect( ud.getBaseURL(), destJspName, response );
    }

    /**
     * This funktion is called, if user has pressed the return button from
     * an info page. With "backwardjspName" she/he goes
     * back to the previous location.
     * @param ud userdata
     * @param response HttpServletResponse
     */
    private void
    returnFromMsg( HttpServletResponse response, Userdata ud )
                                                  throws ServletException, IOException
    {
    // An empty backward page means there is nowhere to return to; no redirect is sent.
    if( ud.getBackwardJspName().equals("") )
    {
  return;
    }
    else
    {
  // Return to previous Page
                ud.setJspName( ud.getBackwardJspName() );
  redirect( ud.getBaseURL(), ud.getBackwardJspName(), response );
  
  // The backward page is cleared after use, so a second back does nothing.
  ud.setBackwardJspName( "");
    }
    }

    private String checkFormContent( HttpServletRequest request,
             Userdata ud, Maildata md )
    {
    String s = "";
    String from = null;
    boolean fromReplacement = false;
    
  // get the data from the request (including sender, recipient, CC and body of the message)
  String subject = getEncodedString( request, "subject" );
  String user = getEncodedString( request, "username" );
  String company = getEncodedString( request, "company" );
  String fone = getEncodedString( request, "fone" );
  String message = getEncodedString( request, "message" );

  // sender

      if(ud!=null && ud.sd()!=null && ud.sd().srvObjs()!=null)
  from = ud.sd().srvObjs().getReplacementFrom();

      // The replacement sender is flagged only when it is non-empty; a null or empty replacement
      // falls back to the form's sender.
      if( from!=null && !from.equals("") )
        fromReplacement = true;
      
      if( from==null || from.equals("") )
        from = md.getHtml_from();
      
  String to = getEncodedString( request, "to" );
  String cc = getEncodedString( request, "cc" );

  // overwrite data if a new one was typed

  if( subject!=null && ! subject.equals("") )
      md.setSubject( subject );

  if( user!=null && ! user.equals("") )
      md.setUsername( user );

  if( company!=null && ! company.equals("") )
      md.setCompany( company );

  if( fone!=null && ! fone.equals("") )
      md.setFone( fone );

  if( message!=null && ! message.equals("") )
      md.setMessage( message );





    // check "from"
    if( from!=null && !from.equals("") )
    {
      if( !MailBase.validateEMailAddress(from) )
    {
          String msg = getMsg( ud.lang(), "badEmailAddress" );
      
      // An invalid replacement address is reported with the FROM_REPLACEMENT label, marking it as
      // coming from the server setting rather than from the form.
      if( fromReplacement )
              s="" + getMsg( ud.lang(), "from" )+": "+msg+" (FROM_REPLACEMENT: "+from + ")\n ";
      else
              s+=getMsg( ud.lang(), "from" )+": "+msg+" (" +from + ")\n ";
    }
      else
      {
    md.setFrom( from );
      }
    }
    else
    {
      String msg = getMsg( ud.lang(), "emptyEmailAddress" );

      if( fromReplacement )
              s="" + getMsg( ud.lang(), "from" )+": "+msg+" (FROM_REPLACEMENT: "+from + ")\n ";
      else
              s=getMsg( ud.lang(), "from" )+": "+msg+" (" +from + ")\n ";
    }





      
      
      // check "to"
      if( to!=null && ! to.equals("") )
    {
      if( ! MailBase.validateEMailAddress(to) )
    {
          String msg = getMsg( ud.lang(), "badEmailAddress" );
          s+=getMsg( ud.lang(), "to" )+": "+msg+" (" +to + ")\n ";
    }
      else
    {
    md.setTo( to );
    }
      }
      else
      {
      String msg = getMsg( ud.lang(), "emptyEmailAddress" );
          s+=getMsg( ud.lang(), "to" )+": "+msg+" (" +to + ")\n ";
      }
  
      
  // check CC's
  if( cc!=null && ! cc.equals("") )
      md.setCC( cc );
      
  

    // Each error ends with a newline; an empty result means both sender and recipient passed.
    return s;
    }


    /**
     * Builds the mail from the request and the mail data and sends it.
     * @param  request HttpServletRequest
     * @param  ud    user data
     * @param  md    mail data
     * @return errmes error message, empty on success
    */
    private String sendMail( HttpServletRequest request,
             Userdata ud, Maildata md )
    {
    String from = null;
    String replyto = null;

  // get the data from the request (including sender, recipient, CC and body of the message)
  String subject = getEncodedString( request, "subject" );
  String user = getEncodedString( request, "username" );
  String company = getEncodedString( request, "company" );
  String fone = getEncodedString( request, "fone" );
  String message = getEncodedString( request, "message" );
	
  String myfrom = md.getHtml_from();
	
      if(ud!=null && ud.sd()!=null && ud.sd().srvObjs()!=null)
	from = ud.sd().srvObjs().getReplacementFrom();

      // With a replacement sender the mail goes out from that address and the form's sender
      // becomes the reply-to; otherwise reply-to stays null. Example: replacement a@x and form b@y
      // give From a@x, Reply-To b@y.
      if( from!=null && !from.equals("") )
	replyto=myfrom;
      else
      {
	from=myfrom;
	replyto = null;
      }
	
  // check

  if( from==null || from.equals("") )
    return getMsg( ud.lang(), "from" )+": "+getMsg( ud.lang(), "emptyEmailAddress" );



      // senden

      {
        String to=null;
        String to0 = getEncodedString( request, "to" );
        String cc0 = getEncodedString( request, "cc" );
    
        // An empty recipient falls back to the user's own e-mail address, and an empty CC falls
        // back to the CC in the mail data.
        if( to0!=null && ! to0.equals("") )
          to = to0;
      else
          to = ud.getEMail();
        
        String smtpServer = ud.getSMTPServer();

        String smtpAuthUser = ud.getSMTPUser();
        String smtpAuthPwd = ud.getSMTPPwd();

  // The order text stays "???" when no topic is selected.
  String order="???"; 
  ANtopicObject tob = ud.getSelectedTopic();
  if( tob!=null )
      order = tob.getNameDesc();

  String desc="";
  if( ud.getTopic()!=null )
      desc = ud.getTopic().getTopicDesc();

  String cc;

  if( cc0!=null && ! cc0.equals("") )
      cc = cc0;
  else
      cc = md.getHtml_cc();

  String bcc = null;

  bcc = md.getHtml_bcc();


  String pages = md.getHtml_pages();

  String body = MailBase.generateMailbody( MailBase.USER_CORRECTION_MAIL,
                 order, desc,
                 user, company,
                 fone, pages,
                 message, ud.lang() );

      
        debug("sendMail: to= "+to );
        debug("          cc="+cc );
        debug("          bcc="+bcc );
        debug("          from="+from );
        debug("          replyto="+replyto );
        debug("          subject="+subject );
        debug("          company="+company );
        
        MailSender mail1 = new MailSender( smtpServer );

    // SMTP authentication
        if( smtpAuthUser != null && ! smtpAuthUser.equals("") )
    MailSender.setAuthenticatorData( smtpAuthUser, smtpAuthPwd );
  
  // prepare email
        mail1.setRecipients( to );
        mail1.setSubject( subject );
        mail1.setText( body );
        mail1.setFrom( from );
  mail1.setReplyTo( replyto );
  mail1.setCC( cc );
  mail1.setBCC( bcc );

  // send email
        return mail1.send();
      }
    }
    
    
    private String getDisplayPagesJSP( Userdata ud )
    {
    String destjsp="dradanix_pages.jsp";
  if( ud.orderAndWorkflowWithLayoutManager() )
      destjsp = "dradanix_pages_JS.jsp";

  // Without a topic or with nothing selected, the home page wins over the page and tree choices
  // above.
  if( ud.getTopic()!=null && !ud.nothingSelected() ) 
  {
    // In tree folder mode an active node that is not a leaf gets the tree node page.
    if( ud.getTopic().isTreeFolderMode() 
               && ! ud.getTopic().getFolderTree().activeNodeIsLeaf() )
      destjsp =  "dradanix_treenode_JS.jsp";	
  }
  else
  {
    destjsp = "dradanix_home.jsp";
  }
  
  return destjsp;
    }
    
    
    
    /**
     * Checks if there is en existing session. If yes, checks if there is an user.
     * If the two above mentioned are ok, realises the option which has been choosed by user.
     * @param  request     HttpServletRequest
     * @param  response    HttpServletResponse
     */
    protected void
    doPost( HttpServletRequest  request, 
        HttpServletResponse response )
      throws ServletException, IOException
    {
      Userdata myUser = null;
      String msg = "";
      String destjsp;

      // When no registered action matches, the request ends here and nothing is written to the
      // response.
      ANformAction action = actions.getAction( request, false );
      if( action==null )
      return;

      // Every action except back clears the stored error message first; back clears it itself just
      // before returning.
      if( action.id()!=ACTION_BACK )
    Userdata.clearErrorMsg();
    
      debug( "checking Http-Session..." );
      HttpSession httpSession = request.getSession();
      
      if( httpSession == null )
      {
        Userdata.setErrorMsg( "_ALL.invalidSession" );
            if( action.id()!=ACTION_LOGOUT )
              Userdata.setErrorMsg( "_ALL.invalidSession" );
            else
              Userdata.clearErrorMsg();

        msg = getMsg( "", "invalidSession" );
        error( "httpSession is null: "+msg );
        redirect( "", "../dradanix", response );
        return;
      }

      debug( "...done [Http-Session]." );
    
      
      myUser = (Userdata)httpSession.getAttribute( "Userdata" );


      debug("Maildata aus Session holen...");
      // Without mail data no mail can be built, so every action, logout included, ends at the
      // error page.
      Maildata md = (Maildata)httpSession.getAttribute( "Maildata" );
      if(md==null)
      {
        info("Maildata aus Session ist NULL => keine Mails moeglich!");

        if( myUser==null )
        {
          msg = getMsg( "", "invalidSession" );
          new HtmlErrMsg( request, "", msg, "index.jsp", response ); 
        }
        else
        {
          msg = getMsg( myUser.lang(), "invalidSession" );
          new HtmlErrMsg( request, myUser.lang(), msg, "index.jsp", response ); 
        }

        redirect( "", "../dradanix", response );
        return;
      }
      debug("...done [Maildata]");





      debug( "Userdata aus Session holen..." );

      // if session has expired, myUser contains null
      if( myUser==null || ! myUser.getLoggedIn() )
      {
  String lang = null;
  
  // The language defaults to German when there is no user data to take it from.
  if( myUser==null )
          lang = "German";
  else
          lang = myUser.lang();

        // Logout on an expired session gets no error message, because leaving was the intended
        // result.
        if( action.id()!=ACTION_LOGOUT )
          Userdata.setErrorMsg( "_ALL.invalidSession" );
        else
          Userdata.clearErrorMsg();

        msg = getMsg( lang, "invalidSession" );
        error( "...Userdata ist null: "+msg );
        redirect( "", "index.jsp", response );
        httpSession.removeAttribute( "myConnection" );
        return;
      }
    
  
      debug( "...done [Userdata]" );
      
      String jspName = myUser.getJspName();

      // The mail return code is true for every action; only cancel sets it to false.
      md.setMailReturnCode( true );

      // The target page is computed once here and shared by send, with its error and notify pages,
      // and by cancel.
      destjsp = getDisplayPagesJSP( myUser );
      
    
      debug( "ACTION="+action );

      if(action==null)
        return;
      else
      switch( action.id() )
      {
      case ACTION_NO_ACTION:
        break;
  case ACTION_LOGOUT:
      
          myUser.deactivateSelectedTopic();
          
                  Userdata.clearErrorMsg();
                  // The redirect reads the base URL from the user data before the logout call
                  // runs.
                  redirect( myUser.getBaseURL(), "", response );
                  DradanixServlet.logout( request );
      break;

      case ACTION_SEND:
  // Überprüfen ob Nutzer alles richtig eingegeben hat
  String contentMsg = checkFormContent( request, myUser, md );
    
  
  if( ! contentMsg.equals("") )
  {	
    msg = contentMsg;
    // redirect to error JSP
    new HtmlErrMsg( request, myUser.lang(), msg, jspName, response ); 
    return;
  }
      
  // Jetzt senden
  String errmes = sendMail(request, myUser, md);
          
  // Wichtig: Error-Strings von Java (errmes, also nicht durch
  // getMsgFromI18n() gehen
  if( ! errmes.equals("") )
  {
    msg = getMsg( myUser.lang(), "mailFailed" );
    // redirect to error JSP
    new HtmlErrMsg( request, myUser.lang(), 
        msg + "\n" + errmes, destjsp, response ); 
    return;
  }
          
          
        md.setMailReturnCode( true );
        
        
        // reset the mailing status of the items
        ANitemList list = myUser.getTopic()!=null ? myUser.getTopic().getTopicItems() : null;
        if( list!=null )
          list.clearMailingStatus();
        
  msg = getMsg( myUser.lang(), "mailSend" );
  // redirect to notify JSP
  new HtmlNotify( request, myUser.lang(), msg, destjsp, response ); 
  return;
      
      case ACTION_HELP:
              // Help clears the selected item and remembers the current page, so back can return
              // to it.
              myUser.setSelectedItem(null);

      myUser.setJspName( "dradanix_help.jsp" );
      displayMsg( jspName, "dradanix_help.jsp", myUser, response );
  break;
  
  case ACTION_CANCEL:
	  md.setMailReturnCode( false );
        myUser.setJspName( destjsp );
        redirect( myUser.getBaseURL(), destjsp, response );
        break;

      case ACTION_LANG:
  String lang = action.value();
  // The new language is applied and the same page is shown again.
  myUser.setLanguage( lang, httpSession );
  debug( "ACTION_LANG, switching to pg "+jspName );
              redirect( myUser.getBaseURL(), jspName, response );
            break;


      case ACTION_HOME:
        redirect( myUser.getBaseURL(), jspName, response );
            break;

      case ACTION_BACK:
	      Userdata.clearErrorMsg();
        returnFromMsg( response, myUser );
        break;
      }
    }
  

}
