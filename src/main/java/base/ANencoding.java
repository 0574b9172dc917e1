package base;

import dradanix.Userdata;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * character encoding conversion utilities
 * 
 */
public class ANencoding {
  private static final String sectionN = "ANencoding";

  private static void debug(String msg) {
    ANlogger.debug(sectionN + ": " + msg);
  }

  private static void error(String msg) {
    ANlogger.error(sectionN + ": " + msg);
  }

  private static String encodeSpecCharsForHTML(String name, String encoding) {
    if (null == name || name.equals("")) {
      return name;
    }
    String toEncode = name;
    final String subst = "-__-";
    // protect blanks so they end up as %20 instead of "+"
    toEncode = name.replace(" ", subst);
    try {
      toEncode = URLEncoder.encode(toEncode, encoding);
    } catch (Exception e) {
      debug("got Exception" + e.getStackTrace());
    }
    toEncode = toEncode.replace(subst, "%20");
    return toEncode;
  }

  private static String decodeSpecCharsFromHTML(String name, String encoding) {
    if (null == name || name.equals("")) {
      return name;
    }
    String toEncode = name;
    final String subst = "-__-";
    // protect "+" so it is not decoded to a blank
    toEncode = name.replace("+", subst);
    try {
      toEncode = URLDecoder.decode(toEncode, encoding);
    } catch (Exception e) {
      debug("got Exception" + e.getStackTrace());
    }
    toEncode = toEncode.replace(subst, "+");
    return toEncode;
  }

  /** encode an ID before using it for HTML output (href=; for jsp NOT allowed) */
  public static String encodeIDforHTML(String name) {
    return encodeSpecCharsForHTML(name, "UTF-8");
  }

  /** encode a URI before using it for HTML output (href=; for jsp NOT allowed) */
  public static String encodeURIforHTML(String name) {
    return urlEscapeKeepingForwardSlashURI(name);
  }

  /** decode an ID before using it for HTML output (href=; for jsp NOT allowed) */
  public static String decodeIDfromHTML(String name) {
    return decodeSpecCharsFromHTML(name, "UTF-8");
  }

  /** decode a URI before using it for HTML output (href=; for jsp NOT allowed) */
  public static String decodeURIfromHTML(String name) {
    return decodeSpecCharsFromHTML(name, Userdata.getURIEncoding());
  }

  private static String urlEscapeKeepingForwardSlash(String in, String encoding) {
    String out = in;
    try {
      File f = new File(in);
      out = encodeSpecCharsForHTML(f.getName(), encoding);
      if (f.getParent() != null) {
        out = urlEscapeKeepingForwardSlash(f.getParent(), encoding) + "/" + out;
      }
    } catch (Exception e) {
    }
    return out;
  }

  public static String urlEscapeKeepingForwardSlashID(String in) {
    return urlEscapeKeepingForwardSlash(in, "UTF-8");
  }

  public static String urlEscapeKeepingForwardSlashURI(String in) {
    return urlEscapeKeepingForwardSlash(in, Userdata.getURIEncoding());
  }

  public static String decodeRequestParameterString(String stringfromrequest) {
    if (stringfromrequest == null) {
      return null;
    }
    final String enc = Userdata.getURIEncoding();
    try {
      String str2 = decodeURIfromHTML(stringfromrequest);
      if (!stringfromrequest.equals(str2)) {
        stringfromrequest = str2;
        debug("decodeRequestParameterString, str is URI-Encoded (has % chars)!");
      } else {
        if (Userdata.URIEncodingIsLATIN1()) {
          stringfromrequest = new String(stringfromrequest.getBytes(enc),
              "UTF-8");
        }
      }
    } catch (UnsupportedEncodingException e) {
      error("decodeRequestParameterString: UnsupportedEncodingException " + enc);
      e.printStackTrace();
    }
    return stringfromrequest;
  }

  /*
   * needed stuff to iso8859 support
   */

  /**
   * encode IDs for HTML pages
   */
  public static String escapeHtmlEntity(String input) {
    return LanguageBundle.escapeHtml(input);
  }

  /**
   * decode IDs from HTML pages (e.g. script arguments)
   */
  public static String unescapeHtmlEntity(String input) {
    return LanguageBundle.unescapeHtml(input);
  }

  /**
   * Parses a string into a char array, and encodes each char as &#DD; html
   * representation.
   * 
   * @param s
   *          the string
   * @return the encoded string
   */
  public static String encodeStringNumHTMLCode(String s) {
    // encode string to numbers to show ISO8859-1 chars in HTML-pages
    // each char is written as its numeric value, independent of the platform encoding
    String str = "";
    char[] buf = s.toCharArray(); // String to chars
    for (int i = 0; i < buf.length; i++) {
      str += "&#" + (int) buf[i] + ";"; // encode
    }
    return str;
  }

  /**
   * char to unicode text representation.
   * 
   * @return e.g. "\\u0393" for char '&#915;'(dec)
   */
  private static String char2Unicode(char c) {
    StringBuffer sb = new StringBuffer(Integer.toHexString(c));
    int len = sb.length();
    switch (len) {
    case 4:
      sb.insert(0, "\\u");
      break;
    case 3:
      sb.insert(0, "\\u0");
      break;
    case 2:
      sb.insert(0, "\\u00");
      break;
    case 1:
      sb.insert(0, "\\u000");
      break;
    case 0:
      sb.insert(0, "\\u0000");
      break;
    }
    return sb.toString();
  }

  /**
   * encodes every non-ASCII char as a \\uXXXX text representation.
   * 
   * @return the encoded string
   */
  public static String encodeString2Unicode(String s) {
    StringBuffer str = new StringBuffer();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c > 127) {
        // encode char to unicode to show UTF-8 chars in HTML-pages
        str.append(char2Unicode(c)); // encode
      } else {
        // just append any char except Non-Ascii
        str.append("" + c);
      }
    }
    return str.toString();
  }

  /* Hex-Encoding */
  /**
   * char to hex representation.
   * 
   * @return e.g. "393" for char '&#915;'(dec)
   */
  private static String char2Hex(char c) {
    return Integer.toHexString(c);
  }

  /**
   * UTF8 to HTML hex representation.
   * 
   * @return the encoded string
   */
  public static String encodeString2HexHTMLCode(String s) {
    StringBuffer str = new StringBuffer();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c > 127) {
        // encode char to unicode to show UTF-8 chars in HTML-pages
        str.append("&#x" + char2Hex(c) + ";"); // encode
      } else {
        // just append any char except Non-Ascii
        str.append("" + c);
      }
    }
    return str.toString();
  }

  /**
   * encode IDs for HTML pages: encodes each non-ASCII char as &#xHH; html
   * representation.
   * 
   * @param input
   *          the string
   * @return the encoded string
   */
  public static String escapeHtml(String input) {
    return encodeString2HexHTMLCode(input);
  }

  /**
   * obscure string (aendert die Buchstaben innerhalb ihrer Klasse alphabetisch
   * von z->a, Z->A und 9->0)
   * 
   * @return obscured string.
   */
  static public String obscure(String str) {
    char[] arr = str.toCharArray();
    int c = 0;
    for (int i = 0; i < arr.length; i++) {
      char chr = arr[i];
      if (chr >= 'a' && chr <= 'z')
        c = 'z' - chr + 'a';
      else if (chr >= 'A' && chr <= 'Z')
        c = 'Z' - chr + 'A';
      else if (chr >= '0' && chr <= '9')
        c = '9' - chr + '0';
      else
        c = chr;
      arr[i] = (char) c;
    }
    return new String(arr);
  }
}
