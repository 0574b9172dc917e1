/*
 * Keeps description entries in a list that is searched by their integer id. register adds an entry
 * or replaces the one with the same id, and it numbers new entries with a running counter. The
 * getters look up the id and return a fallback value when no entry matches. Display names come
 * from the entry's own text, or else from the language bundle through the entry's message id.
 */
package dradanix;

import base.ANlogger;
import base.LanguageBundle;

import java.io.Serializable;
import java.util.ArrayList;

import objects.ANdescriptionsObject;

/**
 *  Hilfs Container fuer Beschreibungen 
 * 
 */
public class ANdescriptionsType extends ArrayList implements Serializable {
  
  private static final String sectionN          = "ANdescriptionsType";

  /**
   * Returned by getDispColor for ids that have no registered entry.
   */
  public static final String DEFAULT_COLOR   = "rgb(255, 255, 255)";    // Weiß
  public static final String DISABLED_COLOR  = "rgb(196, 196, 196)";

  // fuer std. plab diagramme
  public static final String GREEN           = "rgb(175, 215, 175)";
  public static final String RED             = "rgb(215, 175, 175)";
  public static final String BLUE            = "rgb(175, 175, 215)";
  public static final String YELLOW          = "rgb(215, 215, 155)";
  public static final String WHITE           = "rgb(255, 255, 155)";
  public static final String LIGHTGRAY       = "rgb(235, 235, 235)";
  
  public static final int    ALL             = -1;
  
  public static final boolean SELECTABLE     = true;
  public static final boolean NOT_SELECTABLE = false;
  

  
  /**
   * Holds the count that the next newly added entry receives; the constructor starts it at 0, so
   * new entries are numbered 0, 1, 2 in order of first registration.
   */
  private int counter       =-1;

  public ANdescriptionsType() {
    counter        = 0;
  }
  
  // ++++++++++++++++++++++++++++++++++++++
  
  private String getMsg(String lang, String msgID) {
    return LanguageBundle.getMsgHtml(lang, "", msgID);
  }
  
  // ++++++++++++++++++++++++++++++++++++++
  
  private static void debug(String msg) {
    ANlogger.debug("ANdescriptionsType: "+msg);
  }
  
  // ++++++++++++++++++++++++++++++++++++++

  public int maxValue() { return size()-1; }                        // z.B. Auftragsstatus..
  
  // ++++++++++++++++++++++++++++++++++++++
  
  public ANdescriptionsObject lookup(int value) {
    ANdescriptionsObject sObj=null;
    // Linear scan in list order; the first entry whose id matches wins.
    for (int i=0; i<size(); i++) {
      sObj = (ANdescriptionsObject) get(i);
      if (sObj.getId() == value) return sObj;
    }  
    return null;
  }

  // ++++++++++++++++++++++++++++++++++++++
  
  /**
   *  Erzeugt neues Objekt 
   */
  public void register(int valueid, ANdescriptionsObject regobj) {
    // Example: register(5,a), register(9,b), register(5,c) gives a count 0 and b count 1, then c
    // takes a's list slot and keeps count 0, while counter stays at 2.
    ANdescriptionsObject obj=lookup(valueid);
    
    if (obj == null)  {
      regobj.setCount(counter);
      add(regobj);
      counter++;                                                    // zähler setzen, steht für die anzahl der größtmöglichen gruppen
    } else {
      // A replacement inherits the old count so that count numbers stay stable across
      // re-registration.
      regobj.setCount(obj.getCount());
      set(indexOf(obj), regobj);
    }
  }
  
  // ++++++++++++++++++++++++++++++++++++++

  public void setDescription(int value, String description) {
    ANdescriptionsObject so = lookup(value);
    if (so != null) so.setDispName(description);
  }
  
  // ++++++++++++++++++++++++++++++++++++++
  
  public void setUnused(int value) {
    ANdescriptionsObject so = lookup(value);
    if (so != null) so.setUnused();
  }
  
  // ++++++++++++++++++++++++++++++++++++++
  
  public int getCount(int value) {
    ANdescriptionsObject so = lookup(value);
    // -1 marks an id that has no entry.
    if (so == null) return -1;
    return so.getCount();
  }
  
  // ++++++++++++++++++++++++++++++++++++++

  public String getDispName(String lang, int value) {
    ANdescriptionsObject so = lookup(value);
    if (so == null) return "???";
    // A non-empty explicit name takes priority over the message id, and "???" covers both an
    // unknown id and an entry with neither.
    if ((so.getDispName() != null) && 
        (so.getDispName().length() > 0))   {
        // normalfall, Anzeige direkt!
        return so.getDispNameHtml();
      

    } else if ((so.getMsgID() != null) &&
               (so.getMsgID().length() > 0)) { 
      // Namen erst holen
      return getMsg(lang, so.getMsgID());
    } else return "???";                                          // nicht vorhandene nummer
  }
  
  // ++++++++++++++++++++++++++++++++++++++
  
  public String getDispColor(int value) {
    ANdescriptionsObject so = lookup(value);
    if (so == null) return DEFAULT_COLOR;
    return so.getColor();
  }

  // ++++++++++++++++++++++++++++++++++++++
  
  public String getMsgID(int value) {
    ANdescriptionsObject so = lookup(value);
    // Only an unknown id yields "???"; a registered entry's message id is returned as stored.
    if (so == null) return "???";
    return so.getMsgID();
  }
  
  // ++++++++++++++++++++++++++++++++++++++
  
 
  public String toString() {
    // Builds something like "[3:Offen 4:<leer> ]", where each entry is shown as id:name followed
    // by a space and "<leer>" stands in for an empty display name.
    String s="[";
    for (int i=0; i<size(); i++) {
      ANdescriptionsObject sObj=(ANdescriptionsObject) super.get(i);
      if (sObj.getDispName().equals("")) {
        s+=sObj.getId()+":"+"<leer>"+" ";
      } else s+=sObj.getId()+":"+sObj.getDispName()+" ";
    }
    s+="]";
    return s;
  }
  
  // ++++++++++++++++++++++++++++++++++++++
  
}
