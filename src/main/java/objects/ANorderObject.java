/*
 * Represents an order topic and renders it as HTML form buttons. It adds to ANtopicObject a
 * variant type with its master name and a number. getBubbleHelp explains the type and the display
 * mode per column and passes every other case to the superclass. The toHtml methods produce submit
 * inputs whose names embed getUniqueID(), so the receiving form handler can tell which order was
 * clicked.
 */
package objects;

import dradanix.Userdata;

import java.io.Serializable;


public class ANorderObject extends ANtopicObject implements Serializable
{

    /**
     * Variant type: 0 or less means a plain order, 1 is shown as "L" and 2 as "I". The first
     * constructor leaves it at -1, while the full constructor sets it to 0.
     */
    private int type = -1;
    private String masterName = null;
    private String number = "";

    public ANorderObject(Userdata ud)
    {
        super(ud);
    }

    public ANorderObject(Userdata ud, String serverName, String name, String desc, int mode, String cc, String bcc, boolean booklets,
            String companyName, boolean useJavaScript, long deadlineTime, long firstTradeTime, int count)
    {

        super(ud, serverName, name, desc, mode, cc, bcc, booklets, companyName, deadlineTime, firstTradeTime, count);
        type = 0;
        masterName = "";
        number = "";
    }


    public void setType(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }

    /**
     * Column 5 flags a master (type above 0), column 6 names the viewer for display modes 0 to 2,
     * and columns 1 to 4 describe the variant with the master name as the message argument. Column
     * 6 with another display mode, or columns 1 to 4 with a type above 2, fall through to the
     * superclass.
     */
    public String getBubbleHelp(String lang, int column)
    {
        if (column == 5)
        {
            if (type <= 0) return "";
            else return getMsg(lang, "master");
        }
        else if (column == 6)
        {
            // display modes: 1 = solbevio, 2 = webcheck, 0 = pdf
            if (getDisplayMode() == 1) return getMsg(lang, "solbevio");
            else if (getDisplayMode() == 2) return getMsg(lang, "webcheckviewer");
            else if (getDisplayMode() == 0) return getMsg(lang, "pdfviewer");

        }
        else if (column == 2 || column == 3 || column == 4 || column == 1)
        {
            if (type <= 0) return getMsg(lang, "standard");
            else
            {
                Object obj[] =
                { getMasterName() };
                if (type == 1) return getMsg(lang, "languageVari", obj);
                else if (type == 2) return getMsg(lang, "imprintingVari", obj);
            }
        }

        return super.getBubbleHelp(lang, column);
    }

    public String getTypeName()
    {
        if (type <= 0) return "";
        else if (type == 1) return "L";
        else if (type == 2) return "I";
        else return "";
    }

    public String getTypeIconName()
    {
        if (type <= 0) return "";
        else if (type == 1) return "topic_edition_L.png";
        else if (type == 2) return "topic_edition_I.png";
        else return "";
    }


    public void setMasterName(String masterName)
    {
        this.masterName = masterName;
    }

    public String getMasterName()
    {
        return masterName;
    }

    public void setNumber(String number)
    {
        this.number = number;
    }

    public String getNumber()
    {
        return number;
    }


    /**
     * Always 0 for order topics.
     */
    public int getTopicType()
    {
        return 0;
    }

    /**
     * A non-empty value replaces the display ID as the button label. The name
     * "selectorder:<uniqueID>" identifies the order on submit. The background style is added only
     * when statusColor() returns a non-empty string.
     */
    public String toHtml(String value)
    {
        String style = "";
        String onMouseEvent = "";

        String statusColor = statusColor();
        String value_for_INPUT = getDisplayID();
        if (value != null && !value.equals("")) value_for_INPUT = value;

        if (!statusColor.equals("")) style = "style=\"background-color:" + statusColor + ";\" ";
        String s = "  <INPUT class=\"order-item\" "
                + style + onMouseEvent + "\n" + "         name=\"selectorder" + ":" + getUniqueID() + "\"\n" + "         value=\""
                + value_for_INPUT + "\"\n" + "         type=\"submit\"/>\n";

        return s;
    }

    public String toHtml()
    {
        return toHtml("");
    }

    /**
     * Returns nothing unless booklets are enabled. Otherwise it emits a button labelled "Booklets"
     * whose name is "selectbooklet:<uniqueID>".
     */
    public String toHtml_booklet()
    {

        if (!getBooklets()) return "";

        String style = "";
        String onMouseEvent = "";

        String statusColor = statusColor();

        if (!statusColor.equals("")) style = "style=\"background-color:" + statusColor + ";\" ";

        String s = "  <INPUT class=\"order-item-booklet-button\" "
                + style + onMouseEvent + "\n" + "         name=\"selectbooklet:" + getUniqueID() + "\"\n" + "         value=\"" + "Booklets"
                + "\"\n" + "         type=\"submit\"/>\n";
        return s;
    }
}
