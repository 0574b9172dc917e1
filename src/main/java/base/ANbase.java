package base;

import dradanix.Userdata;

import java.io.File;
import java.util.Date;

public class ANbase {
  private static final String sectionN = "ANbase";
  public static final String CUSTOMER_DIR = "/customer";
  public static final long MILLISECS_PER_MINUTE = 60L * 1000L;
  public static final long MILLISECS_PER_HOUR = 60L * MILLISECS_PER_MINUTE;
  public static final long MILLISECS_PER_DAY = 24L * MILLISECS_PER_HOUR;
  /**
   * A month is a fixed 30 days, so month counts in getDateDifference drift from calendar months.
   */
  public static final long MILLISECS_PER_MONTH = 30L * MILLISECS_PER_DAY;
  /**
   * Unlike the MILLISECS_* constants, this is in seconds.
   */
  private static final long ONE_DAY = 24 * 60 * 60; // secs
  /** 3 hours in secs */
  private static final long SAME_DAY_IN_SECONDS = 3 * 60 * 60;

  public static final String TEMP_DIR_NAME = "temp";

  private static String tempName = "./";

  private static void debug(String msg) {
    ANlogger.debug(sectionN + ": " + msg);
  }

  private static void error(String msg) {
    ANlogger.error(sectionN + ": " + msg);
  }

  private static String getMsg(String lang, String msgID) {
    return LanguageBundle.getMsg(lang, sectionN, msgID);
  }

  /**
   * returns true if odd (ungerade) number.
   */
  public static boolean odd(int num) {
    // Java's % keeps the sign of the dividend, so odd(-3) sees -1. The test is therefore != 0
    // rather than == 1.
    return num % 2 != 0;
  }

  /**
   * Divides by 1048576 (2^20) first, so the fraction of a MB is dropped. Above 2048 MB it switches
   * to GB with a fraction: 3072 MB gives "3.0 GB", while exactly 2048 MB stays "2048 MB".
   */
  public static String mb(long inbytes) {
    long inMB = inbytes / 1048576;
    if (inMB > 2048) {
      return inMB / 1024.0 + " GB";
    } else {
      return inMB + " MB";
    }
  }

  /**
   * wrapper for sleep()-method.
   */
  public static void sleep(int sleeptime_secs) {
    try {
      Thread.sleep(sleeptime_secs * 1000);
    } catch (InterruptedException e) {
    }
  }

  public static Date rightNow() {
    return new Date();
  }

  /**
   * @param secs
   *          secs since 19700101000000 00:00:00
   * @param intervalsecs
   *          +- interval around secs
   */
  public static boolean isNear(long secs, long intervalsecs) {
    // Both bounds are exclusive. rightNow() is taken twice, so the two checks can see slightly
    // different instants.
    return (rightNow().before(new Date((secs + intervalsecs) * 1000)) && rightNow()
        .after(new Date((secs - intervalsecs) * 1000)));
  }

  /**
   * @return true if secs since 19700101000000 lies before the last midnight
   *         (i.e. not today).
   */
  public static boolean isFromYesterday(long secs) {
    // Integer division counts whole epoch days, so "midnight" here is the UTC day boundary, not
    // local midnight. Example: secs 90000 is day 1, and the next boundary is at 172800.
    long midnightsSince1970 = secs / ONE_DAY;
    long secsOfMidnightBehindFiletime = (midnightsSince1970 + 1) * ONE_DAY;
    return (rightNow().after(new Date((secsOfMidnightBehindFiletime) * 1000)));
  }

  /**
   * @param secs
   *          secs since 19700101000000
   * @return true if time passed
   */
  public static boolean timePassed(long secs) {
    return (rightNow().after(new Date(secs * 1000)));
  }

  /**
   * @param timesecs
   *          secs since 19700101000000 in secs
   * @param hoursbefore
   *          checks if now is in the hours interval before timesecs
   * @return true if now is less than hoursbefore hours before timesecs
   */
  public static boolean inIntervalBeforeReached(long timesecs, int hoursbefore) {
    // The whole-hour division below truncates. With hoursbefore 3, a gap of 3h59m still counts as
    // 3 hours and gives true. A timesecs already in the past gives false.
    long diff = timesecs * 1000 - rightNow().getTime();
    if (diff < 0)
      return false;
    long diffhours = diff / (1000 * 60 * 60);
    return (diffhours <= hoursbefore);
  }

  /**
   * @param timesecs
   *          secs since 19700101000000 in secs
   * @param hoursbehind
   *          checks if now is in the hours interval after timesecs
   * @return true if now is less than hoursbehind hours behind timesecs
   */
  public static boolean inIntervalAfterReached(long timesecs, int hoursbehind) {
    // A timesecs still in the future gives false. Hours are truncated as in
    // inIntervalBeforeReached.
    long diff = rightNow().getTime() - timesecs * 1000;
    if (diff < 0)
      return false;
    long diffhours = diff / (1000 * 60 * 60);
    return (diffhours <= hoursbehind);
  }

  /**
   * @param d1
   *          first date
   * @param d2
   *          second date
   * @param shortform
   *          e.g. "2h:30min"
   * @return e.g. (noch) seit 5 Monaten, 2 Tagen 4:45h
   */
  public static String getDateDifference(String lang, long d1, long d2,
      boolean shortform) {
    String s = "";
    // The sign of d2 - d1 only chooses "still" (d2 later) or "since". Magnitudes are then split
    // greedily into months, days, hours and minutes, and any seconds left over are discarded.
    long diff = d2 - d1;
    boolean neg = diff < 0;
    if (neg) {
      diff = -diff;
    }
    // diff ist jetzt millisekunden Differenz
    long months = diff / MILLISECS_PER_MONTH;
    diff = diff - months * MILLISECS_PER_MONTH;
    long days = diff / MILLISECS_PER_DAY;
    diff = diff - days * MILLISECS_PER_DAY;
    long hours = diff / MILLISECS_PER_HOUR;
    diff = diff - hours * MILLISECS_PER_HOUR;
    long minutes = diff / MILLISECS_PER_MINUTE;
    diff = diff - minutes * MILLISECS_PER_MINUTE;
    // noch seit oder seit
    // diff ist Diff seit Ablauf
    if (!neg) {
      s = s + getMsg(lang, "still") + " ";
    } else {
      s = s + getMsg(lang, "since") + " ";
    }
    if (!shortform) {
      if (months > 0) {
        s = s + months + " " + getMsg(lang, "months");
      }
      // From 5 months on, only months are shown. From 5 days on, hours and minutes are dropped
      // too. Example: 2 days 3h 5min gives "still 2 days 3 hours 5 minutes".
      if (months < 5 && days > 0) {
        s = s + " " + days + " " + getMsg(lang, "days");
      }
      if (months < 5 && days < 5 && (hours > 0 || minutes > 0)) {
        s = s + " " + hours + " " + getMsg(lang, "hours");
      }
      if (months < 5 && days < 5 && hours < 10 && minutes > 0) {
        s = s + " " + minutes + " " + getMsg(lang, "minutes");
      }
    } else {
      // shortform
      if (months > 0) {
        s = s + months + getMsg(lang, "months-short");
      }
      if (months < 5 && days > 0) {
        s = s + " " + days + getMsg(lang, "days-short");
      }
      if (months < 5 && days < 5 && (hours > 0 || minutes > 0)) {
        s = s + " " + hours + ":";
        // Minutes are padded to two digits, so 3h 5min becomes "3:05" plus the short hours label.
        s = s + (minutes < 10 ? "0" : "") + minutes + getMsg(lang, "hours-short");
      }
    }

    return s;
  }

  public static String getActualDateDifference(String lang, long secs,
      boolean shortform) {
    // secs is converted to ms. A future secs reads as "still", a past one as "since".
    return getDateDifference(lang, rightNow().getTime(), secs * 1000, shortform);
  }

  /**
   * shows time as time of day if secs is the same day, else shows date and
   * time.
   * 
   * @param lang
   * @param secs
   *          secs since 19700101000000 in secs
   */
  public static String getDateTime(String lang, long secs) {
    // Anything not before the next UTC day boundary (today or later) shows only the time of day.
    if (!isFromYesterday(secs))
      return LanguageBundle.getTime(lang, secs * 1000);
    else
      return LanguageBundle.getDateTime(lang, secs * 1000);
  }

  /**
   * shows time as time of day if secs is the same day, else shows date and
   * time.
   * 
   * @param date
   *          .getTime() secs since 19700101000000 in ms
   */
  public static String getDateTime(String lang, java.util.Date date) {
    // Milliseconds are dropped by the division.
    return getDateTime(lang, date.getTime() / 1000);
  }

  public static String getDateOrTime(String lang, long secs) {
    if (!isFromYesterday(secs))
      return LanguageBundle.getTime(lang, secs * 1000);
    else
      return LanguageBundle.getDate(lang, secs * 1000);
  }

  /**
   * @param lang
   * 
   * @param date
   *          .getTime() secs since 19700101000000 in ms
   */
  public static String getDateOrTime(String lang, java.util.Date date) {
    return getDateOrTime(lang, date.getTime() / 1000);
  }

  public static String getDateAndTime(String lang, long secs) {
    return LanguageBundle.getDateTime(lang, secs * 1000);
  }

  public static String getDateAndTime(String lang, java.util.Date date) {
    return getDateAndTime(lang, date.getTime() / 1000);
  }

  /**
   * create a temporary directory, defaults to "temp"
   * 
   * @return String with temporary directory pathname
   */
  public static String createTempDir(Userdata ud) {
    // Shared static state. getTempDir returns "./" until this has run. If the directory cannot be
    // created, the application root itself is used.
    tempName = ud.getApplicationRootDir() + File.separator + TEMP_DIR_NAME;

    if (!DirAcces.dirExists(tempName)) {
      if (!DirAcces.mkDir(tempName)) {
        tempName = ud.getApplicationRootDir();
      }
    }

    return tempName;
  }

  /**
   * get temporary directory by identifier, if created / defaults to "temp"
   * 
   * @return temporary directory pathname
   */
  public static String getTempDir() {
    return tempName;
  }

  // # _ =
  // 23 16 5F 3D
  // 40 23 24 5E
  // 53 2A 3F 26
  // 7B 7D 5B 5D
  // 3A 3B 2C 2F
  // 7C 2B 60 2D
  public static String getHexString(byte[] b) throws Exception {
    String result = "";
    for (int i = 0; i < b.length; i++) {
      // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1. So every byte
      // gives exactly two lowercase digits: 0x0A becomes "10a", then "0a". Each byte is prefixed
      // by a space, and an empty array gives "".
      result += " "
          + Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
    }
    return result;
  }
  
  public static String getHexString(String str) {
	  String res = "";
	  try {
		// ISO-8859-1 maps each char up to 0xFF to one byte. Any exception leaves the result "".
		byte[] bts = str.getBytes("ISO-8859-1");
		res = getHexString(bts);
	} catch (Exception e) { }
	return res;
  }

  public static boolean isHTMLorJSP(String name) {
    String suffix = DirAcces.suffixOf(name);
    // An empty suffix is rejected here. The comparisons below are against dotted suffixes and
    // ignore case.
    if (suffix.equals(""))
      return false;
    return (suffix.equalsIgnoreCase(".html") || suffix
        .equalsIgnoreCase(".jsp") || suffix.equalsIgnoreCase(".htm"));
  }

  /**
   * check if file exists with .jpg/.JPG, .png/.PNG or .gif/.GIF suffix.
   * 
   * @param path
   * @param defaultname
   *          e.g. Picture.jpg, may also contain other than .jpg/.gif suffix.
   * @return filename (including suffix)
   */
  public static String checkForJPGorGIForPNG(String path, String defaultname) {
    // The exact name wins. After that, the lookup order is jpg, png, gif, trying lowercase before
    // uppercase each time.
    String fname = DirAcces.includePath(path, defaultname);
    if (DirAcces.fileExists(fname))
      return fname;
    // no other suffix

    String name = DirAcces.stripAnySuffix(defaultname);
    fname = DirAcces.includePath(path, name);
    if (DirAcces.fileExists(DirAcces.addSuffix(fname, ".jpg"))
        || DirAcces.fileExists(DirAcces.addSuffix(fname, ".JPG"))) {
      if (DirAcces.fileExists(DirAcces.addSuffix(fname, ".jpg"))) {
        return DirAcces.addSuffix(fname, ".jpg");
      } else {
        return DirAcces.addSuffix(fname, ".JPG");
      }
    } else if (DirAcces.fileExists(DirAcces.addSuffix(fname, ".png"))
        || DirAcces.fileExists(DirAcces.addSuffix(fname, ".PNG"))) {
      if (DirAcces.fileExists(DirAcces.addSuffix(fname, ".png"))) {
        return DirAcces.addSuffix(fname, ".png");
      } else {
        return DirAcces.addSuffix(fname, ".PNG");
      }
    } else if (DirAcces.fileExists(DirAcces.addSuffix(fname, ".gif"))
        || DirAcces.fileExists(DirAcces.addSuffix(fname, ".GIF"))) {
      if (DirAcces.fileExists(DirAcces.addSuffix(fname, ".gif"))) {
        return DirAcces.addSuffix(fname, ".gif");
      } else {
        return DirAcces.addSuffix(fname, ".GIF");
      }
    }
    return ""; // no file found
  }

  /**
   * check if file exists with .pdf/.PDF or .html/.HTML suffix.
   * 
   * @param path
   * @param defaultname
   *          e.g. Document.pdf, may also contain other than .pdf/.html suffix.
   * @return filename (including suffix)
   */
  public static String checkForPDForHTML(String path, String defaultname) {
    // Same lookup order as checkForJPGorGIForPNG, with pdf first, then html.
    String fname = DirAcces.includePath(path, defaultname);
    if (DirAcces.fileExists(fname))
      return fname;
    // no other suffix
    String name = DirAcces.stripAnySuffix(defaultname);
    fname = DirAcces.includePath(path, name);
    if (DirAcces.fileExists(DirAcces.addSuffix(fname, ".pdf"))
        || DirAcces.fileExists(DirAcces.addSuffix(fname, ".PDF"))) {
      if (DirAcces.fileExists(DirAcces.addSuffix(fname, ".pdf"))) {
        return DirAcces.addSuffix(fname, ".pdf");
      } else {
        return DirAcces.addSuffix(fname, ".PDF");
      }
    } else if (DirAcces.fileExists(DirAcces.addSuffix(fname, ".html"))
        || DirAcces.fileExists(DirAcces.addSuffix(fname, ".HTML"))) {
      if (DirAcces.fileExists(DirAcces.addSuffix(fname, ".html"))) {
        return DirAcces.addSuffix(fname, ".html");
      } else {
        return DirAcces.addSuffix(fname, ".HTML");
      }
    }
    return ""; // no file found
  }

  public static boolean isANumber(String numstr) {
    if (numstr == null || numstr.length() <= 0)
      return false;
    try {
      // Only the int range passes: "2147483648" gives false, while a leading "-" is accepted.
      Integer.parseInt(numstr);
    } catch (Exception e) {
      return false;
    }
    return true;
  }

}
