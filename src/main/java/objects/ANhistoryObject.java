/*
 * Represents one history entry for an item and renders it as HTML table cells or as plain text.
 * The entry comes in two shapes: the five-argument constructor records an action (who, which
 * action, whether it succeeded), and the four-argument constructor records a kind code with a
 * free-text message. version2() picks the shape from the fields, and toHtml() sends the entry to
 * the matching renderer. Texts are looked up through LanguageBundle in this class's own section,
 * and user-supplied strings are escaped before they go into markup.
 */
package objects;

import dradanix.ANtopic;

import base.DirAcces;
import base.LanguageBundle;

import java.io.Serializable;
import java.util.Date;


/**
 * Serializable so that history lists can be stored or passed along together with the rest of the
 * object graph.
 */
public class ANhistoryObject implements Serializable
{
    private static final String sectionN = "ANhistoryObject";
    private Date date = null;
    private String name = null;

    private String username = null;

    /**
     * Kind code for message entries, compared against the ENTRY_* constants; it stays -1 for
     * action entries.
     */
    private int kind = -1;
    private String mess = null;

    private boolean selected = false;

    private static final int ENTRY_UNKNOWN          = 0;
    private static final int ENTRY_STATUSCHANGE     = 1;
    private static final int ENTRY_UPLOAD           = 2;
    private static final int ENTRY_ACTION           = 3;

    private static final int ENTRY_ERROR            = 4;
    private static final int ENTRY_NEWITEMVERSION   = 5;

    /**
     * Action code 0 to 3 as mapped in getActionName(lang, act); it stays -1 for message entries,
     * which never read it.
     */
    private int action = -1;

    private boolean successful = false;

    /**
     * Action entry: kind stays -1 and mess stays null, so version2() depends only on whether
     * username is null.
     */
    public ANhistoryObject(Date date, String username, String name, int action, boolean successful)
    {
        this.date = date;
        this.username = username;
        this.name = name;
        this.action = action;
        this.successful = successful;

        selected = false;
        kind = -1;
        mess = null;
    }

    /**
     * Message entry: username is forced to null, so version2() always returns true and the action,
     * successful and selected fields keep their defaults.
     */
    public ANhistoryObject(int kind, Date date, String itemname, String mess)
    {
        username = null;
        this.kind = kind;
        this.date = date;
        name = itemname;
        this.mess = mess;
    }

    /**
     * Returns true when there is a message or no user. An action entry built with a null username
     * is therefore also rendered through toHtml_V2.
     */
    public boolean version2()
    {
        if (mess != null || username == null) return true;
        return false;
    }

    private String getMsg(String lang, String msgID)
    {
        return LanguageBundle.getMsg(lang, sectionN, msgID);
    }

    private String getMsg(String lang, String section, String msgID)
    {
        return LanguageBundle.getMsg(lang, section, msgID);
    }

    public void setSelected()
    {
        selected = true;
    }

    public void setUnselected()
    {
        selected = false;
    }

    public boolean getSelected()
    {
        return selected;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Strips a suffix through DirAcces, then replaces every "_#" with "_}". For example, a
     * stripped name "a_#b_#c" becomes "a_}b_}c".
     */
    public String getNameWithoutVersion()
    {
        String nm = "";



        nm = DirAcces.stripAnySuffix(name);

        if (nm.lastIndexOf("_#") > -1) nm = nm.replace("_#", "_}");
        return nm;
    }

    public int getKind()
    {
        return kind;
    }

    public Date getDate()
    {
        return date;
    }

    /**
     * An entry with a missing date on either side counts as later, and before() treats the same
     * case as false. A null argument object throws.
     */
    public boolean after(ANhistoryObject obj)
    {
        if (date == null || obj.date == null) return true;
        else return (date.after(obj.date));
    }

    public boolean before(ANhistoryObject obj)
    {
        if (date == null || obj.date == null) return false;
        else return (date.before(obj.date));
    }

    public String getDateTime(String lang)
    {
        return LanguageBundle.getDateTime(lang, date);
    }

    public String getUsername()
    {
        return username;
    }

    public int getAction()
    {
        return action;
    }

    /**
     * Codes 0 to 3 map to their own message keys. Any other code, including the -1 default, falls
     * back to "unknownAct".
     */
    public String getActionName(String lang, int act)
    {
        String msgId = "unknownAct";
        switch (act)
        {
            case 0:
                msgId = "unknownAct";
                break;
            case 1:
                msgId = "passedAct";
                break;
            case 2:
                msgId = "refusedAct";
                break;
            case 3:
                msgId = "uploadAct";
                break;
            default:
                msgId = "unknownAct";
        }
        return getMsg(lang, msgId);
    }

    public String getActionName(String lang)
    {
        return getActionName(lang, action);
    }

    /**
     * Successful entries get no prefix. Failed ones get the "msg.error" text from the section
     * named by an empty string, followed by ": ".
     */
    public String getErrorPrefix(String lang)
    {
        if (successful) return "";
        return getMsg(lang, "", "msg.error") + ": ";
    }

    public String statusColor()
    {
        String color = "rgb(255, 255, 255)";

        return "";
    }

    /**
     * Builds "name  [user, datetime]" using the date format chosen for a null language.
     */
    private String displayname()
    {
        return name + "  [" + username + ", " + getDateTime(null) + "]";
    }

    /**
     * Replaces the five HTML-special characters with entities and copies every other character
     * unchanged. A null input returns null, which string concatenation then prints as "null".
     */
    private static String escapeHtml(String text)
    {
        if (text == null) return null;
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private String balloonHelp()
    {
        return displayname();
    }

    private String toHtml_V1(ANtopic to)
    {
        String s = "";

        // The language comes from the topic's user data and drives every message and date text in
        // the cell.
        String lang = to.ud().lang();

        String dispname = name;

        // actions 1 (passed) and 2 (refused) refer to a page in order mode
        if (to.isOrderMode() && (action == 1 || action == 2))
        {
            // The history name is used as an item ID. If no item is found, the raw name is shown
            // instead.
            ANitemObject io = to.searchId(name);
            if (io != null)
            {
                // Example: page 4 with getOneupNum() 2 shows the page text, then 4, then ", ", the
                // "html.nutzen" text and 2. When getOneupNum() is 1 or less, only the page part is
                // shown.
                dispname = getMsg(lang, "ANitemListView", "html.page") + " " + io.getNumber();
                if (io.getOneupNum() > 1) dispname = dispname + ", "
                        + getMsg(lang, "ANitemListView", "html.nutzen") + " " + io.getOneupNum();

            }
        }

        s += "  <TD>\n";
        // Failed actions render the same text in red, preceded by the error prefix.
        if (successful)
        {
            s += getDateTime(lang) + ": [" + getActionName(lang) + "] " + getMsg(lang, "actionBy") + " " + escapeHtml(username) + " &lt;-- " + escapeHtml(dispname);

        }
        else
        {
            s += "<font color=\"red\">" + getErrorPrefix(lang) + getDateTime(lang) + ": [" + getActionName(lang) + "] " + getMsg(lang, "actionBy")
                    + " " + escapeHtml(username) + " &lt;-- " + escapeHtml(dispname) + "</font>";
        }
        s += "  </TD>\n";
        return s;
    }

    /**
     * Emits three cells sized 10%, 10% and 80%: the date and time, the escaped name, and the
     * escaped message. Only kind ENTRY_ERROR colours the message red.
     */
    private String toHtml_V2(ANtopic to)
    {
        String s = "";

        String lang = to.ud().lang();

        s += "<TD class=\"history-cell-nowrap\" width=\"10%\">" + getDateTime(lang) + "</TD>";
        s += "<TD class=\"history-cell-nowrap\" width=\"10%\">" + escapeHtml(name) + "</TD>";

        s += "<TD class=\"history-cell\" width=\"80%\">";
        if (kind == ENTRY_ERROR)
        {
            s += "<font color=\"red\">" + escapeHtml(mess) + "</font>";
        }
        else s += escapeHtml(mess);

        s += "</TD>\n";
        return s;
    }

    public String toHtml(ANtopic to)
    {
        if (version2()) return toHtml_V2(to);

        return toHtml_V1(to);
    }

    public String toString()
    {
        return displayname() + ": " + getDateTime(null);
    }
}
