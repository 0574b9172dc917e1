/*
 * Holds the data of one menu tree node: a type code from the constants below, an id (item id, link
 * URL, or "#" for submenu heads), an icon path, a display name, help text, an optional style and a
 * selected flag. Getters return the raw values, getNameHtml and getHelpTextHtml return encoded
 * forms for HTML output, and is() compares the type code.
 */
package menu;

import base.ANencoding;
import base.DirAcces;

public class ANmenuObject
{
  private static final String sectionN="ANmenuObject";

  /**
   * Type codes; is() and typeToString depend on these exact values.
   */
  public static final int ROOT_NODE       = 0;
  public static final int ITEM            = 1;
  public static final int ITEM_HREF       = 2;
  public static final int SUBMENU_NODE    = 3;
  public static final int SEPARATOR       = 4;
  public static final int HSPACER         = 5;
  public static final int LABELWARN       = 6;
  public static final int RAWCODE         = 7;
  private int      type    = -1;
  private String   id      = null;
  private String   icon    = "";
  private String   name    = "";
  private String   helptext= "";
  private String   style   = null;
  private boolean  selected= false;
  /**
   * Set by setClickCB; in this class it is only read by toString.
   */
  private Object   cb      = null; // callback...
  private Object   cbInfo  = null;

  public ANmenuObject ( int type, String id, String icon, String name, String helptext, boolean selected )
  {
    this.type     = type;
    this.id       = id;
    this.icon     = icon;
    this.name     = name;
    this.helptext = helptext;
    this.style    = null;
    this.selected = selected;
    this.cb       = null;
    this.cbInfo   = null;
  }

  public void setClickCB(Object cb, Object cbInfo)
  {
    this.cb     = cb;
    this.cbInfo = cbInfo;
  }

  public void setStyle(String style)
  {
    this.style=style;
  }

  /**
   * Never returns null; an unset style becomes "".
   */
  public String getStyle()
  {
    if(style==null)
    {
      return "";
    }
    return style;
  }

  public int getType()
  {
    return type;
  }

  public String getId()
  {
    return id;
  }

  public String getIcon()
  {
    return icon;
  }

  /**
   * True for a node with no id but a non-empty name, excluding raw code and warning labels. For
   * example, id null, name "Tools" and type ITEM gives true, while the same node with type RAWCODE
   * gives false.
   */
  public boolean labelOnly()
  {
    return ( ( id == null || id.length() <= 0) && name != null && name.length() > 0 && type != RAWCODE && type != LABELWARN );
  }

  /**
   * Removes the directory part and the suffix of the icon path through DirAcces, then prefixes
   * "icon-".
   */
  public String getIconId()
  {
    String icid=DirAcces.excludePath(icon);
    icid=DirAcces.stripAnySuffix(icid);
    return "icon-"+icid;
  }

  public String getName()
  {
    return name;
  }


  public String getHelpText()
  {
    return helptext;
  }

  /**
   * The name is passed through ANencoding for HTML output; getName returns it unencoded.
   */
  public String getNameHtml()
  {
    return ANencoding.encodeString2HexHTMLCode(name);
  }


  public String getHelpTextHtml()
  {
    return ANencoding.encodeString2HexHTMLCode(helptext);
  }


  public boolean isSelected()
  {
    return selected;
  }


  public boolean is(int type)
  {
    return this.type == type;
  }


  public boolean cb()
  {
  return false;
  }

  /**
   * Any value outside 0 to 7 gives "unknown type".
   */
  private String typeToString()
  {
    switch(type)
    {
      case 0: return "ROOT_NODE";
      case 1: return "ITEM";
      case 2: return "ITEM_HREF";
      case 3: return "SUBMENU_NODE";
      case 4: return "SEPARATOR";
      case 5: return "HSPACE";
      case 6: return "LABELWARN";
      case 7: return "RAWCODE";
    }
    return "unknown type";
  }

  public String toString()
  {
    String ret=" type="+typeToString()+" id="+getId()+" name="+getName()+" help="+getHelpText()+" icon="+getIcon()+
    " selected="+isSelected()+" cb="+cb;
    return ret;
  }
}
