/*
 * Represents one folder node of a tree as a topic object that renders itself as an HTML submit
 * button. The constructor hands its settings to the parent, then sets the multiuser mail address
 * and clears selection. getDesc adds an edition marker to the parent's description, and toHtml
 * puts that marked description, encoded, into the button's value.
 */
package objects;

import dradanix.Userdata;

import base.ANencoding;

import java.io.Serializable;

import tree.ANtree;

/**
 * ANtreeFolderObject
 * Class for one folder in the tree.
 */
public class ANtreeFolderObject extends ANtopicObject implements Serializable
{
	private String poolID = null;


	/**
	 * Constructor
	 */
	public ANtreeFolderObject(Userdata ud,
							  String serverName,
							  String name,
							  String desc,
							  int property,
							  String cc,
							  String bcc,
							  String multiuser,
							  boolean booklets,
							  String companyName,
							  long deadlineTime,
							  long firstTradeTime,
							  int count)
	{
		// The eighth parent argument is fixed to false, and the multiuser address is applied
		// separately on the next line.
		super(ud, serverName, name, desc, property, cc, bcc, false, companyName, deadlineTime, firstTradeTime, count);
		super.setMultiuserMailAdr(multiuser);
		// Every new folder starts unselected.
		super.setUnselected();
	}

	public void setPoolID(String poolID)
	{
		this.poolID = poolID;
	}

	public int getTopicType()
	{
		return 2;
	}

	public String getPoolID()
	{
		return poolID;
	}

	public ANtree getFolderTree()
	{
		return null;
	}

	public boolean isRoot()
    {
        return false;
    }

	public String getNameDesc()
	{
		return getDesc();
	}


	/** Returns the description of the object, prefixed with (M) for a master or (V) for a variant edition. */
	public String getDesc()
	{
		String s = super.getDesc();

	    // A master edition described as "Sales" yields "(M) Sales", and any other edition leaves
	    // the text unchanged.
	    if(getEdition() == MASTER_EDITION)
		{
			s = "(M) " + s;
		} else if(getEdition() == VARIANT_EDITION)
		{
			s = "(V) " + s;
		}

		return s;
	}


	public String getBubbleHelp(String lang, int column)
	{
		// Node type
		if (column == TREE_NODETYPE_COLUMN)
		{
			return getMsg(lang, "treefolder");
		}
		else
		{
			return super.getBubbleHelp(lang, column);
		}
	}

	public String toHtml(String value)
	{
		String style = "";
		String onMouseEvent = "";

		String name_for_INPUT = "";
		String value_for_INPUT = "";

		String statusColor = statusColor();
		// An empty status colour means no inline style is emitted.
		if (! statusColor.equals(""))
		{
			style = "style=\"background-color:" + statusColor + ";\" ";
		}

		// The name prefix depends on whether JavaScript is used, and the unique ID follows after a
		// colon.
		if (! getUseJavaScript())
		{
			name_for_INPUT  = "selecttreefolder" + ":" + getUniqueID();
		}
		else
		{
			name_for_INPUT  = "selecttreenode" + ":" + getUniqueID();
		}

		value_for_INPUT = ANencoding.encodeString2HexHTMLCode(getDesc());

		String item =
			"  <INPUT class=\"folder-item\" " + style + onMouseEvent + "\n" +
			"         name=\"" + name_for_INPUT + "\"\n" +
			"         value=\"" + value_for_INPUT + "\"\n" +
			"         type=\"submit\"/>\n" +
			"    " + "<br />" + "\n";

		return item;
	}

	public String toHtml()
	{
		// Delegates to the other form with an empty value argument.
		return toHtml("");
	}
}
