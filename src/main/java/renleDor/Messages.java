/*
 * Loads message text once from a server endpoint under the given code base into a table of "key =
 * value" lines, then answers lookups by prefixing the section name to a message ID. All network
 * work happens in the constructor, and getMessage only reads the table.
 */
package renleDor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;

//##################################################################################
/**
 * class fetching message from server
 */
public class Messages 
{
    static String      sectionN = "RenleDor";             
  protected Hashtable  messages = new Hashtable();
  
  //## constructor ########################################################      
  
  public Messages(String codeBase, String sessionId)
  {
    try
    {
      // pass the session id along with the message request
      long timestamp = System.currentTimeMillis();
      // The current millisecond varies the URL per request, and the session ID is sent both as a
      // query parameter and as a path parameter.
      URL nls = new URL(codeBase+"appletmessages?timestamp="+timestamp+"&sessionIdValue="+sessionId+";jsessionid="+sessionId);
      BufferedReader in = new BufferedReader(new InputStreamReader(nls.openStream(),"UTF-8"));
      String line;
      while ((line = in.readLine()) != null) 
      {
        // Lines without " = " are skipped, and only the first occurrence splits, so "RenleDor.ok =
        // Yes = go" stores value "Yes = go".
        int indexOfEqual = line.indexOf(" = ");
        if (indexOfEqual < 0) continue;
        int startOfMessage = indexOfEqual+3;
        String key = line.substring(0,indexOfEqual);
        String value = line.substring(startOfMessage);
        messages.put(key,value);
      }
      in.close();      
    } // try
    catch (Exception e) {} 
  }

  //## constructKey ########################################################

  private static String constructKey(String sectionN, String msgID)
  {
    // With section "RenleDor", ID "save" becomes key "RenleDor.save".
    if (!sectionN.equals("")) return sectionN+"."+msgID;
    else                      return msgID;
  }

  //## getMessage ########################################################
  
  public String getMessage(String msgID)
  {        
    try
    {
      String key = constructKey(sectionN, msgID);     
      String value = (String)messages.get(key); 
      // Unknown keys, including every key when loading failed and left the table empty, yield "".
      if (value==null) 
        value="";  
      return value;
    }
    catch (Exception e) { return ""; }
  }

} // class Messages
