/*
 * Base servlet that gives subclasses logging prefixed with the section name passed to the
 * constructor, message lookup in LanguageBundle under that section, UTF-8 plain-text responses and
 * helpers that read request parameters as decoded strings, numbers or booleans.
 */
package dradanix;

import base.ANbase;
import base.ANencoding;
import base.ANlogger;
import base.LanguageBundle;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BaseHttpServlet extends HttpServlet {

  protected String sectionN = null;

  public BaseHttpServlet(String sectionN) {
    this.sectionN = sectionN;
  }

  /**
   * Returns the message so a caller can log it and use the same string in one expression.
   */
  protected String debug(String msg) {
    ANlogger.debug(sectionN + ": " + msg);
    return msg;
  }
  
  protected void info(String msg) {
    ANlogger.info(sectionN + ": " + msg);
  }
  
  protected void error(String msg) {
    ANlogger.error(sectionN + ": " + msg);
  }
  
  protected void warn(String msg) {
    ANlogger.warn(sectionN + ": " + msg);
  }
  
  protected String getMsg(String lang, String msgID) {
    return LanguageBundle.getMsg(lang, sectionN, msgID);
  }

  protected String getMsg(String lang, String msgID, Object[] objects) {
    return LanguageBundle.getMsg(lang, sectionN, msgID, objects);
  }

  /**
   * This overload looks a message up under another section instead of this servlet's own.
   */
  protected String getMsg(String lang, String sectionN, String msgID) {
    return LanguageBundle.getMsg(lang, sectionN, msgID);
  }
  
  /**
   * The content type is set before the stream is obtained, and the stream is closed afterwards, so
   * this call ends the response body.
   */
  protected void sendResult(HttpServletResponse response, String result) throws IOException {
    response.setContentType("text/plain;charset=UTF-8");
    ServletOutputStream os = response.getOutputStream();
    os.write(result.getBytes("UTF-8"));
    os.close();
  }

  /**
   * The raw parameter is logged as text and hex before and after ANencoding decodes it, so
   * encoding problems show up in the log.
   */
  public String getEncodedString(HttpServletRequest request, String parameter) {
    String str = request.getParameter(parameter);
    debug("getEncodedString, str     ="+str);
    debug("getEncodedString, str(HEX)="+ANbase.getHexString(str));
    str = ANencoding.decodeRequestParameterString(str);
    debug("getEncodedString, result-str     ="+str);
    debug("getEncodedString, result-str(HEX)="+ANbase.getHexString(str));
    return str;
  }

  /**
   * A missing or unparsable value, including a null parameter, gives -1; negative numbers parse
   * and are returned unchanged, e.g. "abc" gives -1 but "-5" gives -5.
   */
  protected int getNaturalNumberAsInt(HttpServletRequest request, String parameter) {
    String string = request.getParameter(parameter);
    boolean nan = false;
    int integer = -1;
    try {
      integer = Integer.parseInt(string);
    } 
    catch(NumberFormatException e) {
      nan = true;
      integer = -1;
    }
    if(nan) debug("Parameter " + parameter + " '" + string + "' is not a natural number");
    return integer;
  }

  /**
   * The original string is returned only when it parses to zero or more; e.g. "007" returns "007",
   * while "-3", "abc" and a missing parameter return null.
   */
  protected String getNaturalNumberAsString(HttpServletRequest request, String parameter, boolean debug) {
    String string = request.getParameter(parameter);
    int integer = -1;
    try {
      integer = Integer.parseInt(string);
    } 
    catch(NumberFormatException e) {
      integer = -1;
    }
    if(integer<0) {
      if(debug) debug("Parameter " + parameter + " '" + string + "' is not a natural number");
      return null;
    }
    return string;
  }
  
  /**
   * Only the exact lowercase "true" yields true; "TRUE", any other text or a missing parameter
   * yields false.
   */
  protected boolean getBoolean(HttpServletRequest request, String parameter) {
    boolean bool = false;
    String string = request.getParameter(parameter);
    if(string!=null && string.equals("true")) bool=true;
    return bool;
  }
  
  /**
   * Logs every parameter name; for parameters sent several times only the first value is shown.
   */
  protected void debugListRequestElements(HttpServletRequest request) {
    debug("--- listRequestElement: ------------------");
    Enumeration e = request.getParameterNames();
    while(e.hasMoreElements()) {
      String name = (String)e.nextElement();
      if(name==null || name.equals("")) debug("   Element: name=null oder Leerstring");
      else debug("   Element: name="+name+", value="+request.getParameter(name));
    }
    debug("----------------------------------------");
  }
}
