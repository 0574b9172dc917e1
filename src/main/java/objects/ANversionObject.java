/*
 * Records a version as major and minor numbers, a date value formatted through
 * ANbase.getDateOrTime, and whether cache data exists. The display name is built once in the
 * constructor by joining the numbers with a dot, so 3 and 12 give 3.12.
 */
package objects;

import base.ANbase;

public class ANversionObject {
  private static final String sectionN = "ANversionObject";
  /**
   * Package access lets same-package code change these, but the display name is not rebuilt
   * afterwards.
   */
  int major = -1;
  int minor = -1;
  String name = "";
  long date = -1;
  boolean hascachedata = false;

  public ANversionObject(int major, int minor, long date, boolean hascachedata) {
    this.major = major;
    this.minor = minor;
    name = major + "." + minor;
    this.date = date;
    this.hascachedata = hascachedata;

  }

  public int getMajorNumber() {
    return major;
  }

  public int getMinorNumber() {
    return minor;
  }

  public String getDisplayName() {
    return name;
  }

  public String getDate(String lang) {
    return ANbase.getDateOrTime(lang, date);
  }

  public boolean hasCacheData() {
    return hascachedata;
  }

  @Override
  public String toString() {
    return "name (major.minor)=" + getDisplayName() + ", " + "date="
        + getDate("") + ", " + "hascachedata=" + hascachedata;
  }
}
