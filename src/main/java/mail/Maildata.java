package mail;

import java.io.Serializable;

/**
 * Maildata is an java bean represent all necessary data of an email within one object.
 * From these data automatically an email will be generated.
 * <p>
 * Because it is thought of a session variable, it implements "java.io.Serializable" and therefore can
 * be stored on the server-side (working memory or hard disk).
 */
public 
class Maildata implements Serializable
{
    private static final String sectionN = "Maildata";

    /* order description **/
    private String orderdesc = "???";

    /* receiver of the email **/
    private String to = "";
    /* carbon copy **/
    private String cc = "";
    /* blind carbon copy **/
    private String bcc = "";
    /* sender **/
    private String from = "";
    
    /* subject of the email **/
    private String subject = "for correction:";
    /* name of the customer **/
    private String username = "<unknown>";
    /* customers' company **/
    private String company = "<unknown>";
    /* phone number to reach the customer **/
    private String fone = "<unknown>";
    
    /**
     * indicate the pages which are thought of in the current order.
     */
    private String pages = "";

    /** 
     * The users email text.
     *<p>
     */
    private String message = "\n<enter your text here>\n";
    /** 
     * Mail return code
     */
    private boolean returnCode = false;


  /**
    * Set order description
    * @param  desc  order description
    */
  public void setOrderdesc(String desc) { orderdesc = desc; }

    /**
     * Set from.
     * @param  from  sender
     */
    public void setFrom(String from) {  this.from = from; }
  
    /**
     * Set recipient.
     * If there is more than one recipient, both (/more) are to be separated with a ",".
     *
     * @param  to recipients
     */
    public void setTo(String to){ this.to = to; }
  
    /**
     * Set CC.
     * If there is more than one CC, both (/more) are to be separated with a ",".
     *<p>
     * CC means "carbon copy" an email to an other receiver with some additional information.
     * @param  cc
     */
    public void setCC(String cc) { this.cc = cc; }
  
    /**
     * Set BCC.
     * If there is more than one BCC, both (/more) are to be separated with a ",".
     *<p>
     * BCC means "blind carbon copy" an email to an other receiver.In this case the other
     * receivers don't recognize this fact.
     * @param  bcc
     */
    public void setBCC(String bcc) { this.bcc = bcc; }
  
    /**
     * Set Subject.
     * @param  subject subject of the email
     */
    public void setSubject(String subject) { this.subject = subject; }
  
    /**
     * Set username.
     * @param  username account of the customer
     */
    public void setUsername(String username) { this.username = username; }
  
    /** 
     * Set company.
     * @param  company company of the customer
     */
    public void setCompany(String company) { this.company = company; }

    /**
     * Set phone number.
     * @param number phone number for user 
     */
    public void setFone(String number) { this.fone = number; }
  
    /**
     * Set message.
     * @param  message main-text of the email 
     */
    public void setMessage(String message) { this.message = message; }

  /** Set some additional information to the action "message"
       * @param linesToAdd additional information
       */
    public void addToMessage(String linesToAdd) 
    { if( message.equals("") ) message = linesToAdd;
      else message += "\n" + linesToAdd; }
    
    /** Set pages description
       * @param pages description of pages
       */
    public void setPages(String pages) { this.pages = pages; }
  
    /** add new page to the (length) string of additional information "pages"
       * @param pageToAdd an added information 
       */
    public void addToPages(String pageToAdd) 
    { if( pages.equals("") ) pages = pageToAdd;
      else pages += "\n" + pageToAdd; }


  public void setMailReturnCode(boolean ok)
  {
      returnCode = ok;
  }
    
  public boolean getMailReturnCode()
  {
      return returnCode;
  }


    public String getHtml_orderdesc() { return orderdesc; }

    public String getHtml_from() { return from; }
  
    public String getHtml_to() { return to; }
  
    public String getHtml_cc() { return cc; }
  
    public String getHtml_bcc() { return bcc; }
  
    public String getHtml_subject() { return subject; }
  
    public String getHtml_username() { return username; }
  
    public String getHtml_company() { return company; }

  public String getHtml_fone() { return fone; }
  
    public String getHtml_pages() { return "\n"+pages;} //one Line Space

    public String getHtml_message() { return message; }
}
