package menu;

import base.ANlogger;

import tree.TreeNode;

/**
 * Helping class for menus
 * Creates the HTML output for the YUI version of menus.
 * <br>Uses: menu structure from class menu.ANmenuObject
 */

public class ANmenuYUI extends ANmenu {
  private static final String sectionN = "ANmenuYUI";

  /** helper function for debugging */
  private static void debug(String msg) {
    ANlogger.debug("ANmenuYUI: " + msg);
  }

  private String emitLabelWarn(ANmenuObject obj) {
    return super.emitLI_IL(obj.getName());
  }

  private String submenuLabel(ANmenuObject obj, int level) {
    String s = "";
    String title = this.getBalloonText(obj);
    String id = "";
    if (obj.getId() != null) {
      id = obj.getId();
    }
    // The href below already starts with '#', so one leading '#' is stripped from the id. For
    // example, "#help" becomes href="#help", and "#" alone becomes href="#".
    if (id.length() > 0) {
      if (id.charAt(0) == '#') {
        if (id.length() > 1) {
          id = id.substring(1);
        } else {
          id = "";
        }
      }
    }
    if (level <= 1) {
      // this is a submenu of the menubar level
      s += "<a class=\"yuimenubaritemlabel\""+title+" href=\"#"+id+"\">";
    } else {
      // this is a submenu of the menuitem level
      s += "<a class=\"yuimenuitemlabel\""+title+" href=\"#"+id+"\">";
    }
    // An icon replaces the name text in the label; it is not shown alongside it.
    if (obj.getIcon() != null) {
      s += "<img class=\"menubaritemimg\" src=\"" + obj.getIcon() + "\">";
    } else {
      s += obj.getNameHtml();
    }
    s += "</a>";
    return s;
  }

  private String menubarLabel(ANmenuObject obj, String name) {
    String s = "";
    String id = "";
    String title = this.getBalloonText(obj);
    if (obj.getId() != null) {
      id = obj.getId();
    }
    // The leading '#' is stripped for the same reason as in submenuLabel, so the href never gets a
    // doubled "##".
    if (id.length() > 0) {
      if (id.charAt(0) == '#') {
        if (id.length() > 1) {
          id = id.substring(1);
        } else {
          id = "";
        }
      }
    }
    s += "<a class=\"yuimenubaritemlabel\""+title+" href=\"#"+id+"\">";
    s += name;
    s += "</a>";
    return s;
  }

  private String menuitemLabel(ANmenuObject obj) {
    String s = "";
    String id = "";
    String title = this.getBalloonText(obj);
    if (obj.getId() != null) {
      id = obj.getId();
    }
    // The leading '#' is stripped for the same reason as in submenuLabel, so the href never gets a
    // doubled "##".
    if (id.length() > 0) {
      if (id.charAt(0) == '#') {
        if (id.length() > 1) {
          id = id.substring(1);
        } else {
          id = "";
        }
      }
    }
    s += "<a class=\"yuimenuitemlabel\""+title+" href=\"#"+id+"\">";
    // A null or empty name yields an empty anchor.
    if ((obj.getName() != null) && (obj.getName().length() > 0)) {
      s += obj.getNameHtml();
    }
    s += "</a>";
    return s;
  }

  /**
   * Create YUI menu item for top level
   * &lt;li class="yuimenubaritem" myid="test.1"&gt;
   *   &lt;a class="yuimenubaritemlabel" href="#test.1"&gt;Recap&lt;/a&gt;
   * &lt;/li&gt;
   */
  private String emitMenubarItem_AsText(ANmenuObject obj, boolean firstOfType) {
    String s = "";
    String myid = "";
    if (obj.getId() != null) {
      // myid keeps the raw id, including any leading '#'. So the id "#x" gives myid="#x" but
      // href="#x".
      myid = " myid=\"" + obj.getId() + "\"";
    }
    if (firstOfType) {
      s += "<li class=\"yuimenubaritem first-of-type\""+myid+">\n";
    } else {
      s += "<li class=\"yuimenubaritem\""+myid+">\n";
    }
    s += menubarLabel(obj, obj.getNameHtml());
    s += "</li>\n";
    return s;
  }

  private String emitMenubarItem_Raw(ANmenuObject obj, boolean firstOfType) {
    String s = "";
    // Raw code is inserted unchanged inside the li, with no myid attribute.
    String rawcode = super.emitRaw(obj);
    if (firstOfType) {
      s += "<li class=\"yuimenubaritem first-of-type\">\n";
    } else {
      s += "<li class=\"yuimenubaritem\">\n";
    }
    s += rawcode;
    s += "</li>\n";
    return s;
  }

  /**
   * Create YUI menu item for top level with icon only:
   * &lt;li id="iconid" class="yuimenubaritem" myid="test.1"&gt;
   *   &lt;a class="yuimenubaritemlabel" href="#test.1"&gt;&amp;nbsp;&lt;/a&gt;
   * &lt;/li&gt;
   */
  private String emitMenubarItem_IconOnly(ANmenuObject obj, boolean firstOfType) {
    String s = "";
    String iconid = "";
    if (obj.getIconId() != null) {
      iconid = " id=\"" + obj.getIconId() + "\"";
    }
    String myid = "";
    if (obj.getId() != null) {
      myid = " myid=\"" + obj.getId() + "\"";
    }
    if (firstOfType) {
      s += "<li"+iconid+" class=\"yuimenubaritem first-of-type\""+myid+">";
    } else {
      s += "<li"+iconid+" class=\"yuimenubaritem\""+myid+">";
    }
    // The non-breaking space keeps the anchor non-empty when only an icon is shown.
    s += menubarLabel(obj, "&nbsp;");
    s += "</li>\n";
    return s;
  }

  /**
   * Create YUI menu item for other level (not top level), text only
   * &lt;li class="yuimenuitem" myid="test.1"&gt;
   *   &lt;a class="yuimenuitemlabel" href="#test.1"&gt;Recap&lt;/a&gt;
   * &lt;/li&gt;
   */
  private String emitMenuItem_AsText(ANmenuObject obj, boolean firstOfType) {
    String s = "";
    String myid = "";
    String checked = "";
    String selected = "";
    if (obj.getId() != null) {
      myid = " myid=\"" + obj.getId() + "\"";
    }
    if (obj.isSelected()) {
      selected = " selected=\"true\"";
    }

    if (firstOfType) {
      s += "<li class=\"yuimenuitem" + checked + " first-of-type\""+myid+selected+">";
    } else {
      s += "<li class=\"yuimenuitem" + checked + "\""+myid+selected+">";
    }
    s += menuitemLabel(obj);
    s += "</li>\n";
    return s;
  }

  /**
   * Create YUI menu item for other level (not top level), icon AND text.
   * The style attribute is accepted, when it is not empty
   */
  private String emitMenuItem_IconAndText(ANmenuObject obj, boolean firstOfType) {
    String s = "";
    String iconid = "";
    String checked = "";
    String selected = "";
    String style = "";

    if (obj.getIconId() != null) {
      // There is no leading space here because the li tag below supplies one.
      iconid = "id=\"" + obj.getIconId() + "\"";
    }
    String myid = "";
    if (obj.getId() != null) {
      myid = " myid=\"" + obj.getId() + "\"";
    }
    // The style attribute is written only when the style is non-null and non-empty.
    if ((obj.getStyle() != null) && (obj.getStyle().length() > 0)) {
      style = " style=\"" + obj.getStyle() + "\"";
    }

    if (obj.isSelected()) {
      selected = " selected=\"true\"";
    }
    
    if (firstOfType) {
      s += "<li " + iconid + " class=\"yuimenuitem" + checked + " first-of-type\""+myid+style+selected+">";
    } else {
      s += "<li " + iconid + " class=\"yuimenuitem" + checked + "\""+myid+style+selected+">";
    }
    s += menuitemLabel(obj);
    s += "</li>\n";
    return s;
  }

  private String processNode(ANmenuObject obj, int l, int chld) {
    StringBuffer buf = new StringBuffer();
    boolean firstOfType = (chld == 0);
    if (obj.is(7)) {
      buf.append(this.emitMenubarItem_Raw(obj, firstOfType));
    } else if (obj.is(4)) {
      // This entry type produces no output.
      buf.append("");
    }
    else if (obj.is(5)) {
      // This entry type produces no output.
      buf.append("");
    }
    else if (obj.is(6)) {
      buf.append(i(l) + emitLabelWarn(obj));
    }
    else if (obj.is(1) || obj.is(2)) {
      // An item at menubar level becomes a menubar item only when its name or its icon is null. An
      // entry with both a name and an icon falls through to the menuitem branch even at level 1.
      if ((l <= 1) && ((obj.getName() == null) || (obj.getIcon() == null))) {
        // this is a menubaritem
        if ((obj.getName() != null) && (obj.getName().length() > 0)) {
          buf.append(i(l) + this.emitMenubarItem_AsText(obj, firstOfType));
        } else {
          buf.append(i(l) + this.emitMenubarItem_IconOnly(obj, firstOfType));
        }
      }
      else {
        // this is a menuitem
        if (obj.getIcon() == null) {
          // Below the menubar, menuitems are always written without first-of-type.
          buf.append(i(l) + this.emitMenuItem_AsText(obj, false));
        } else {
          buf.append(i(l) + this.emitMenuItem_IconAndText(obj, false));
        }
      }
    }
    return buf.toString();
  }

  private String processChilds(TreeNode node, int l) {
    StringBuffer buf = new StringBuffer();
    TreeNode actual = node;
    // Null children and null user objects are skipped, but chld still counts them. First-of-type
    // is therefore tied to index 0 only, not to the first entry actually written.
    for (int chld = 0; chld < actual.getChildCount(); chld++) {
      TreeNode travel = actual.getChildAt(chld);
      if (travel != null) {
        ANmenuObject obj = (ANmenuObject)travel.getUserObject();
        if (obj != null) {
          if (obj.is(3)) {
            // iterate childs
            String fot = "";
            if (chld <= 0) fot = " first-of-type";
            String subid = " id=\"submenu-" + l + "_" + chld + "\"";
            subid = "";
            if (l <= 1) {
              // this is a submenu of the menubar level
              buf.append(i(l) + "<li class=\"yuimenubaritem" + fot + "\">\n");
            } else {
              // this is a submenu of the menuitem level
              buf.append(i(l) + "<li class=\"yuimenuitem" + fot + "\">\n");
            }
            // label of the root of menu
            buf.append(i(l) + submenuLabel(obj, l));
            // the menu block under the root of menu
            buf.append(i(l) + "<div" + subid + " class=\"yuimenu\">\n");
            buf.append(i(l) + "<div class=\"bd\">\n");
            // start of first of type menu or menuitem
            if (chld == 0) {
              buf.append(i(l) + "  <ul class=\"first-of-type\">\n");
            } else {
              buf.append(i(l) + "  <ul>\n");
            }
            // childs, recursive
            buf.append(processChilds(travel, l + 1));
            // terminate the _childs_ of the new created menu
            buf.append(i(l) + "  </ul>\n");
            // terminate the new created menu itself and the menubaritem/menuitem
            buf.append(i(l) + "</div>\n");
            // The closing tags run in reverse order of the openings above: ul, then the two divs,
            // then li.
            buf.append(i(l) + "</div>\n");
            buf.append(i(l) + "</li>\n");
          }
          else if (obj.labelOnly()) {
            // A label-only entry after the first child closes the open list, writes the heading
            // and reopens a list, so headings split the items into groups. At index 0 the caller's
            // list has just opened, so only the heading is written.
            if (chld > 0) {
              buf.append(i(l) + "  </ul>\n");
              buf.append(i(l) + "  <H6>" + obj.getNameHtml() + "</H6>\n");
              buf.append(i(l) + "  <ul>\n");
            } else {
              buf.append(i(l) + "  <H6>" + obj.getNameHtml() + "</H6>\n");
            }
          }
          else {
            buf.append(processNode(obj, l, chld));
          }
        }
      }
    }
    return buf.toString();
  }

  /**
   * Create YUI menu (menus and menuitems) Output as HTML.
   */
  @Override
  public String toHtml() {
    StringBuffer buf = new StringBuffer();
    // check and debug output
    if (!super.menustructureIsPlausible()) {
      // When the structure is not plausible, the caller gets an empty string rather than an empty
      // TD.
      return "";
    }
    int level = 0;
    // top menubar
    buf.append("<TD style=\"vertical-align: middle;\" align=\"left\" nowrap=\"nowrap\">\n");
    buf.append("<div id=\""+id+"\">\n");
    buf.append("<div class=\"bd\">\n");
    // start of first of type menubaritem
    buf.append("<ul class=\"first-of-type\">\n");
    // all entrance nodes, like "Process", "Help", .... , containing submenus or menuitems
    buf.append(processChilds(root, level+1));

    // terminate the top menubar
    buf.append("</ul>\n");
    buf.append("</div>\n");
    buf.append("</div>\n");
    buf.append("</TD>\n");
    return buf.toString();
  }
}
