package mail;

import base.ANlogger;
import base.DirAcces;
import base.LanguageBundle;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * Mailbase contains the main functions for generating emails.
 * A email consists at least of a "to"-, a "from"-entry and a body.
 * In reserve, you can add the entries "cc" and "bcc"(carbon copy/blind carbon copy)
 * and "Reply-to" to the header.
 * <p>   
 * In order to include user specific entries in the email, this class searches for individual
 * email-templates (saved as a text file) in the "/customer" include directory. The filename
 * is built from the template name, the country code of the language and the suffix "cfg".
 * Lines starting with '#' are skipped.
 * <p>
 * The body of this email contains an order description and the user's text. With 
 * a substitution algorithm, one can replace variables (e.g. company or username)
 * with specific contents.
 * <p>
 */
public class MailBase
{
    private static final String sectionN = "MailBase";

    /** 
     * Template ID for standard correction email. 
     */
    public static final int USER_CORRECTION_MAIL = 0;
    /** 
     * Template ID for automatically generated correction item for the
     * correction workflow
     */
    public static final int AUTO_CORRECTION_MAIL = 1;

    
    private static final String TEMPLATE_BASENAME        = "dradanix-mail-template";
    private static final String TEMPLATE_AUTO_MAIL_NAME  = "dradanix-automated-correction-mail-template";
    private static final String TEMPLATE_DEFAULT_LOCALE  = "DE";
    private static final String TEMPLATE_SUFFIX          = "cfg";

    private static final String COMPANY_VAR = "<COMPANY>";
    private static final String USER_VAR = "<USER>";
    private static final String PHONE_VAR = "<PHONE>";
    private static final String PAGES_VAR = "<PAGES>";
    private static final String TEXT_VAR = "<TEXT>";
    
    private static final String ORDER_VAR = "<ORDER>";
    private static final String DESC_VAR = "<DESC>";


    private MailBase instance = new MailBase();


    private MailBase() {}


    private static void debug( String msg ) { ANlogger.debug( "MailBase: "+msg ); }


    /**
     * Get the translated message for a message-ID.
     * @param lang given language
     * @param msgID message-ID
     * @return the translated message
     */
    private static String getMsg( String lang, String msgID )
    { return LanguageBundle.getMsg( lang, "MailBase", msgID ); 
    }




    /**
     * Create the correct name of the email-template.
     * Depending on the ID and the language given as parameters,
     * this function generates the file name for an email-template
     * in the "/customer" include directory.
     * @param lang language that this email is to be translated into.
     * @param template ID template which is chosen
     * @return the template file name
     */
    private static String getMailTemplateName( String lang, int template )
    {
        String filename= "";
        if( template==USER_CORRECTION_MAIL )
            filename = DirAcces.includePath( "/customer", TEMPLATE_BASENAME );
        else if( template==AUTO_CORRECTION_MAIL )
            filename = DirAcces.includePath( "/customer", TEMPLATE_AUTO_MAIL_NAME );
        else
            filename = DirAcces.includePath( "/customer", TEMPLATE_BASENAME );

        String countryCode = TEMPLATE_DEFAULT_LOCALE;
        countryCode = LanguageBundle.getCountryCode(lang);

        filename += "_"+countryCode+"."+TEMPLATE_SUFFIX;

        return filename;
    }



    /**
     * Replaces the first occurrence of the variable in the string "line"
     * by its value. 
     *
     * @param line string in which a variable may occur.
     * @param var variable
     * @param value content of the variable
     * @return string with the variable replaced, or the unchanged line
     */
    private static String checkVar( String line, String var, String value )
    {
        int pos;
        String s;

        pos = line.indexOf( var );
        if( pos>=0 )
        {
            s = line;
            if( pos>0 )
                s = line.substring( 0, pos ) + 
                    value +
                    line.substring( pos+var.length() );
            else
                s =  value +
                    line.substring( pos+var.length() );

            return s;
        }
        else
        {
            return line;
        }
    }




  /**
    * Substitutes the template variables of a line by the given values.
    * @param  line template line
    * @param  order the order description to substitute 
    * @param  desc the topic  description (from a layout)
    * @param  user the user to substitute
    * @param  company the company to substitute 
    * @param  phone the phone number to substitute
    * @param  pages the pages to substitute
    * @param  message the message to substitute
    * @return the line with substituted variables
    */
    private static String substituteVariables( String line, 
                String order, String desc, 
                String user, String company, 
                String phone, String pages, String message )
    {
        String s = line;

        s = checkVar( s, ORDER_VAR, order );
        s = checkVar( s, DESC_VAR, desc );

        s = checkVar( s, COMPANY_VAR, company );
        s = checkVar( s, USER_VAR, user );
        s = checkVar( s, PHONE_VAR, phone );
        s = checkVar( s, PAGES_VAR, pages );
        s = checkVar( s, TEXT_VAR, message );

        return s;
    }


    /**
     * Checks an email address.
     * @param  emailadr Email address to check
     * @return true if the value is a correct email address, otherwise false
     */
    public static boolean validateEMailAddress( String emailadr )
    {
        if( emailadr==null || emailadr.equals("") )
          return false;

        String[] splittedEmail = emailadr.split(",");
        for( int i=0; i<splittedEmail.length; i++ )
        {
          String adr = splittedEmail[i];
        String[] splittedAddress;
        
        try
        {
          // throws if the address cannot be parsed
          new InternetAddress( adr );
          
          splittedAddress = adr.split( "@" );
          
          if( splittedAddress.length!=2 
              || splittedAddress[0].length()<=0 
              || splittedAddress[1].length()<=0 )
          {
            return false;
          }
        }
        catch( AddressException ae )
        {
        return false;
        }
        }
        return true;
    }


  /**
     * Generates the mail body for the publishing workflow. The body consists of the order ID or
     * the order name, the account-name and at least a indication of the order-part. If a
     * customer specific email-template is found, it is used; otherwise a default text is created.
     * @param    template  ID email-template, e.g., USER_CORRECTION_MAIL
     * @param    order  order description
     * @param    desc  order part description
     * @param    user account  of customer
     * @param    company customer company
     * @param    phone    phone number where the customer is reachable
     * @param    pages  defines which pages are meant in this order-part
     * @param    text     user entry for returned information
     * @param    lang     language
     * @return   mailbody
     */
    public static String
    generateMailbody( int template, String order, String desc,
              String user, String company, String phone,
              String pages, String text, String lang )
    {
        StringBuffer   buf = new StringBuffer();
        String filename = getMailTemplateName( lang, template );

        //Read the file from the template directory
        if( DirAcces.fileExists( filename ) )
        {
          try
          {
        // Read file and generate mailbody with substitued string
          BufferedReader fd = new BufferedReader( new FileReader(filename) );
        if( fd!=null )
        {
          String line = fd.readLine();
          while( line!=null )
          {
                if( line.trim().equals("") )
            {
            buf.append("\n");
            }
                else if( line.charAt(0)!='#' )
            {
            buf.append( substituteVariables( line, order, desc, user, company, phone, pages, text )+"\n" );
            }
            line = fd.readLine();
          }
  
          fd.close();
              return buf.toString();
          }
        }
        catch(IOException e) {}
        }

    buf.append("");

        buf.append( getMsg(lang,"default.order")+": "+order+"\n" );
    if( company!=null && !company.equals("") )
            buf.append( getMsg(lang,"default.company")+": "+company+"\n" );
        buf.append( getMsg(lang,"default.user")+": "+user+"\n" );
        buf.append( getMsg(lang,"default.phone")+": "+phone+"\n" );
        if( pages!=null && !pages.equals("") )
        {
        buf.append( getMsg(lang,"default.pages")+":\n" );
        buf.append( pages );
            buf.append("\n");
        }
        if( text!=null && !text.equals("") )
        {
        buf.append( getMsg(lang,"default.desc")+":\n" );
        buf.append( text );
        }
        buf.append("\n");

        return buf.toString();
    }

}
