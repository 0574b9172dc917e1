package dradanix;

import base.ANlogger;
import base.DirAcces;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;

/**
 * This Class VersionNum returns the version number of the Artigo system.<br>
 * The CVS RCS version control system is used. For every
 * checkin the version-number automatically is increased. In order to show a
 * helpful version number "version" is cut down in "stripCVSversionString".
 * 
 */

public class VersionNum implements Serializable {

  private static final String sectionN = "VersionNum";
  private static final String AC_RELEASE_TAG_FILE = "ACReleaseTag";

  private static String majorVersion = "2";

  private static boolean notReleasable = false;

  private static String version = "$Id: VersionNum.java,v 1.277.2.2 2012-06-11 14:05:43 jdoe Exp $";

  private static VersionNum instance = null;
  private static BufferedReader br = null;

  private static String acReleaseTag = null;

  private VersionNum() {
  }

  private static String stripCVSversionString() {
    // outgoing version format: <number of commits> <date> <time>
    // incoming version string looks like this:
    // version := $"Id"; string '$ V1.137 2004/10/24 10:50:31 ARTIGO $
    // outgoing version string looks like this:
    // '$ V1.112 2003/06/01 20:58:47
    String vStr = version;

    // remove the substring containing the ","
    String[] splitted = vStr.split(",");
    // take the rest of string after ","
    vStr = splitted[1];
    splitted = vStr.split(".");
    // simple way: remove everything including the "."
    vStr = vStr.substring(vStr.indexOf(".") + 1);
    return vStr;
  }

  /**
   * returns complete version information suitable for debugging.<br>
   * The complete version-String looks like this:<br>
   * $ V2.277.2.2 2012-06-11 14:05:43 jdoe Exp $
   */
  public static String get() {
    if (instance == null)
      instance = new VersionNum();
    return "$ V" + majorVersion + "." + stripCVSversionString();
  }

  /**
   * returns the version number of artigo, but only upto the major and minor
   * version digits (leaves micro version out) suitable for jsp-pages.
   */
  public static float getAsFloat() {
    if (instance == null)
      instance = new VersionNum();

    String vStr = stripCVSversionString();
    // vStr looks like that:
    // 353 2008-12-15 09:07:17 ARTIGO

    // remove the substring containing the number of commits
    String[] splitted = vStr.split(" ");

    // Keeps only the first dotted group: "277.2.2" becomes "2.277". As a float, trailing zeros are
    // lost, so "2.300" compares equal to 2.3.
    vStr = majorVersion + "." + splitted[0].split("\\.")[0]; // e.g. "1.366"

    float f = Float.parseFloat(vStr);

    return f;
  }

  /**
   * returns short form of version information.<br>
   * 
   * <p>
   * The complete version-String looks like this:<br>
   * '$ V1.300 2005/01/01 00:00:00
   * 
   * @return e.g. "V2.366, 2009-06-08"
   */
  public static String getShort(boolean html) {
    if (instance == null)
      instance = new VersionNum();

    String preVer = "";
    if (notReleasable)
      if (html) {
        preVer = "<font color=\"red\">-PRE</font>";
      } else {
        preVer = "-PRE";
      }

    String vStr = stripCVSversionString();
    // vStr looks like that:
    // 353 2008-12-15 09:07:17 ARTIGO

    // remove the substring containing the number of commits
    String[] splitted = vStr.split(" ");

    vStr = "V" + majorVersion + "." + splitted[0] + preVer + // "V2.366"
        ", " + splitted[1]; // "2009-06-08"

    return vStr;
  }

  /**
   * returns short form of version information in plaintext
   */
  public static String getShort() {
    return getShort(false);
  }

  /**
   * returns short form of version information in HTML
   */
  public static String getShortHTML() {
    return getShort(true);
  }

  /**
   * returns the first line of the release tag file in applRootDir, or "" if
   * the file does not exist or cannot be read.
   */
  public static String getACReleaseTag(String applRootDir) {
    if (instance == null)
      instance = new VersionNum();
    String acReleaseTagFile = applRootDir + "/" + AC_RELEASE_TAG_FILE;
    // The existence check runs on every call, even once a tag has been cached.
    if (!DirAcces.fileExists(acReleaseTagFile))
      return "";
    if (acReleaseTag == null)
      try {
        if (br == null)
          br = new BufferedReader(new FileReader(acReleaseTagFile));
        if (null != br) {
          // Only the first line is read. The reader is closed and reset, so the file is opened
          // again only while no tag has been stored.
          acReleaseTag = br.readLine();
          ANlogger.debug(sectionN + ": " + acReleaseTag);
          br.close();
          br = null;
        }
      } catch (IOException e) {
        ANlogger.debug(sectionN + ": " + e.toString());
        acReleaseTag = e.toString();
        return "";
      }
    return acReleaseTag;
  }

  public static void setPreVersion(boolean on) {
    notReleasable = on;
  }

}
