/*
 * Keeps the status values of one type, each registered as an ANstatusObject holding a color,
 * message id, selectable flag, icon name and menu position. Icon and selectable queries look
 * entries up by value id. getHtmlMenuSegment renders an HTML SELECT with one OPTION per used
 * entry. The options are ordered by menu position when any entry has one, otherwise by index. An
 * option is disabled when its status is not selectable and not current, or when allowedStatus
 * lacks its bit.
 */
package dradanix;

import base.ANlogger;
import base.BITSET;

import java.io.Serializable;

import objects.ANstatusObject;

public class ANstatusType extends ANdescriptionsType implements Serializable
{
  private static final String sectionN = "ANstatusType";
  
  //------------------------------------------------------------------------------
  public static final int ALL=-1;
  //------------------------------------------------------------------------------
  public static final boolean SELECTABLE=true;
  public static final boolean NOT_SELECTABLE=false;
  //------------------------------------------------------------------------------
  private static void debug(String msg)
  {
    ANlogger.debug(sectionN+": "+msg);  
  }
  //------------------------------------------------------------------------------
  public void register(int valueid, String color, String msgID, boolean selectable, String iconname, int posInMenu)
  {
	// The menu position is set before handing the object to the superclass, keyed by valueid.
	ANstatusObject obj=new ANstatusObject(valueid, color, msgID, selectable, iconname);
	obj.setPosInMenu(posInMenu);
	super.register(valueid, obj);
  }
  //-------------------------------------------------------------------------------------------------------------------------
  public ANstatusObject searchStatObj(int value)
  {
    ANstatusObject sobj=null;

    // This is a linear scan, where value is a menu position, not a status id. Entries with
    // position -1 or marked unused are skipped. The first match wins, and null is returned when
    // nothing matches.
    for(int v=0; v<size(); v++)
    {
      sobj=(ANstatusObject) get(v);
      if ((sobj!=null)&&(!sobj.unused())&&(sobj.getPosInMenu()>-1))
      {
        if (sobj.getPosInMenu()==value) return sobj;
      }
    }
    return null;
  }
  //------------------------------------------------------------------------------
  public String getIconname(int value)
  {
	ANstatusObject so=(ANstatusObject)lookup(value);
	// An unregistered value gives an empty icon name instead of null.
	if (so==null) return "";
	return so.getIconname();
  }
  //------------------------------------------------------------------------------
  public boolean  getSelectable(int value)
  {
	ANstatusObject so=(ANstatusObject)lookup(value);
	// An unregistered value counts as selectable.
	if (so==null) return true;
	return so.getSelectable();
  }
  //-------------------------------------------------------------------------------------------------------------------------
  public boolean hasPositions()
  {
    ANstatusObject sobj=null;

    for(int v=0; v<size(); v++)
    {
      sobj=(ANstatusObject) get(v);
      // Unused entries are counted here too, so a position on an unused entry alone switches the
      // menu to position ordering.
      if ((sobj!=null)&&(sobj.getPosInMenu()>-1))
      {
        return true;
      }
    }
    return false;
  }
  
  //-------------------------------------------------------------------------------------------------------------------------
  private String emitStatusChangeMenuOption(ANstatusObject sObj, String lang, int currvalue, boolean colored, BITSET allowedStatus, boolean withJS, int count) {
	  
	  if (sObj==null) return "";
	  String s="";
	  String js="";
	  int actualstatus = sObj.getId();
	  String color=getDispColor(actualstatus);
	  String sel="";
	  String style="";
	  String classid="";
	  String val="";
	  String disabled="";
	  
	  if ( actualstatus==currvalue ) {
		  sel = " selected ";
	  } else
		  sel = ""; 
	  
	  if (colored) {
		  style = " style=\"background-color: "+color+"; border-width: 0;\" ";
	  } else {
		  style = " style=\"border-width: 0;\" ";
	  }

	  // A non-selectable status keeps its value only while it is the current one. Example: with
	  // currvalue 3 and entry 3 non-selectable, val stays "3" and allowedStatus then decides
	  // whether it is disabled.
	  if ( !sObj.getSelectable() && (actualstatus != currvalue)) {
		  val = "";
		  disabled = " disabled";
	  } else {
		  val = actualstatus+"";
		  // allowedStatus is indexed by status id, not by menu position.
		  if (allowedStatus.hasBitSet(actualstatus)) {
			disabled = "";
		  } else {
			disabled = " disabled";
		  }
	  }
	  
	  if (!disabled.equals("")) 
		  classid = " class=\"option-disabled\"";
	  else
		  classid = "";
	  
	  if (withJS) {
		// With count 2 and val 5, the click sends 'item2=5'. This matches the SELECT name item2.
		js= " onclick=\"xmlhttp.selectOption('item"+count+"="+val+"');\"";
	  }
	  
	  s+="<OPTION "+disabled+classid+style+sel+" value=\""+val+"\""+js+">"+getDispName(lang, actualstatus)+"</OPTION>\n";
	  return s;
  }
  
  //-------------------------------------------------------------------------------------------------------------------------
  public String getHtmlMenuSegment(String lang, int count, int currvalue, boolean colored, BITSET allowedStatus, boolean withJS)
  {
	  String s="";
	  String name=" name=\"item"+count+"\"";
	  String style="";
	  if (colored) {
		  // The closed menu shows the color of the current value, not of each option.
		  style="style=\"background-color: "+getDispColor(currvalue)+"; \"";
	  } else {
		  style="";
	  }
	  String js="";
	  if (withJS) {
		js=" onchange=\"xmlhttp.selectOptionOnchange(this.name+\'=\'+this.value);\"";
	  }
	  
	  s="<SELECT class=\"status-menu\" "+style+name+js+">\n";
	  
	  ANstatusObject sObj=null;
	  // In position mode, i is a menu position. Only positions 0 to size()-1 are emitted, gaps are
	  // skipped, and entries sharing a position appear once.
	  for(int i=0; i<size(); i++) {
	
		  if (hasPositions()) {// ordered by menu position
			  sObj=searchStatObj(i);
		  } else {// ordered by index
			  sObj=(ANstatusObject) super.get(i);
		  }
		  
          // Index mode can return unused entries, so they are filtered out here.
          if (sObj!=null&&!sObj.unused()) {
        	  s+=emitStatusChangeMenuOption(sObj,lang,currvalue,colored,allowedStatus, withJS, count);
          }
	  }
	  
	  s+="</SELECT>\n";
	  return s;
  }
  
  //-------------------------------------------------------------------------------------------------------------------------
  @Override
  public String toString()
  {
	String s="[";
    ANstatusObject sObj=null;

    for(int i=0; i<size(); i++)
    {
	  sObj=(ANstatusObject)super.get(i);
      // An empty display name is shown as <leer> so the id still appears with a placeholder.
      if (sObj.getDispName().equals(""))
      {
        s+=sObj.getId()+":"+"<leer>"+" ";
      }
	  else
        s+=sObj.getId()+":"+sObj.getDispName()+" ";
    }  
    return s+"]";
  }
  //------------------------------------------------------------------------------

}
