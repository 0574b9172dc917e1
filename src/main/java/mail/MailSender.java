package mail;

import base.ANlogger;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

/**
 * MailSender sends an email using SMTP-protocol.
 *<p>
 *A SMTP authentication is set up with a static methode <code>setAuthenticatorData( String user, String pwd )</code>, 
 *which has to be called before the <code>send()</code> or the <code>sendIt()</code> methodes are used.
 *If this method is not called, no authentication will be made.
 *<p>
 *There is a <code>send()</code> for sending a email with field-values from the object. This means the 
 *MailSender object has to be initialized with its set-methods (<code>setSubject(), setText(), etc</code>).
 *Alternatively all values can be passed directly to
 *<code>sendIt(smtpServer, to,from,cc,bcc,replyto, subject,body)</code>.
 *<p>
*/
public class
MailSender
{
    private static final String sectionN = "MailSender";




    /** 
     * MIME charset of the mails ("Cp1252" is Windows Latin-1).
     */
    private static final String mimeCharset = "Cp1252";

    /** Sender of the email **/
    private String from = "";
    /** Receiver of the email **/
    private String recipients;
    /** "carbon copy" receiver (will get the same email as "to". However, means the email is directed 
    *  to him/her as an additional information) 
      **/
    private String cc = null;
    /** "blind carbon copy" (will get the same email as "to", but is not visible to the other receivers) **/
    private String bcc = null;
    private String subject = "";
    /** Message which will be send **/
    private String text = "";

    private String replyto = null;

    /** Specify SMTP-server for this email **/
    private String smtpServer = "";


    private static String smtpAuthUser = null; 
    private static String smtpAuthPassword = null; 


    private static void   debug( String msg ) {ANlogger.debug("MailSender: "+msg ); }
    private static void   error( String msg ) {ANlogger.error("MailSender: "+msg ); }



    /**
     * Specify the name of SMTP-server, which sends the message.
     * @param inSmtpServer name of SMTP-server.
     */
    public MailSender( String inSmtpServer )
    {
      smtpServer = inSmtpServer;
    }


    /**
     * Setup a global SMTP authentication.
     */
    public static void setAuthenticatorData( String user, String pwd )
    {
      smtpAuthUser = user;
      smtpAuthPassword = pwd;
    }


    /** 
     * Email-address of the sender.
     * @param from email-address of the sender
     */ 
    public void setFrom(String from){ this.from = from; }
    
    public void setReplyTo(String replyto){ this.replyto = replyto; }

    /**
     * Email-address of the receiver.
     * @param recipients  email-addreess of the receiver
     */
    public void setRecipients(String recipients){ this.recipients = recipients; }

    /**
     * "Carbon Copy" address.
     * @param cc "carbon copy" address
     */
    public void setCC(String cc){ this.cc = cc; }


    /**
     * "Blind Carbon Copy" address.
     * @param bcc "blind  carbon copy" address
     */
    public void setBCC(String bcc){ this.bcc = bcc; }

    /**
     * Subject string.
     * @param subject subject string
     */
    public void setSubject(String subject) { this.subject = subject; }

    /**
     * Message content.
     * @param text message text
     */
    public void setText(String text) { this.text = text; }


    /**
     * Sends an email with the values set by the set-methodes.
     * @return empty string on success, otherwise the error message
     */
    public String send()
    {
      if( smtpServer.equals("") )
      {
  error( "no SMTP server configured!" );
  return "no SMTP server configured";
      }

      String to=null;
      if( recipients!=null )
        to = recipients;

      String cc=null;
      if( this.cc!=null )
        cc = this.cc;

      String bcc=null;
      if( this.bcc!=null )
        bcc = this.bcc;


      return sendIt( smtpServer, to, from, cc, bcc, replyto, subject, text );
    }




    /**
    * This function prepares the complete mail from the header and the body 
    * and sends it.
    *
    * @return empty string on success, otherwise the error message
    */
    public String sendIt(String smtpServer,
            String to, String from, 
            String cc, String bcc,
            String replyto,
            String subject, 
            String body) 
    {
      try 
      {
        Properties props = System.getProperties();

        props.put("mail.mime.charset", mimeCharset);
          // '1252' is Windows Latin-1

        props.put("mail.smtp.host", smtpServer);
        props.put("mail.debug", "true");

        // do authentication?
        if( smtpAuthUser != null && ! smtpAuthUser.equals("") )
          props.put("mail.smtp.auth","true");
    
        Authenticator auth=null;
        if( smtpAuthUser != null && ! smtpAuthUser.equals("") )
          auth = new SMTPAuthenticator();
        Session session = Session.getInstance(props,auth);


        Message msg = new MimeMessage( session );

        // To; if empty, the CC receivers are used instead
        if( to==null || to.equals("") )
        {
          to = cc;
          cc = null;
        }
        msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to, false));


        // CC
        if( cc != null && ! cc.equals("") )
        {
          msg.setRecipients(Message.RecipientType.CC, InternetAddress.parse(cc, false));
        }

        // BCC
        if( bcc != null && ! bcc.equals("") )
        {
          msg.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(bcc, false));
        }

        msg.setFrom(new InternetAddress(from));

        if( replyto!=null && !replyto.equals("") )
        {
          msg.setReplyTo(InternetAddress.parse(replyto, false));
        }

        msg.setSubject( subject );
        msg.setText( body );

        msg.setHeader("X-Mailer", MimeUtility.encodeText("WebCheckEmail") );

      msg.setSentDate(new Date());

      Transport.send(msg);

      debug("Message sent.");
    
        return "";
      }
      catch(Exception ex) 
      {
        error("Sending Message failed!!");
  ex.printStackTrace();
        return ex.getMessage();
      }
    }  

  
    
    private class SMTPAuthenticator extends javax.mail.Authenticator 
    {
      public PasswordAuthentication getPasswordAuthentication() 
      {
        String username = smtpAuthUser;
        String password = smtpAuthPassword;
        
        debug("******* username="+username );
        return new PasswordAuthentication(username, password);
      }
    }
}
