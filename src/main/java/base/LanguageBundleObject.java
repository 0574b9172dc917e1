/*
 * Holds one user's language choice: it maps a language name to a Locale, loads message texts from
 * one or more resource bundle catalogs into one key table, and formats dates and times for that
 * locale and a settable time zone. Messages load on the first lookup with no session, unless
 * activateLanguage loads them first with a session. Lookups try a section-qualified key and then
 * the _ALL section. Formatters are rebuilt whenever the locale changes and take the stored time
 * zone each time.
 */
package base;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class LanguageBundleObject implements Serializable {

  private static final String sectionN = "LanguageBundleObject";

  public static final String DRADANIX_STD_CATALOG = "dradanix";
  private static final String ALL_SECTION  = "_ALL";
  public static final String DEFAULT_LANGUAGE = "German";
  public static final String DEFAULT_VALUE    = "<default>";

  public static final String LANG_DE = "German";
  public static final String LANG_EN = "English";
  public static final String LANG_FR = "French";

  public static final String LANG_ES = "Espanol";
  public static final String LANG_PT = "Brasil";

  public static final String LANG_IT = "Italian";
  public static final String LANG_PL = "Polish";

  /**
   * Stays false until bundles are loaded; until then getMsg and getAllMessages load them with the
   * current locale and catalogs.
   */
  private boolean activated = false;
  private Locale locale     = Locale.GERMANY;
  private String lang       = "German";
  private TimeZone tz       = TimeZone.getDefault();
  /**
   * Resource bundle base names; when it is empty at load time, the standard catalog name is added
   * to this same Vector.
   */
  private Vector catalogs   = new Vector();
  /**
   * Merged table from all loaded catalogs; a later catalog's entry replaces an earlier one with
   * the same key.
   */
  private Hashtable messages = new Hashtable();
  private DateFormat dtf   = null;
  private DateFormat tf   = null;
  private DateFormat  df  = null;

  /**
   * Only the locale and formatters are set up here; bundles stay unloaded until a lookup or
   * activateLanguage.
   */
  public LanguageBundleObject(String lang) {
    this.lang = lang;
    locale = constructLocale(lang);
    InitFormater(locale);
  }

  private void InitFormater(Locale locale) {
    dtf = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale);
    tf = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
    df = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
    // Each rebuild creates new formatters, so the stored time zone must be applied again here.
    dtf.setTimeZone(tz);
    tf.setTimeZone(tz);
    df.setTimeZone(tz);
  }

  private void debug(String msg)  { ANlogger.debug(sectionN + ": " + msg); }
  private static void debug2(String msg)  { ANlogger.debug(sectionN + ": " + msg); }
  private void error(String msg) { ANlogger.error(sectionN + ": " + msg); }

 public void setTimeZone(TimeZone tz) {
  this.tz = tz;
  dtf.setTimeZone(this.tz);
  tf.setTimeZone(this.tz);
  df.setTimeZone(this.tz);
 }


  /**
   * Adds every bundle key to messages and returns that same table. With a session, keys whose
   * first character is lowercase also become session attributes, e.g. "title" goes to the session
   * but "Title" does not.
   */
  private static Hashtable assignBundle(ResourceBundle bundle, HttpSession session, Hashtable messages) {
    debug2("assignBundle, Hash-#ofKeys=" + messages.size() + " ...");
    Enumeration e = bundle.getKeys();
    while (e.hasMoreElements()) {
      String key = (String)e.nextElement();
      String value = bundle.getString(key);
      if (session != null) {
        if (Character.isLowerCase(key.charAt(0))) {
          session.setAttribute(key, value);
        }
      }
      messages.put(key, value);
    }
    debug2("...done [assignBundle], Hash-#ofKeys=" + messages.size() );
    return messages;
  }


  /**
   * Joins section and id with a dot, e.g. ("Login","title") gives "Login.title".
   */
  private static String constructKey(String sectionN, String msgID) {
    // an empty section name yields the bare msgID as key
    if (!(sectionN.equals("")) ) {
      return sectionN + "." + msgID;
    }
    else {
      return msgID;
    }
  }


  private void activateLocale(Locale locale, HttpSession session, Vector catalogs) {
    if (session == null) debug("activateLocale: session ist null");
    if (catalogs.size() == 0) catalogs.add(DRADANIX_STD_CATALOG);
    for (int i=0; i < catalogs.size(); i++) {
      try {
       debug("activateLocale: getBundle, cat=" + (String)catalogs.elementAt(i) + ",  locale=" + locale.getDisplayLanguage());
       // getBundle resolves the catalog through Java's locale fallback; a catalog that fails to
       // load is printed and skipped so the rest still load.
       ResourceBundle bundle = ResourceBundle.getBundle((String)catalogs.elementAt(i), locale);
       debug("activateLocale: assignBundle, bundle=" + bundle + "...");
       messages = assignBundle(bundle, session, messages);
       bundle = null;
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    // The flag is set whether or not any catalog loaded.
    activated = true;
    this.locale = locale;
    InitFormater(locale);
  }


  public static Locale constructLocale(String lang) {
    // Matching ignores case, so "english" and "ENGLISH" both give en_EN; a null name keeps the JVM
    // default.
    if (DEFAULT_VALUE.equals(lang)) lang = DEFAULT_LANGUAGE;
    Locale locale = Locale.getDefault();
    if (lang != null) {
      if (  (lang.equalsIgnoreCase((String)LANG_DE)) ||
            (lang.equalsIgnoreCase("Deutsch")) ) {
        locale = Locale.GERMANY;
      }
      else if (lang.equalsIgnoreCase((String)LANG_EN)) {
        locale = new Locale("en", "EN");
      }
      else if (lang.equalsIgnoreCase((String)LANG_FR)) {
        locale = Locale.FRANCE;
      }
      else if (  (lang.equalsIgnoreCase(LANG_ES)) ||
                 (lang.equalsIgnoreCase("Spanish")) ) {
        locale = new Locale("es", "ES");
      }
      else if (  (lang.equalsIgnoreCase(LANG_PT)) ||
                 (lang.equalsIgnoreCase("Portugues")) ) {
        locale = new Locale("pt", "BR");
      }
      else if (lang.equalsIgnoreCase(LANG_IT)) {
        // This locale has no country, so getCountryCode returns an empty string for it.
        locale = Locale.ITALIAN;
      }
      else if  (  (lang.equalsIgnoreCase(LANG_PL)) ||
                  (lang.equalsIgnoreCase("Portugues")) ) {
        locale = new Locale("pl", "PL");
      }
      else {
        // Unknown names take the JVM default, with en_US turned into en_EN as for English.
        locale = Locale.getDefault();
        if (locale.equals(new Locale("en", "US"))) {
          locale = new Locale("en", "EN");
        }
      }
    }
    return locale;
  }



  /**
   * With only "_ALL.title" in the table, getMsg("Login","title") returns that text; with neither
   * key it returns "Login: Message <title> not found!".
   */
  public String getMsg(String sectionN, String msgID) {
    // 1. section-spezifische Message
    if (!activated) activateLocale(locale, null, catalogs);
    if (messages == null) {
      return(null);
    }
    String key = constructKey(sectionN, msgID);
    String errmsg = sectionN + ": " + "Message <" + msgID + "> not found!";
    if (msgID.equals("")) {
      return(errmsg);
    }
    String value = (String)messages.get(key);
    if (value == null) {
      // 2. generelle Message
      value = (String)messages.get(constructKey(ALL_SECTION, msgID));
      if (value == null) {
        return(errmsg);
      }
    }
    return(value);
  }


  public String getAllMessages(String sectionN) {
   // Returns a bundled String of all keys and values belonging to the specified section.
    if (!activated) activateLocale(locale, null, catalogs);
    if (messages == null) {
      return("");
    }
    String key = "";
    String value = "";
    String result = "";
    // The trailing dot keeps section "Log" from matching "Login" keys; entries come out in the
    // table's unordered enumeration order.
    String keyStart = sectionN + ".";
    Enumeration e = messages.keys();
    while (e.hasMoreElements()) {
      key = (String)e.nextElement();
      if (key.startsWith(keyStart) ) {
        value = (String)messages.get(key);
        result += key + " = " + value + "\n";
      }
    }
    return(result);
  }


  /**
   * E.g. text "%d pages" with args {3} gives "3 pages"; if formatting throws, the raw text is
   * returned.
   */
  public String getMsg(String sectionN, String msgID, Object[] args) {
    // 1. Zeichenkette als Message
    String res = getMsg(sectionN, msgID);
    if (res == null || res.equals("") || args == null ) {
      return(res);
    }
    // 2. embedded placeholders should be parsed
    try {
      return(String.format(locale, res,  args));
    }
    catch(Exception e) {
      return(res);
    }
  }


 public String getDateTime(java.util.Date date) {
   return dtf.format(date);
 }

 public String getDateTime(long millisecs) {
   return(getDateTime(new Date(millisecs)));
 }


 public String getTime(long millisecs) {
   return tf.format(new Date(millisecs));
 }

 public String getDate(long millisecs) {
   return df.format(new Date(millisecs));
 }


 /**
  * Loads with the session and the given catalog list, which is kept by reference; entries merge
  * into the existing table.
  */
 public void activateLanguage(String lang, HttpSession session, Vector catalogs) {
   if (lang.equals(DEFAULT_VALUE)) lang = DEFAULT_LANGUAGE;
   locale = constructLocale(lang);
   this.lang = lang;
   this.catalogs = catalogs;
   activateLocale(locale, session, this.catalogs);
 }


 public String lang() {
   return lang;
 }


 public Locale getLocale() {
   return locale;
 }


 public String getCountryCode() {
   return locale.getCountry();
 }


 public TimeZone getTimeZone() {
   return tz;
 }


 public String toString() {
   return("(language=" + lang + ", activated=" + activated + ")");
 }


}
