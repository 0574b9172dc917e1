package dradanix;

import base.ANlogger;

import objects.ANpageContentObject;

/**
 *  Typ zur Behandlung von Inhaltsangaben (Multimedia, Hyperlink etc.)
 *
 * Dies ist eigentlich ein "TypeArray" (siehe ANdescriptionsType)...
 */

public class ANcontentType extends ANdescriptionsType {

  private static final String sectionN = "ANcontentType";
  
 
  // +++++++++++++++++++
  
  private static void debug(String msg) {
    ANlogger.debug("ANcontentType: "+msg);
  }
  
  // +++++++++++++++++++
  public void register(int valueid, String color, String msgID) {
    ANpageContentObject obj = new ANpageContentObject(valueid, color, msgID);
    super.register(valueid, obj);
  }
  
  // +++++++++++++++++++
  
  // liefert das erste benutzte Objekt, value wird nicht ausgewertet
  public ANpageContentObject searchObj(int value) {
    ANpageContentObject sobj = null;
    for (int v = 0; v < size(); v++) {
      sobj = (ANpageContentObject) get(v);
      if ((sobj == null) || (sobj.unused())) continue;
      return sobj;
    }
    return null;  
  }
  
  // +++++++++++++++++++
  
}
