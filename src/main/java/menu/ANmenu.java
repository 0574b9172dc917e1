/*
 * Builds a menu as a tree of ANmenuObject nodes through a sequence of calls, then renders it as an
 * HTML table cell holding a nested unordered list. The caller starts with openMenu, which creates
 * the root and makes it the insertion point. Item, separator, label and raw-code calls append
 * children to the current node; openSubmenu descends into a new submenu node and closeSubmenu
 * climbs back to its parent. closeMenu marks the definition finished, and toHtml checks the
 * structure before walking the tree recursively to emit list markup. The error field records the
 * outcome of the latest call and is read through getError.
 */
package menu;

import base.ANlogger;

import tree.TreeNode;

public class ANmenu
{
  private static final String sectionN        = "ANmenu";

  public static final int ROOT_ID1 =1;
  public static final int ROOT_ID2 =2;
  public static final int ROOT_ID3 =3;

  /**
   * Error codes stored in error and returned by getError; nearly every builder call resets error
   * to NO_ERROR before doing its work.
   */
  public static final int NO_ERROR                       = 0;
  public static final int MENU_NOT_INITIALIZED         = 1;
  public static final int DEFINITION_ALREADY_CLOSED      = 2;
  public static final int MISSING_MENUCLOSE              = 3;
  public static final int MISSING_SUBMENUCLOSE           = 4;
  public static final int MAX_SUBMENU_LEVEL_REACHED      = 5;

  protected TreeNode     root        = null;
  /**
   * Insertion point for every add call; it stays null until openMenu runs, so all builder calls
   * require openMenu first.
   */
  protected TreeNode     actualNode  = null;
  /**
   * Root id given to openMenu; toHtml writes it as the id attribute of the outer ul.
   */
  protected String       id          = "";

  protected boolean      closed      = false;  // menu closed?

  /**
   * Current nesting depth: openSubmenu adds one and closeSubmenu subtracts one.
   * menustructureIsPlausible rejects the menu while it is above zero.
   */
  protected int          submenulevel = 0;
  /**
   * Set to the depth reached after each openSubmenu; toHtml refuses to render when it exceeds one.
   * For example, two openSubmenu calls in a row leave it at 2 and yield MAX_SUBMENU_LEVEL_REACHED.
   */
  protected int          maxsubmenulevel = 0;

  /**
   * noIconSize switches the CSS class of icon images, and noLeftLine drops the border style from
   * the wrapper div in toHtml.
   */
  protected boolean      noIconSize  = false;
  protected boolean      noLeftLine  = false;

  protected int          error       = NO_ERROR;


  public ANmenu()
  {
    noIconSize=false;
    noLeftLine=false;
  }

  private static void debug(String msg)
  {
    ANlogger.debug("ANmenu: "+msg);
  }

  private static void debug_force(String msg)
  {
    ANlogger.debug_force("ANmenu: "+msg);
  }

  private static void error(String msg)
  {
    ANlogger.error("ANmenu: "+msg);
  }

  public int getError()
  {
    return error;
  }

  /**
   * Checks in this order: the root exists and has at least one child, no submenu is still open,
   * and closeMenu was called. Error is set to the first failing code. A menu opened but left empty
   * therefore reports MENU_NOT_INITIALIZED.
   */
  public boolean menustructureIsPlausible()
  {
    if(root!=null && root.getChildCount() > 0)
    {
      if(submenulevel > 0)
      {
        error=MISSING_SUBMENUCLOSE;
        error("menustructureIsPlausible: MISSING_SUBMENUCLOSE");
        return false;
      }
      if(!closed)
      {
        error=MISSING_MENUCLOSE;
        error("menustructureIsPlausible: MISSING_MENUCLOSE");
        return false;
      }
      return true;
    }
    error=MENU_NOT_INITIALIZED;
    error("menustructureIsPlausible: MENU_NOT_INITIALIZED");
    return false;
  }

  public void setNoIconSizeLimit()
  {
    noIconSize=true;
  }

  public void setNoLeftLine()
  {
    noLeftLine=true;
  }

  /**
   * Replaces any previous tree with a fresh root, makes it the insertion point and clears the
   * closed flag.
   */
  public void openMenu(String rootid)
  {
    error=NO_ERROR;
    id=rootid;
    root=new TreeNode(new ANmenuObject(ANmenuObject.ROOT_NODE,id,null,null,null,false));
    actualNode=root;
    closed=false;
  }

  /**
   * Appends an ITEM leaf to the current node; the shorter overloads below default icon and
   * helptext to null and selected to false.
   */
  public void menuItem(String nodeid, String name, String icon, String helptext, boolean selected)
  {
    error=NO_ERROR;
    actualNode.add(new TreeNode(new ANmenuObject(ANmenuObject.ITEM,nodeid,icon,name,helptext,selected)));
  }

  public void menuItem(String nodeid, String name, String icon, String helptext)
  {
    error=NO_ERROR;
    menuItem(nodeid,name,icon,helptext,false);
  }

  public void menuItem(String nodeid, String name, String icon)
  {
    error=NO_ERROR;
    menuItem(nodeid,name,icon,null,false);
  }

  public void menuItem(String nodeid, String name)
  {
    error=NO_ERROR;
    menuItem(nodeid,name,null/*icon*/);
  }

  public void menuItem(String nodeid, String name, boolean selected)
  {
    menuItem(nodeid,name,null/*icon*/,null/*helptext*/,selected);
  }

  /**
   * The style is applied only when it is non-empty, so null and "" both leave getStyle returning
   * "".
   */
  public void menuItemWithStyle(String nodeid, String name, String icon, String helptext, String style, boolean selected)
  {
    error=NO_ERROR;
    ANmenuObject obj=new ANmenuObject(ANmenuObject.ITEM,nodeid,icon,name,helptext,selected);
    if(style!=null && style.length()>0)
    {
      obj.setStyle(style);
    }
    actualNode.add(new TreeNode(obj));
  }

  public void menuItemWithStyle(String nodeid, String name, String icon, String style)
  {
    error=NO_ERROR;
    menuItemWithStyle(nodeid,name,icon,null/*helptext*/,style,false);
  }

  public void menuItemWithStyle(String nodeid, String name, String icon, String style, boolean selected)
  {
  }


  /**
   * The URL is stored as the node's id, and emitIconTextButtonHRef later writes it as the href.
   */
  public void menuItemHRef(String url, String name, String icon, String helptext, boolean selected)
  {
    error=NO_ERROR;
    actualNode.add(new TreeNode(new ANmenuObject(ANmenuObject.ITEM_HREF,url,icon,name,helptext,selected)));
  }

  public void menuItemHRef(String url, String name, String icon)
  {
    error=NO_ERROR;
    menuItemHRef(url,name,icon,null/*helptext*/,false);
  }

  public void menuItemHRef(String url, String name)
  {
    error=NO_ERROR;
    menuItemHRef(url,name,null/*icon*/);
  }

  public void menuItemHRef(String url, String name, boolean selected)
  {
    error=NO_ERROR;
    menuItemHRef(url,name,null/*icon*/,null/*helptext*/,selected);
  }

  /**
   * A separator carries no id, name or icon, so emitIconTextButton renders it as an empty div.
   */
  public void HLine()
  {
    error=NO_ERROR;
    actualNode.add(new TreeNode(new ANmenuObject(ANmenuObject.SEPARATOR,null,null,null,null,false)));
  }

  /**
   * A spacer has no name, so emitLabelText renders it as eight non-breaking spaces.
   */
  public void HSpace()
  {
    error=NO_ERROR;
    actualNode.add(new TreeNode(new ANmenuObject(ANmenuObject.HSPACER,null,null,null,null,false)));
  }

  public void labelWarn(String name)
  {
    error=NO_ERROR;
    actualNode.add(new TreeNode(new ANmenuObject(ANmenuObject.LABELWARN,null,null,name,null,false)));
  }

  /**
   * The HTML is kept in the name field; emitRaw later writes it verbatim, with no encoding,
   * indentation or li wrapper.
   */
  public void rawCode(String htmlcode)
  {
    error=NO_ERROR;
    actualNode.add(new TreeNode(new ANmenuObject(ANmenuObject.RAWCODE,null,null,htmlcode,null,false)));
  }

  /**
   * The submenu node gets "#" as its id, so its head link's href is "#". The node is added to the
   * current node and then becomes current, so the items that follow land inside it until
   * closeSubmenu.
   */
  public void openSubmenu(String name, String icon, String helptext)
  {
    error=NO_ERROR;
    TreeNode submenu=new TreeNode(new ANmenuObject(ANmenuObject.SUBMENU_NODE,"#",icon,name,helptext,false));
    actualNode.add(submenu);
    actualNode=submenu;
    submenulevel++;
    maxsubmenulevel=submenulevel;
  }

  public void openSubmenu(String name, String icon)
  {
    openSubmenu(name,icon,null);
  }

  /**
   * The depth is decremented even when already at the root; the insertion point only moves up when
   * the current node has a parent.
   */
  public void closeSubmenu()
  {
    error=NO_ERROR;
    submenulevel--;
    if(!actualNode.isRoot())
    {
      actualNode=actualNode.getParent();
    }
  }

  /**
   * Only sets the flag; calls made afterwards still append to the tree.
   */
  public void closeMenu()
  {
    error=NO_ERROR;
    closed=true;
  }


  /**
   * Depth-first search in child order that recurses into submenus and returns the first match.
   * Duplicate ids therefore resolve to the earliest one in document order. Submenu nodes are never
   * matched themselves, only their contents, and null children or user objects are skipped.
   */
  private ANmenuObject findChilds(TreeNode node,String nodeid)
  {
    ANmenuObject res=null;
    TreeNode travel;
    ANmenuObject obj;

    TreeNode actual=node;
    for(int i=0; i<actual.getChildCount(); i++)
    {
      travel=actual.getChildAt(i);
      if(travel==null)
      {
        continue;
      }
      obj=(ANmenuObject)travel.getUserObject();
      if(obj==null)
      {
        continue;
      }
      if(obj.is(ANmenuObject.SUBMENU_NODE))
      {
        res=findChilds(travel,nodeid);
      }
      else
      {
        // separators, spacers, labels and raw code carry no id
        if(obj.getId()!=null && obj.getId().equals(nodeid))
        {
          res=obj;
        }
      }
      if(res!=null)
      {
        return res;
      }
    }

    return null;
  }

  /**
   * The search starts at the current insertion point, not the root, so while a submenu is open
   * only that submenu's contents are searched; null is returned before openMenu.
   */
  public ANmenuObject search(String nodeid)
  {
    if(actualNode!=null)
    {
      return findChilds(actualNode,nodeid);
    }
    return null;
  }

  public void setXMLHTTPurl(String nodeid, String url)
  {
    search(nodeid);
  }



  /**
   * Wraps already-rendered inner markup in a plain li element.
   */
  protected String emitLI_IL( String inner )
  {
    return "  <li>\n"+inner+"</li>\n";
  }

  /**
   * Returns a title attribute holding the encoded help text, or "" when there is none, so callers
   * can concatenate the result without checking.
   */
  protected String getBalloonText(ANmenuObject obj)
  {
    return (obj!=null && obj.getHelpText()!=null && obj.getHelpText().length() > 0 ) ? " title=\""+obj.getHelpTextHtml()+"\"" : "";
  }

  protected String emitRaw(ANmenuObject obj)
  {
    StringBuffer buf=new StringBuffer();
    if(obj.getName()!=null)
    {
      buf.append(obj.getName());
    }
    return buf.toString();
  }


  /**
   * Builds a div holding an optional icon img followed by the encoded name. LABELWARN names are
   * shown in red, and a nameless HSPACER is shown as spaces. The help-text title is placed on both
   * the div and the img.
   */
  private String emitIconTextButton(ANmenuObject obj)
  {
    StringBuffer buf=new StringBuffer();
    String title=getBalloonText(obj);

    buf.append("<div id=\"cssmenu-item\""+title+">");

    if(obj.getIcon() != null && !obj.getIcon().equals(""))
    {
      String cl="menu-icon-img";
      if(noIconSize)
      {
        cl="menu-icon-img-nosize";
      }

      buf.append("<img class=\""+cl+"\" "+title+" src=\""+obj.getIcon()+"\">");
    }
    if(obj.getName() != null && !obj.getName().equals(""))
    {
      if(obj.getType() == ANmenuObject.LABELWARN)
      {
        buf.append("<font color=\"red\">"+obj.getNameHtml()+"</font>");
      }
      else
      {
        buf.append(obj.getNameHtml());
      }
    }
    else
    {
      if(obj.getType() == ANmenuObject.HSPACER)
      {
        buf.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
      }
      else
      {
        buf.append("");
      }
    }

    buf.append("</div>\n");

    return buf.toString();
  }


  /**
   * Renders the same text as emitIconTextButton but with no wrapping div and no icon.
   */
  private String emitLabelText(ANmenuObject obj)
  {
    StringBuffer buf=new StringBuffer();

    if(obj.getName() != null && !obj.getName().equals(""))
    {
      if(obj.getType() == ANmenuObject.LABELWARN)
      {
        buf.append("<font color=\"red\">"+obj.getNameHtml()+"</font>");
      }
      else
      {
        buf.append(obj.getNameHtml());
      }
    }
    else
    {
      if(obj.getType() == ANmenuObject.HSPACER)
      {
        buf.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
      }
      else
      {
        buf.append("");
      }
    }

    return buf.toString();
  }

  /**
   * Builds an anchor whose href is the node id. For a submenu head, two non-breaking spaces follow
   * the name, but only when a name is present.
   */
  private String emitIconTextButtonHRef(ANmenuObject obj, boolean submenuhead)
  {
    StringBuffer buf=new StringBuffer();
    String title=getBalloonText(obj);


    buf.append("<a href=\""+obj.getId()+"\""+title+">");

    if(obj.getIcon() != null && !obj.getIcon().equals(""))
    {
      String cl="menu-icon-img";
      if(noIconSize)
      {
        cl="menu-icon-img-nosize";
      }

      buf.append("<img class=\""+cl+"\" "+" src=\""+obj.getIcon()+"\">");
    }
    if(obj.getName() != null && !obj.getName().equals(""))
    {
      buf.append(obj.getNameHtml());
      if(submenuhead)
      {
        buf.append("&nbsp;&nbsp;");
      }
    }
    else
    {
      buf.append("");
    }

    buf.append("</a>\n");

    return buf.toString();
  }



  /**
   * The li gets an id attribute only when the item id is non-empty.
   */
  private String emitMenuItem(ANmenuObject obj)
  {
    String idstr="";
    if(obj.getId() != null && !obj.getId().equals(""))
    {
      idstr=" id=\""+obj.getId()+"\"";
    }

    return "  <li"+idstr+">\n"+
    emitIconTextButton(obj)+"\n"+
    "  </li>\n";
  }

  private String emitMenuItemHRef(ANmenuObject obj)
  {
    String idstr="";
    if(id != null && !id.equals(""))
    {
      idstr=" id=\""+obj.getId()+"\"";
    }

    return "  <li"+idstr+">\n"+
    emitIconTextButtonHRef(obj,false/*not the submenu head*/)+"\n"+
    "  </li>\n";
  }

  private String emitHLine(ANmenuObject obj)
  {
    return emitLI_IL( emitIconTextButton(obj) );
  }

  private String emitHSpace(ANmenuObject obj)
  {
    return emitLI_IL( emitLabelText(obj) );
  }

  private String emitLabelWarn(ANmenuObject obj)
  {
    return emitLI_IL( emitLabelText(obj) );
  }

  /**
   * Indentation of two spaces per level; for example, i(3) returns six spaces.
   */
  protected String i(int level)
  {
    String s="";
    for(int i=0; i < level; i++) s+="  ";
    return s;
  }


  /**
   * Dispatches on the node type. Raw code is emitted without indentation, and ROOT_NODE,
   * SUBMENU_NODE or unknown types yield "", since submenus are rendered by processChilds instead.
   */
  private String processNode(TreeNode node,int l)
  {
    ANmenuObject obj=(ANmenuObject)node.getUserObject();
    if(obj.is(ANmenuObject.RAWCODE))
    {
      return emitRaw(obj);
    }
    else if(obj.is(ANmenuObject.SEPARATOR))
    {
      return i(l)+emitHLine(obj);
    }
    else if(obj.is(ANmenuObject.HSPACER))
    {
      return i(l)+emitHSpace(obj);
    }
    else if(obj.is(ANmenuObject.LABELWARN))
    {
      return i(l)+emitLabelWarn(obj);
    }
    else if(obj.is(ANmenuObject.ITEM))
    {
      return i(l)+emitMenuItem(obj);
    }
    else if(obj.is(ANmenuObject.ITEM_HREF))
    {
      return i(l)+emitMenuItemHRef(obj);
    }
    return "";
  }

  /**
   * Renders children in order. A submenu becomes an li with its head link, then a nested ul whose
   * children are rendered recursively one level deeper; all other nodes go through processNode.
   */
  private String processChilds(TreeNode node,int l)
  {
    StringBuffer buf=new StringBuffer();
    TreeNode travel;
    ANmenuObject obj;

    TreeNode actual=node;
    for(int i=0; i<actual.getChildCount(); i++)
    {
      travel=actual.getChildAt(i);
      if(travel==null)
      {
        continue;
      }
      obj=(ANmenuObject)travel.getUserObject();
      if(obj==null)
      {
        continue;
      }
      if(obj.is(ANmenuObject.SUBMENU_NODE))
      {
        buf.append(i(l)+"<li>"+emitIconTextButtonHRef(obj, true /*submenu head*/));
        buf.append(i(l)+"  <ul>\n");
        buf.append(processChilds(travel, l+1));
        buf.append(i(l)+"  </ul>");
        buf.append(i(l)+"</li>\n");
      }
      else
      {
        buf.append(processNode(travel, l));
      }
    }

    return buf.toString();
  }


  /**
   * Returns "" on any failure and sets error, so callers must check getError to tell a failure
   * from output. The root's children are rendered at indentation level 1.
   */
  public String toHtml()
  {
    StringBuffer buf=new StringBuffer();
    if(!menustructureIsPlausible())
    {
      return "";
    }
    if(maxsubmenulevel>1)
    {
      error=MAX_SUBMENU_LEVEL_REACHED;
      error("toHtml (cssmenu), MAX_SUBMENU_LEVEL_REACHED");
      return "";
    }

    int level=0;

    buf.append("<TD style=\"vertical-align: middle;\" align=\"left\" nowrap=\"nowrap\">\n");
    if(noLeftLine)
    {
      buf.append("<div class=\"horizontalcssmenu\">\n");
    }
    else
    {
      buf.append("<div style=\"border-width: 1px;\" class=\"horizontalcssmenu\">\n");
    }
    buf.append("<ul id=\""+id+"\">\n");

    buf.append(processChilds(root,level+1));

    buf.append("</ul>\n");
    buf.append("</div>\n");
    buf.append("</TD>\n");

    return buf.toString();
  }

}
