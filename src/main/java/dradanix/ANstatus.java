/*
 * Holds one status value together with the type that interprets it. Display name, count, color,
 * icon and HTML menu requests are all answered by the type, using the stored value. The value can
 * be changed later with setValue, while the type stays fixed after construction.
 */
package dradanix;

import base.BITSET;

import java.io.Serializable;

public class ANstatus implements Serializable
{
  /**
   * The getters below call this without a null check, so constructing with a null type makes them
   * throw NullPointerException.
   */
  private ANstatusType type=null;
  /**
   * The only constructor always overwrites this, so -1 is never seen from outside.
   */
  private int value=-1;
 
  //--------------------------------------------------------------------------------------------------------------------------
  public ANstatus(ANstatusType type,int value)
  {
	this.type=type;
	this.value=value;
  }
  //--------------------------------------------------------------------------------------------------------------------------
  public ANstatus copy()
  {
    // The copy refers to the same type object, but its value is separate, so setValue on the copy
    // leaves this instance unchanged.
    return new ANstatus(type, value);
  }
  //--------------------------------------------------------------------------------------------------------------------------
  public void join(ANstatus tojoin)
  {
  }
  //--------------------------------------------------------------------------------------------------------------------------
  public void setValue(int value)
  {
	this.value=value;
  }
  //--------------------------------------------------------------------------------------------------------------------------
  public int getValue()
  {
	return value;
  }
  //--------------------------------------------------------------------------------------------------------------------------
  public ANstatusType getType()
  {
	return type;
  }
  //--------------------------------------------------------------------------------------------------------------------------
  public int getCount()
  {
	// The count is worked out by the type for the current value.
	return type.getCount(value);
  }
  //--------------------------------------------------------------------------------------------------------------------------
  public String getDispName(String lang)
  {
	return type.getDispName(lang,value);
  }
  //--------------------------------------------------------------------------------------------------------------------------
  public String getDispColor()
  {
	return type.getDispColor(value);
  }
  //--------------------------------------------------------------------------------------------------------------------------
  public String getDispColor(int value)
  {
	// This overload ignores the stored value, so callers can ask for the color of any other value
	// of the same type.
	return type.getDispColor(value);
  }
  //--------------------------------------------------------------------------------------------------------------------------
  public String getIconname()
  {
	return type.getIconname(value);
  }
  //--------------------------------------------------------------------------------------------------------------------------
  public String getIconname(int value)
  {
	// Like the color overload, this looks up the icon for the given value rather than the stored
	// one.
	return type.getIconname(value);
  }
  //--------------------------------------------------------------------------------------------------------------------------
  public String getIconBubbleHelp()
  {
	return "";
  }
  //--------------------------------------------------------------------------------------------------------------------------
  public String getHtmlMenuSegment(String lang, int count, boolean colored, BITSET allowedStatus, boolean withJS)
  {
	// The stored value is passed as the current value, so that option is marked selected and, when
	// colored, sets the menu's background.
	return type.getHtmlMenuSegment(lang,count, value, colored, allowedStatus, withJS);
  }

  //--------------------------------------------------------------------------------------------------------------------------
  @Override
  public String toString()
  {
	// The text is the display name followed by the type's own string form.
	return getDispName("")+" of ("+type+")";
  }
  //--------------------------------------------------------------------------------------------------------------------------
}
