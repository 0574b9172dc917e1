/*
 * Holds one user's profile and rights: a permission level, contact strings, bit sets for allowed
 * topics and flatplan rights, annotation flags, user type, color measure and a deadline flag. Most
 * setters ignore negative or empty input, so unset fields keep the sentinels -1 or "", which the
 * getters map to defaults. differsTo compares two profiles field by field in a fixed order and
 * returns the code of the first difference; printDiffersResult turns that code into text. merge
 * fills this profile from another one, with a separate rule per field.
 */
package dradanix;

import base.ANlogger;
import base.BITSET;

import java.io.Serializable;

public class ANuserInfos implements Serializable {
  // effizient nur fuer 32 Eintraege (als int), aber i.A. wird uebersichtlicher sein,
  // unterschiedliche Berechtigungen mit eigenen Membern aufzunehmen:
  // eine Berechtigung kann dann implizites Hierarchie-Setzen aufgeben.

  private static final String sectionN = "ANuserInfos";

  /**
   * Only bit 0 is set, so a new user may see orders but neither workflows nor tree folders.
   */
  public static final int ALLOWED_TOPICS_DEFAULT = 0x01;
  /**
   * No bit set, so a new user has no flatplan rights at all.
   */
  public static final int FLATPLAN_VIEW_DEFAULT = 0x00;  // Default der Permissions fuer die FlatplanView

  /**
   * Codes returned by differsTo, one per compared field, each translated by printDiffersResult.
   */
  public static final int NO_DIFF = 0;
  public static final int DIFF_IN_PERMISSIONS = NO_DIFF + 1;
  public static final int DIFF_IN_EMAIL = NO_DIFF + 2;
  public static final int DIFF_IN_COMPANY = NO_DIFF + 3;
  public static final int DIFF_IN_ALLOWEDTOPICS = NO_DIFF + 4;
  public static final int DIFF_IN_USERTYPE = NO_DIFF + 5;
  public static final int DIFF_IN_ANNO = NO_DIFF + 6;
  public static final int DIFF_IN_COLORMEASURE = NO_DIFF + 7;
  public static final int DIFF_IN_FLATPLANVIEW = NO_DIFF + 8;
  public static final int DIFF_IN_DEADLINEMOD = NO_DIFF + 9;
  
  private String userID = null;
  /**
   * -1 marks an unset value; getPermissions reports it as 0.
   */
  private int permissions = -1;
  private String email = "";
  private String company = "";
  private String logo = "";
  private BITSET allowedTopics = new BITSET();
  private boolean readanno = true;
  private boolean deleteanno = true;
  private String annoperms = null;
  /**
   * -1 marks an unset value; getColorMeasure reports it as 1.
   */
  private int colorM = -1;
  /**
   * -1 marks an unset value; getUserType reports it as 0.
   */
  private int usertype = -1;
  /** Berechtigungen im Zusammenhang mit dem Strukturplan-Editor **/
  private BITSET flatplanperm = new BITSET();
  /** Sonderberechtigung: Erzeugung eines Sets von Teilaufträgen darf nachtraeglich verleandert werden **/
  private boolean deadlineModification = false;
  
  public ANuserInfos(String userID) { 
    this.userID = userID; 
    allowedTopics.setValue(ALLOWED_TOPICS_DEFAULT); 
    flatplanperm.setValue(FLATPLAN_VIEW_DEFAULT);
  }

  private void debug(String msg) {
    ANlogger.debug("ANuserInfos: " + msg);
  }

  public void setPermissions(int permissions) { 
    // Negative values are ignored, so once set the permission can never return to the unset state.
    if(permissions>-1) this.permissions = permissions; 
  }
  
  public void setEMail(String email) { 
    // Null or empty input is ignored, so a stored address cannot be cleared through this setter;
    // company and logo follow the same rule.
    if(email != null && !email.equals("")) this.email = email; 
  }

  public void setCompany(String company) { 
    if(company != null && !company.equals("")) this.company = company; 
  }

  public void setLogo(String logo) { 
    if(logo != null && !logo.equals("")) this.logo = logo; 
  }

  /** erwartet einen Integer, in dem gesetzte Bits erlaubte Topics darstellen **/
  public void setAllowedTopics(int allowedTopics) {
    // Replaces the whole set: bit 0 orders, bit 1 workflows, bit 2 tree folders; e.g. 5 allows
    // orders and tree folders.
    this.allowedTopics.setValue(allowedTopics);
  }

  /** erwartet einen Integer, in dem gesetzte Bits erlaubte Plan-Perrissions darstellen **/
  public void setFlatplanPermissions(int flatplanview) { 
	  // Bit 0 view, bit 1 edit, bit 2 create; e.g. 3 allows viewing and editing but not creating
	  // plans.
	  flatplanperm.setValue(flatplanview); 
  }
  
  public void setDeadlineModification(boolean deadlinemod) { 
	  deadlineModification = deadlinemod; 
  }	  
	  
  /**
   * Unlike the other setters nothing is filtered here, so a null perms string overwrites the
   * stored one.
   */
  public void setAnno(boolean read, boolean delete, String perms) {
    readanno = read; 
    deleteanno = delete;
    annoperms = perms;
  }

  public void setUserType(int usertype) {
    if(usertype>-1) this.usertype = usertype;
  }

  public void setColorMeasure(int colorM) {
    if(colorM>-1) this.colorM = colorM;
  }

  public String getUsername() { return userID; }

  public int getPermissions() { 
    if(permissions<0) return 0;
    return permissions; 
  }

  public String getEMail() { return email; }
  public String getCompany() { return company; }
  public String getLogo() { return logo; }
  
  public boolean getReadAnno() { return readanno; }
  public boolean getDeleteAnno() { return deleteanno; }
  public String getAnnoPerms() { return annoperms; }
  
  public int getUserType() {
    if(usertype<0) return 0;
    return usertype;
  }

  public int getColorMeasure() {
      debug("");
      if(colorM<0) return 1;
      else {
      return colorM;
    }
    
  }

  public boolean allowViewOrder() {
    return allowedTopics.hasBitSet(0);
  }

  public boolean allowViewWorkflow() {
    return allowedTopics.hasBitSet(1);
  }

  public boolean allowViewTreeFolder() {
    return allowedTopics.hasBitSet(2);
  }

  public boolean canViewFlatplan() {
	    return flatplanperm.hasBitSet(0);
  }  

  public boolean canEditFlatplan() {
	    return flatplanperm.hasBitSet(1);
  }
  
  public boolean canCreateFlatplan() {
	    return flatplanperm.hasBitSet(2);
  }
  
  public boolean getDeadlineModification() { return deadlineModification; }
  
  public String printAllowedTopics() {
    String s="";
    // A set with only bits above 2 is not empty yet matches no phrase, so the result is an empty
    // string.
    if(allowedTopics.isEmpty()) s += "darf Nichts sehen";
    else {
      if(allowViewOrder()) s += " + I2K-Auftraege";
      if(allowViewWorkflow()) s += " + Workflows";
      if(allowViewTreeFolder()) s += " + TreeFolder";
    }
    return s;
  }
    
  public String printFlatplanView() {
	    String s="";
	    if(flatplanperm.isEmpty()) s += "keine Strukturplaene";
	    else {
	      if(canViewFlatplan()) s += " + darf Plaene angucken";
	      if(canEditFlatplan()) s += " + darf Plaene aendern";
	      if(canCreateFlatplan()) s += " + darf neue Plaene erzeugen";
	    }
	    return s;
  }    

  /** returns 0 if no differences, 1 if in permissions, else 2 for ... **/
  public int differsTo(ANuserInfos ui) {
    // A missing profile counts as a permission difference.
    if(ui==null) return DIFF_IN_PERMISSIONS;
    // Checks run in a fixed order and the first hit wins; e.g. profiles differing in both email
    // and user type yield DIFF_IN_EMAIL. Permissions are compared only when this side is set, so 3
    // against an unset -1 is a difference.
    if(permissions>-1 &&
       permissions != ui.permissions) return DIFF_IN_PERMISSIONS;
    // Addresses are compared ignoring case, and the check is skipped when either side is empty.
    if(email != null && 
       !email.equals("") && 
       ui.email != null && 
       !ui.email.equals("") &&
       !email.equalsIgnoreCase(ui.email)) return DIFF_IN_EMAIL;
    // Companies are compared exactly, so an empty company against a non-empty one counts as a
    // difference.
    if(company != null &&
       ui.company != null &&
       !company.equals(ui.company)) return DIFF_IN_COMPANY;
    if(allowedTopics != null &&
       ui.allowedTopics != null &&
       allowedTopics.intValue() != ui.allowedTopics.intValue()) return DIFF_IN_ALLOWEDTOPICS;
    if(flatplanperm != null &&
    	ui.flatplanperm != null &&
    	flatplanperm.intValue() != ui.flatplanperm.intValue()) return DIFF_IN_FLATPLANVIEW;
    if(readanno != ui.readanno || deleteanno != ui.deleteanno) return DIFF_IN_ANNO; 
    // The raw values are compared, so -1 against 0 differs even though getUserType reports 0 for
    // both.
    if(usertype != ui.usertype) return DIFF_IN_USERTYPE; 
    // Color measures count only when both sides are set.
    if(colorM>-1 && ui.colorM>-1 && 
       colorM != ui.colorM) return DIFF_IN_COLORMEASURE; 
    if(deadlineModification != ui.deadlineModification) return DIFF_IN_DEADLINEMOD;
    return NO_DIFF;
  }

  /**
   * Any code outside the known range falls back to the no-differences text.
   */
  public static String printDiffersResult(int diff) {
    if(diff == NO_DIFF) return "Okay, no differences";
    else if(diff == DIFF_IN_PERMISSIONS) return "permissions (only view, edit) are different"; 
    else if(diff == DIFF_IN_EMAIL) return "EMail addresses are different"; 
    else if(diff == DIFF_IN_COMPANY) return "Companies are different"; 
    else if(diff == DIFF_IN_ALLOWEDTOPICS) return "Allowed topics are differrent"; 
    else if(diff == DIFF_IN_USERTYPE) return "User type differs"; 
    else if(diff == DIFF_IN_ANNO) return "Annotation properties are different"; 
    else if(diff == DIFF_IN_COLORMEASURE) return "Color measurement properties are different"; 
    else if(diff == DIFF_IN_FLATPLANVIEW) return "Flatplan view properties are different"; 
    else if(diff == DIFF_IN_DEADLINEMOD) return "Deadline modification properties are different"; 
    else return "Okay, no differences";
  }

  /** uebernimmt Daten aus ui... **/
  public void merge(ANuserInfos ui) {
    if(ui==null) return;
    // The other permission is taken unless it is unset or this one is exactly 0; e.g. -1 merged
    // with 2 becomes 2, while 0 merged with 2 stays 0.
    if(permissions!=0 &&
       ui.permissions > -1) permissions = ui.permissions;
    // Email, company and logo are filled only when empty here and non-empty in ui, so existing
    // values are never overwritten.
    if(email !=null && 
       ui.getEMail() != null && 
       email.equals("") && !ui.getEMail().equals("")) email = ui.email;
    if(company !=null && 
       ui.getCompany() != null && 
       company.equals("") && !ui.getCompany().equals("")) company = ui.company;
    if(logo !=null && 
       ui.getLogo() != null && 
       logo.equals("") && !ui.getLogo().equals("")) logo = ui.logo;
    // The bit set objects themselves are taken over, so afterwards both profiles share them and a
    // later setAllowedTopics or setFlatplanPermissions on either changes both.
    allowedTopics = ui.allowedTopics; 
    flatplanperm = ui.flatplanperm;
    // Annotation flags are overwritten unconditionally, whereas the permission string is taken
    // only when ui has one.
    readanno = ui.readanno;
    deleteanno = ui.deleteanno;
    if(ui.annoperms != null) annoperms = ui.annoperms;
    if(ui.usertype>-1) usertype = ui.usertype;
    // The other color measure is taken unless it is unset or this one is exactly 0.
    if(ui.colorM>-1 && colorM!=0) colorM = ui.colorM;
    // The flags are OR-ed, so once the deadline right is granted a merge never removes it.
    deadlineModification = ui.deadlineModification || deadlineModification;
  }

  public String toString() {
    return userID + ": perm=" + permissions + ", email=" + email + ", company=" + company + ", logo=" + logo + 
      ", allowedTopics=" + printAllowedTopics() + ", readanno=" + readanno + ", deleteanno=" + deleteanno + 
      ", annoperms=" + annoperms + ", colorMeasure=" + colorM + ", flatplanview=" + printFlatplanView() + 
      ", deadlineModification=" + deadlineModification;
  }
}
