/*
 * Holds the settings and display state of one topic: its name, server, description, mail copy
 * addresses, upload property, edition, viewer mode, colour, deadline and first-trade times, and
 * several flags. A topic id of the form name:server is built by constructUniqueID and taken apart
 * again by the static parsers. Time fields are turned into localized strings and HTML colour
 * attribute fragments through ANbase and LanguageBundle, using the shared DATE_* windows. Item
 * lookup, page-neighbour navigation and the flatplan are delegated to the ANtopicData in td. Most
 * of these delegating methods return null when td or its list or view is absent.
 */
package objects;

import dradanix.ANtopicData;
import dradanix.Userdata;

import base.ANbase;
import base.ANlogger;
import base.LanguageBundle;

import java.io.Serializable;

import lists.ANitemList;

import solbevio.SolbevioImageObject;

import tordano.Flatplan;

import viewer.ANitemListView;

/**
* ANtopicObject
* Class for one topic.
*/
public class ANtopicObject implements Serializable
{
	/**
	 * Used both as the language bundle section for getMsg and as the prefix of debug log lines.
	 */
	public final static String sectionN = "ANtopicObject";

	/**
	 * Values for property. They are compared by equality in hasProperty, so a topic holds exactly
	 * one of them, not a combination of flags.
	 */
	public static final int NO_PROPERTY            = 0;
	public static final int UPLOADABLE             = 1;

	/**
	 * Viewer modes stored in displayMode. getBubbleHelp maps each one to a message key;
	 * SP_UNDEFINED has no text.
	 */
	public static final int SP_UNDEFINED           = -1;
	public static final int SP_PDFVIEWER           = 0;
	public static final int SP_SOLBEVIO           = 1;
	public static final int SP_WEBCHECKVIEWER      = 2;

	/**
	 * Edition values tested by isMaster and isVariant. The field starts at -1, and only the full
	 * constructor sets it to UNDEF_EDITION.
	 */
	public static final int UNDEF_EDITION		= 0;
	public static final int STANDARD_EDITION 	= 1;
	public static final int MASTER_EDITION 		= 2;
	public static final int VARIANT_EDITION 	= 3;

	// For the model (column-based)
	public static final int VARIANTTYPE_COLUMN    = 1;
	/**
	 * Column indexes passed to getBubbleHelp. Only SOLBEVIO_COLUMN and UPLOAD_COLUMN produce text;
	 * every other column gives an empty string.
	 */
	public static final int NAME_COLUMN           = 2;
	public static final int SERVERNAME_COLUMN     = 3;
	public static final int BOOKLET_COLUMN        = 4;
	public static final int MASTERNMAME_COLUMN    = 5;
	public static final int SOLBEVIO_COLUMN      = 6;
	public static final int TREE_NODETYPE_COLUMN  = 7;
	public static final int UPLOAD_COLUMN         = 8;
	public static final int TITLEIMAGE_COLUMN     = 9;

	/**
	 * Public, static and not final, so a change here affects the deadline and first-trade
	 * colouring and blinking of every topic. The class's own comments treat these values as hours.
	 */
	public static int DATE_URGENT = 3;
	public static int DATE_WARN = 6;
	public static int DATE_PREWARN = 12;
	public static int DATE_INTIME = 4*6;
	public static int DATE_EXPIRED = 12;

	private String serverName   = null;
	private String topicname    = null;
	/**
	 * Cached result of constructUniqueID. Only the full constructor and setTopicname refresh it,
	 * so setServerName alone leaves it unchanged.
	 */
	private String id           = null;
	private String topicdesc    = null;
	private int    property     = NO_PROPERTY;
	private String cc           = null;
	private String bcc          = null;
	private String multiuser    = null;
	private boolean booklets     = false;
	private boolean selected     = false;
	private int     displayMode  = SP_UNDEFINED;
	private	String  companyName  = null;
    private int    edition           = -1;
	/**
	 * Raw colour components from setDisplayColor. They stay 0 until that method is called.
	 */
	private int r, g, b;
	private String displayColor = null;
	/**
	 * deadlineTimeOrig keeps the unshifted deadline so that shiftDeadlineTime(0) can restore it
	 * and deadlineAlreadyShifted can detect a shift.
	 */
	private long deadlineTime = -1;
	private long deadlineTimeOrig = -1;
	private long firstTradeTime = -1;
	private boolean useJavaScript = true;
	private String titleImage = null;
    private boolean hasVisibleSettings = false;
    private boolean isFlatplan = false;
    private int requiredViewedMarks = -1;
    private int variantPriority = -1;
	private int count = -1;

	/**
	 * Holds the item list, item list view and flatplan that the lookup and navigation methods
	 * delegate to.
	 */
	private ANtopicData td = null;
	private SolbevioImageObject sio = null;

	/**
	 * Creates only empty topic data and an empty image object; name and server stay null.
	 * setServerName must therefore come before setTopicname, because setTopicname rebuilds the id
	 * and calls equals on the server name.
	 */
	public ANtopicObject(Userdata ud)
	{
		td = new ANtopicData();

		sio = new SolbevioImageObject();
	}

    /**
    * Constructor
    */
	public ANtopicObject(Userdata ud,
						 String serverName,
						 String topicname,
						 String topicdesc,
						 int property,
						 String cc,
						 String bcc,
						 boolean booklets,
				 		 String companyName,
						 long deadlineTime,
						 long firstTradeTime,
						 int count)
    {
		selected          = false;
		this.serverName   = serverName;
		this.topicname    = topicname;
		this.topicdesc    = topicdesc;
		this.property     = property;
		this.cc           = cc;
		this.bcc          = bcc;
		this.booklets     = booklets;
		// Runs after topicname and serverName are assigned, because the id is built from both of
		// them.
		this.id			  = constructUniqueID();
		this.companyName = companyName;
        this.edition = UNDEF_EDITION;
		this.displayColor = null;
		this.deadlineTime = deadlineTime;
		// Starting the original equal to the current deadline makes deadlineAlreadyShifted false
		// until a shift is applied.
		this.deadlineTimeOrig = deadlineTime;
		this.firstTradeTime = firstTradeTime;
		this.titleImage = null;
		this.hasVisibleSettings = false;
		this.isFlatplan = false;
		this.count = count;

		//set topic data
		td = new ANtopicData();
		// Keeps the name in the topic data in step with topicname; setTopicname repeats this step.
		td.setName(topicname);

		//set sio
		sio = new SolbevioImageObject();

        requiredViewedMarks = -1;
        variantPriority = -1;
	}

	/****************************************************************************
	**
	**	Debug
	**
	***************************************************************************/

	/**
	* Debug a message.
	*
	* @param msg Message to be shown.
	*/
	private void debug(String msg)
	{
	  ANlogger.debug(sectionN + ": " + msg);
	}

	/****************************************************************************
	**
	**	Language
	**
	***************************************************************************/

	protected String getMsg(String lang, String msgID)
	{
	  // This overload and the next look messages up under this class's section; the third overload
	  // takes the section from the caller.
	  return LanguageBundle.getMsg(lang, sectionN, msgID);
	}

	protected String getMsg(String lang, String msgID, Object[] args)
	{
	  return LanguageBundle.getMsg(lang, sectionN, msgID, args);
	}

	protected String getMsg(String lang, String section, String msgID)
	{
	  return LanguageBundle.getMsg(lang, section, msgID);
	}

	/****************************************************************************
	**
	**	Unique id
	**
	***************************************************************************/

	public static String constructUniqueID(String topicname, String serverName)
	{
		// Example: ("News", "srv1") gives "News:srv1", while ("News", "") gives just "News".
		// serverName must not be null, since equals is called on it.
		String id = topicname;
		if (! serverName.equals("")) { id += ":" + serverName; }

		return id;
	}

	private String constructUniqueID()
	{
		return constructUniqueID(topicname, serverName);
	}

	/****************************************************************************
	**
	**	Get and set
	**
	***************************************************************************/

	public void setANtopicData(ANtopicData td)
	{
		this.td = td;
	}

	public ANtopicData getANtopicData()
	{
		return td;
	}

	public void setSio(SolbevioImageObject sio)
	{
		this.sio = sio;
	}

	// solbevio
	public SolbevioImageObject sio()
	{
		return sio;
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

	public void setServerName(String serverName)
	{
		this.serverName = serverName;
	}

	public String getServerName()
	{
		return serverName;
	}

	public void setDisplayMode(int displayMode)
	{
		this.displayMode = displayMode;
	}

	public int getDisplayMode()
	{
		return displayMode;
	}

	public boolean getUseJavaScript()
	{
		return useJavaScript;
	}

	public void setTopicname(String topicname)
	{
		this.topicname = topicname;
		// Rebuilds the cached id and renames the topic data, so the name, the id and td stay
		// consistent. td must be non-null here.
		this.id = constructUniqueID();

		//set topic data
		td.setName(topicname);
	}

	public String getName()
	{
		return topicname;
	}

	public void setDesc(String topicdesc)
	{
		this.topicdesc = topicdesc;
	}

	public String getDesc()
	{
		return topicdesc;
	}

	public void setNumber(String number)
	{
	}

	public String getNumber()
	{
		return "";
	}

	public void setCC(String cc)
	{
		this.cc = cc;
	}

	public void setBCC(String bcc)
	{
		this.bcc = bcc;
	}

	public String getCC()
	{
		return cc;
	}

	public String getBCC()
	{
		return bcc;
	}

	public void setMultiuserMailAdr(String multiuser)
	{
		this.multiuser = multiuser;
	}

	public String getMultiuserMailAdr()
	{
		return multiuser;
	}

	public void setBooklets(boolean booklets)
	{
		this.booklets = booklets;
	}

	public boolean getBooklets()
	{
		return booklets;
	}

	public void setType(int type)
	{
	}

	public int getType()
	{
		return -1;
	}

	public void setSessionID(String sessionID)
	{
	}


	public void setUserID(String userID)
	{
	}



	public void setWithSeparateSubTreeRQs(boolean withSeparateSubTreeRQs)
	{
	}

	public String getBubbleHelp(String lang, int column)
	{
		// software flag
		if (column == SOLBEVIO_COLUMN)
		{
			// A SOLBEVIO_COLUMN request while the mode is SP_UNDEFINED matches none of these
			// branches. It then skips the upload block and returns "".
			if (getDisplayMode() == SP_SOLBEVIO)
			{
				return getMsg(lang, "solbevio");
			}
			else  if (getDisplayMode() == ANtopicObject.SP_WEBCHECKVIEWER)
			{
				return getMsg(lang, "webcheckviewer");
			}
			else if (getDisplayMode() == SP_PDFVIEWER)
			{
				return getMsg(lang, "pdfviewer");
			}
		}

		// upload flag
		if (column == UPLOAD_COLUMN)
		{
			if (hasProperty(UPLOADABLE))
			{
				return getMsg(lang, "upload");
			}
			else
			{
				return getMsg(lang, "noupload");
			}
		}

		return "";
	}

	public String getTypeName()
	{
		return "";
	}

	public String getTypeIconName()
	{
		return  "";
	}

	public void setMasterName(String masterName)
	{
	}

    public String getMasterName()
    {
        return "";
    }

	public void setProperty(int prop)
	{
		property = prop;
	}

	public boolean hasProperty(int prop)
	{
		// Exact match: hasProperty(NO_PROPERTY) is true only while property is 0, and any other
		// stored value fails both known checks.
		return (property == prop);
	}

	public int getProperty()
	{
		return property;
	}

	public String getPropertyString()
	{
		String str = "";

		if (hasProperty(NO_PROPERTY))
		{
			str += "NO_PROPERTY";
		}
		else if (hasProperty(UPLOADABLE))
		{
			str += "UPLOADABLE";
		}
		else
		{
			// For example, a property of 5 ends up here.
			str += "unknown value";
		}

		return str;
	}

	public String getUploadName()
	{
		String str = "";

		if (hasProperty(UPLOADABLE))
		{
			str += "U";
		}

		return str;
	}

	public String getNameDesc(int maxlen)
	{
		String s = null;

		// Example: name "A" and description "B" give "A: B". An empty name gives just "B", with no
		// separator.
		if (! getName().equals("")) { s = getName() + ": " + getDesc(); }
		else                        { s = getDesc(); }

		// A maxlen of 0 or less means no limit. With maxlen 3, "A: B" becomes "A: ".
		if ((maxlen > 0) && (s.length() > maxlen)) { s = s.substring(0, maxlen); }

		return s;
	}

	public String getNameDesc()
	{
		return getNameDesc(-1);
	}

	public String getDisplayID()
	{
		return getNameDesc();
	}

	public String getUniqueID()
	{
		return id;
	}


	public String getTopicID()
	{
		// Recomputes the id from the current fields on each call, unlike getUniqueID, which
		// returns the cached id. The two can differ after setServerName.
		return constructUniqueID(topicname, serverName);
	}


	public static String getServerNameFromUniqueID(String uniqueId)
	{
		if(uniqueId==null)return null;

		// The split is at the last colon, so a name that contains colons still yields the server
		// part. For example, "a:b:srv" gives "srv", and "News" gives "".
		int sep = uniqueId.lastIndexOf(":");
		if (sep < 0) return "";

		return uniqueId.substring(sep + 1);
	}

	public static String getIdFromUniqueID(String uniqueId)
	{
		// Unlike the server parser, an id without a colon gives null here, not the whole string.
		// For example, "a:b:srv" gives "a:b".
		if(uniqueId!=null && uniqueId.lastIndexOf(":")>=0)
			return uniqueId.substring(0, uniqueId.lastIndexOf(":"));
		else
			return null;
	}


	public void setCompanyName(String companyName)
	{
		this.companyName = companyName;
	}


	public String getCompanyName()
	{
		return companyName;
	}

	public void setTitleImage(String titleImage)
	{
		this.titleImage = titleImage;
	}


	public String getTitleImage()
	{
		return titleImage;
	}


	public void setCount(int count)
	{
		this.count = count;
	}

	public int getCount()
	{
		return count;
	}


	/****************************************************************************
	**
	**	Edition (Master, Variant)
	**
	***************************************************************************/
	public void setEdition(int edition)
	{
		this.edition = edition;
	}

	public int getEdition()
	{
		return edition;
	}

	public boolean isMaster()
	{
		return edition == MASTER_EDITION;
	}

	public boolean isVariant()
	{
		return edition == VARIANT_EDITION;
	}


	public void setDisplayColor(int r, int g, int b)
	{
	  	this.r = r;
		this.g = g;
		this.b = b;

		// Any negative component clears the colour string. For example, (255, -1, 0) stores the
		// components but leaves displayColor as "". Before the first call, displayColor is null.
		if (r > -1 && g > -1 && b > -1)
		{
			this.displayColor = ANstatusObject.colorIntToStr(r, g, b);
		}
		else
		{
			this.displayColor = "";
		}
	}

	/**
	 * Color values as set by setDisplayColor.
	 */
	public int getR()
	{
		return r;
	}
	public int getG()
	{
		return g;
	}
	public int getB()
	{
		return b;
	}

	/**
	 * Color value as string, empty if no valid color was set.
	 */
	public String getDisplayColor()
	{
		return displayColor;
	}

	private String getDateAsStr(String lang, long time, boolean shortform, boolean tzshort)
	{
		// Every caller in this class passes only positive times, so this marker text is not
		// reached from them.
		if(time < 0) return "< 1.1.1970!!";
		if (shortform)
		{
			// The short form uses ANbase.getDateOrTime and the long form uses getDateAndTime. Both
			// append the time zone name in parentheses, short or long depending on tzshort.
			return ANbase.getDateOrTime(lang, time)+ " (" + LanguageBundle.getTimeZone(lang, tzshort) + ")";
		}
		else
		{
			return ANbase.getDateAndTime(lang, time)+ " (" + LanguageBundle.getTimeZone(lang, tzshort)+ ")";
		}

	}

	public void setDeadlineTime(long deadlineTime)
	{
		// Setting a new deadline also resets the original, so any earlier shift is discarded.
		this.deadlineTime = deadlineTime;
		this.deadlineTimeOrig = deadlineTime;
	}


	public boolean deadlineAlreadyShifted()
	{
		return deadlineTime != deadlineTimeOrig;
	}

	public void shiftDeadlineTime(int shiftHours)
	{
		// Zero restores the original. Any other value adds to the current, possibly already
		// shifted, deadline, so shifts accumulate. The hours are multiplied by 3600, which treats
		// the time as seconds: shifting by 2 and then by 3 leaves the deadline 18000 above the
		// original.
		if(shiftHours == 0)
		{
			deadlineTime = deadlineTimeOrig;
		}
		else
		{
			deadlineTime = deadlineTime + shiftHours * 60 * 60;
		}
	}

	public long getDeadlineTime()
	{
		return deadlineTime;
	}


	public String getDeadlineStr(String lang, boolean shortform)
	{
		// A deadline of 0 or less counts as unset and yields an empty string; the colour, blink
		// and bubble help methods do the same.
		if (deadlineTime > 0)
		{
			return getDateAsStr(lang, deadlineTime, shortform, true);
		}
		else
		{
			return "";
		}
	}

	/**
	 * Color for Date
	 * green / red  :	deadline within DATE_URGENT hours or more than DATE_EXPIRED hours expired (green if status okay)
	 * orange       :	deadline within DATE_WARN hours
	 * purple       :	deadline within DATE_PREWARN hours
	 * black        :	deadline further away
	 * gray         :	deadline expired, but not more than DATE_EXPIRED hours
	 */
	public String getDeadlineColor(boolean statusOkay)
	{
		if (deadlineTime > 0)
		{
			// Returns an attribute fragment with a leading space, such as ` color="red"`, ready to
			// insert into a tag. Once the deadline has passed, the DATE_EXPIRED check alone picks
			// between the status-dependent green/red and gray.
			if (ANbase.timePassed(deadlineTime))
			{
					if(ANbase.inIntervalAfterReached(deadlineTime, DATE_EXPIRED))
					{
						if(statusOkay) return " color=\"green\"";
						else return " color=\"red\"";
					}
					else
					{
						return " color=\"gray\"";
					}
			}
			else
			{
				// The checks run from the smallest window, DATE_URGENT (3), through DATE_WARN (6)
				// to DATE_PREWARN (12). The first one that reports true decides, and black is used
				// only when none does.
				if(ANbase.inIntervalBeforeReached(deadlineTime, DATE_URGENT))
				{
					if(statusOkay) return " color=\"green\"";
					else return " color=\"red\"";
				}
				else if(ANbase.inIntervalBeforeReached(deadlineTime, DATE_WARN))
				{
					return " color=\"#FF8000\""; // orange
				}
				else if(ANbase.inIntervalBeforeReached(deadlineTime, DATE_PREWARN))
				{
                    return " color=\"#8747FF\""; // purple
				}
				else
				{
					return " color=\"black\"";
				}
			}
		}
		return "";
	}

	/*
	 * Date starts flashing if the status is not okay and the deadline
	 * is within DATE_WARN hours before or after the deadline.
	 */
	public static boolean getDeadlineBlink(long deadlineTime, boolean statusOkay)
	{
		if (deadlineTime > 0)
		{
			// An okay status never blinks. Otherwise the date blinks within DATE_WARN either after
			// the deadline or before it is reached.
			if(statusOkay) return false;
			return (   ANbase.inIntervalAfterReached(deadlineTime, DATE_WARN)
				    || (!ANbase.timePassed(deadlineTime) && ANbase.inIntervalBeforeReached(deadlineTime, DATE_WARN)));
		}
		return false;
	}

	public boolean getDeadlineBlink(boolean statusOkay)
	{
		return getDeadlineBlink(deadlineTime, statusOkay);
	}

	public String getDeadlineBubbleHelp(String lang)
	{
		if (deadlineTime <= 0)
		{
			return "";
		}
		else
		{
			String s = "";
			boolean shortform = false;

			// The bubble help always uses the long date-and-time form with the long time zone
			// name. The column text from getDeadlineStr uses the short zone name.
			s += getDateAsStr(lang, deadlineTime, shortform, false);

			return s;
		}
	}

	public void setFirstTradeTime(long firstTradeTime)
	{
		this.firstTradeTime = firstTradeTime;
	}

	public long getFirstTradeTime()
	{
		return firstTradeTime;
	}

	public String getFirstTradeStr(String lang, boolean shortform)
	{
		if (firstTradeTime > 0)
		{
			return getDateAsStr(lang, firstTradeTime, shortform, true);
		}
		else
		{
			return "";
		}
	}

	/**
	 * Color for Date
	 * red:		FirstTradeTime within DATE_URGENT hours
	 * orange:	FirstTradeTime within DATE_WARN hours
	 * green:	FirstTradeTime within DATE_PREWARN hours
	 * black:	FirstTradeTime further away
	 * gray:	FirstTradeTime passed, but not more than DATE_EXPIRED hours
	 * maroon:	FirstTradeTime passed more than DATE_EXPIRED hours ago
	 */
	public String getFirstTradeColor()
	{
		if (firstTradeTime > 0)
		{
			if (ANbase.timePassed(firstTradeTime))
			{
					// Same structure as the deadline colour, but the status plays no part: a
					// passed time gives maroon or gray, and before the time the colours are red,
					// orange, green or black.
					if(ANbase.inIntervalAfterReached(firstTradeTime, DATE_EXPIRED))
					{
						return " color=\"maroon\"";
					}
					else
					{
						return " color=\"gray\"";
					}
			}
			else
			{
				if(ANbase.inIntervalBeforeReached(firstTradeTime, DATE_URGENT))
				{
					return " color=\"red\"";
				}
				else if(ANbase.inIntervalBeforeReached(firstTradeTime, DATE_WARN))
				{
					return " color=\"#FF8000\""; // orange
				}
				else if(ANbase.inIntervalBeforeReached(firstTradeTime, DATE_PREWARN))
				{
					return " color=\"green\"";
				}
				else
				{
					return " color=\"black\"";
				}
			}
		}
		return "";
	}

	public String getFirstTradeBubbleHelp(String lang)
	{
		if (firstTradeTime <= 0)
		{
			return "";
		}
		else
		{
			String s = "";
			boolean shortform = false;

			// Like the deadline bubble help, this uses the long form with the long time zone name.
			s += getDateAsStr(lang, firstTradeTime, shortform, false);

			return s;
		}

	}

    public void setVisibleSettings(boolean on)
	{
		this.hasVisibleSettings = on;

	}

	public boolean getVisibleSettings()
	{
		return this.hasVisibleSettings;
	}

	public void setIsFlatplan(boolean on)
	{
		this.isFlatplan = on;

	}

	public boolean isFlatplan()
	{
		return this.isFlatplan;
	}

    public void setRequiredViewedMarks(int limit)
    {
		this.requiredViewedMarks = limit;
    }

    public int getRequiredViewedMarks()
    {
		return requiredViewedMarks;
    }

    public void setVariantPriority(int prio)
    {
		this.variantPriority = prio;
    }

	public int getVariantPriority()
	{
		return variantPriority;
	}

	/****************************************************************************
	**
	**	Topic type, items and neighbours
	**
	***************************************************************************/

	public int getTopicType()
	{
		return -1;
	}

	public String statusColor()
	{
		return "";
	}

	public String getPoolID()
	{
		return null;
	}

	public boolean hasTopicItems()
	{
		// Unlike the lookups below, this reads td without a null check, so td must be set.
		return ((td.getItemList() != null) && (td.getItemList().size() > 0));
	}

	public ANitemList getTopicItems()
	{
		// Returns null only when td is null; otherwise it returns whatever list td holds, which
		// may itself be null.
		if (td == null) { return null; }
		else { return td.getItemList(); }
	}

    public ANitemObject searchId(String name)
    {
		if(td != null && td.getItemList() != null)
		{
			// Each of these lookups returns null instead of throwing when td or the needed list or
			// view is absent.
			return td.getItemList().searchId(name);
		}
		else
		{
			return null;
		}
	}

	public ANdoubleObject findDoubleItem(String id)
	{
		if (td != null && td.getItemListView() != null)
		{
			return td.getItemListView().findDoubleItem(id);
		}
		else
		{
			return null;
		}
	}

	public ANdoubleObject findPreviousDoubleItem(int id)
	{
		if (td != null && td.getItemListView() != null)
		{
			return td.getItemListView().findPreviousDoubleItem(id);
		}
		else
		{
			return null;
		}
	}

	public ANdoubleObject findPreviousDoubleItem(String id)
	{
		if (td != null && td.getItemListView() != null)
		{
			return td.getItemListView().findPreviousDoubleItem(id);
		}
		else
		{
			return null;
		}
	}

	public ANdoubleObject findNextDoubleItem(int id)
	{
		if (td != null && td.getItemListView() != null)
		{
			return td.getItemListView().findNextDoubleItem(id);
		}
		else
		{
			return null;
		}
	}

	public ANdoubleObject findNextDoubleItem(String id)
	{
		if (td != null && td.getItemListView() != null)
		{
			return td.getItemListView().findNextDoubleItem(id);
		}
		else
		{
			return null;
		}
	}

	public ANitemListView getTopicItemListView()
	{
		if (td != null && td.getItemListView() != null)
		{
			return td.getItemListView();
		}
		else
		{
			return null;
		}
	}

	public void setTopicFlatplan(Flatplan flatplan)
	{
		// The flatplan is stored only while isFlatplan is true, so setIsFlatplan(true) must come
		// first or the call is silently ignored.
		if (td != null && isFlatplan())
		{
			td.setFlatplan(flatplan);
		}
	}

	public Flatplan getTopicFlatplan()
	{
		if (td != null && isFlatplan())
		{
			// Returns null while the flag is false, even if td holds a flatplan.
			return td.getFlatplan();
		}
		else
		{
			return null;
		}
	}

	public ANitemObject findItem(int count)
	{
		if (td != null && td.getItemList() != null)
		{
			return td.getItemList().findItem(count);
		}
		else
		{
			return null;
		}
	}

	public ANitemObject findItem(String id)
	{
		if (td != null && td.getItemList() != null)
		{
			return td.getItemList().findItem(id);
		}
		else
		{
			return null;
		}
	}

	public boolean getPageStatusOkay()
	{
		if (td != null && td.getItemList() != null)
		{
			return td.getItemList().getPageStatusOkay();
		}
		else
		{
			return false;
		}
	}



	/**
	* Finds the nearest valid single page before or after the given item.
	*/
	public ANitemObject getNeighbourItem(boolean previous, String itemId)
	{
		ANitemObject obj = null;

		do
		{
			// Each pass continues from the page just found, so invalid pages are skipped one at a
			// time. Example: from p1 with p2 invalid and p3 valid, the next search finds p2,
			// continues from p2, and returns p3. The result is null when the list runs out.
			if(previous)
			{
				obj = getTopicItems().findPreviousItem(itemId);
			}
			else
			{
				obj = getTopicItems().findNextItem(itemId);
			}
			if(obj != null)
			{
				itemId = obj.getId();
			}
		}
		while(obj != null && ! obj.isValidPage());

		return obj;
	}

	public ANdoubleObject getNeighbourDoubleItem(boolean previous, String itemId)
	{
		ANdoubleObject dbl = null;

		do
        {
            if(previous)
			{
				dbl = findPreviousDoubleItem(itemId);
			}
			else
			{
				dbl = findNextDoubleItem(itemId);
			}
            // Like getNeighbourItem, but on double pages. A valid result, or null, ends the loop;
            // an invalid result moves the search on to its id.
            if(dbl != null && ! dbl.areValidPages())
			{
				// If the invalid entry found carries the very id that was searched, searching
				// again would query the same id. The method then gives up and returns null.
				if (dbl.getId() != null && itemId.equals(dbl.getId()))
				{
					return null;
				}
				else
				{
					itemId = dbl.getId();
				}
			}
		}
        while(dbl != null && ! dbl.areValidPages());

        return dbl;
	}
    /**
	* Method for doublepage and singlepage
	*/
	private String getNeighbourItemId(String itemId, boolean doublepage, boolean previous)
    {
		// Stays "" when no valid neighbour exists, so callers get an empty id rather than null.
		String neighbourId = "";

    	if (doublepage)
		{
			ANdoubleObject dbl = getNeighbourDoubleItem(previous, itemId);

			if (dbl != null)
			{
				neighbourId = dbl.getId();
			}
		}
		else
		{
			ANitemObject obj = getNeighbourItem(previous, itemId);

			if (obj != null)
            {
                neighbourId = obj.getId();
			}
		}
		return neighbourId;
	}

    /**
     * @param itemId aktuelle Itemid
     * @return neue Itemid with the previous ItemId for the tree
     */
    public String getPrevItemId(String itemId, boolean doublepage)
    {
        return getNeighbourItemId(itemId, doublepage, true);
    }

    /**
     * @param itemId aktuelle Itemid
     * @return neue Itemid with the next ItemId for the tree
     */
    public String getNextItemId(String itemId, boolean doublepage)
    {
		return getNeighbourItemId(itemId, doublepage, false);
    }


	public String toHtml()
	{
		return getDisplayID();
	}

	public String toHtml(String value)
	{
		// A null or empty value falls back to the display id, which is the name and description.
		if ((value == null) || (value.equals("")))
		{
			return getDisplayID();
		}
		else
		{
			return value;
		}
	}

	public String toHtml_booklet()
	{
		return "";
	}


	@Override
	public String toString()
	{
		// Appends the topic data through its own string form, or a fixed "null" marker when td is
		// absent.
		if (getANtopicData() != null)
			return getNameDesc() + ", ANtopicData=" + getANtopicData();
		else
			return getNameDesc() + ",  ANtopicData=null";
	}
}
