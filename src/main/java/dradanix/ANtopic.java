/*
 * ANtopic keeps one user's state for the selected topic, which is an order (type 0), a workflow
 * (type 1) or a tree folder (type 2), and renders the HTML and AJAX answer strings for its item
 * list, menus, booklets, history and flat plan views. Most list state is not held in fields here
 * but in the ANtopicData of the current topic object, reached through topic(); in tree folder mode
 * that object is the folder tree's actual node, so the data accessors follow whichever node is
 * active. The constructor resolves display preferences and the page pool ID, then activate reads
 * status, item action and page content descriptions and then the items. The refresh methods
 * request a fresh item list from the ANclient, compare it with the current one, and either rebuild
 * the view or merge changes. AJAX answers are chains of segments of the form "###" anchor-id ":"
 * html, or "###" id "?" style. A refreshing flag is set around most user actions, and autoRefresh
 * returns null while it is set.
 */
package dradanix;

import base.ANbase;
import base.ANlogger;
import base.ANpools;
import base.BITSET;
import base.LanguageBundle;
import base.Profiling;

import java.util.Iterator;
import java.util.Vector;

import lists.ANbookletList;
import lists.ANdoubleList;
import lists.ANfileList;
import lists.ANhistoryList;
import lists.ANitemList;
import lists.ANpageList;
import lists.ANuploadedFileList;

import login.UserDatabase;

import menu.ANmenu;
import menu.ANmenuYUI;

import objects.ANactionObject;
import objects.ANbookletObject;
import objects.ANdoubleObject;
import objects.ANfileObject;
import objects.ANitemObject;
import objects.ANpageContentObject;
import objects.ANpageObject;
import objects.ANrootFolderObject;
import objects.ANstatusObject;
import objects.ANtopicObject;

import tordano.Flatplan;
import tordano.FlatplanObject;

import tree.ANtree;

import viewer.ANbookletListView;
import viewer.ANfileListView;
import viewer.ANitemListView;
import viewer.ANlistPager;
import viewer.ANpageListView;

/**
 * class ANtopic<br>
 * Holds the data and the HTML/AJAX output of the topic selected by a user
 * (order, workflow or tree folder topic).
 */

public class ANtopic
{

// ===============
// = Allgemeines =
// ===============

	private static final String sectionN = "ANtopic";
	private static final boolean DISABLE_AUTOREFRESH = false;
	private static final boolean ENABLE_IMAGE_TOOLTIPS = true;

	/**
	 * Objektreferenz auf Daten des aktuellen Anwenders.
	 */
	private Userdata ud = null;
	/**
	 * Serveranbindung.
	 */
	private ANclient sc = null;
	/**
	 * Basic user data.
	 */
	private UserDatabase udb = null;

	/**
	 * Topic object with item list etc. for this object.
	 */
	private ANtopicObject topic = null;


	/**
	 * session id.
	 */
	private String sessionID = null;

	/**
	 * Topic id.
	 */
	private String topicname = null;
	/**
	 * Topic description.
	 */
	private String topicdesc = null;
	/**
	 * Topic type.
	 */
	private int topictype = -1;
	/**
	 * Topic server.
	 */
	private String topicserver = null;
	/**
	 * Display mode of topic.
	 */
	private int displayMode = 0;


	/**
	 * Fehler text.
	 */
	private String errorMessage = null;

	/**
	 * Flatplan info text.
	 */
	private String flatplanMsg = "";
	/**
	 * Flatplan info text type (-1=neutral/normal, 0=ok, >=1 = warnung)
	 */
	private int flatplanMsgType = -1;

	/**
	 * Are we in a refresh action.
	 */
	private boolean refreshing = false;


	/**
	 * Countdown of auto refreshes until the folder tree is refreshed again.
	 */
	private int actualizeTreeTime = 0;

	/**
	 * Static, so one setting applies to every ANtopic in the JVM; preFetchTopicBooklets reads it
	 * to decide whether all missing or outdated booklets are copied at once.
	 */
	private static boolean preFetchBooklets = true;


	/**
	 * Bln. whether balloon tips (i.e. mouseover textes) should be displayed.
	 */
	private boolean imgBalloontips = true;

	/**
	 * Topic settings as requested from the server.
	 */
	private Vector topicSettings = new Vector ();


	/**
	 * Last sent top item menu.
	 */
	private String lasttop = "";
	/**
	 * Last sent bottom item menu.
	 */
	private String lastbottom = "";
	/**
	 * Last sent top flat plan menu.
	 */
	private String lasttopFP = "";
	/**
	 * Last sent bottom flat plan menu.
	 */
	private String lastbottomFP = "";


	/**
	 * Logging helpers that prefix every message with "ANtopic: ", so log lines from this class can
	 * be filtered.
	 */
	private static void debug(String msg)
	{
		ANlogger.debug("ANtopic: " + msg);
	}

	private static void debug_force(String msg)
	{
		ANlogger.debug_force("ANtopic: " + msg);
	}

	private static void error(String msg)
	{
		ANlogger.error("ANtopic: " + msg);
	}

	private static void warn(String msg)
	{
		ANlogger.warn("ANtopic: " + msg);
	}

	/**
	 * Looks up localized text in the "ANtopic" section using the user's language. It dereferences
	 * ud, so it must not be called before ud is set.
	 */
	private String getMsg(String msgID)
	{
		return LanguageBundle.getMsg(ud.lang(), sectionN, msgID);
	}

	private String getMsgHtml(String msgID)
	{
		return LanguageBundle.getMsgHtml(ud.lang(), sectionN, msgID);
	}

	/**
	 * Variant with an explicit bundle section; the menus use it with "Userdata" to share labels
	 * defined for that section.
	 */
	private String getMsg(String secN, String msgID)
	{
		return LanguageBundle.getMsg(ud.lang(), secN, msgID);
	}

	private String getMsgHtml(String secN, String msgID)
	{
		return LanguageBundle.getMsgHtml(ud.lang(), secN, msgID);
	}


// ===========================================
// = Konstruktor, Zugriff auf objektteile    =
// ===========================================


	/**
	 * Konstruktor.
	 */
	public ANtopic (ANclient sc, Userdata ud, String sessionID, String topicserver, String topicname, String topicdesc, int topictype, int displayMode, ANtopicObject rootTopic)
	{

		// ud is dereferenced at once to reach the user database, so a null Userdata fails here.
		this.ud = ud;
                this.udb = ud.sd().udb();
		this.sc = sc;
		this.sessionID = sessionID;
		this.topicname = topicname;
		this.topicdesc = topicdesc;
		this.topicserver = topicserver;
		this.topictype = topictype;
		this.topic = rootTopic;

		 this.displayMode = displayMode;

		// Sets the initial single or double page view without touching stored preferences (false).
		// Only order and tree folder topics honour the user's double-page preference;
		// setDispAsDoublePages still falls back to single pages when doublePagesFeature() says
		// double pages are not possible.
		if (isOrderMode() || isTreeFolderMode())
		{
			if ((udb != null) && (udb.getUser() != null))
			{
				if (udb.getUser ().getIconPagesAsDouble () == true)
					setDispAsDoublePages(false);
				else setDispAsSinglePages(false);

			} else
				setDispAsSinglePages(false);
		}
		else  setDispAsSinglePages(false);


		// The pool ID is derived from session, user, server, topic name and type. setpoolID writes
		// it into topicData(), so rootTopic must be non-null here and, in tree folder mode, the
		// tree must already have an actual node.
		setpoolID (ANpagePool.getPagePoolID(sessionID,ud.getUsername(),topicserver,this.topicname,topictype,true));

		// Passes false for getItemlist. In tree folder mode with JavaScript this makes
		// requestItems return no list, while order and workflow topics ignore the flag and load
		// their items anyway.
		activate(topicname, topicdesc, poolID(), false);

	}

	/**
	 * Userdata object of owner.
	 */
	public Userdata ud() { return ud; }


	/**
	 * An iPad or the small-size setting switches menus to short labels and groups the state
	 * buttons into a submenu.
	 */
	private boolean smallScreen()
	{
		if (ud == null) return false;
		return (ud.isIPad() || ud.getSmallSize());
	}

	/*
	 * folder tree for TreeFolder.
	 */

	private ANtree foldertree()
	{
		// A folder tree exists only for topic type 2. The cast relies on the root topic of a tree
		// folder topic being an ANrootFolderObject.
		if (topictype != 2) return null;
		if (topic != null)  return ((ANrootFolderObject)topic).getFolderTree();
		else return null;
	}

	private ANtopicObject topic ()
	{
		// Outside tree folder mode this is the root topic itself. In tree folder mode it is the
		// tree's actual node, so every topicData()-backed accessor below switches data when the
		// user selects another node.
		if (topic == null) return null;
		if (topictype == 2)
		{
			if (foldertree () == null) return null;
			else return foldertree ().getActualNode ();
		}
		else return topic;
	}

	/*
	 *	topic data for own topic
	 */
	public ANtopicData topicData()
	{
		// Null when there is no topic or, in tree folder mode, no actual node. Callers of the
		// unchecked accessors that follow must make sure it is non-null.
		ANtopicObject topic = topic();
		if (topic == null) return null;
		else
        	return topic.getANtopicData();
	}

	private Vector statusdescs()
	{
		// Unlike itemlist(), itemlistview() and bookletlistview(), these accessors do not check
		// topicData() for null, so they may only be used while a topic or node is active.
		return (topicData().getStatusDescs ());
	}

	private BITSET overallAllowedStatus()
	{
		return (topicData().getOverallAllowedStatus ());
	}

	private BITSET overallAllowedActions()
	{
		return (topicData().getOverallAllowedActions ());
	}

	private Vector itemactions()
	{
		return (topicData().getItemActions());
	}

	private void setpoolID (String poolID)
	{
		topicData().setPoolID (poolID);
	}

	private String poolID ()
	{
		return (topicData().getPoolID ());
	}


	/*
	 * current item list.
	 */
	private void setitemlist (ANitemList itemlist)
	{
		topicData().setItemList(itemlist);
	}

	/*
	 * current item list.
	 */
	private ANitemList itemlist ()
	{
		// Null-safe: yields null when no topic data is active, which most callers treat as "no
		// list loaded".
		if (topicData () == null) return null;
		return topicData().getItemList ();
	}




	/**
	 * item list view.
	 */
	private void setitemlistview (ANitemListView itemlistview)
	{
		topicData().setItemListView (itemlistview);
	}

	/*
	 * item list view.
	 */
	public ANitemListView itemlistview ()
	{
		if (topicData () == null) return null;
		return topicData().getItemListView();
	}



	/**
	 * pager list for itemlist.
	 */
	private void setlistpager (ANlistPager listpager)
	{
		topicData().setListPager(listpager);
	}

	/**
	 * pager list for itemlist.
	 */
	private ANlistPager listpager ()
	{
		return topicData().getListPager ();
	}

	/**
	 * Bln. whether there are items.
	 */
	private void setitemListOK (boolean itemlistok)
	{
		topicData().setItemListOK(itemlistok);
	}

	/*
	 * Bln. whether there are items.
	 */
	private boolean itemListOK ()
	{
		return topicData().getItemListOK ();
	}


	/**
	 * history list of the items.
	 */
	private void sethistorylist (ANhistoryList historylist)
	{
		topicData().setHistoryList(historylist);
	}

	/**
	 * history list of the items.
	 */
	private ANhistoryList historylist ()
	{
		return topicData().getHistoryList ();
	}

	private void setcurrentHistorySegment (int currentHistorySegment)
	{
		topicData().setCurrentHistorySegment(currentHistorySegment);
	}

	private int currentHistorySegment ()
	{
		return topicData().getCurrentHistorySegment ();
	}




	/**
	 * booklet list for itemlist.
	 */
	private void setbookletlist (ANbookletList bookletlist)
	{
		topicData().setBookletList(bookletlist);
	}

	/*
	 * booklet list for itemlist.
	 */
	private ANbookletList bookletlist ()
	{
		return topicData().getBookletList ();
	}


	/**
	 * booklet list view.
	 */
	private void setbookletlistview (ANbookletListView bookletlistview)
	{
		topicData().setBookletListView(bookletlistview);
	}

	/*
	 * booklet list view.
	 */
	private ANbookletListView bookletlistview ()
	{
		if (topicData () == null) return null;
		return topicData().getBookletListView ();
	}

	/*
	 * pager list for booklets.
	 */
	private void setbookletpager (ANlistPager pager)
	{
		topicData().setBookletPager(pager);
	}

	/*
	 * pager list for booklets.
	 */
	private ANlistPager bookletpager ()
	{
		return topicData().getBookletPager ();
	}


	/**
	 * Aktiviert das Topic: Pool anlegen, Beschreibungen und Items lesen.
	 */
	public void activate(String topicname, String topicdesc, String poolID, boolean getItemlist)
	{

		// The stored name and description are replaced only when a non-empty topic name is already
		// held in the field.
		if ((this.topicname != null) && !this.topicname.equals(""))
		{
			this.topicname = topicname;
			this.topicdesc = topicdesc;
		}

		// Lets the topic data object run its own activation before descriptions and items are read
		// into it.
		if (topicData () != null)
			topicData().activate();




		clearError();

		// Registers a page pool under poolID only when the global ANpools registry has none, so
		// later getDataPool calls can find it. Repeated activations reuse the existing pool.
		if (ANpools.search (poolID) == null)
		{
			ANpagePool datapool = new ANpagePool (sessionID, poolID, ANpools.getName());
			ANpools.register (datapool);
		}

		//------------------------------------------------
		// Topic Descriptions (die namen der stati) holen
		//------------------------------------------------
		readTopicDescriptions ();
		readTopicItemActions ();
		readPageContentDescriptions ();

		//---------------------------
		// Items laden
		//---------------------------
		if (readItems (getItemlist, false) == false)
			setitemListOK (false);
		else setitemListOK (true);

		//--------------------------
		// Booklets (nur Druckauftraege)
		//--------------------------
		if (isOrderMode())
			readTopicBookletList ();
	}

	/**
	 * Convenience form that also requests the item list, which in tree folder mode means treating
	 * the node as a leaf.
	 */
	public void activate(String topicname, String topicdesc, String poolID)
	{
			activate (topicname, topicdesc, poolID, true);
	}


	// ===========================================
	// = Fehlermeldungen                         =
	// ===========================================

	/**
	 * ANtopic.clearError
	 */
	public void clearError()
	{
		// Resets to the empty string, not null, so after the constructor's activate getErrorMsg
		// returns "" when there is no error.
		errorMessage = "";
	}

	/**
	 * ANtopic.errorMsg
	 */
	public void errorMsg(String error)
	{
		errorMessage = error;
	}

	/**
	 * ANtopic.getErrorMsg
	 */
	public String getErrorMsg()
	{
		return errorMessage;
	}


	public boolean hasItems()
	{
		// Reports the flag set during activate, not the current list size; hasTopicItems() checks
		// the size instead.
		return(itemListOK());
	}


	/**
	 * Refresh beginnt.
	 */
	private void startRefreshing()
		{refreshing = true;}



	/**
	 * Laeuft gerade ein Refresh?
	 */
	private boolean inRefresh()
		{return(refreshing);}


	/**
	 * Refreshen ist jetzt zu Ende.
	 */
	private void clearRefreshing()
		{refreshing = false;}





	// ===========================================
	// = Hilfsmethoden                           =
	// ===========================================

	public boolean isOrderMode()
	{
		// Topic type codes: 0 order, 1 workflow, 2 tree folder.
		return(topictype == 0);
	}

	public boolean isWorkflowMode()
	{
		return(topictype == 1);
	}

	public boolean isTreeFolderMode()
	{
		return(topictype == 2);
	}

	public boolean isSpecDispMode()
	{
		// Display modes 1 and 2 are the two non-PDF viewers listed in dispModeDebugString. In
		// these modes realizeUserSettings swaps the status sorts for annotation-status sorts.
		return(getDisplayMode() == 1 || getDisplayMode() == 2);
	}

	public boolean isSolbevioMode()
	{
		return(getDisplayMode() == 1);
	}

	public String getTopicdesc ()
		{return topicdesc;}


	/**
	 * Host name of server for this topic.
	 */
	public String getTopicHost()
	{
		// Empty string when no server connection is set.
		if (sc == null) return "";
		return sc.getHost ();
	}

	/**
	 * Topic type [ORDER_TOPIC or WORKFLOW_TOPIC or TREEFOLDER_TOPIC].
	 */
	public int getTopicType()
		{return (topictype);}




	/**
	 * Server connection.
	 */
	public ANclient getServerConnection()
		{return(sc);}




	public int requiredViewedMarks ()
	{
		// 0 when no topic or node is active.
		ANtopicObject t = topic ();
		if (t == null) return 0;
		else return t.getRequiredViewedMarks();
	}


	/**
	 * Returns the ANclient's last explanation text; needs a non-null client.
	 */
	public String getLastError ()
		{return sc.gibErklaerung ();}


	/**
	 * Liefert das diesem Topic zugeordnete pagepool-objekt.
	 */
	private ANpagePool getAssignedPool ()
	{
		// In tree folder mode the actual node's own pool ID wins, falling back to this topic's
		// pool ID. The result is whatever ANpools holds under that ID, which may be null when
		// nothing is registered.
		String poolID = null;

		ANpagePool datapool = null;

		if (isTreeFolderMode())
		{
			if ((foldertree() != null) && (foldertree().getActualNode() != null))
				poolID = foldertree().getActualNode().getPoolID ();
			else poolID = poolID();
		} else poolID = poolID();

		datapool = ANpools.search (poolID);

		return(datapool);
	}




	/**
	 * Ist das Topic ein Master?
	 */
	public boolean isMaster ()
	{
		// This null check comes before the tree branch, so a missing selected topic gives false
		// even when the tree has an actual node that could answer.
		if ((ud == null) || (ud.getSelectedTopic() == null)) return false;


		if (isTreeFolderMode())
		{
			if ((foldertree() != null) && (foldertree().getActualNode() != null))
			{
				return foldertree().getActualNode().isMaster ();
			} else return ud.getSelectedTopic().isMaster();
		} else
			return(ud.getSelectedTopic().isMaster());
	}


	/**
	 * Ist das Topic eine Variante?
	 */
	public boolean isVariant ()
	{
		if ((ud == null) || (ud.getSelectedTopic() == null)) return false;

		if (isTreeFolderMode())
		{
			if ((foldertree() != null) && (foldertree().getActualNode() != null))
			{
				return foldertree().getActualNode().isVariant();
			} else return ud.getSelectedTopic().isVariant();
		} else
			return ud.getSelectedTopic().isVariant();
	}
	

	


	/**
	 * Ist das Topic ein Flatplan?
	 */
	public boolean isFlatplan ()
	{
		// Unlike isMaster and isVariant, the tree node is asked before the selected topic is
		// checked. A tree folder topic with an active node therefore answers even when no topic is
		// selected.
		if (ud==null)
		{
			debug("isFlatplan: this.ud == null, returning false");
			return false;
		}
		if (isTreeFolderMode())
		{
			debug("isFlatplan: isTreeFolderMode ()...");
			if ((foldertree() != null) && (foldertree().getActualNode() != null))
			{
				debug("   actualNode=defined & isFlatplan()=" + foldertree().getActualNode().isFlatplan());
				return foldertree().getActualNode().isFlatplan();
			}
		}
		if (this.ud.getSelectedTopic()==null)
		{
			debug("isFlatplan: this.ud.getSelectedTopic() == null, returning false");
			return false;
		}
		else return ud.getSelectedTopic().isFlatplan();
	}

	/**
	 * Befinden wir uns im Flatplan-Editor (flatplan.jsp)?
	 */
	public boolean inFlatplanEditor ()
	{
		// Requires a flat plan topic and a current JSP named "flatplan.jsp". getJspName must not
		// return null here.
		if (!isFlatplan()) return false;
                return ud.getJspName().equals ("flatplan.jsp");
	}




	/**
	 * In tree folder mode topObj is ignored and the tree's actual node answers, giving false when
	 * there is none. In the other modes a null topObj also gives false.
	 */
	public boolean hasProperty(int prop, ANtopicObject topObj)
        {
		if (isTreeFolderMode())
		{
			if ((foldertree () != null) && (foldertree ().getActualNode () != null))
			{
				return foldertree ().getActualNode ().hasProperty (prop);
			}
                        else return false;
		}
		else
		{
                    if (topObj != null)
                    {
                        return(topObj.hasProperty (prop));
                    }
                    else return false;
                }
	}





	/**
	 * Liefert das pagepool-objekt und stellt sicher, dass es existiert.
	 */
	public ANpagePool getDataPool ()
	{
		// Calls assertExistence on the found pool before returning it. A null pool is passed
		// through, and callers treat that as "no pool".
		ANpagePool datapool = getAssignedPool ();

		if (datapool != null)
		{
			datapool.assertExistence ();
		}

		return(datapool);
	}


	/**
	 * Name des Topics (im TreeFolder-Modus der des aktuellen Knotens).
	 */
	public String getTopicName ()
	{
		// In tree folder mode this is the actual node's name, which is also what server requests
		// and topic IDs are built from.
		String tn = topicname;
		if (isTreeFolderMode())
		{
			if ((foldertree () != null) && (foldertree ().getActualNode () != null))
				tn = foldertree ().getActualNode ().getName ();
			else tn = topicname;
		}
		else tn = topicname;

		return tn;
	}

	/**
	 * Name des Topics.
	 */
	public String getTopicname()
		{return getTopicName();}

    /**
	 * Eindeutige ID aus Topicname und Server.
	 */
	public String getTopicID()
		{return ANtopicObject.constructUniqueID (getTopicName(), topicserver);}

	/**
	 * Beschreibung des Topics.
	 */
	public String getTopicDesc()
	{
		// Outside tree folder mode the result is the topic name field. In tree folder mode it is
		// the tree's description path, falling back to topicdesc when that is empty; foldertree()
		// must be non-null then.
		String td = topicname;
		if (isTreeFolderMode())
		{
			td = foldertree().getDescPath ();
			if ((td == null) || td.equals (""))
			{
				td = topicdesc;
			}
			else
			{
				debug ("getTopicDesc, FolderTreeModus. topicdesc=" + td);
				return td;
			}
		}
		debug ("getTopicDesc, resulted topicdesc=" + td);
		return td;
	}

    /**
     * Used only for log text. Any value not in -1..2 maps to ">2: undefined", including negative
     * ones such as -5.
     */
    private String dispModeDebugString (int dm)
    {
	switch (dm)
	{
	   case -1:
		return "-1: undefined";
	   case 0:
		return "0: PDF viewer";
	   case 1:
		return "1:Solbevio";
	   case 2:
		return "2: WebCheck viewer";
	}
	return ">2: undefined";
    }



    /**
     * In tree folder mode each node carries its own display mode. The constructor's value is used
     * otherwise, or when no node is active.
     */
    private int getDisplayMode ()
    {
        int dm = -1;
        if (isTreeFolderMode())
        {
            if ((foldertree () != null) && (foldertree ().getActualNode () != null))
                dm = foldertree ().getActualNode ().getDisplayMode();
            else dm = displayMode;
        }
        else dm = displayMode;
        return dm;
    }

        public void setAsText()
        {
            // Switches the view to text rows using the user's page-list line count. Nothing
            // happens when no view or user database exists.
            if (itemlistview () == null || udb == null) return;
            itemlistview().setAsText(udb.getUser().getPageListNrOfLines());
        }

        public void setAsIcon()
        {
            // Icon view takes both the icon line and the icon column counts.
            if (itemlistview () == null || udb == null) return;
            itemlistview().setAsIcon(udb.getUser().getIconPageListNrOfLines(),udb.getUser().getIconPageListNrOfColumns());
        }



        public boolean getDisplayOnly()
        {
            // Only permission value 1 allows editing; any other value, for example 0 or 2, makes
            // the list display-only.
            return (udb.getUser().getPermissions() != 1);
        }

        public void realizeUserSettings(UserDatabase udb)
        {
            // Adopts the given user database for all later calls, then pushes its settings into
            // the current list and view.
            this.udb = udb;
            if (itemlist () == null) return;
            int sort = 0;
            // Order topics sort by the page-list setting, workflow and tree folder topics by the
            // file-list setting.
            if (isOrderMode())
                sort = udb.getUser().getPageListSorting();
            else sort = udb.getUser().getFileListSorting();
            boolean displayOnly = getDisplayOnly();
            boolean commonProcessing = udb.getUser().getCommonProcessing();

            // in special display modes sort by annotation status instead
            if (sort == 0 && isSpecDispMode()) sort = 10;
            else if (sort == 8 && isSpecDispMode()) sort = 11;
            // Example: a user sort of 0 (status) in display mode 1 becomes 10, and 8 (inverse
            // status) becomes 11. Sorts, display-only and common-processing flags are applied
            // before resort so the new order reflects them.
            itemlist ().setSort(sort);
            itemlist ().setDisplayOnly(displayOnly);
            itemlist ().setCommonProcessing(commonProcessing);
            itemlist ().resort();

            if (itemlistview () == null) return;
            // Page list type 0 means text view; any other value selects icon view.
            if (udb.getUser().getPageListType() == 0)
                setAsText();
            else setAsIcon();
            if (udb.getUser().getIconPagesAsDouble() == true)
                setDispAsDoublePages(false);
            else setDispAsSinglePages(false);
            itemlistview().setPDFinNewWindow(udb.getUser().getPDFinNewWindow());
            itemlistview ().setFormsSeparated(udb.getUser().getFormsSeparated());
        }


	// ===========================================
	// = Items laden                             =
	// ===========================================



	private boolean initOverallAllowedStatus ()
		{
			// Both init helpers recompute the status and action sets allowed over the whole list,
			// stored in topicData(). They return false without touching anything when no topic
			// data is active.
			ANtopicData td = topicData();
			if (td == null) return false;
			else return(td.setOverallAllowedStatus());
		}

	private BITSET getAllowedActions (ANitemObject obj)
		{
			BITSET bs = new BITSET();
			bs.clear();
			ANtopicData td = topicData();
			if (td == null) return bs;
			else return(td.getAllowedActions (obj));
		}

	private boolean initOverallAllowedActions ()
		{
			ANtopicData td = topicData();
			if (td == null) return false;
			else return(td.setOverallAllowedActions ());
		}


	private ANitemList requestItems (boolean leafNode)
	{
		// The topic name is taken from getTopicName(), so in tree folder mode it is the node's
		// name unless replaced below by the path ID.
		String topnm = getTopicName();

		debug ("requestItems, topicname=" + topnm + "leafnode=" + leafNode);

		debug ("requestItems, trying to get datapool...");

		//----------------------
		// Bei Bedarf Pagepool erzeugen
		//----------------------
		ANpagePool pool = getDataPool ();
		// Without a pool there is no directory to read into. The stored list is cleared so the
		// views do not show stale items.
		if (pool == null)
		{
			setitemlist (null);
			error ("requestItems, datapool == null!");
			return(null);
		}

		debug ("requestItems, done [datapool]=" + pool.getDirname ());

		String topicdir = pool.getDirname ();


		ANitemList itemlist = null;
		// Order topics are read as pages, workflow topics as files. The pool's directory name is
		// passed as the target.
		if (isOrderMode ())
			itemlist = sc.getOrderPages (topicdir, topnm);
		else if (isWorkflowMode ())
			itemlist = sc.getWorkflowFiles (topicdir, topnm);
		else if (isTreeFolderMode ())
		{
			// Without JavaScript the whole tree folder topic is read by name. With JavaScript only
			// a leaf node's items are read, addressed by the folder tree's path ID.
			if (ud.withJavaScript () == false)
			{
				itemlist = sc.getTreeFolderFiles (topicdir, topnm);
			}
			else
			{
				if (leafNode == false)
				{
					debug ("requestItems, TreeFolder, keeping itemlist empty!");
					itemlist = null;
					// Returns before the error check, so an intentionally empty non-leaf result
					// does not set an error message.
					return itemlist;
				}

				if (foldertree () == null)
				{
					debug ("requestItems, TreeFolder,  foldertree == null!");
					return null;
				}
				topnm = foldertree ().getPathID ();

				debug ("requestItems, TreeFolder mode, request for nodeID=" + topnm + ", requesting TreeFolderFiles (items)...");
				itemlist = sc.getTreeFolderFiles (topicdir, topnm);
			}
		}
		else itemlist = null;

		// When no list came back and the client has an explanation, it is stored as this topic's
		// error message. gibErklaerung is expected to be non-null here.
		if ((itemlist == null) && (!sc.gibErklaerung ().equals ("")))
			errorMsg (sc.gibErklaerung ());

		return itemlist;
	}

	private void newItems ()
	{
		if (itemlist () == null) return;

		boolean isSolbevio = false;
		boolean isSpecMode = false;

		int dispMode = getDisplayMode ();
        // Display mode -1 (undefined) lets the server configuration decide; otherwise the topic's
        // own mode does.
        if (dispMode <= -1)
            isSolbevio = ud.sd().serverConf().isSolbevio();
        else isSolbevio = isSolbevioMode ();
        isSpecMode = isSpecDispMode();

		String topnm = getTopicName();

		//------------------------------------
		// Pager und Listenansicht aufbauen
		//------------------------------------

		int nrOfColumns = udb.getUser().getPageListNrOfColumns();
		// Column and line counts come from the text-view settings and are replaced by the
		// icon-view settings when page list type 1 is active.
		int nrOfLines = udb.getUser().getPageListNrOfLines();
                int pageListType = udb.getUser().getPageListType();
                if (pageListType == 1)
                {
                    nrOfColumns = udb.getUser().getIconPageListNrOfColumns();
                    nrOfLines = udb.getUser().getIconPageListNrOfLines();
                }
		// The pager is sized from the current item count, so it must be rebuilt whenever the list
		// is replaced; every refresh path does this by calling newItems.
		if (itemlist () != null)
			setlistpager (new ANlistPager (itemlist ().size (), nrOfColumns, nrOfLines));

		boolean dispAsDouble = udb.getUser().getIconPagesAsDouble();
		// Order topics get a page list view, all others a file list view. Both share the pager
		// just built.
		if (isOrderMode())
			setitemlistview(new ANpageListView (ud, itemlist(), listpager(), isSpecMode, dispAsDouble, getImgBalloontips()));
		else setitemlistview(new ANfileListView (ud, itemlist(), listpager(), isSpecMode, dispAsDouble, getImgBalloontips()));

		// Applies sorting, filter flags and the view choices (text or icon, single or double
		// pages) to the new view. The display mode and topic type are then passed on so the view
		// can pick its rendering.
		realizeUserSettings(udb);
		itemlistview().setSpecDispMode(dispMode);
		itemlistview().setTopicType(topictype);

	}

    /*
     * @param  readItemlist  request the items (leaf node in tree folder mode).
     * @param  readTopicDescs  re-read status, page content and action descriptions before.
     * @return  true if an item list was read.
	 */
	public boolean readItems (boolean readItemlist, boolean readTopicDescs)
	{
		// Every return path below clears the refreshing flag again, so autoRefresh can run
		// afterwards.
		startRefreshing ();

		if (readTopicDescs)
		{
			//--------------------------
			// Topic Descriptions (die namen der stati) neu holen
			//--------------------------
			readTopicDescriptions ();
			readPageContentDescriptions ();
			readTopicItemActions ();
		}


		// A failed request still replaces the stored list with null, so the old items are dropped.
		setitemlist(requestItems (readItemlist));
		if (itemlist() == null)
		{
			debug ("readItems, itemlist == null!");
			clearRefreshing ();
			return false;
		}

		newItems ();


		// The allowed status and action sets are computed only after the list is installed and
		// sorted, because they are derived from the current items.
		itemlist().resort ();


		//------------------------------------------
		// erlaubte Stati und Aktionen ermitteln
		//----------------------------------------
		initOverallAllowedStatus ();
		initOverallAllowedActions ();


		clearRefreshing ();


		return true;

	}


    // ===========================================================================
    // = Option for pre-fetching all booklets at once after topic selection =
    // ===========================================================================


    /*
     * @param  on  pre-fetch booklets at next topic selection.
	 */
    public static void setPrefetchBooklets (boolean on)
		{preFetchBooklets = on;}


    /*
     * @return  whether booklets are pre-fetched.
	 */
	public static boolean getPrefetchBooklets ()
		{return preFetchBooklets;}




	/*
	 * @return  true if the booklet list was read.
	 */
	public boolean readTopicBookletList ()
	{

		// Booklets exist only for order topics; other types return false without touching the
		// booklet state.
		if (isOrderMode () == false) return false;

		//----------------
		// Bei Bedarf Pagepool erzeugen
		//----------------
		ANpagePool pool = getDataPool ();
		if (pool == null) return false;

		// The client receives the application root directory, the pool directory and the topic
		// name. A null result leaves the booklet list null, and the pager and view are not
		// rebuilt.
		setbookletlist(sc.getBooklets (ud.getApplicationRootDir (), pool.getDirname (), getTopicName ()));
		if (bookletlist() == null)
		{
			debug ("readTopicBooklet, bookletlist == null!");
			return false;
		}

		setbookletpager(new ANlistPager (bookletlist().size (), -1, -1));

		  // The booklet view gets the special-display flag when either the topic's display mode or
		  // a server configuration flag asks for it.
		  setbookletlistview(new ANbookletListView (ud, bookletlist(), bookletpager(), (isSpecDispMode () || ud.sd().serverConf().isSolbevio())));


		bookletlist ().resort ();

		return true;

	}


	public void preFetchTopicBooklets ()
	{
            // Needs a loaded booklet list, which only an order topic after readTopicBookletList
            // has.
            if (preFetchBooklets == true)
                copyAllBooklets ();
	}


	// ===========================================
	// = Konvertierungen / IN                    =
	// ===========================================



	private String getDefaultIconnameForStatus (int value)
	{
		// Fallback icons for status values that arrive without one. Values 0, 7, 8 and anything
		// outside 0..9 give an empty name; for example status 3 gives "warntiny.png".
		String iconname = "";

		switch (value)
		{
			case 0:  iconname = ""; break;
			case 1:  iconname = "items_okay.png"; break;
			case 2:  iconname = "items_bluearrow.png"; break;
			case 3:  iconname = "warntiny.png"; break;
			case 4:  iconname = "items_att.png"; break;
			case 5:  iconname = "items_bluearrow_down.png"; break;
			case 6:  iconname = "items_att_green.png"; break;
            case 7:  iconname = ""; break;
            case 8:  iconname = ""; break;
            case 9:  iconname = "flatplan_okay.png"; break;
		}

		return iconname;
	}


    public ANstatusType getStatusTypeInstance ()
    {
        // Returns the status type instance for the topic type; null for an unknown type, in which
        // case readTopicDescriptions skips registration.
        if (isWorkflowMode())
            return ANfileStatusType.getInstance();
        else if (isOrderMode())
            return ANpageStatusType.getInstance();
        else if (isTreeFolderMode())
            return ANtreeStatusType.getInstance();
        else return null;
    }

	private void readTopicDescriptions ()
	{
		// Descriptions are requested in the short form of the user's language, so a language
		// change needs a new request (see informAboutLanguageChange).
		String lang = LanguageBundle.getLangAsShort (ud.lang ());

		debug ("readTopicDescriptions, lang=" + lang);

		Vector statusdescs = null;

		statusdescs = sc.getStatusDescriptions (getTopicName (), topictype, lang);

		// A null answer returns before anything is cleared, so the previously stored descriptions
		// stay in effect.
		if (statusdescs == null) return;

        ANstatusType statusType = getStatusTypeInstance();
		if (statusType != null)
		{
			// The registry is cleared and rebuilt; the index into the Vector is used as the status
			// value.
			statusType.clear ();

			String desc = "";
			String color = null;
            String iconname = null;
            int posInMenu = -1;
            boolean valid = false;
            for   (int value = 0; value < statusdescs.size(); value++)
			{
				ANstatusObject obj = (ANstatusObject) statusdescs.get (value);
				if (obj != null)
				{
                    desc = obj.getDispName();
                    color = obj.getColor ();
                    iconname = obj.getIconname();

                    posInMenu = obj.getPosInMenu();
                    // An entry counts when it has a non-empty name or any color. Example: entry 1
                    // with name "" and a color is valid, gets "items_okay.png" as its icon, is
                    // registered and then marked unused.
                    valid = ((desc != null && !desc.equals ("")) || (color != null));
                    // provide standard image icons
                    if (valid && (iconname == null || iconname.equals ("")))
                    {
                        iconname = getDefaultIconnameForStatus(value);
                        // The default icon is written back into the status object so menus built
                        // from statusdescs later show the same icon.
                        obj.setIconname (iconname);
                    }

                    debug ("readTopicDescriptions [" + value + "] desc=" + desc + " color=" + color + " iconname=" + iconname + " posInMenu=" + posInMenu);
                    if (valid)
                    {
                        // A valid entry with a null name but a color is not registered at all.
                        if (desc != null)
                        {
                            statusType.register (value, color, statusType.getMsgID(value), statusType.getSelectable(value), iconname, posInMenu);

                            if (!desc.equals (""))
                                statusType.setDescription (value, desc);
                            else statusType.setUnused (value);
                        }
                    }
				}
			}
		}


		debug ("readTopicDescriptions, setting statusdescs to topicData()..." + topicData() + ", " + statusdescs);

		// Stored even when no status type instance exists. topicData() must be non-null here.
		topicData().setStatusDescs(statusdescs);
	}


private void readPageContentDescriptions ()
	{
		String lang = LanguageBundle.getLangAsShort (ud.lang ());

		Vector pagecontentdescs = null;


		pagecontentdescs = sc.getPageContentDescriptions (getTopicName (), topictype, lang);

		// As with status descriptions, a null answer keeps the previous page content registry
		// untouched.
		if (pagecontentdescs == null) return;

        ANpageContentType pageContentType = ANpageContentType.getInstance();
		if (pageContentType != null)
		{
			pageContentType.clear ();

 			String desc = "";
			String color = null;
            boolean valid = false;
            for   (int value = 0; value < pagecontentdescs.size(); value++)
			{
				ANpageContentObject obj = (ANpageContentObject) pagecontentdescs.get (value);
				if (obj != null)
				{
                    desc = obj.getDispName();
                    color = obj.getColor ();

                    // Only entries with a non-empty name are registered; color alone is not enough
                    // here, unlike status descriptions.
                    valid = (desc != null) && (desc.length() > 0);
                    debug ("readPageContentDescriptions [" + value + "] desc=" + desc + ", color=" + color + ", valid=" + valid);
                    if (valid)
                    {
                        if (desc != null)
                        {
                            pageContentType.register (value, color, pageContentType.getMsgID(value));

                            if (desc.length() > 0)
                                pageContentType.setDescription (value, desc);
                            else pageContentType.setUnused (value);
                        }
                    }
				}
			}
		}


		debug ("readPageContentDescriptions, setting pagecontentdescs to topicData()..." + topicData() + ", " + pagecontentdescs);

		topicData().setPageContentDescs(pagecontentdescs);
	}



    /*
	 * Reads the item actions (tree folder mode only).
	 */
	public void readTopicItemActions ()
	{
		// Item actions are read only for tree folder topics with a user, client and active topic
		// data; other topics keep whatever action list their data already holds.
		if (isTreeFolderMode() == false || ud == null || sc == null || topicData() == null) return;

		// Sprache holen
		String lang = LanguageBundle.getLangAsShort (ud.lang ());

		// Falls back to English when the language has no short form.
		if (lang == null)
			lang = "en";

		debug ("readTopicItemActions, lang=" + lang);

		Vector itemactions = null;

		itemactions = sc.getItemActions (getTopicName (), topictype, lang);

		// Stores the result even when it is null, which hides the action menu in
		// getItemMenu_AtTop.
		topicData().setItemActions(itemactions);
	}


	public void informAboutLanguageChange ()
	{
		// All three description sets are language dependent, so each is requested again in the new
		// language.
		readTopicDescriptions ();

		readPageContentDescriptions ();

		readTopicItemActions ();
	}







	private void bookletStatus ()
	{
	}


	//==============================================================================
	//= copyOvwImages
	//= copies the overview images of the items into the pool
	//=============================================================================
	/*
	 * ANtopic.copyOvwImagesItemlist
	 */
	private ANitemList copyOvwImagesItemlist(ANitemList itemlist)
	{
		// The list cast depends on the topic type: order topics must hold an ANpageList, workflow
		// and tree folder topics an ANfileList. The images go to the pool's full path, and the
		// client's returned list replaces the one passed in.
		ANpagePool pool = getDataPool();
		if (sc == null || pool == null) return null;

		String topicdir = pool.getDirname();
		String topicname = getTopicName();
		String destdir = pool.getFullname();

		if (isOrderMode())
			return sc.copyOrderOvwImages(topicdir, topicname, (ANpageList) itemlist, destdir);
		else if (isWorkflowMode())
			return sc.copyWorkflowOvwImages(topicdir, topicname, (ANfileList) itemlist, destdir);
		else if (isTreeFolderMode())
			return sc.copyTreeFolderOvwImages(topicdir, topicname, (ANfileList) itemlist, destdir);
		else return null;
	}

	public boolean copyOvwImages()
	{
		// A null result from the copy also clears the stored item list; the return value reports
		// whether a list remains.
		setitemlist(copyOvwImagesItemlist(itemlist()));

		return(itemlist() != null);
	}

	//==============================================================================
	//= copyHiResOvwImages
	//= copies the high resolution overview images of the items into the pool
	//=============================================================================
	/*
	 * ANtopic.copyHiResOvwImages
	 */
	public boolean copyHiResOvwImages()
	{
		// Workflow topics succeed without copying anything. Order and tree folder topics replace
		// the list with the client's result.
		if (isWorkflowMode()) return true;		// no hi res images for workflow

		ANpagePool pool = getDataPool();
		if (sc == null || pool == null) return false;

		String topicdir = pool.getDirname();
		String topicname = getTopicName();
		String destdir = pool.getFullname();

		if (isOrderMode() || isTreeFolderMode())
		{
			if (isOrderMode ())
				setitemlist(sc.copyOrderHiResOvwImages(topicdir, topicname, (ANpageList) itemlist(), destdir));
			else
				setitemlist(sc.copyTreeFolderHiResOvwImages(topicdir, topicname, (ANfileList) itemlist(), destdir));
		}

		return(itemlist() != null);
	}

	/*
	 * ANtopic.copyItem
	 */
	public boolean copyItem(ANitemObject obj, String destdir)
	{
		// The numeric type passed to copyFile (1 workflow, 2 tree folder) mirrors the topic type.
		// Success means the client returned a copied object; an unknown topic type gives false.
		boolean ok = false;

		if (isOrderMode())
		{
			debug("copyItem, copyPage (I2K_ORDER_TOPIC)...");
			ANpageObject po = sc.copyPage(getTopicName(), (ANpageObject) obj, destdir);
			ok = (po != null);
		}
		else if (isWorkflowMode())
		{
			debug("copyItem, copyFile (WORKFLOW_TOPIC)...");
			ANfileObject fo = sc.copyFile(getTopicName(), 1, (ANfileObject) obj, destdir);
			ok = (fo != null);
		}
		else if (isTreeFolderMode())
		{
			debug("copyItem, copyFile (TREEFOLDER_TOPIC)...");
			ANfileObject fo = sc.copyFile(getTopicName(), 2, (ANfileObject) obj, destdir);
			ok = (fo != null);
		}

		return ok;
	}



	/**
	 * ANtopic.getItemError
	 */
        public Vector getItemError (ANitemObject obj, int mainerror, int suberror, String destdir)
        {
            // Falls back to English for the error texts. An empty result is turned into null, so
            // callers need to check only for null.
            String shortlang = LanguageBundle.getLangAsShort (ud.lang());
	    if (shortlang == null) shortlang = "en";
            Vector list = sc.getItemError (getTopicName(), topictype, shortlang, obj, mainerror, suberror, destdir);
	    if (list.size () <= 0)
		    return null;

            return (list);
        }

	/**
	 * ANtopic.copyDoubleItem
	 */
	public boolean copyDoubleItem(ANdoubleObject dblobj, String destdir)
	{
		// Double pages exist only for order (0) and tree folder (2) topics; workflow topics return
		// false.
		boolean ok = true;

		if (isOrderMode())
		{
			ANdoubleObject dblo = sc.copyDoublePage(getTopicName(), 0, dblobj, destdir);
			ok = (dblo != null);
		}
		else if (isTreeFolderMode())
		{
			ANdoubleObject dblo = sc.copyDoublePage(getTopicName(), 2, dblobj, destdir);
			ok = (dblo != null);
		}
		else return false;

		return ok;
	}



	/**
	 * ANtopic.copyBooklet
	 */
	public boolean copyBooklet(ANbookletObject obj, String destdir)
	{
		// Booklets belong to order topics, so type 0 is passed fixed.
		ANbookletObject po = sc.copyBooklet(getTopicName(), 0, obj, destdir);
		return (po != null);
	}

	/**
	 * ANtopic.copyBooklet
	 */
	public boolean copyBooklet(ANbookletObject obj)
	{
		// The default destination is the pool's full path. getDataPool() must not be null here.
		return copyBooklet(obj, getDataPool().getFullname());
	}

	/**
	 * Copies all booklets that are missing or outdated.
	 */
	public boolean copyAllBooklets()
	{
		// Needs a loaded booklet list. Booklets that already exist and are up to date are skipped
		// without counting.
		if (ud == null) return false;
		int succCount = 0;
		for (int num = 0; num < bookletlist().size(); num++)
		{
			ANbookletObject obj = (ANbookletObject) bookletlist().get(num);
			if (obj != null)
			{
				if ((!obj.bookletExists()) || (obj.newerVersionExist()))
				{
					if (copyBooklet(obj))
					{
						debug("copyAllBooklets: " + obj.getFilename() + " copied");
						succCount++;
					}
					else debug("copyAllBooklets: copying " + obj.getFilename() + " failed!");
				}
			}
		}
		return (succCount >= bookletlist().size());

	}




	// ===========================================
	// = Statusaenderung senden                  =
	// ===========================================

	/*
	 * - Sendet die mutierten stati
	 */
	public boolean sendStatus (boolean tempCommitStatusFlag)
	{
		// Nothing is sent when there is no list, the list is empty, or no item carries an
		// uncommitted status change; false is returned in those cases.
		if (itemlist() == null)
			return false;

		boolean ok = false;
		String topicname = getTopicName ();


		boolean statusCommitNeeded = itemlist ().hasUncommitedItems ();


		if ((itemlist ().size () > 0) && statusCommitNeeded)
		{
			// Order topics send page statuses; workflow and tree folder topics send file statuses
			// with type 1 or 2.
			if (isOrderMode())
				ok = sc.setPageStatus (topicname, itemlist ());
			else if (isWorkflowMode())
				ok = sc.setFileStatus (topicname, 1, itemlist ());
			else if (isTreeFolderMode())
				ok = sc.setFileStatus (topicname, 2, itemlist ());

			debug ("sendStatus, ok=" + ok);

			// With tempCommitStatusFlag set, commit marks and the selection are cleared even when
			// sending failed, so the list no longer shows pending changes.
			if (ok || tempCommitStatusFlag)
			{
				itemlist ().clearCommitStatus ();
				itemlist ().deselectAll ();
			}

			// Only a successful send re-sorts, since a status sort may reorder items once the new
			// status is committed.
			if (ok)
				itemlist ().resort ();
		}
		else
		{
			debug ("sendStatus, no items to commit or no status changes in list!");
			ok = false;
		}

		return ok;
	}


	/**
	 * Sendet die mutierten stati.
	 */
	public boolean sendStatus (ANtopicObject topic)
	{
		// Same as sendStatus(boolean) for an arbitrary topic object, using its own name and items.
		// The page or file request is chosen by this ANtopic's type, not the passed topic's.
		if (topic.getTopicItems () == null) return false;

		boolean ok = false;
		String topicname = topic.getName ();

		boolean statusCommitNeeded = topic.getTopicItems ().hasUncommitedItems ();

		if ((topic.getTopicItems ().size () > 0) && statusCommitNeeded)
		{
			if (isOrderMode())
				ok = sc.setPageStatus (topicname, topic.getTopicItems ());
			else if (isWorkflowMode())
				ok = sc.setFileStatus (topicname, 1, topic.getTopicItems ());
			else if (isTreeFolderMode())
				ok = sc.setFileStatus (topicname, 2, topic.getTopicItems ());

			debug ("sendStatus, ok=" + ok);

			if (ok)
			{
				topic.getTopicItems ().clearCommitStatus ();
				topic.getTopicItems ().deselectAll ();
			}

			if (ok)
				topic.getTopicItems ().resort ();
		}
		else
		{
			debug ("sendStatus, no items to commit or no status changes in list!");
			ok = false;
		}

		return ok;
	}



	public boolean informFilesUploaded (String topicname, int topictype, ANuploadedFileList list)
	{
		// An explicit non-empty topic name selects the given topic and type; otherwise this
		// topic's name and type are used.
		if ((topicname != null) && (topicname.equals ("") == false))
			return sc.informFilesUploaded (topicname, topictype, list);
		else return sc.informFilesUploaded (getTopicName (), this.topictype, list);
	}






	// ===========================================
	// = Liste aktualisieren                     =
	// ===========================================


	private ANtree rereadSelectedTree (boolean autorefreshing)
	{
		// Copies the current tree root with the tree's display mode and lets the client fill in
		// the subfolders. The user type defaults to 0 and JavaScript to on when the user data
		// cannot supply them; the last flag is the negated autorefreshing value.
		if (hasFolderTree () == false) return null;

		int displayMode = -1;

		displayMode = foldertree ().getDisplayMode ();

		int usertype = 0;
		boolean useJavaScript = true;

		if ((ud != null) && (ud.sd () != null) && (ud.sd ().userInfos () != null))
				usertype = ud.sd ().userInfos ().getUserType ();

		if (ud != null)
			useJavaScript = ud.withJavaScript ();

		ANtree newtree = foldertree ().copyRoot (displayMode);
		debug ("rereadSelectedTree: TREEFOLDER_TOPIC, newtree=" + newtree);
		newtree = sc.getTreeSubFolderList (ud, sessionID, ud.getUsername (), newtree.getName (), usertype, useJavaScript, !(autorefreshing), newtree);

		return newtree;
	}

    public boolean hasUncommitedItems ()
    {
		// False when no list is loaded.
		return ((itemlist () != null) && itemlist ().hasUncommitedItems ());
	}

	/**
	 * Nur die Meldungszeile, aktualisiert per javascript/ajax.
	 *
	 */
	public String actualizeMessageLine()
	{

		// The message line is sent to the "dialogFooter" anchor; nothing is returned when the user
		// data provides no message HTML.
		if (ud == null) return "";

		String menu = "";
		String errormsg = ud.getHtml_treefolder_messageline_JS();

		if (errormsg != null)
			menu += ("###dialogFooter:" + errormsg);
		return menu;

	}





	/**
	 * Nur den Baum neu aufbauen, ohne Liste.
	 *
	 */
	public String actualizeTree(boolean hasItemlist)
	{
		if (ud == null) return "";

		String menu = "";

		String title = "";
		// The list heading is sent only when an item list exists, picking the flat plan heading
		// for flat plan topics.
		if (hasItemlist == true)
		{
			if (isFlatplan ())
				title = ud.getHtml_page_table_heading_flatplan_JS();
			else title = ud.getHtml_page_table_heading_JS();
			if (title != null)
				menu += ("###anchor-for-itemtitle:" + title);

		}

		String tree = ud.getHtml_treefolder_tree_JS();
		if (tree != null)
			menu += ("###anchor-for-tree:" + tree);


		// Without an item list nothing else follows, so the chain is closed with "###" unless it
		// already ends in '#'. Example: "###anchor-for-tree:<ul>…" becomes
		// "###anchor-for-tree:<ul>…###".
		if (hasItemlist == false && menu.length () > 0 && menu.charAt (menu.length () - 1) != '#')
			menu += "###";

		return menu;

	}

	private String getSendBackgroundAttribute (boolean yuiBackground)
	{
		String backgroundAttr = "";
		String backgroundValue = "";

		// YUI menus take the style under a different attribute name. Example result:
		// "background:transparent" when nothing is pending.
		if (yuiBackground) backgroundAttr = "YUI_background";
		else backgroundAttr = "background";

		// A red button background signals that status changes have not been sent yet.
		if (hasUncommitedItems ())
		{
			backgroundValue = "url(bg_button_red.jpg) center center repeat-x";
		}
		else backgroundValue = "transparent";

		return backgroundAttr + ":" + backgroundValue;
	}





	/**
	 * Nur die Hintergrundfarbe des Senden-Buttons neu aufbauen.
	 *
	 */
    public String actualizeSendStateMenuButton()
    {
	debug("actualizeSendStateMenuButton...");

	String s = "";

	String attr = getSendBackgroundAttribute(true);
	// "?" instead of ":" marks a style update for the element rather than an HTML replacement, for
	// example "###sendstate?YUI_background:transparent".
	s += ("###sendstate?" + attr);
	return s;
    }



	/**
	 * Nur Menues und Titel neu aufbauen.
	 *
	 */
	public String actualizeMenusAndTitle()
	{
		if (ud == null) return "";

		String menu = "";

		String title = null;
		// The list title is refreshed only in tree folder mode.
		if (isTreeFolderMode ())
		{
			if (isFlatplan ())
				title = ud.getHtml_page_table_heading_flatplan_JS();
			else title = ud.getHtml_page_table_heading_JS();
		}
		if (title != null)
			menu += ("###anchor-for-itemtitle:" + title);



		String top = ud.getHtml_itemmenu_top_JS();
		// A menu is sent only when its HTML differs from the last sent copy, which keeps repeated
		// refresh answers small.
		if (top != null && !(lasttop.equals(top)))
		{
			menu += ("###anchor-for-itemmenu-top:" + top);
			lasttop = top;
		}


		String bottom = ud.getHtml_itemmenu_bottom_JS();
		if (bottom != null && !(lastbottom.equals(bottom)))
		{
			menu += ("###anchor-for-itemmenu-bottom:" + bottom);
			lastbottom = bottom;
		}



		return menu;

	}

	/**
	 * Nur die Info unten neu aufbauen.
	 *
	 */
	public String actualizeInfoAtBottom()
	{
		debug("actualizeInfoAtBottom...");

		String s = "";


		String bottominfo = getInfo_AtBottom();
		// The send button state is appended so it stays in step with the item counts shown.
		if (bottominfo == null) bottominfo = "&nbsp;";
		s += ("###anchor-for-bottom-info:" + bottominfo);


		s += actualizeSendStateMenuButton();

		return s;

	}




	private String actualizeItemListView(boolean withmenu)
	{
		// Rueckgabestring initialisieren
		StringBuffer buf = new StringBuffer();

		//-------------------------------------------------------
		// Nur bei Aenderungen etwas tun
		//-------------------------------------------------------
		if ((itemlist () == null) || (itemlist ().hasModifications () == false) || (itemlistview () == null))
		{
			debug ("actualizeItemListView => nothing to do...");
			buf.append (actualizeInfoAtBottom ());

			if (buf.length () > 0 && buf.charAt (buf.length () - 1) != '#')
				buf.append ("###");

			return buf.toString ();
		}

		// Order and tree folder topics shown as double pages are updated per double-page entry
		// instead of per item.
		if (((getTopicType () == 0) || (getTopicType () == 2)) && getDispAsDoublePages ())
		{
			ANdoubleList doublelist = getItemListView().getDoublelist ();
			ANdoubleObject dbl = null;

			if (doublelist != null)
			{
				debug ("actualizeItemListView, building doublelist...");
				for (int i = 0; i < doublelist.size(); i++)
				{
					dbl = (ANdoubleObject) doublelist.get(i);

					// Entries awaiting a commit are not re-rendered here.
					if (dbl != null && dbl.modified() && !dbl.getCommitNeeded ())
					{
						// 3: only the selection changed
						if (dbl.getModified() == 3)
						{
							if (dbl.selectable () && dbl.getCount () > -1)
							{
								// For a selection-only change just the toggle markup is sent, and
								// only for selectable entries with a count above -1; any other
								// change replaces the whole entry HTML.
								buf.append("###" + dbl.getUniqueId () + ":" + itemlistview().innerHtmlToggle(dbl));
							}
						}
						else buf.append("###" + dbl.getDIVId () + ":" + itemlistview().innerHtmlItem (itemlist(), dbl));
						// The status background color is refreshed for every re-rendered entry.
						buf.append("###" + dbl.getDIVId () + "?backgroundColor:" + dbl.statusColor ());
					}
					// Every visited entry's modified mark is reset, including ones skipped because
					// a commit is pending.
					dbl.setModified(0);
				}
			}
		}
		else
		{
			if (itemlist() != null)
			{
				debug ("actualizeItemListView, building itemlist...");
				for (int i = 0; i < itemlist().size(); i++)
				{
					ANitemObject obj = (ANitemObject) itemlist().get(i);

					if (obj != null && obj.modified() && !obj.getCommitNeeded ())
					{
						// 3: only the selection changed
						if (obj.getModified() == 3)
						{
							if (obj.selectable () && obj.getCount () > -1)
							{
								buf.append("###" + obj.getUniqueId () + ":" + itemlistview().innerHtmlToggle(obj));
							}
						}
						else buf.append("###" + obj.getDIVId () + ":" + itemlistview().innerHtmlItem (itemlist(), obj));
						buf.append("###" + obj.getDIVId () + "?backgroundColor:" + obj.statusColor ());
					}
					// Same rules for single items as for double pages above: toggle markup for
					// selection-only changes, full HTML otherwise, and the mark is reset
					// afterwards.
					obj.setModified(0);
				}
			}
		}


		if (withmenu == true)
		{
			buf.append(actualizeMenusAndTitle());
		}

		//-----------------
		// anzahl an item informationen unten aktualisieren
		//-----------------
		buf.append(actualizeInfoAtBottom());

		//-----------------------
		// actualize message line / error line
		//-----------------------
		buf.append(actualizeMessageLine());

                // The chain is closed with "###" unless it already ends in '#'.
                if (buf.length() > 0 && buf.charAt(buf.length()-1) != '#')
                    buf.append("###");


		return buf.toString();
	}


	/**
	 * Baut die komplette Itemliste neu auf.
	 */
	public String actualizeItemListViewForAll(boolean withmenu)
	{
		String s = "";
		// In the flat plan editor the item list is rendered as the page pool for slot assignment
		// instead of the normal list.
		boolean itemlistForFlatplan = ud.getJspName().equals ("flatplan.jsp");
		debug ("actualizeItemListViewForAll -> getItemListHtml()");

		if (itemlist () != null)
		{
			if (itemlistForFlatplan)
			{
				s += ("###anchor-for-itemlist:" + getFlatplanPoolListHtml());
			}
			else
				s += ("###anchor-for-itemlist:" + getItemListHtml(false, true));

			// After a full render the list's modification marks are reset, so the next incremental
			// actualizeItemListView starts clean.
			itemlist ().resetModifications ();
		}
		else s += ("###anchor-for-itemlist:&nbsp;");

                // The balloon (mouse-over) content is sent only when tips are on, JavaScript is
                // available and a list exists; otherwise the anchor is blanked with "&nbsp;".
                if (imgBalloontips && ud.withJavaScript() && (itemlist() != null))
                {
                    s += ("###anchor-for-ballon-divs:" + getItemListBalloonContent(true));
		}
		else s += ("###anchor-for-ballon-divs:&nbsp;");

		// The flat plan editor handles its own menus and info line (see doRefreshForFlatplan), so
		// only the normal view recomputes allowed sets and adds menus, bottom info and message
		// line.
		if (itemlistForFlatplan == false)
		{
                    initOverallAllowedStatus();
                    initOverallAllowedActions();

                    if (withmenu)
                            s += (actualizeMenusAndTitle());
                    //-----------------
                    // anzahl an item informationen unten aktualisieren
                    //-----------------
                    s += (actualizeInfoAtBottom());
                    //-----------------------
                    // actualize message line / error line
                    //-----------------------
                    s += (actualizeMessageLine());
		}

                if (s.length() > 0 && s.charAt(s.length()-1) != '#')
                    s += "###";

		return s;

	}


	private String emptyItemList ()
	{
		// Blanks the item list anchor with a non-breaking space.
		return("###anchor-for-itemlist:&nbsp;");
	}


	/**
	 * Used when a refresh brings no list: blank list, optional menus, bottom info and message
	 * line.
	 */
	private String emptyItemListView(boolean withmenu)
	{
		// Rueckgabestring initialisieren
		String s = "";

		debug ("emptyItemListView");

		s += emptyItemList ();

		if (withmenu == true)
		{
			s += (actualizeMenusAndTitle());
		}

		//-----------------
		// anzahl an item informationen unten aktualisieren
		//-----------------
		s += (actualizeInfoAtBottom());

		//-----------------------
		// actualize message line / error line
		//-----------------------
		s += (actualizeMessageLine());

                if (s.length() > 0 && s.charAt(s.length()-1) != '#')
                    s += "###";

		return(s.toString());
	}




	/**
	 * Baut die komplette Itemliste fuer Auftraege und Workflows neu auf.
	 */
	public String actualizeItemListViewForOrderWorkflow_ALL (boolean withLayoutManager)
	{
		String s = "";
		debug ("actualizeItemListViewForOrderWorkflow -> getItemListHtml()");

		// Example: with a layout manager (true) the list has no heading but shows all items and
		// the menus; without one (false) it gets a heading, the current pager page and no menus.
		boolean withHeading = (!withLayoutManager);
		boolean withAllItems = withLayoutManager;
		boolean withMenues = withLayoutManager;

		if (itemlist () != null)
		{
			s += ("###anchor-for-itemlist:" + getItemListHtml(withHeading, withAllItems));
			itemlist().resetModifications();
		}
		else s += ("###anchor-for-itemlist:&nbsp;");


		if (withMenues)
		{
			s += (actualizeMenusAndTitle());
		}

		//-----------------
		// anzahl an item informationen unten aktualisieren
		//-----------------
		s += (actualizeInfoAtBottom());


                // Balloon content is sent under the same conditions as in
                // actualizeItemListViewForAll.
                if (imgBalloontips && ud.withJavaScript() && (itemlist() != null))
		{
                    s += ("###anchor-for-ballon-divs:" + getItemListBalloonContent(true));
		}
		else s += ("###anchor-for-ballon-divs:&nbsp;");

                if (s.length() > 0 && s.charAt(s.length()-1) != '#')
                    s += "###";

		return s;

	}


	/**
	 * Leere Itemliste fuer Auftraege und Workflows.
	 */
	private String emptyItemListViewForOrderWorkflow (boolean withLayoutManager)
	{
		// Rueckgabestring initialisieren
		String s = "";

		// Blank list for order and workflow topics; menus are added only with a layout manager.
		debug ("emptyItemListViewForOrderWorkflow");

		s += "###anchor-for-itemlist:&nbsp;";

		if (withLayoutManager)
		{
			s += (actualizeMenusAndTitle());
		}

		//-----------------
		// anzahl an item informationen unten aktualisieren
		//-----------------
		s += (actualizeInfoAtBottom());


		if (s.length() > 0 && s.charAt(s.length()-1) != '#')
                    s += "###";

		return(s.toString());
	}





	private boolean flatplanIsModified ()
	{
            // A missing flat plan counts as unmodified.
            Flatplan fp = ud.getFlatplan();
            debug("flatplanIsModified, fp=" + fp);
            if (fp != null)
                return fp.modified();
            else return false;
	}




	private boolean flatplanItemsSelected ()
	{
		// Only the page pool selection decides this; the flat plan is fetched just for logging.
		Flatplan fp = ud.getFlatplan();
		debug("flatplanItemsSelected, fp=" + fp);
		if (itemlist() != null)
		    return (itemlist().selected () != null);
		else return false;
	}


	private boolean flatplanSlotsSelected ()
	{
		Flatplan fp = ud.getFlatplan();
		debug("flatplanSlotsSelected, fp=" + fp);
		// Requires a flat plan; getTordanoMenu_AtBottom relies on one being loaded.
		return fp.selected();
	}




	private String getSaveBackgroundAttribute (boolean yuiBackground)
	{
		String backgroundAttr = "";
		String backgroundValue = "";

		if (yuiBackground) backgroundAttr = "YUI_background";
		else backgroundAttr = "background";

		// Red while the flat plan has unsaved changes, in the same way as the send button.
		if (flatplanIsModified ())
		{
			backgroundValue = "url(bg_button_red.jpg) center center repeat-x";
		}
		else backgroundValue = "transparent";

		return backgroundAttr + ":" + backgroundValue;
	}

	/**
	 * Nur die Hintergrundfarbe des Speichern-Buttons neu aufbauen.
	 *
	 */
    private String actualizeSaveMenuButton()
    {
	debug("actualizeSaveMenuButton...");

	String s = "";

	String attr = getSaveBackgroundAttribute(true);
	// Updates only the style of the flat plan save button, using the "?" style form of a segment.
	s += ("###tordano@file-savebutt?" + attr);
	return s;
    }


	private String actualizeFlatplanMsg ()
	{
		String s = "";
		String msg = getFlatplanMsg();

                // An empty message still sends "&nbsp;", so an old message is cleared from the
                // page.
                if ((msg != null) && (msg.length() > 0))
                    s += ("###anchor-for-bottom-msg:" + msg);
		else s += ("###anchor-for-bottom-msg:&nbsp;");

		return s;
	}


	public String actualizeFlatplanSlots ()
	{
		debug("actualizeFlatplanSlots -> getFlatplanHtml()");

		// Replaces the whole flat plan slot area.
		return("###anchor-for-tordano:" + getFlatplanHtml());
	}

	/**
         * Nur die Flatplan-Info unten neu aufbauen.
	 *
	 */
	public String actualizeFlatplanInfoAtBottom()
	{
		debug("actualizeFlatplanInfoAtBottom...");

		String s = "";

		// Save button state and message come first, then the used/planned page count, which is
		// sent only when non-empty.
		s += (actualizeSaveMenuButton());
		s += (actualizeFlatplanMsg());
                Flatplan fp = ud.getFlatplan();
                String bottominfo = getInfo_AtBottom_Flatplan (fp);
		if ((bottominfo != null) && (bottominfo.length() > 0))
                    s += ("###anchor-for-bottom-info:" + bottominfo);

		return s;
	}


	/**
	 * Nur die Flatplan-Menues neu aufbauen.
	 *
	 */
	public String actualizeFlatplanMenus ()
	{
		if (ud == null) return "";

		String menu = "";

		String top = ud.getHtml_tordano_menu_top_JS();
		// The top and bottom flat plan menus use their own last-sent strings, separate from the
		// item menus.
		if (top != null && !lasttopFP.equals(top))
		{
			menu += ("###anchor-for-tordano-menu-top:" + top);
			lasttopFP = top;
		}

		String bottom = ud.getHtml_tordano_menu_bottom_JS();
		if (bottom != null && !lastbottomFP.equals(bottom))
		{
			menu += ("###anchor-for-tordano-menu-bottom:" + bottom);
			lastbottomFP = bottom;
		}

		return menu;

	}


	public String actualizeFlatplanMenuAtBottom ()
	{
		if (ud == null) return "";

		String menu = "";

		String bottom = ud.getHtml_tordano_menu_bottom_JS();
		// Shares lastbottomFP with actualizeFlatplanMenus, so a bottom menu sent by either method
		// is not repeated by the other.
		if (bottom != null && !(lastbottomFP.equals(bottom)))
		{
			menu += ("###anchor-for-tordano-menu-bottom:" + bottom);
			lastbottomFP = bottom;
		}

		return menu;

	}




	private String simplyRefreshAllItems (ANitemList itemlist, ANitemList newlist, boolean newOvwImagesNeeded)
	{
		String answer = "";

		// In the flat plan editor, a message from checkForOwnFlatplan replaces the list output and
		// stops the refresh.
		if (inFlatplanEditor())
		{
			String msg = ud.checkForOwnFlatplan();
            if (msg != null) return ("###anchor-for-itemlist:" + msg);
		}


		//-----------------------------------
		// Anzeigefilter sichern...
		//-----------------------------------
                boolean oldListEmpty = (itemlist == null);
		int filterkind = 0;
		int filtervalue = -1;
		int sort = 0;
                boolean commonProcessing = true;
                boolean displayOnly = false;

                // Filter, sort, display-only and common-processing settings are taken from the old
                // list so the user's view survives the replacement.
                if (oldListEmpty == false)
                {
                    filterkind = itemlist.getDisplayFilterMode();
                    filtervalue = itemlist.getDisplayFilterValue();
                    sort = itemlist.getSort();
                    displayOnly = itemlist.getDisplayOnly();
                    commonProcessing = itemlist.getCommonProcessing();
                }

		//----------------------------------------
		// Neue Itemliste setzen
		//----------------------------------------

		if (newlist != null)
			setitemlist (newlist);
		// A null newlist keeps the currently stored list, which doRefreshForFlatplan relies on
		// after installing the list itself. A list must be stored at this point.
		itemlist = itemlist ();

		// Settings are restored only when there was an old list to copy them from.
		if (oldListEmpty == false)
                {
                    itemlist.setDisplayFilter(filterkind, filtervalue);
                    itemlist.setSort(sort);
                    itemlist.setDisplayOnly(displayOnly);
                    itemlist.setCommonProcessing(commonProcessing);
                }
		//------------------------------------------
		// Uebersichtsbilder kopieren
		//------------------------------------------
		if (newOvwImagesNeeded)
			copyOvwImages ();

		//------------------------------------------
		// itemlistview und listpager neu aufbauen
		//------------------------------------------

		newItems ();
                // newItems runs realizeUserSettings, which applies the user's stored sort to the
                // list again before this resort.
                itemlist ().resort ();

		//------------------------------------------
		// erlaubte Stati und Aktionen ermitteln
		//----------------------------------------
		initOverallAllowedStatus ();
		initOverallAllowedActions ();
                
                // Without JavaScript the page is rebuilt elsewhere, so the answer stays empty.
                if (ud.getJavaScriptEnabled())
                    answer += (actualizeItemListViewForAll (true));

		return answer;
	}



	private void resetActualizingTreeTime ()
	{
		// After the tree is refreshed, the next auto refresh skips it and the one after refreshes
		// it again.
		actualizeTreeTime = 2;
	}

	/**
	 * Counts down the auto refreshes; true (and restart) when the tree is due.
	 */
	private boolean actualizingTreeTimeReached ()
	{
		boolean reached = false;
		// Starting from 0, the sequence of calls is: due (reset to 2), not due (2 becomes 1), due
		// (reset to 2), and so on, so the tree is due on every second auto refresh.
		if (actualizeTreeTime <= 1)
		{
			reached = true;
			resetActualizingTreeTime ();
		}
		else actualizeTreeTime--;
		return reached;
	}




	/**
	 * Aktualisiert das aktuelle topic (TreeFolder-Modus): Baum und Itemliste.<br>
	 * Liefert die AJAX-Antwort oder null, wenn nichts zu tun ist.
	 */
	public String doRefresh(String actionid, boolean forcetree)
	{
		clearError();

		debug("doRefresh(treeFolder)...");
		// Returns before setting the refreshing flag when the user is logged out.
		if (ud.getLoggedIn() == false)
			return null;

		startRefreshing();


        // Antwort-String initialisieren
        String answer = "";
        boolean ok = true;
		// An empty or null action ID also counts as an automatic refresh, so calls such as
		// sendState's doRefresh("") advance the tree countdown as well.
		boolean autorefreshing = (actionid == null) || (actionid.equals("")) || (actionid.equals("AUTO-ALL"));

        //-------------------------------------------------------
        // Differenzlisten definieren
        //-------------------------------------------------------
        ANitemList modlist = null; // aenderungen
        ANitemList remlist = null; // Liste der zu entfernenden item
        ANitemList addlist = null; // Liste der neu hinzuzufuegenden item





		// An item list is shown only for a non-root node whose topic data has a loaded list.
		boolean hasItemlist = ((foldertree () != null) && (foldertree ().isRootNode () == false) && topicData () != null && topicData ().getItemListOK ());
        // The countdown is evaluated only for automatic refreshes, because of the short-circuit.
        // Example: actionid "ALL" with forcetree false never refreshes the tree.
        boolean actualizeTree = (forcetree || (autorefreshing && (actualizingTreeTimeReached () || ((actionid != null) && actionid.equals("AUTO-ALL")))));


                Profiling pobj = new Profiling ();

                pobj.start ();

                if (actualizeTree)
                {
			ANtree newtree = rereadSelectedTree (autorefreshing);

                        Profiling pobj4 = new Profiling ();

                        pobj4.start ();
                        // The freshly read tree is compared with, synced into and structurally
                        // copied into the current tree, in this order. The HTML for the tree
                        // anchor is produced afterwards.
                        foldertree ().differs (newtree);
                        pobj4.stopp ("ANtopic", "foldertree().differs(newtree)");

                        Profiling pobj9 = new Profiling ();

                        pobj9.start ();
                        foldertree ().sync (newtree);
                        pobj9.stopp ("ANtopic", "foldertree().sync(newtree)");

                        Profiling pobj10 = new Profiling ();

                        pobj10.start ();
			foldertree ().assignTreeStructureFrom (newtree);
                        pobj10.stopp ("ANtopic", "foldertree().assignChildsFrom(newtree)");


			//-----------------
                        // ...generate HTML content to replace tree
                        //-----------------
                        answer += actualizeTree (hasItemlist);
                }

                pobj.stopp ("ANtopic", "(1) actualizeTree (maybe there's nothing to do)");

		ANtopicObject seltopic = ud.getSelectedTopic ();
		// Leaves early, keeping any tree HTML already built, when there is no tree or no selected
		// topic.
		if ((hasItemlist == false) || (seltopic == null))
		{
                        if (foldertree () == null)
                        {
                            debug_force("exiting doRefresh: wrong topictype!");
                            clearRefreshing ();
                            return answer;
                        }

                        if (seltopic == null)
                        {
                            debug_force("exiting doRefresh: no node selected!");
                            clearRefreshing ();
                            return answer;
                        }
		}

		pobj.start ();

                //--------------------------
                // Topic Descriptions (die namen der stati) neu holen
                //--------------------------

                readTopicDescriptions ();

                readPageContentDescriptions ();

		readTopicItemActions ();

		//----------------------
		// Itemliste anfordern
		//----------------------
		ANitemList newlist = requestItems (true);
		ANitemList itemlist = itemlist ();

		// No list: the allowed sets are recomputed, a blank list view is sent with JavaScript, and
		// the stored list is cleared.
		if (newlist == null)
		{
			initOverallAllowedStatus ();
			initOverallAllowedActions ();

			if (ud.getJavaScriptEnabled())
				answer += emptyItemListView (true);


			   setitemlist (newlist);
		}
		else
		{
			//--------------------------
			// Liste intern sortieren
			//--------------------------
			newlist.setSort (getSort ());
			// The new list is sorted with the user's current sort before the comparison.
			newlist.resort ();

			if (itemlist != null)
			{	//-----------------------------
				// Modifizierte item zusammenstellen
				//-----------------------------

                Profiling pobj2 = new Profiling ();

				pobj2.start ();
				// The current list works out which items were modified, removed or added compared
				// with the new list; each result is null when there is nothing of that kind.
				itemlist.getAllModifications (newlist);
				modlist = itemlist.getMod ();
				remlist = itemlist.getRem ();
				addlist = itemlist.getAdd ();
                pobj2.stopp ("ANtopic", "comparing itemlist and newlist");
			}
			else
			{
				if (newlist != null)
				{
					// Without a current list every new item counts as added. The temporary empty
					// list is discarded, so itemlist stays null and the full rebuild below is
					// taken.
					itemlist = new ANitemList (0); // empty list: add all items...
					addlist = itemlist.getNew (newlist);
					itemlist = null;
				}
			}

			//------------------------
			// DEBUG
			//------------------------
			if (itemlist != null)
				debug_force("doRefresh, itemlist defined, detecting modifications...");
			else debug_force("doRefresh, itemlist is null");


			if (modlist == null)
				debug_force("modlist is null");
			else debug_force("item(s) changed, modlist, size=" + modlist.size());

			if (remlist == null)
				debug_force("remlist is null");
			else debug_force("item(s) removed, remlist, size=" + remlist.size());

			if (addlist == null)
				debug_force("addlist is null");
			else debug_force("item(s) added, addlist, size=" + addlist.size());


			// Overview images are copied again for an explicit "ALL" or "AUTO-ALL" and whenever
			// items changed or were added.
			boolean newOvwImagesNeeded = (actionid != null && (actionid.equals("AUTO-ALL") || actionid.equals("ALL"))) || modlist != null || addlist != null;
			debug_force("doRefresh, newOvwImagesNeeded=" + newOvwImagesNeeded);


			// Any explicit full request, a missing old list or any difference triggers an update;
			// otherwise only the bottom info is sent.
			if ((actionid != null && (actionid.equals("ALL") || actionid.equals("AUTO-ALL"))) || (itemlist == null) || modlist != null || remlist != null || addlist != null)
			{
				// Additions, removals, a missing old list or a full request rebuild everything.
				// Example: a single status change with actionid null yields only modifications and
				// takes the merge path. Removals also force new overview images.
				if ((actionid != null && (actionid.equals("ALL") || actionid.equals("AUTO-ALL"))) || (itemlist == null) || remlist != null || addlist != null)
				{
					debug("doRefresh, 'simply display all' mode (actionid="+actionid+")...");

					ANpagePool pool = getDataPool();

					Profiling pobj6 = new Profiling ();
					pobj6.start ("ANtopic", "simplyRefreshAllItems()");
					answer += simplyRefreshAllItems (itemlist, newlist, newOvwImagesNeeded || remlist != null);
					pobj6.stopp ("ANtopic", "end of simplyRefreshAllItems()");
				}
				else
				{


					debug("doRefresh, 'newlist integration' mode...");

                    Profiling pobj3 = new Profiling ("ANtopic: itemlist.merge()");
					// Merge path: the changes are merged into the existing list, keeping its
					// filter and selection state, and only modified entries are re-rendered by
					// actualizeItemListView.
					itemlist.merge (newlist);
                    pobj3.stopp ();

					//------------------------------------------
					// Uebersichtsbilder kopieren
					//------------------------------------------

					if (newOvwImagesNeeded)
						copyOvwImages ();

                    //--------------------------
                    // Liste intern sortieren
                    //--------------------------

                    itemlist.resort ();

                    initOverallAllowedStatus ();
                    initOverallAllowedActions ();


					pobj3.start ();
                    if (ud.getJavaScriptEnabled())
                            answer += (actualizeItemListView (true));
					pobj3.stopp ("ANtopic", "getting HTML code");

				}
			}
			else
			{
                            Profiling pobj7 = new Profiling ("ANtopic: actualizeInfoAtBottom ()");
                            //-----------------
                            // anzahl an item informationen unten aktualisieren
                            //-----------------
			    answer += (actualizeInfoAtBottom ());
                            pobj7.stopp ();
			}
		}

		pobj.stopp ("ANtopic", "(2) Itemlist verarbeiten (gesamt)");
		clearRefreshing();

		// The answer is closed with "###" before the auto refresh count is put in front of it.
		if (answer != null && answer.length () > 0 && answer.charAt (answer.length () - 1) != '#')
			answer += ("###");

		String countStr = getAutoRefreshNonActiveCount ();
		// The count segment is prefixed without a "###" separator. When neither count nor content
		// exists, null tells the caller there is nothing to send.
		if (countStr.length () > 0 || answer.length () > 0)
			answer = countStr + answer;
		else answer = null;

		return answer;
	}


        public String doRefresh(String actionid)
        {
            return doRefresh(actionid, false);
        }

        public String getAutoRefreshNonActiveCount ()
        {
			// Yields "set-autorefresh:N" only for a positive count, for example
			// "set-autorefresh:3"; otherwise "".
			int autorefreshNonActive = ud.getAutoRefreshNonActive ();
			if (autorefreshNonActive > 0)
				return("set-autorefresh:" + autorefreshNonActive);
			else return "";
		

        }


        private String doRefreshForOrderWorkflow (String actionid)
        {
            clearError ();

            debug ("doRefreshForOrderWorkflow...");
            // Returns null for a logged-out user and for tree folder topics, which doRefresh
            // handles.
            if (ud.getLoggedIn() == false) return null;
			if (foldertree () != null)
			{
			   debug("exiting doRefreshForOrderWorkflow: wrong topictype!");
			   return null;
			}

            startRefreshing ();

            // Antwort-String initialisieren
            String answer = "";
            boolean ok = true;
            // The layout manager decides whether the full list, without heading, and the menus are
            // rendered.
            boolean withLayoutManager = ((ud() != null) && ud().orderAndWorkflowWithLayoutManager ());
			boolean autorefreshing = (actionid == null) || (actionid.equals("")) || (actionid.equals("AUTO-ALL"));
            //-------------------------------------------------------
            // Differenzlisten definieren
            //-------------------------------------------------------
            ANitemList modlist = null; // Liste der mutierten Seiten
            ANitemList remlist = null; // Liste der zu entfernenden seiten
            ANitemList addlist = null; // Liste der neu hinzuzufuegenden seiten

            readTopicDescriptions ();

            readPageContentDescriptions ();

            readTopicItemActions ();

            //----------------------
            // Itemliste anfordern
            //----------------------
            ANitemList newlist = requestItems (true);
            ANitemList itemlist = itemlist ();
            if (newlist == null)
            {
                if (ud.getJavaScriptEnabled ())
                    answer += (emptyItemListViewForOrderWorkflow (withLayoutManager));

		setitemlist (newlist);
            }
            else
            {
                //--------------------------
                // Liste intern sortieren
                //--------------------------
                newlist.setSort (getSort ());

                if (itemlist != null)
                {
                    // Order and workflow topics compute modified, removed and new items in three
                    // separate calls on the current list.
                    modlist = itemlist.getModified (newlist);
                    remlist = itemlist.getRemoved (newlist);
                    addlist = itemlist.getNew (newlist);
                }
                else
                {
                    if (newlist != null)
                    {
                        ANitemList myitemlist = new ANitemList (0);
                        addlist = myitemlist.getNew (newlist);
                        myitemlist = null;
                    }
                }

                //------------------------
                // DEBUG
                //------------------------
                if (itemlist != null)
                    debug ("doRefreshForOrderWorkflow, itemlist defined, modifications detected...");
                else debug ("doRefreshForOrderWorkflow, itemlist is null");

                if (modlist == null)
                    debug ("modlist is null");
                else debug ("modlist, size=" + modlist.size());

                if (remlist == null)
                    debug ("remlist is null");
                else debug ("remlist, size=" + remlist.size());

                if (addlist == null)
                    debug ("addlist is null");
                else debug ("addlist, size=" + addlist.size());

		// Unlike doRefresh, only "AUTO-ALL" forces new overview images here; "ALL" copies them
		// only when items changed or were added.
		boolean newOvwImagesNeeded = ((actionid != null) && (actionid.equals("AUTO-ALL"))) || modlist != null || addlist != null;
		debug_force("doRefresh, newOvwImagesNeeded=" + newOvwImagesNeeded);
                //-----------------------------
                // Falls neuaufbau noetig
                //-----------------------------
                if ((itemlist == null) || modlist != null || remlist != null || addlist != null)
                {
                    if ((actionid != null && (actionid.equals("ALL") || actionid.equals("AUTO-ALL"))) || (itemlist == null) || remlist != null || addlist != null)
                    {
                        ANpagePool pool = getDataPool ();

                        debug ("doRefreshForOrderWorkflow, 'simply display all' mode...");

                        // As in simplyRefreshAllItems, the old list's filter, sort and flags are
                        // carried over to the new list.
                        boolean oldListEmpty = (itemlist == null);
                        int filterkind = 0;
                        int filtervalue = -1;
                        int sort = 0;
                        boolean commonProcessing = true;
                        boolean displayOnly = false;

                        if (oldListEmpty == false)
                        {
                            filterkind = itemlist.getDisplayFilterMode();
                            filtervalue = itemlist.getDisplayFilterValue();
                            sort = itemlist.getSort();
                            displayOnly = itemlist.getDisplayOnly();
                            commonProcessing = itemlist.getCommonProcessing();
                        }

                        setitemlist (newlist);
                        itemlist = newlist;

                        if (oldListEmpty == false)
                        {
                            itemlist.setDisplayFilter(filterkind, filtervalue);
                            itemlist.setSort(sort);
                            itemlist.setDisplayOnly(displayOnly);
                            itemlist.setCommonProcessing(commonProcessing);
                        }
			//--------------------------
			// Liste intern sortieren
			//--------------------------
			itemlist.resort ();
			//------------------------------------------
			// Uebersichtsbilder kopieren
			//------------------------------------------
			if ( newOvwImagesNeeded )
				copyOvwImages ();

                        newItems ();

                        if (ud.getJavaScriptEnabled())
                            answer += (actualizeItemListViewForOrderWorkflow_ALL (withLayoutManager));

                    }
                    else
                    {
                        debug ("doRefreshForOrderWorkflow, 'newlist integration' mode...");

                        // Merge path: the changes are merged into the current list. The view is
                        // still rebuilt and fully re-rendered, as in the rebuild path.
                        itemlist.merge (newlist);
                        //--------------------------
                        // Liste intern sortieren
                        //--------------------------
                        itemlist.resort ();
                        //------------------------------------------
                        // Uebersichtsbilder kopieren
                        //------------------------------------------
                        if ( newOvwImagesNeeded )
                            copyOvwImages ();

                        newItems ();

                        if (ud.getJavaScriptEnabled ())
                            answer += (actualizeItemListViewForOrderWorkflow_ALL (withLayoutManager));


                    }
                }
            }

            clearRefreshing ();

            if (answer != null && answer.length () > 0 && answer.charAt (answer.length () - 1) != '#')
                answer += ("###");

			String countStr = getAutoRefreshNonActiveCount ();
			if (countStr.length () > 0 || answer.length () > 0)
				answer = countStr + answer;
			else answer = null;

            return answer;

        }


        public String doRefreshForFlatplan (String actionid, boolean forcetree)
        {
            debug ("doRefreshForFlatplan...");

            clearError ();

            // Returns null for a logged-out user and for non-tree topics.
            if (ud.getLoggedIn() == false) return null;

            if (foldertree () == null)
			{
			   debug("exiting doRefreshForFlatplan: wrong topictype!");
			   return null;
			}

            startRefreshing ();

            // Antwort-String initialisieren
            String answer = "";
		boolean ok = true;
		boolean autorefreshing = (actionid == null) || (actionid.equals("")) || (actionid.equals("AUTO-ALL"));

		boolean hasItemlist = ((foldertree () != null) && (foldertree ().isRootNode () == false) && topicData () != null && topicData ().getItemListOK ());
		boolean actualizeTree = (forcetree || (autorefreshing && (actualizingTreeTimeReached () || ((actionid != null) && actionid.equals("AUTO-ALL")))));
		// The item list is re-read only for "AUTO-ALL" or "REFRESH-ITEMS"; other actions update
		// just the tree, slots, menus and info.
		boolean refreshItemlist = ((actionid != null) && (actionid.equals("AUTO-ALL") || actionid.equals("REFRESH-ITEMS")));


		if (actualizeTree)
		{
                    ANtree newtree = rereadSelectedTree (autorefreshing);
                    foldertree ().differs (newtree);
                    foldertree ().sync (newtree);
                    foldertree ().assignTreeStructureFrom (newtree);

                    //-----------------
                    // ...generate HTML content to replace tree
                    //-----------------
                    answer += (actualizeTree (hasItemlist));
		}

                if (refreshItemlist)
		{
                    readTopicDescriptions ();

                    readPageContentDescriptions ();

                    readTopicItemActions ();

                    //----------------------
                    // Itemliste anfordern
                    //----------------------
                    ANitemList newlist = requestItems (true);
                    // The new list is installed before simplyRefreshAllItems, which is passed null
                    // so it keeps this list.
                    setitemlist (newlist);
                    if (hasItemlist && (itemlist () != null))
                    {
                        debug ("doRefreshForFlatplan, 'simply display all' mode...");
                        answer += (simplyRefreshAllItems (itemlist (), null, true));
                    }
                    else
                    {
                        answer += (emptyItemList ());
                    }
		}


                //-----------------
                // Struktur aktualisieren
                //-----------------
		if (ud.getJavaScriptEnabled())
		{
                    debug_force("actualizeFlatplanSlots...");
                    // The slots, menus and info are rendered on every flat plan refresh, whatever
                    // was refreshed above.
                    answer += (actualizeFlatplanSlots ());
                }

                answer += (actualizeFlatplanMenus ());
                answer += (actualizeFlatplanInfoAtBottom ());


            clearRefreshing ();


            if (answer != null && answer.length () > 0 && answer.charAt (answer.length () - 1) != '#')
                answer += ("###");

            // Unlike the other refreshes, no auto refresh count is put in front, and an empty
            // answer is returned as "" rather than null.
            return answer;

        }


        public String doRefreshForFlatplan (String actionid)
        {
            return doRefreshForFlatplan(actionid, false);
        }







	/**
	 * Automatischer Refresh (vom JavaScript ausgeloest).
	 */
	public String autoRefresh(boolean newlistneeded, boolean forcetree)
	{
		String answer = null;

		if (ud.getLoggedIn() == false)
			return null;


		// Skips the refresh while a user action holds the refreshing flag, so an automatic refresh
		// does not overlap it.
		if (inRefresh())
		{
			debug("autoRefresh: disabled or inRefresh! will do nothing...");
			return null;
		}

		Profiling pobj = new Profiling ();
		pobj.start ();

		try
		{
			// Tree folder topics refresh through doRefresh, or the flat plan variant inside the
			// editor; order and workflow topics use doRefreshForOrderWorkflow. "AUTO-ALL" is
			// passed when a new list is needed, null otherwise.
			if (isTreeFolderMode())
			{
				if (newlistneeded)
				{
					if (inFlatplanEditor() == false)
						answer = doRefresh("AUTO-ALL", forcetree);
					else
						answer = doRefreshForFlatplan("AUTO-ALL", forcetree);
				}
				else
				{
					if (inFlatplanEditor() == false)
						answer = doRefresh(null, forcetree);
					else
						answer = doRefreshForFlatplan(null, forcetree);
				}
			}
			else
			{
				if (newlistneeded)
					answer = doRefreshForOrderWorkflow("AUTO-ALL");
				else answer = doRefreshForOrderWorkflow(null);
			}
		}
		catch (Exception e)
		{
            // Any exception is logged and turned into a null answer, so the client receives
            // nothing for that cycle.
            pobj.stopp ("ANtopic", "autoRefresh: caught exception!");
            error("autoRefresh: caught exception " + e.getMessage());
            e.printStackTrace();
            return null;
		}

		pobj.stopp ("ANtopic", "autoRefresh() gesamt");

		return(answer);
	}



	/*
	 * Call autoRefresh.
	 */
	public String autoRefresh(boolean newlistneeded)
	{
		return autoRefresh (newlistneeded, false);
	}

	/**
	 * Call autoRefresh.
	 */
	public String autoRefresh()
	{
		return(autoRefresh(false, false));
	}


	// =======================================================
	// = Sortierung                                          =
	// =======================================================

	public static int sortint(String sortid)
	{
		// Maps sort names from requests to sort codes; unknown names give 0 (status). sortid must
		// be non-null. Example: "formdown" gives 12, which intsort maps back to "formdown".
		if (sortid.equals("status"))
			return 0;
        else if (sortid.equals("statusinv"))
			return 8;
		else if (sortid.equals("pgnumup"))
			return 1;
		else if (sortid.equals("pgnumdown"))
			return 2;
		else if (sortid.equals("nameaz"))
			return 5;
		else if (sortid.equals("nameza"))
			return 6;
                else if (sortid.equals("formup"))
                    return 7;
                else if (sortid.equals("formdown"))
                    return 12;
                else if (sortid.equals("oneup"))
                    return 9;
                else if (sortid.equals("annostatus"))
                    return 10;
                else if (sortid.equals("annostatusinv"))
                    return 11;
                else if (sortid.equals("dateyoungest"))
                    return 3;
                else if (sortid.equals("dateoldest"))
                    return 4;

		return 0;
	}

	public static String intsort(int sort)
	{
		// Reverse of sortint; unknown codes give "status".
		if (sort == 0)
			return "status";
                else if (sort == 8)
			return "statusinv";
		else if (sort == 1)
			return "pgnumup";
		else if (sort == 2)
			return "pgnumdown";
		else if (sort == 5)
			return "nameaz";
		else if (sort == 6)
			return "nameza";
                else if (sort == 7)
                        return "formup";
                else if (sort == 12)
                        return "formdown";
                else if (sort == 9)
                        return "oneup";
                else if (sort == 10)
                        return "annostatus";
                else if (sort == 11)
                        return "annostatusinv";
                else if (sort == 3)
                        return "dateyoungest";
                else if (sort == 4)
                        return "dateoldest";

		return "status";
	}

	/**
	 * ANtopic.newsort
	 */
	public String newsort(String sortid)
	{
		clearError();

		startRefreshing();

		String answer = null;

		// Sorting is only possible with a loaded list.
		if (itemlist () == null)
		{
			clearRefreshing ();
			return null;
		} // disabled if no item list defined


		debug ("newsort, sortid=" + sortid + "...");

		// setSort stores the sort in the user database and re-sorts through realizeUserSettings.
		// The full list is then re-rendered, since every position may have changed.
		setSort (sortint (sortid));

		initOverallAllowedStatus ();

		initOverallAllowedActions ();


		if (ud.getJavaScriptEnabled())
		{
			answer = actualizeItemListViewForAll (true);
		}



		clearRefreshing ();

		return answer;

	}

	/**
	 * ANtopic.newcolrow
	 */
	public String newcolrow(boolean forcols, int colorrow)
	{
		clearError();

		startRefreshing();

		String answer = null;

		if (itemlist () == null)
		{
			clearRefreshing ();
			return null;
		} // disabled if no item list defined


		debug ("newcolorrow, forcols=" + forcols + ", colorrow=" + colorrow + "...");

		// The column or line count is stored in the user data; the following full render picks it
		// up.
		if (forcols)
			ud.setDispCols(colorrow);
		else  ud.setDispLines(colorrow);

		if (ud.getJavaScriptEnabled())
		{
			answer = actualizeItemListViewForAll (true);
		}

		clearRefreshing ();


		return answer;

	}




	/*
	 * ANtopic.shiftDeadline
	 */
	public String shiftDeadline (int shifthours)
	{
		String answer = null;

		// Topics without a positive deadline cannot be shifted.
		if ((topic () == null) || (topic ().getDeadlineTime () <= 0)) return null;

		debug("shiftDeadline, shifthours=" + shifthours);

		// A non-zero shift is refused while the deadline is already shifted; shift 0 resets first
		// and is always allowed.
		if ((shifthours != 0) && topic ().deadlineAlreadyShifted ())
		{
			answer = "error-msg:" + getMsg ("alreadyShifted") + "(->'" + getMsg ("deadlinereset") + "')";
			return answer;
		}

		if (shifthours == 0) this.topic ().shiftDeadlineTime (0);
		// The deadline is treated as seconds. Example: shifthours -2 adds -7200.
		long newDate = this.topic ().getDeadlineTime () + shifthours*60*60;

		debug ("shiftDeadline, shift-newData=" + newDate);

		int newDateAsInt = new Long(newDate).intValue ();

		// The new deadline is sent as parameter 19 of the topic. The local shift is recorded only
		// when the server accepted it, but the heading is sent back either way.
		if (sc.setTopicParameter (getTopicName (), topictype, 19, newDateAsInt))
			this.topic ().shiftDeadlineTime (shifthours);
		answer = "###anchor-for-itemtitle:" + ud().getHtml_page_table_heading_JS() + "###";

		return answer;

	}



    /*
     * Collects the selected items the action may be done for; deselects the others.
     */
    private ANitemList getDoActionItemList (String actionid)
	{
		debug ("getDoActionItemList, start...");
		if (itemlist() == null) return null;
		// The result list uses the current sort, so items are handed to the server in display
		// order.
		ANitemList reslist = new ANitemList (itemlist().getSort ());
		debug ("getDoActionItemList, itemlist() definied...");

		if (((getTopicType () == 0) || (getTopicType () == 2)) && getDispAsDoublePages ())
		{
			ANdoubleList doublelist = getItemListView().getDoublelist ();
            if (doublelist == null)
            {
				clearRefreshing ();
                return null;
            }
			Iterator it = doublelist.iterator();
			String item = "";
			ANitemObject left;
			ANitemObject right;
			ANdoubleObject dbl = null;
			while (it.hasNext())
			{
				dbl = (ANdoubleObject)it.next();

				if (dbl != null)
					debug ("getDoActionItemList, dblobj=" + dbl.getFilename () + ", sel=" + dbl.getSelected ());
				else debug ("getDoActionItemList, dblobj=null!!");

				// In the double-page view a selected, filtered-in entry contributes both halves,
				// without a per-item action check.
				if ((dbl != null) && dbl.passedFilter () && dbl.getSelected ())
				{
					left = dbl.leftItem ();
					right = dbl.rightItem ();

					if (left != null) reslist.add (left);
					if (right != null) reslist.add (right);
				}
                else
				{
					if (dbl != null)
					{
						if (dbl.getSelected())
						{
							// Selected entries that cannot take part are deselected and marked 3
							// (selection changed), so the next incremental render shows them as
							// deselected.
							dbl.setUnselected ();
							dbl.setModified(3);
						}
						if (dbl.getSelected () && dbl.passedFilter ())
						{
							debug ("getDoActionItemList (double page): <" + dbl.getId() + "> action <" + actionid + "> not allowed or bad item status!");
						}
					}
				}
			}
		}
		else
		{
			Iterator it = itemlist().iterator();
			ANitemObject obj = null;
			while (it.hasNext())
			{
				obj = (ANitemObject)it.next();

				if (obj != null)
					debug ("getDoActionItemList, obj=" + obj.getFilename () + ", sel=" + obj.getSelected ());
				else debug ("getDoActionItemList, obj=null!!");

				// Single items must be selected, pass the filter and allow the action.
				if ((obj != null) && obj.getSelected() && obj.passedFilter() && obj.actionAllowed (actionid))
				{
					reslist.add (obj);
				}
				else
				{
					if (obj != null)
					{
						if (obj.getSelected())
						{
							obj.setUnselected ();
							obj.setModified(3);
						}
						if (obj.getSelected () && obj.passedFilter ())
						{
                                                    debug ("getDoActionItemList: <" + obj.getId() + "> action <" + actionid + "> not allowed or bad item status!");
						}
					}
				}

			}
		}

		// An empty selection gives null, which doAction treats as "nothing to do".
		if (reslist.size () <= 0)
			return null;

		return reslist;
	}


	/**
	 * ANtopic.doAction
	 */
	public String doAction(String actionid)
	{
		clearError();

		startRefreshing();

		String answer = null;

		boolean ok = true;

        ANitemList modlist = null;
        ANitemList remlist = null;
        ANitemList addlist = null;



		if (itemlist() != null)
		{
			debug ("doAction, actionid=" + actionid + "...");

			ANitemList list = getDoActionItemList (actionid);
			debug ("doAction, listsize=" + (list == null ? 0 : list.size()));

			if (list == null)
			{
				debug("doAction, actionlist size=0!! exiting...");
				clearRefreshing();
				return null;
			} // keine passende Selektion

			// The action runs on the server for all collected items at once. On failure the user
			// gets a localized error naming the action.
			ok = sc.doItemAction (getTopicName (), topictype, actionid, list);

			if (ok == false)
			{
				error ("doAction, action failed for one or more item(s):" + getLastError ());
				errorMsg (getMsg ("errorOnDoingAction") + " '" + actionid + "' !!");
			}

			//------------------------------
			// Liste freigeben
			//------------------------------
			list.clear();
			list = null;

			if (ok)
			{
                // Successful actions drop the selection so the next action starts from scratch.
                itemlist ().deselectAll ();
			}
		}

		// The tree folder refresh renders the result. A non-automatic action ID refreshes the tree
		// only when forced, and items are re-rendered according to what changed.
		answer = doRefresh(actionid);

		clearRefreshing();

		return answer;
	}


	/**
	 * ANtopic.selectAll
	 *
	 * Selektiert (bzw. deselektiert) alle nicht ausgefilterten Items.
	 */
	public String selectAll(Userdata ud, boolean select)
	{
		clearError();

		// The passed user data decides whether a topic exists; the instance's own user data
		// decides the JavaScript answer.
		if (ud.getTopic() == null)
			return null;

		String answer = null;

		startRefreshing();

		//------------------
		// Variablen deklarieren
		//------------------
		Iterator it;
		ANitemObject obj;


		if (((getTopicType () == 0) || (getTopicType () == 2)) && getDispAsDoublePages ())
		{
			ANdoubleList doublelist = getItemListView ().getDoublelist ();
            if (doublelist == null)
            {
                clearRefreshing ();
                return null;
            }

			it = doublelist.iterator();
			String item = "";
			ANdoubleObject dbl = null;
			while (it.hasNext())
			{
				dbl = (ANdoubleObject)it.next();
				// Only items visible under the current display filter are selected or deselected.
				// Marking them 3 lets actualizeItemListView send just the toggle markup for each.
				if ((dbl != null) && dbl.passedFilter ())
				{
					if (select)
						dbl.setSelected();
					else dbl.setUnselected();
					dbl.setModified(3);
				}
			}
		}
		else
		{
            if (itemlist() == null)
            {
                clearRefreshing ();
                return null;
            }
			//--------------------
			// itemlist durchlaufen
			//--------------------
			it = itemlist().iterator();
			while (it.hasNext())
			{
				obj = (ANitemObject)it.next();


				if ((obj != null) && obj.passedFilter ())
				{
				   if (select)
					   obj.setSelected();
				   else obj.setUnselected();
				   obj.setModified(3);
				}
			}
		}

		if (this.ud.getJavaScriptEnabled())
		{
			answer = actualizeItemListView (false);
		}

		clearRefreshing();

		return answer;
	}


	/**
	 * ANtopic.selectItem
	 *
	 * Selektiert das Item mit dem angegebenen Zaehler.
	 */
	public String selectItem(Userdata ud, int itemcount)
	{
		clearError();

		if (ud.getTopic() == null)
			return null;

		String answer = null;

		startRefreshing();

		if (((getTopicType () == 0) || (getTopicType () == 2)) && getDispAsDoublePages ())
		{
			ANdoubleList doublelist = getItemListView ().getDoublelist ();
			if (doublelist == null)
			{
				clearRefreshing ();
				return null;
			}

			// Selection by count goes to the double-page list when that view is active, otherwise
			// to the item list.
			doublelist.select (itemcount);
		}
		else
		{
			if (itemlist() == null)
			{
				clearRefreshing ();
				return null;
			}
			itemlist().select (itemcount);
		}

		if (this.ud.getJavaScriptEnabled())
		{
			answer = actualizeItemListView (false);
		}

		clearRefreshing();

		return answer;
	}


	/**
	 * ANtopic.sendState Sendet die mutierten stati
	 */
	public String sendState(boolean tempCommitStatusFlag)
	{
		clearError();

		if (ud.getTopic() == null)
			return null;

		startRefreshing();

		String answer = null;

        // Statusaenderungen senden
        boolean ok = sendStatus (tempCommitStatusFlag);

		// Needs a loaded list. A status sort (0 or 8) may reorder items after the send, so the
		// whole list is rebuilt with "ALL"; any other sort keeps positions, and an incremental
		// refresh with "" is enough.
		int sort = itemlist().getSort ();
		if (sort == 0 || sort == 8)
		{
			debug ("sendState: doRefresh: ALL");
			if (isTreeFolderMode())
			{
				if (inFlatplanEditor())
					answer = doRefreshForFlatplan("ALL");
				else
					answer = doRefresh("ALL");
			}
            else
                answer = doRefreshForOrderWorkflow ("ALL");
		}
		else
		{
			debug ("sendState: doRefresh: \"\"");
			if (isTreeFolderMode())
			{
				if (inFlatplanEditor())
					answer = doRefreshForFlatplan("");
				else
					answer = doRefresh("");
				}
			else answer = doRefreshForOrderWorkflow ("");
		}

		clearRefreshing();

		return answer;
	}

	/**
	 * ANtopic.setStatusForAll
	 *
	 * Setzt alle (selektierten) nicht ausgefilterten Items auf den angegebenen Status und sendet ihn.
	 */
	public String setStatusForAll(String statusid, boolean ignoreSelected, boolean ignoreAllowed, boolean tempCommitStatusFlag)
	{
		clearError();

		String answer = null;

		startRefreshing();

		debug ("setStatusForAll, statusid=" + statusid +
					 ", ignoreSelected=" + ignoreSelected +
					 ", ignoreAllowed=" + ignoreAllowed);

		// statusid must be numeric, or parseInt throws; a negative value returns null.
		int statusint = Integer.parseInt(statusid);

		if (statusint < 0)
        {
            clearRefreshing ();
			return null;
        }

		//------------------
		// Variablen deklarieren
		//------------------
		Iterator it;
		ANitemObject obj;

		if (((getTopicType () == 0) || (getTopicType () == 2)) && getDispAsDoublePages ())
		{
			ANdoubleList doublelist = getItemListView ().getDoublelist ();
            if (doublelist == null)
            {
                clearRefreshing ();
                return null;
            }

			it = doublelist.iterator();
			String item = "";
			ANdoubleObject dbl = null;
			while (it.hasNext())
			{
				dbl = (ANdoubleObject)it.next();

				// An entry changes when it is selected or ignoreSelected is set, passes the
				// filter, allows the status or ignoreAllowed is set, and does not already have it.
				// Example: ignoreSelected true, ignoreAllowed false, status 1 changes every
				// visible item that allows 1 and is not already 1.
				if ((dbl != null) && (ignoreSelected || dbl.getSelected ()) && dbl.passedFilter () && (ignoreAllowed == true || dbl.statusAllowed (statusint)) && dbl.getStatusValue () != statusint)
				{
					debug ("setStatusForAll, allowedStat=" + statusint);
					dbl.setStatusValue (statusint);
					// Changed entries are marked for commit and as modified (4), and deselected.
					// sendState below then sends them and refreshes the view.
					dbl.setCommitNeeded(true);
					dbl.setModified(4);
					dbl.setUnselected();
				}
			}
		}
		else
		{
            if (itemlist() == null)
            {
                clearRefreshing ();
                return null;
            }
			//--------------------
			// itemlist durchlaufen
			//--------------------
			it = itemlist().iterator();
			while (it.hasNext())
			{
				obj = (ANitemObject)it.next();

				if ((obj != null) && (ignoreSelected || obj.getSelected ()) && obj.passedFilter () && (ignoreAllowed == true || obj.statusAllowed (statusint)) && obj.getStatusValue () != statusint)
				{
					debug ("setStatusForAll, allowedStat=" + statusint);
					obj.setStatusValue (statusint);
					obj.setCommitNeeded(true);
					obj.setModified(4);
					obj.setUnselected();
				}
			}
		}

		clearRefreshing();

		answer = sendState (tempCommitStatusFlag);

		return answer;
	}



	/*
	 * Status via buttons (count of the item, new status value); refreshes the item list view.
	 *
	 */
	public String sendStatusByCount (int itemcount, int newstat)
	{
		clearError();
		startRefreshing();

		String answer = null;

		debug ("sendStatusByCount for item=" + itemcount + ", statusid=" + newstat);

		if (((getTopicType () == 0) || (getTopicType () == 2)) && getDispAsDoublePages ())
		{
			ANdoubleList doublelist = getItemListView ().getDoublelist ();
            if (doublelist == null)
            {
                clearRefreshing ();
                return null;
            }

			ANdoubleObject dbl = doublelist.findItem(itemcount);
			// the status itself is not changed here
			if ((dbl != null) && dbl.statusAllowed (newstat))
			{
			}
		}
		else
		{
            if (itemlist() == null)
            {
                clearRefreshing ();
                return null;
            }
			ANitemObject obj = itemlist().findItem(itemcount);
			// the status itself is not changed here
			if ((obj != null) && obj.statusAllowed (newstat))
			{
			}
		}

        // The allowed sets are recomputed and the list is re-rendered incrementally together with
        // the menus.
        initOverallAllowedStatus ();
        initOverallAllowedActions ();

        if (ud.getJavaScriptEnabled())
            answer = actualizeItemListView (true);


		clearRefreshing();

		return answer;

	}




    /*
     * ANtopic.selectStatusByCount
     */
    public String selectStatusByCount (int itemcount, int status)
    {
        clearError ();

        startRefreshing();

		String answer = "";

		if (((getTopicType () == 0) || (getTopicType () == 2)) && getDispAsDoublePages ())
		{
			ANdoubleList doublelist = getItemListView ().getDoublelist ();
            if (doublelist == null)
            {
                clearRefreshing ();
                return null;
            }

			Iterator it = doublelist.iterator();
			ANdoubleObject dbl = null;
			while (it.hasNext())
			{
				dbl = (ANdoubleObject)it.next();
				// A negative itemcount applies the status to every entry; otherwise only the entry
				// with that count is changed.
				if ((dbl != null) && ((itemcount < 0) || (dbl.getCount () == itemcount)))
				{
					debug ("selectStatusByCount, count " + itemcount + " found");
					if (dbl.statusAllowed (status) && status != dbl.getStatusValue ())
					{
						dbl.setStatusValue (status);
						dbl.setCommitNeeded(true);
						// Mailing is requested when the new status is negative. The change is only
						// marked for commit and not sent here.
						dbl.setMailingNeeded(dbl.hasNegativeStatus ());
						dbl.setModified(4);
					}
				}
			}
		}
		else
		{
			if (itemlist() == null)
			{
				clearRefreshing ();
				return null;
			}

			Iterator it = itemlist().iterator();
			ANitemObject obj = null;
			while (it.hasNext())
			{
				obj = (ANitemObject)it.next();
				if ((obj != null) && ((itemcount < 0) || (obj.getCount () == itemcount)))
				{
					debug ("selectStatusByCount, count " + itemcount + " found");
					if (obj.statusAllowed (status) && status != obj.getStatusValue ())
					{
						debug("selectStatusByCount, status eintragen");
						obj.setStatusValue (status);
						obj.setCommitNeeded(true);
						obj.setMailingNeeded(obj.hasNegativeStatus ());
						obj.setModified(4);
					}
				}
			}
		}

		// Only the bottom info is returned. The entries keep their modified mark 4 until the next
		// incremental render.
		answer += actualizeInfoAtBottom();
		clearRefreshing ();

        if (answer.length () > 0 && answer.charAt (answer.length () - 1) != '#')
            answer += ("###");

        return answer;

	}




	/**
	 * ANtopic.setDisplayFilter
	 */
	public String setDisplayFilter(String statusid)
	{
		clearError();

		if (itemlist() == null)
			return null;

		String answer = null;

		startRefreshing();

		debug ("setDisplayFilter, statusfilterid=" + statusid);

		// Empty or null removes the filter; "Empty" selects filter mode 1 with value -1; any other
		// value must be a numeric status ID for mode 2. Example: "3" gives mode 2, value 3, which
		// getFilterId reports as "dispstate_id3".
		if (statusid == null || statusid.equals(""))
			itemlist().disableDisplayFilter();
		else
		{
            if (statusid.equals("Empty")) itemlist().setDisplayFilter(1, -1);
            else
            {
                int statusint = Integer.parseInt(statusid);
                itemlist().setDisplayFilter(2, statusint);
            }
        }

		// The allowed sets depend on the visible items, so they are recomputed before the full
		// render.
		initOverallAllowedStatus ();

        initOverallAllowedActions ();

		if (ud.getJavaScriptEnabled ())
		{
			answer = actualizeItemListViewForAll (true);
		}

		clearRefreshing ();

		return answer;

	}


	/**
	 * ANtopic.disableDisplayFilter
	 */
	public String disableDisplayFilter()
	{
		clearError();

		String answer = null;

		debug("disableDisplayFilter");

		// Delegates to setDisplayFilter with an empty ID, which also re-renders the list.
		answer = setDisplayFilter("");

		return answer;

	}

	/**
	 * ANtopic.upload
	 */
	public String upload()
	{
            clearError();

            if (itemlist() == null)
                return null;

            String answer = null;

            return answer;
	}

	/**
	 * ANtopic.setSort
	 */
	public void setSort(int sort)
	{
		// Order topics store the page sort, others the file sort; udb must be set. The sort is
		// then applied through realizeUserSettings.
		if (isOrderMode())
			udb.setPageSort(sort);
		else udb.setFileSort(sort);
        realizeUserSettings(udb);
	}

	/**
	 * ANtopic.getSort
	 */
	public int getSort()
	{
		// Reads the same per-type setting that setSort writes; 0 (status) when no user is known.
		if (isOrderMode())
		{
                    if ((udb == null) || (udb.getUser() == null))
                        return 0;
                    return (udb.getUser().getPageListSorting());
                }
		
                if ((udb == null) || (udb.getUser() == null))
                    return 0;
                else return udb.getUser().getFileListSorting();
	}

	/**
	 * ANtopic.getFolderTree
	 */
	public ANtree getFolderTree()
		{return(foldertree());}



	/**
	 * false if not in treefoldermode.
	 */
	public boolean hasFolderTree()
		{return ((foldertree()) != null);}

        /**
	 * ANtopic.getPager
	 */
	public ANlistPager getPager()
		{return(listpager());}


	/**
	 * ANtopic.getItemListView
	 */
	public ANitemListView getItemListView()
		{return(itemlistview());}


	/**
	 * ANtopic.hasTopicItems
	 */
	public boolean hasTopicItems()
	{
		return ((itemlist() != null) && (itemlist().size() > 0));
	}


	/**
	 * ANtopic.getTopicItems
	 */
	public ANitemList getTopicItems()
		{return(itemlist());}

	/**
	 * ANtopic.searchId
	 */
	public ANitemObject searchId(String name)
	{
		// Needs a loaded list.
		return itemlist().searchId(name);
	}

        /**
	 * ANtopic.searchPagenum
	 */
	public ANitemObject searchPagenum(int pagenum)
	{
            if (itemlist() == null) return null;

            return itemlist().searchPagenum(pagenum);

	}


        /**
	 * ANtopic.searchDoublePagenum
	 */
	public ANdoubleObject searchDoublePagenum(int pagenum)
	{
            // Null unless the view shows double pages and has a double list.
            if ((itemlistview() == null) || !itemlistview().getDispAsDoublePages ()) return null;

            if (itemlistview().getDoublelist()!= null)
                return itemlistview().getDoublelist().searchPagenum(pagenum);
            else return null;
	}

	/**
	 * Position of the page in the (double) list, -1 if not found.
	 */
	public int searchListPosition(int pagenum)
	{
            // Needs a view. The position comes from the double list in double-page view and from
            // the item list otherwise; -1 when not found.
            if (itemlistview().getDispAsDoublePages ())
            {
                if (itemlistview().getDoublelist()!= null)
                    return (itemlistview().getDoublelist()).searchListPosition(pagenum);
                else return -1;
            }

            return itemlist().searchListPosition(pagenum);
	}


	/*
	 * ANtopic: findDoubleItem
	 */
	public ANdoubleObject findDoubleItem(int pagecount)
	{
		// The findDoubleItem, findPreviousDoubleItem and findNextDoubleItem methods delegate to
		// the view, which must exist.
		return(itemlistview().findDoubleItem(pagecount));
	}

	public ANdoubleObject findDoubleItem(String id)
	{
		return(itemlistview().findDoubleItem(id));
	}

	public ANdoubleObject findPreviousDoubleItem(int pagecount)
	{
		return(itemlistview().findPreviousDoubleItem(pagecount));
	}

	public ANdoubleObject findPreviousDoubleItem(String id)
	{
		return(itemlistview().findPreviousDoubleItem(id));
	}

	public ANdoubleObject findNextDoubleItem(int pagecount)
	{
		return(itemlistview().findNextDoubleItem(pagecount));
	}

	public ANdoubleObject findNextDoubleItem(String id)
	{
		return(itemlistview().findNextDoubleItem(id));
	}


	/**
	 * ANtopic.getTopicItemListView
	 */
	public ANitemListView getTopicItemListView()
		{return(itemlistview());}




	/**
	 * ANtopic.findItem
	 */
	public ANitemObject findItem(int pagecount)
	{
        // While the list reports processing in progress, it waits up to two times with
        // ANbase.sleep(1). After the loop the lookup is made regardless of the list's state.
        for (int count = 1; count < 3; count++)
        {
            if (itemlist().inProgress() == false)
		        return(itemlist().findItem(pagecount));
            else
            {
                warn("findItem, trial=" + count + ", list processing is still in progress!!!");
                ANbase.sleep (1);
            }
        }

        // maybe it is finally possible:
		return(itemlist().findItem(pagecount));
	}

	public ANitemObject findItem(String id)
	{
        for (int count = 1; count < 3; count++)
        {
            if (itemlist().inProgress() == false)
				return(itemlist().findItem(id));
            else
            {
                warn("findItem id="+id+", trial=" + count + ", list processing is still in progress!!! waiting...");
                ANbase.sleep (1);
            }
        }

		return(itemlist().findItem(id));
	}

	private boolean doublePagesFeature()
	{
		// Double pages are always offered for order topics and never for workflow topics. Tree
		// folder topics offer them only in icon view when the items carry page numbers.
		if (isOrderMode()) return true;
		if (isWorkflowMode()) return false;
		if (itemlistview() == null || !itemlistview().getAsIcon()) return false;

		// Tree Folder:
		return (isTreeFolderMode()) && (itemlist() != null) && itemlist().hasPageNums ();
	}


	public void setDispAsSinglePages(boolean changeUDB)
	{
            // changeUDB stores the choice as the user's preference; false changes only the current
            // view.
            if (changeUDB)
            	udb.setIconPagesAsDouble(false);

			if (itemlistview() == null) return;

			debug("setDispAsSinglePages: itemlistview.setDispAsSinglePages()");
			
			getTopicItemListView().setDispAsSinglePages();
	}


	public void setDispAsDoublePages(boolean changeUDB)
	{
			// When a view exists but double pages are not possible, it falls back to single pages,
			// storing false as the preference if requested.
			if (itemlistview() != null && !doublePagesFeature())
        {
            	debug("setDispAsDoublePages: double page view not possible: this.dispAsDoublePages=false, calling setDispAsSinglePages...");

            	setDispAsSinglePages(changeUDB);
            	return;
        }

            // Without a view the preference is still stored when requested, and the next view
            // built by newItems picks it up.
            if (changeUDB)
			udb.setIconPagesAsDouble(true);

			if (itemlistview() == null) return;

			debug("setDispAsDoublePages: itemlistview.setDispAsDoublePages()");
			
			getTopicItemListView().setDispAsDoublePages();
	}



	public boolean getDispAsDoublePages()
         {
		 if (itemlistview() == null) return false;

		 return(getTopicItemListView().getDispAsDoublePages());
	}



	/**
	 * Toggle image balloontips for user and item list view.
	 * @param  on  show balloon tips.
	 */
	public void setImgBalloontips (boolean on)
	{
                // Without a view nothing is changed, not even the stored preference.
                if (itemlistview () == null) return;
                udb.setImgBalloonTips(on);
		getTopicItemListView ().setImgBalloontips (on);
	}

	/**
	 * Image balloontips enabled? (i.e. mouseover tips for images).
	 */
	public boolean getImgBalloontips()
	{
            // Tips default to on when no user is known.
            if ((udb == null) || (udb.getUser() == null))
                return true;
            return(udb.getUser().getImgBalloonTips());
        }



    /**
	 * ANtopic.getBookletPager
	 */
	public ANlistPager getBookletPager()
		{return(bookletpager());}


	/**
	 * ANtopic.getStatusDescriptions
	 */
	public Vector getStatusDescriptions()
	{
		return(statusdescs());
            }

	/*
	 * ANtopic.getItemActions
	 */
	public Vector getItemActions()
	{
		return(itemactions());
            }



    /**
	 * ANtopic.hasBooklets
	 */
	public boolean hasBooklets()
	{
		return ((bookletlist() != null) && (bookletlist().size() > 0));
	}

     /**
	 * ANtopic.getTopicBooklets
	 */
	public ANitemList getTopicBooklets()
		{return(bookletlist());}


	/**
	 * ANtopic.setHistorylist
	 */
	public void setHistorylist(ANhistoryList list)
	{
		// A newly set history list starts with nothing selected.
		sethistorylist(list);
		if (historylist() != null)
			historylist().deselectAll ();
	}

	/**
	 * ANtopic.getHistorylist
	 */
	public ANhistoryList getHistorylist()
		{return(historylist());}

	private boolean hasOneWithPositionInMenu ()
	{
		// True if any status has a menu position of 0 or more; the filter and state menus then
		// list statuses by menu position instead of by Vector index.
		ANstatusObject sobj = null;
		for   (int v = 0; v < statusdescs().size(); v++)
		{
			sobj = (ANstatusObject)statusdescs().get(v);
			if (sobj != null)
			{
				if (sobj.getPosInMenu () > -1) return true;
		}
		}
		return false;
        }

	private ANstatusObject searchStatObj (int value)
	{
		// Returns the used status whose menu position equals value. Example: positions 2, 0, 1 at
		// indexes 0, 1, 2 mean value 0 returns the entry at index 1.
		for   (int v = 0; v < statusdescs().size(); v++)
		{
			ANstatusObject sobj = (ANstatusObject)statusdescs().get(v);
			if (sobj != null)
			{
				if (sobj.unused ()) continue;
                int posInMenu = sobj.getPosInMenu ();
				if (posInMenu < 0) continue;
				if (posInMenu == value)
					return sobj;
			}
		}
		return null;
	}


	private boolean hasPrinterActions ()
	{
		// False when there are no item actions.
		if (itemactions () == null || itemactions ().size () <= 0) return false;

		ANactionObject obj = null;
		for (int inx = 0; inx < itemactions ().size (); inx++)
		{
			obj = (ANactionObject)itemactions ().get (inx);
			if (obj == null) continue;

			// kind 2: printer action
			if (obj.getKind () == 2) return true;
		}
		return false;
	}



	private String getFilterMenuLabel ()
	{
		// Without a list the plain label is returned as HTML. With an active filter the label
		// becomes "state [name]", for example with the empty-filter name for mode 1.
		if (itemlist() == null)
			return getMsgHtml ("dispstate");

		String menulabel = "";
		if (itemlist().displayFilterDisabled())
			menulabel = getMsg ("dispstate");
		else
		{
			menulabel = getMsg ("state");
			int val;
			ANstatusObject obj;
			String filter = "";

                        switch (itemlist().getDisplayFilterMode())
                        {
				case 1: filter = getMsg ("dispstate_empty"); break;
				case 2:
					val = itemlist().getDisplayFilterValue ();
					if (statusdescs() != null)
					{
						obj = null;
						// For a status filter, statuses are visited in menu order when positions
						// exist, and the used one whose ID matches the filter value supplies the
						// name.
						for   (int value = 0; value < statusdescs().size(); value++)
						{
							if (hasOneWithPositionInMenu ()) obj = searchStatObj (value);
							else obj = (ANstatusObject)statusdescs().get(value);
							if (obj != null && obj.unused () == false)
							{
								if (obj.getId () == val)
									filter = obj.getDispName ();
							}
						}
					}
					break;
			}

			// An unknown filter value falls back to the plain label.
			if (filter.equals (""))
				menulabel = getMsg ("dispstate");
			else menulabel += " [" + filter + "]";
		}

		return menulabel;
	}


	private String getSortId (int value)
	{
		String sort = "sortby_status";

		// Menu item IDs for the sort codes of sortint; unknown codes give "sortby_status".
		switch (value)
		{
			case 0: sort = "sortby_status"; break;
			case 1: sort = "sortby_pgnumup"; break;
			case 2: sort = "sortby_pgnumdown"; break;
			case 3: sort = "sortby_dateyoungest"; break;
			case 4: sort = "sortby_dateoldest"; break;
			case 5: sort = "sortby_nameaz"; break;
			case 6: sort = "sortby_nameza"; break;
			case 7: sort = "sortby_formup"; break;
			case 8: sort = "sortby_statusinv"; break;
			case 9: sort = "sortby_oneup"; break;
			case 10: sort = "sortby_annostatus"; break;
			case 11: sort = "sortby_annostatusinv"; break;
			case 12: sort = "sortby_formdown"; break;
		}

		return sort;
	}

	private String getFilterId ()
	{
            // Gives the menu ID of the active filter, matching the IDs built in getItemMenu_AtTop,
            // so the active entry is shown as checked.
            String filter = "dispstate_all";

            if (itemlist() == null) return filter;

            if (itemlist().displayFilterDisabled())
            {
                filter = "dispstate_all";
            }
            else if (itemlist().getDisplayFilterMode() == 1)
            {
                filter = "dispstate_empty";
            }
            else if (itemlist().getDisplayFilterMode() == 2)
            {
                int statusint = itemlist().getDisplayFilterValue();
                filter = "dispstate_id" + statusint;
            }

            return filter;
	}

	private boolean userCanShiftDeadline ()
	{
		// Requires a positive deadline and the user's deadline modification right.
		if ((topic () == null) || (topic ().getDeadlineTime () <= 0)) return false;
		if ((ud () == null) || (ud ().getUserInfos () == null)) return false;
		return ud ().getUserInfos ().getDeadlineModification ();
	}






	public static String emitJumploaderCode()
	{
		StringBuffer buf = new StringBuffer();

		// Static applet markup that points the upload applet at the relative URL "filesupload" in
		// framed mode.
		buf.append("<applet name=\"jumpLoaderApplet\"\n" +
		"code=\"jmaster.jumploader.app.JumpLoaderApplet.class\"\n" +
		"archive=\"jumploader_z.jar\"\n" +
		"width=\"140\"\n" +
		"height=\"44\"\n" +
		"mayscript>\n" +
		"<param name=\"uc_uploadUrl\" value=\"filesupload\"/>\n" +
		"<param name=\"ac_mode\" value=\"framed\"/>\n" +

		"</applet>\n");

		return(buf.toString());
	}

	public static String emitPageFlipCode()
	{
		StringBuffer buf = new StringBuffer();
		// The link opens the page-flip view in a new 700 by 600 window and returns false to
		// suppress normal navigation.
		String popuptitlestr = "";
		String image = "<img style=\"border-width:0px;\"" +
				"src=\"pageflip.png\" " +
				"alt=\"PageFlip\"" +
				"width=\"20\" height=\"20\"" +
				"title=\"" + popuptitlestr + "Start PageFlip" + "\">";

		buf.append("<a " +
			"href='dradanix_home?pageflip=pageflip' " +
			"nowrap=\"nowrap\" " +
			"onclick=\"window.open(this.href, '_blank', " +
			"'toolbar=yes,location=yes,directories=yes,resizable=yes,scrollbars=yes,width=700,height=600'); return false;\" >" +
			image + "</a>\n");
		return(buf.toString());
	}





	public String getInfo_AtBottom()
	{
                ANitemList items = itemlist();

		// "&nbsp;" keeps the info cell filled when no list is loaded.
		if (items == null)
                        return "&nbsp;";

		String label = "";

		// Small screens show only the numbers, without the label.
		if (!smallScreen())
			label += (getMsgHtml("items") + ": ");

		int all = items.size();
		int exist = items.existSize ();

                // With an active filter the filtered count is shown against the total, otherwise
                // the existing items. Example: 40 items, 35 existing, no filter gives "<items
                // label>: 35 / 40".
                if (items.getDisplayFilterMode() != 0)
			{
                    return label + items.filteredSize() + " / " + all;
                    }
                else return label + exist + " / " + all;
	}

        public String getInfo_AtBottom_Flatplan(Flatplan fp)
	{
            if (fp == null)
                return "&nbsp;";

            // Flat plan variant: used pages against planned pages.
            String label = getMsgHtml("items") + ": ";
            int all = fp.plannedPages();
            int exist = fp.usedPages();
            return label + exist + " / " + all;
	}


	private void myMenuItem (ANmenu menu, String id, String msg, String selid)
	{
		// Marks the entry as checked when its ID equals the active ID.
		if (id.equals (selid) == true)
			menu.menuItem (id, msg, true);
		else menu.menuItem (id, msg, false);
        }


        /**
	 * Gibt den Inhalt der Menueleiste fuer die obere Reihe (ueber der Itemliste) zurueck.
	 */
	public String getItemMenu_AtTop (boolean yuimenu, String rootid)
	{
            // Without a list the menu assumes editing is allowed and page numbers exist.
            boolean displayOnly = false, hasPageNumbering = true;
            
            if (itemlist() != null)
            {
                displayOnly = itemlist().getDisplayOnly();
                hasPageNumbering = itemlist().hasPageNums();
            }

            ANmenu menu = null;
	    if (yuimenu) menu = new ANmenuYUI ();
	    else menu = new ANmenu ();

	    if (menu == null)
	    {
	        error ("getItemMenu_AtTop: internal error: menu creation failed (=null)!!");
	        return "getItemMenu_AtTop: internal error: menu creation failed (=null)!!";
	    }

	    menu.openMenu (rootid);

	    menu.menuItem ("reread", null, "reload16x16.png", getMsg ("balloon.reload"));


	    // The tips entry offers the opposite of the current state.
	    if (getImgBalloontips() == false)
                    menu.menuItem( "ballontips_on", null, "balloontipOff16x16.png", getMsg ("balloon.balloontipON"));
	    else menu.menuItem( "ballontips_off", null, "balloontipOn16x16.png", getMsg ("balloon.balloontipOFF"));

            menu.openSubmenu(" ", "sort16x16.png");
            menu.menuItem(null, getMsg ("sort") + "...");
            String actSort = getSortId (getSort ());
            // Page-number sorts are offered only when the items carry page numbers; form and
            // one-up sorts only for order topics.
            if (hasPageNumbering)
            {
                    myMenuItem (menu, "sortby_pgnumup", getMsg("Userdata", "html.sortbypgnumUp"), actSort);
                    myMenuItem (menu, "sortby_pgnumdown", getMsg("Userdata", "html.sortbypgnumDown"), actSort);
            }
            myMenuItem (menu, "sortby_nameaz", getMsg("Userdata", "html.sortbynameAZ"), actSort);
            myMenuItem (menu, "sortby_nameza", getMsg("Userdata", "html.sortbynameZA"), actSort);
            myMenuItem (menu, "sortby_status", getMsg("Userdata", "html.sortbystatus"), actSort);
            myMenuItem (menu, "sortby_statusinv", getMsg("Userdata", "html.sortbystatusInv"), actSort);
            myMenuItem (menu, "sortby_dateyoungest", getMsg("Userdata", "html.sortbydateyoungest"), actSort);
            myMenuItem (menu, "sortby_dateoldest", getMsg("Userdata", "html.sortbydateoldest"), actSort);

            if (isOrderMode())
            {
		myMenuItem (menu, "sortby_formup", getMsg("Userdata", "html.sortbyform"), actSort);
		myMenuItem (menu, "sortby_formdown", getMsg("Userdata", "html.sortbyformdown"), actSort);
                myMenuItem (menu, "sortby_oneup", getMsg("sortbyoneup"), actSort);
            }

            menu.closeSubmenu();

            menu.menuItem("listtypeicon", null, "icon_view16x16.png", getMsg ("balloon.listAsIcon"));
            menu.menuItem("listtypetext", null, "text_view16x16.png", getMsg ("balloon.listAsText"));



	    // The view entry offers single pages while double pages are shown, and the other way
	    // round.
	    if (doublePagesFeature())
	    {
	        if (getDispAsDoublePages() == false)
                    menu.menuItem("listtypedoublepages", null, "doublepage_view16x16.png", getMsg ("balloon.doublePages"));
        	else menu.menuItem("listtypesinglepages", null, "singlepage_view16x16.png", getMsg ("balloon.singlePages"));
        }



	    int numcols = ud.getDispCols();
	    int numrows = ud.getDispLines();
	    // The "all lines" setting is shown as 1000, the value of the "all" entry in the rows
	    // submenu.
	    if (ud.displayAllLines()) numrows = 1000;   // "all" entry in numrows-menu
	    debug ("getItemMenu_AtTop, numcols=" + numcols + ", numrows=" + numrows);


            menu.openSubmenu("", "sel_numcols16x16.png");



            // number of columns (not in text view)
            if (ud.dispAsText() == false)
            {
                menu.openSubmenu(getMsg("numcols"), null);
                menuItem (menu, "numcols-", 1, numcols);
                menuItem (menu, "numcols-", 2, numcols);
                menuItem (menu, "numcols-", 3, numcols);
                menuItem (menu, "numcols-", 4, numcols);
                menuItem (menu, "numcols-", 5, numcols);
                menuItem (menu, "numcols-", 6, numcols);
                menuItem (menu, "numcols-", 7, numcols);
                menuItem (menu, "numcols-", 8, numcols);
                menuItem (menu, "numcols-", 9, numcols);
                menuItem (menu, "numcols-", 10, numcols);
                menu.closeSubmenu();
            }


            // number of rows (not in tree folder mode or with layout manager)
            if ((isTreeFolderMode() == false) && (ud.orderAndWorkflowWithLayoutManager() == false))
            {
		menu.openSubmenu(getMsg("numrows"), null);
		menuItem (menu, "numrows-", 4, numrows);
		menuItem (menu, "numrows-", 8, numrows);
		menuItem (menu, "numrows-", 16, numrows);
		menuItem (menu, "numrows-", 32, numrows);
                menuItem (menu, "numrows-", 48, numrows);
                menuItem (menu, "numrows-", 64, numrows);
                menuItem (menu, "numrows-", 128, numrows);
                menuItem (menu, "numrows-", 256, numrows);
		myMenuItem (menu, "numrows-1000", getMsg ("dispstate_all"), "" + numrows);
                menu.closeSubmenu();
            }

            menu.closeSubmenu();


            String menulabel = getFilterMenuLabel();
            String actFilter = getFilterId();
            menu.openSubmenu(menulabel, "items_states.png", getMsg("balloon.items_states"));
            // The empty filter is offered only for tree folder topics.
            myMenuItem (menu, "dispstate_all", getMsg("dispstate_all"), actFilter);
            if (!isOrderMode() && !isWorkflowMode())
                    myMenuItem (menu, "dispstate_empty", getMsg("dispstate_empty"), actFilter);

            if (statusdescs() != null)
            {
                ANstatusObject statobj = null;
                for   (int value = 0; value < statusdescs().size(); value++)
                {
                    if (hasOneWithPositionInMenu ()) statobj = searchStatObj (value);
                    else statobj = (ANstatusObject)statusdescs().get(value);

                    String dname = null;
                    int id = value;

                    // Used statuses supply their display name and ID. For order topics, missing
                    // entries fall back to the page status type's default names with the value as
                    // ID.
                    if (statobj != null && statobj.unused () == false)
                    {
                            dname = statobj.getDispName ();
                            id = statobj.getId();
                    } else if (isOrderMode ())
                    {
                        dname = ANpageStatusType.getInstance().getDispName (ud.lang(), value);
                        id = value;
                    }
                    if(dname != null)
                    {
                        myMenuItem (menu, "dispstate_id" + id, dname, actFilter);
                    }
                }
            }

            menu.closeSubmenu();


            if (itemactions() != null)
            {

                menu.HSpace();

                menu.openSubmenu(getMsg ("action"), null);

                // Printer actions (kind 2) are listed first under their own heading, followed by a
                // heading or a line before the other actions.
                if (hasPrinterActions ())
                {
                    menu.menuItem (null, getMsg ("action_print") + ":");
                    ANactionObject obj = null;
                    for (int inx = 0; inx < itemactions ().size (); inx++)
                    {
                        obj = (ANactionObject)itemactions ().get (inx);
                            if (obj == null) continue;
                        if (obj.getKind () != 2) continue;
                        menu.menuItem ("action_" + obj.getID (), obj.getDesc ());
                    }
                    if (itemactions ().size () > 0)
                    {
                        if (yuimenu == true)
                            menu.menuItem (null, getMsg ("action_other") + ":");
                        else menu.HLine ();
                    }
                }

                // Display-only users see no further actions. Each other action is listed at most
                // once, in list order, if its kind is in 0..9 other than 2 and the bit at its
                // index is set in the overall allowed actions.
                if (displayOnly == false)
                {
                    // all non-printer actions, grouped by kind
                    for (int inx = 0; inx < itemactions ().size (); inx++)
                    {
                        for (int kind = 0; kind < 10; kind++)
                        {
                            if (kind == 2) continue;
                            ANactionObject actobj = (ANactionObject)itemactions().get (inx);
                            if (actobj == null) continue;
                            if (actobj.getKind () != kind) continue;
                            if (overallAllowedActions () == null || overallAllowedActions ().hasBitSet (inx) == false) continue;
                            menu.menuItem ("action_" + actobj.getID (), actobj.getDesc ());
                        }
                    }
                }

                menu.closeSubmenu();

            }

	    // State buttons appear only for editing users: used, selectable statuses whose ID is set
	    // in the overall allowed status bits.
	    if (statusdescs() != null && displayOnly == false)
	    {
				boolean menuopened = false;

                ANstatusObject statobj = null;
                ANpageStatusType inst = ANpageStatusType.getInstance ();
                for (int value = 0; value < statusdescs().size(); value++)
                {
                    if (hasOneWithPositionInMenu ()) statobj = searchStatObj (value);
                    else statobj = (ANstatusObject)statusdescs().get(value);
                    debug("getItemMenu_AtTop, overallAllowedStatus=" + overallAllowedStatus ());
                    if ((statobj != null) && (statobj.unused () == false) && statobj.getSelectable () && (overallAllowedStatus() != null && (overallAllowedStatus().hasBitSet(statobj.getId()))))
                    {
                        // On small screens the state buttons are gathered in one "state" submenu,
                        // opened with the first button; wide screens separate them with spaces
                        // instead.
                        if (smallScreen () && !menuopened)
                        {
                            menu.openSubmenu(getMsg ("state"), null);
                            menuopened = true;
                        }
                        if (!smallScreen ())
                            menu.HSpace();
                        // In a flat plan topic the structure-okay state is offered as a
                        // set-for-all entry, and only when the list allows it.
                        if (statobj.isStruct_okayState() && isFlatplan())
                        {
                            debug("getItemMenu_AtTop, getAllowedStructOkay()=" + (itemlist() != null && itemlist().getAllowedStructOkay ()));
                            if ((itemlist() != null) && itemlist().getAllowedStructOkay())
                            {
				menu.menuItem ("setstate4all_id"+statobj.getId(), statobj.getDispName(), statobj.getIconname());
			    }
                        }
                        else menu.menuItem ("setstate_id"+statobj.getId(), statobj.getDispName(), statobj.getIconname());
                    }
                    else if (isOrderMode ())
                    {
                        if (smallScreen () && !menuopened)
                        {
                            menu.openSubmenu(getMsg ("state"), null);
                            menuopened = true;
                        }
                        if (!smallScreen ())
                            menu.HSpace();
                        String dname = inst.getDispName(ud.lang(), value);
                        int id = value;
                        String iconname = inst.getIconname (value);
                        boolean selectable = inst.getSelectable (value);

                        if (selectable)
                        {
                            menu.menuItem ("setstate_id" + id, dname, iconname);
                        }
                    }
                 }

				if (smallScreen () && menuopened)
				{
					menu.closeSubmenu();
					menuopened = false;
				}
            }
            else if (displayOnly)
			{
                menu.HSpace();
                if (smallScreen())
                    menu.labelWarn(getMsg ("dispOnlyUserSmall"));
                else menu.labelWarn(getMsg ("dispOnlyUser"));
            }

            // Entries "shifthours_N" reach shiftDeadline with N hours, and "shifthours_0" resets
            // the shift.
            if (!displayOnly && userCanShiftDeadline ())
            {
                menu.openSubmenu("", "plusminus.png", getMsg ("deadlineshift"));

                menu.menuItem (null, getMsg ("deadline") + ":");
                menu.openSubmenu (getMsg ("earlier"), null);
                menu.menuItem ("shifthours_-1", "-1h");
                menu.menuItem ("shifthours_-2", "-2h");
                menu.menuItem ("shifthours_-3", "-3h");
                menu.menuItem ("shifthours_-4", "-4h");
                menu.menuItem ("shifthours_-6", "-6h");
                menu.menuItem ("shifthours_-8", "-8h");
                menu.menuItem ("shifthours_-12", "-12h");
                menu.menuItem ("shifthours_-18", "-18h");
                menu.menuItem ("shifthours_-24", "-24h");
                menu.closeSubmenu();
                menu.openSubmenu (getMsg ("later"), null);
                menu.menuItem ("shifthours_1", "+1h");
                menu.menuItem ("shifthours_2", "+2h");
                menu.menuItem ("shifthours_3", "+3h");
                menu.menuItem ("shifthours_4", "+4h");
                menu.menuItem ("shifthours_6", "+6h");
                menu.menuItem ("shifthours_8", "+8h");
                menu.menuItem ("shifthours_12", "+12h");
                menu.menuItem ("shifthours_18", "+18h");
                menu.menuItem ("shifthours_24", "+24h");
                menu.closeSubmenu();
                menu.menuItem ("shifthours_0", getMsg ("deadlinereset"));

                menu.closeSubmenu();

            }


	    menu.closeMenu();
            return(menu.toHtml());
	}



	/**
	 * Plain (non-YUI) menu with root ID "cssmenu1".
	 */
	public String getItemMenu_AtTop()
		{return getItemMenu_AtTop(false, "cssmenu1");}


	/**
	 * Generiert den Inhalt der Menueleiste fuer die untere Reihe (unter der Itemliste).
	 */
	public String getItemMenu_AtBottom (boolean yuimenu, String rootid)
	{
            boolean haspagenums = false;
            boolean hastopicsettings = true;

            ANmenu menu = null;
			ANtopicObject topObj = null;
			String fpservletid = "tordano@";

			topObj = topic ();
			// Falls back to the selected topic when no topic or node is active; the settings flag
			// below requires one of them.
			if (topObj == null && ud != null)
				topObj = ud.getSelectedTopic ();


			if (itemlist() != null) haspagenums = itemlist().hasPageNums();
			hastopicsettings = topObj.getVisibleSettings();

			if (yuimenu) menu = new ANmenuYUI ();
	    else menu = new ANmenu ();

			if (menu == null)
			{
				error ("getItemMenu_AtBottom: internal error: menu creation failed (=null)!!");
				return "getItemMenu_AtBottom: internal error: menu creation failed (=null)!!";
			}

			menu.openMenu (rootid);


			if (hastopicsettings)
				menu.menuItem ("topicsettings", null, "info_blue.png", getMsg ("balloon.topicsettings"));


			if (smallScreen())
			{
				menu.menuItem ("selectall", getMsg ("selectallsmall"), "select2.png");
				menu.menuItem ("selectnone", getMsg ("selectnonesmall"), "deselect.png");
			}
			else
			{
				menu.menuItem ("selectall", getMsg ("selectall"), "select2.png");
				menu.menuItem ("selectnone", getMsg ("selectnone"), "deselect.png");
				menu.HSpace();
			}

			String sndmsg = getMsg ("sendstate");
			if (smallScreen ()) sndmsg = getMsg ("sendstatesmall");
			// The send button carries the same red or transparent background that
			// actualizeSendStateMenuButton updates later.
			String style = getSendBackgroundAttribute (false);
			if (style != null && style.length () > 0)
			{
				menu.menuItemWithStyle ("sendstate", sndmsg, "items_arrow_right.png", style);
			}
			else menu.menuItem ("sendstate", sndmsg, "items_arrow_right.png");
			// property 1: web uploading
			if (topObj != null && hasProperty(1, topObj))
			{
				String balloonhelp = getMsg ("balloon.htmlupload");
				// Upload mode 1 replaces the upload help text with a pop-up warning.
				if ((udb != null) && (udb.getUser() != null) && (udb.getUser().getTopicUploadMode () == 1))
					balloonhelp = getMsg ("balloon.popupwarn");
				menu.menuItem("upload", getMsg ("upload"), "items_arrow_up.png", balloonhelp);
			}


            // The page-flip link needs page numbers and is not shown on an iPad.
            if (haspagenums && (ud != null && ud.isIPad() == false))
			{
                String hrefcode = emitPageFlipCode();
                menu.HSpace();
                menu.rawCode(hrefcode);
			}

			debug ("getItemMenu_AtBottom, canViewFlatplan=" + ud.getUserInfos ().canViewFlatplan ());
			debug ("getItemMenu_AtBottom, isFlatplan()=" + isFlatplan ());
			// Flat plan editing is offered only to users allowed to view flat plans, and only on
			// flat plan topics.
			if (ud.getUserInfos ().canViewFlatplan () && isFlatplan ())
			{
				if (smallScreen ())
					menu.menuItem (fpservletid + "flatplan-edit", getMsg ("Userdata", "flatplan-edit-small"), "flatplan.png");
				else menu.menuItem (fpservletid + "flatplan-edit", getMsg ("Userdata", "flatplan-edit"), "flatplan.png");
			}

			menu.closeMenu();
            
            return(menu.toHtml());
	}

        /**
         * Plain menu with root ID "cssmenu2".
         */
        public String getItemMenu_AtBottom()
		{return getItemMenu_AtBottom(false, "cssmenu2");}


	public String getProdWFItemMenu_AtTop (boolean yuimenu, String rootid)
		{return getItemMenu_AtTop (yuimenu, rootid);}
        
	public String getProdWFItemMenu_AtBottom(boolean yuimenu, String rootid)
		{return getItemMenu_AtBottom (yuimenu, rootid);}

	private void menuItem (ANmenu menu, String id, int num, int selnum)
	{
		// Builds the ID from prefix and number and checks the entry for the current value.
		// Example: prefix "numcols-", number 3, selection 3 gives a checked "numcols-3".
		if (num == selnum)
			menu.menuItem (id + num, "" + num, true);
		else menu.menuItem (id + num, "" + num, false);
        }

	public String getTordanoMenu_AtTop()
	{
		// Top menu of the flat plan editor. All IDs carry the flat plan servlet prefix so requests
		// are routed to that handler.
		String rootid = "mymenubarid";
		String servletid = "tordano@";
		ANmenu menu = new ANmenuYUI ();

		if (menu == null)
		{
			error ("tordano_menu_top_JS: internal error: menu creation failed (=null)!!");
			return "tordano_menu_top_JS: internal error: menu creation failed (=null)!!";
		}


		menu.openMenu (rootid);

		menu.menuItem (servletid + "reread", null, "reload16x16.png", "Reload");


		menu.openSubmenu (getMsg ("Userdata", "flatplan-file"), null);
		menu.menuItem (servletid + "file-save", getMsg ("Userdata", "flatplan-file-save"));
		menu.menuItem (servletid + "file-saveas", getMsg ("Userdata", "flatplan-file-saveas"));
		menu.menuItem (servletid + "file-close", getMsg ("Userdata", "flatplan-file-close"));
		menu.closeSubmenu ();

		menu.openSubmenu (getMsg ("Userdata", "flatplan-editstr"), null);
		menu.menuItem (null, getMsg ("Userdata", "flatplan-edit-label") + ":");
		menu.menuItem (servletid + "edit-assignsel", getMsg ("Userdata", "flatplan-edit-assignsel"));
		menu.menuItem (servletid + "edit-assignall", getMsg ("Userdata", "flatplan-edit-assignall"));
		menu.menuItem (servletid + "edit-deletesel", getMsg ("Userdata", "flatplan-edit-deletesel"));
		menu.menuItem (servletid + "edit-deleteall", getMsg ("Userdata", "flatplan-edit-deleteall"));
		menu.closeSubmenu ();


            // Page pool column counts 4 to 20 and slot column counts 3 to 10 are offered, each
            // checked at the user's current value.
            int pp_numcols = ud.getPagePoolColumns();
            int slt_numcols = ud.getSlotColumns();

            debug ("getTordanoMenu_AtTop, pp_numcols=" + pp_numcols + ", slt_numcols=" + slt_numcols);

            menu.openSubmenu("", "sel_numcols16x16.png");

            menu.openSubmenu(getMsg ("Userdata", "flatplan-pagepoolnum-label"), null);
			menuItem (menu, servletid + "pp_numcols-", 4, pp_numcols);
			menuItem (menu, servletid + "pp_numcols-", 5, pp_numcols);
			menuItem (menu, servletid + "pp_numcols-", 6, pp_numcols);
			menuItem (menu, servletid + "pp_numcols-", 7, pp_numcols);
			menuItem (menu, servletid + "pp_numcols-", 8, pp_numcols);
			menuItem (menu, servletid + "pp_numcols-", 9, pp_numcols);
			menuItem (menu, servletid + "pp_numcols-", 10, pp_numcols);
			menuItem (menu, servletid + "pp_numcols-", 11, pp_numcols);
			menuItem (menu, servletid + "pp_numcols-", 12, pp_numcols);
			menuItem (menu, servletid + "pp_numcols-", 13, pp_numcols);
			menuItem (menu, servletid + "pp_numcols-", 14, pp_numcols);
			menuItem (menu, servletid + "pp_numcols-", 15, pp_numcols);
		    menuItem (menu, servletid + "pp_numcols-", 16, pp_numcols);
		menuItem (menu, servletid + "pp_numcols-", 17, pp_numcols);
                menuItem (menu, servletid + "pp_numcols-", 18, pp_numcols);
                menuItem (menu, servletid + "pp_numcols-", 19, pp_numcols);
                menuItem (menu, servletid + "pp_numcols-", 20, pp_numcols);
        	menu.closeSubmenu();

        	menu.openSubmenu(getMsg ("Userdata", "flatplan-slotnum-label"), null);
                menuItem (menu, servletid + "slt_numcols-", 3, slt_numcols);
                menuItem (menu, servletid + "slt_numcols-", 4, slt_numcols);
                menuItem (menu, servletid + "slt_numcols-", 5, slt_numcols);
                menuItem (menu, servletid + "slt_numcols-", 6, slt_numcols);
                menuItem (menu, servletid + "slt_numcols-", 7, slt_numcols);
                menuItem (menu, servletid + "slt_numcols-", 8, slt_numcols);
                menuItem (menu, servletid + "slt_numcols-", 9, slt_numcols);
        	menuItem (menu, servletid + "slt_numcols-", 10, slt_numcols);
                menu.closeSubmenu();

            menu.closeSubmenu();

            menu.closeMenu();
            return(menu.toHtml());
	}

	public String getTordanoMenu_AtBottom()
	{
		// Requires a selected topic.
		boolean hastopicsettings = ud.getSelectedTopic().getVisibleSettings();

		String rootid = "mymenubarid2";
		String servletid = "tordano@";
		ANmenu menu = new ANmenuYUI ();
		String helptext;


		if (menu == null)
		{
			error ("tordano_menu_bottom_JS: internal error: menu creation failed (=null)!!");
			return "";
		}


		menu.openMenu (rootid);


		if (hastopicsettings)
            menu.menuItem (servletid + "settings", null, "info_blue.png", getMsg ("Userdata", "flatplan_balloon_settings"));


		menu.menuItem(servletid + "file-close", getMsg ("Userdata", "flatplan-close"), "okaytiny.png");


		// The save button turns red with a help text while the flat plan has unsaved changes.
		String style = getSaveBackgroundAttribute (false);
		helptext = null;
		if (flatplanIsModified ())
			helptext = getMsg ("Userdata", "flatplan_balloon_ismodified");
		if (style != null && style.length () > 0)
		{
			menu.menuItemWithStyle (servletid + "file-savebutt", getMsg ("Userdata", "flatplan-file-save"), "save16x16.png", helptext, style, false);
		}
		else menu.menuItem (servletid + "file-savebutt", getMsg ("Userdata", "flatplan-file-save"), "save16x16.png");


		// Assign and remove buttons appear only when pool items or flat plan slots are selected.
		if (flatplanItemsSelected())
		    menu.menuItem (servletid + "edit-assignselbutt", getMsg ("Userdata", "flatplan-assign"), "items_arrow_down.png");
        	if (flatplanSlotsSelected())
		    menu.menuItem (servletid + "edit-deleteselbutt", getMsg ("Userdata", "flatplan-remove"), "delete.png");

		menu.closeMenu();

        return(menu.toHtml());
	}



	public String getItemListHtml(boolean withHeading, boolean withAllItems)
	{
		debug ("getItemListHtml: withHeading=" + withHeading + ", withAllItems=" + withAllItems);
		// Without a view there is nothing to render.
		if (itemlistview() == null)
			return "";


		// Rueckgabespeicher initialisieren
		StringBuffer buf = new StringBuffer();

		buf.append("");

		int nrOfForms = -1;
		
		if (itemlist () != null) nrOfForms = itemlist ().getNumOfForms (); 
		
		if (nrOfForms > 0)
			debug ("getItemListHtml: Anzahl der Formen=" + nrOfForms);
			
		// Order topics with more than one form, separate forms enabled and text view render one
		// block per form. Example: 3 forms give 3 blocks separated by 2 line breaks.
		if ((nrOfForms > 1) && isOrderMode() && (itemlistview() != null) && itemlistview ().getFormsSeparated () && itemlistview ().asIcon == false) 
		{
			debug ("getItemListHtml: Multiformanzeige");
            
			for (int frm = 1; frm <= nrOfForms; frm++)
			{
				buf.append (itemlistview ().getHtmlForm (ud, itemlist (), listpager (), frm));
				if (frm < nrOfForms)
					buf.append ("\n<br /><br />\n");
			}
		}
		else {
			debug ("getItemListHtml: Normalanzeige, withAllItems=" + withAllItems);

			if (withHeading)
			{
				if (isFlatplan ())
					buf.append(ud.getHtml_page_table_heading_flatplan_JS());
				else buf.append(ud.getHtml_page_table_heading_JS());
			}

                        // Otherwise either all items or only the pager's current block are
                        // rendered, optionally after the heading.
                        if (withAllItems == true)
                            buf.append(itemlistview().getHtmlWithAllItems(ud, itemlist()));
                        else buf.append(itemlistview().getHtml(ud, itemlist(), listpager()));
                } // else Normalanzeige
        
        return buf.toString();
    }



    /**
	 * Sucht das Topic der ersten belegten Seite des Flatplans.<br>
	 * @return topic name or null if no page is used.
	 */
	private String searchFirstPageTopic (Flatplan fp)
	{
            FlatplanObject obj = null;

            // Null when no flat plan page has an assignment yet.
            obj = fp.searchFirstUsedPage ();
            if (obj != null) return obj.getTopicname ();
            else return null;
	}

	/**
	 * Aktiviert den Knoten mit der angegebenen ID im Ordnerbaum und liest dessen Items.<br>
	 * @param id  ID of the node.
	 * @return  true on success.
	 */
	private boolean myActivate (String id)
	{
            // Activates the node in the user's folder tree and loads its items; a null message
            // from getItemsForNode means success.
            if ((ud == null) || (ud.getTopic() == null) || (ud.getTopic().getFolderTree() == null))
                return false;
            ud.getTopic().getFolderTree().activateNode (id);
            String msg = ANservletOps.getItemsForNode(ud);
            if (msg != null)
            {
                debug ("myactivate, Error: " + msg);
                return false;
            }
            else return true;
	}

        public String getFlatplanPoolListHtml()
	{
            int dispCols = -1;
            String topicid = null;
            String msg = null; 
            Flatplan fp = ud.getFlatplan ();
            // The pool list column count comes from the flat plan; -1 when there is no plan.
            if (fp != null)
                dispCols = fp.getItemlistCols();


            if (inFlatplanEditor ())
            {
                msg = ud.checkForOwnFlatplan();
				// When the editor reports that the plan is not this topic's own, the topic of the
				// first used page is activated so the pool shows matching items. The message is
				// still returned.
				if (msg != null)
				{
					topicid = searchFirstPageTopic (fp);
					if (topicid == null || topicid.length () <= 0) return msg;
					if (myActivate (topicid) == false) return ud.emitNoOrderSelected ();
					else return msg;
				}
            } // if in flat plan editor...


			// Without a view the "no order selected" page is returned.
			if (itemlistview() != null)
				return itemlistview ().getHtmtFlatplanPoolList (ud, itemlist(), fp, dispCols);
			else return ud.emitNoOrderSelected ();
	}


	/**
	 * Anzahl der Elemente im Pool.
	 */
	private int getFlatplanPoolListLength ()
	{
		if (itemlist () == null) return 0;

		else return itemlist ().size ();
	}


	/**
	 * Returniert HTML code for this flat plan.
	 *
	 */
	public String getFlatplanHtml()
	{
		Flatplan fp = ud.getFlatplan ();
		debug("getFlatplanHtml, fp=" + fp);
		// Returns a debug text instead of HTML when no flat plan is loaded.
		if (fp == null) return "flatplan fp == null!";

		debug("getFlatplanHtml, generating HTML...");

		return fp.getHtml(ud.lang());
	}



	/**
	 * ANtopic.getBookletHtml
	 */
	public String getBookletHtml()
	{
		debug ("getBookletHtml, start... " + bookletlistview ());
		// Needs a booklet view, which exists only for order topics after readTopicBookletList.
		return bookletlistview().getHtml(ud, bookletlist(), bookletpager());
	}

	/**
	 * ANtopic.prevHistoryPage
	 */
	public boolean prevHistoryPage()
	{
		// History segments are numbered from 1; stepping back stops at 1.
		if (currentHistorySegment() > 1)
			setcurrentHistorySegment(currentHistorySegment() - 1);
		return true;
	}
	/**
	 * ANtopic.prevHistoryLine
	 */
	public boolean prevHistoryLine()
	{
		return(prevHistoryPage());
	}


	/**
	 * ANtopic.toHistoryStart
	 */
	public boolean toHistoryStart()
	{
		setcurrentHistorySegment(1);
		return true;
	}

	/**
	 * ANtopic.nextHistoryPage
	 */
	public boolean nextHistoryPage()
	{
		if (historylist() == null) return false;
		// Stepping forward stops at maxSegments. Example: with 4 segments, segment 4 stays 4.
		if (currentHistorySegment() < historylist().maxSegments())
			setcurrentHistorySegment(currentHistorySegment() + 1);
		return true;
	}

	/**
	 * ANtopic.nextHistoryLine
	 */
	public boolean nextHistoryLine()
	{
		return(nextHistoryPage());
	}

	/**
	 * ANtopic.toHistoryEnd
	 */
	public boolean toHistoryEnd()
	{
		if (historylist() == null) return false;
		setcurrentHistorySegment(historylist().maxSegments());
		return true;
	}

	/**
	 * ANtopic.getHistoryHtml
	 */
	public String getHistoryHtml()
	{
		// Empty string when there is no history to show.
		if ((historylist() == null) || historylist().isEmpty())
			return "";
		else return historylist().toHtml(this, currentHistorySegment());
	}



	/**
	 * ANtopic.getItemListBalloonContent
	 */
	public String getItemListBalloonContent(boolean withAllItems)
	{
		if (itemlistview() == null)
			return "";

		// Balloon content either for all items or for the pager's current block, matching the list
		// rendering.
		if (withAllItems)
		    return itemlistview().getBalloonContent_All(ud, itemlist());
		else return itemlistview().getBalloonContent(ud, itemlist(), listpager());
	}


    /**
	 * Sets the pager to the block containing the page with the given number.
	 */
	public boolean gotoPage (int pagenum)
	{
		debug ("gotoPage (Production), pagenum=" + pagenum);
		// Needs a list and a pager.
		if ((itemlist() == null) || (listpager() == null)) return false;

		int blocksize;
		int count = -1;
		int blocknum = -1;

		count = searchListPosition (pagenum);
		if (count < 0) return false;

		// The block is the list position divided by lines times columns. Example: position 37 with
		// 4 lines of 5 columns gives 37 / 20 = block 1, counted from 0.
		blocksize = listpager().getDispLen() * listpager().dispColumns ();
		blocknum = count / blocksize;
		if (blocknum < 0) return false;

		return listpager().gotoBlock (blocknum);
	}


	/**
	 * ANtopic.requestTopicSettings
	 */
	public void requestTopicSettings()
	{
		debug("requestTopicSettings, start...");
		// Sprache holen
		String lang = LanguageBundle.getLangAsShort (ud.lang ());

		// The old Vector is emptied before it is replaced, so callers still holding it see it
		// empty. The new value may be null.
		if (topicSettings != null)
			topicSettings.clear ();

		topicSettings = sc.getTopicSettings (getTopicName (), topictype, lang);
		if (topicSettings != null && topicSettings.size() > 0)
			debug("requestTopicSettings size=" + topicSettings.size());
		else debug("requestTopicSettings is null or 0-size");
	}


    /*
	 * ANtopic.topicSettings
	 */
	public Vector topicSettings()
		{return topicSettings;}




	// ===========================================
	// = Flatplan Mode                           =
	// ===========================================



	/**
	 * ANtopic.getFlatplanMsg: Holt aktuelle Flatplan-Meldung als HTML
	 */
	public String getFlatplanMsg()
	{
		if ((flatplanMsg == null) ||  (flatplanMsg.length() <= 0))
			return "";
		String s = "";
		// Type 0 or below shows gray bold text; 1 or above shows red bold text framed by "!!".
		if (flatplanMsgType <= 0)
			s += "<font color=\"gray\"><b>" + flatplanMsg + "</b></font>";
		else if (flatplanMsgType >= 1)
			s += "<font color=\"red\"><b>!! " + flatplanMsg + " !!</b></font>";
		return s;
	}

	/**
	 * ANtopic.setFlatplanMsg: setzt flat plan meldung<br>
	 * @param type  typ: -1=neutral/normal, 0=ok, >=1 = warnung).
	 * @param msg meldung.
	 */
	public void setFlatplanMsg(int type, String msg)
	{
		flatplanMsgType = type;
		flatplanMsg = msg;
	}

	/**
	 * ANtopic.clearFlatplanMsg:  loescht flat plan meldung
	 */
	public void clearFlatplanMsg()
	{
		// Back to the neutral type with no text, so getFlatplanMsg returns "".
		flatplanMsgType = -1;
	flatplanMsg = "";
	}



    /**
	 * ANtopic.saveFlatplan  - sichert den Flatplan. <br>
	 */
	public boolean saveFlatplan(Flatplan fp)
	{
		boolean okay = false;
		if (fp == null) return false;
		debug("saveFlatplan: saving flat plan " + fp);

		// The flat plan is sent with its parent topic, its own topic name and page range. Only a
		// successful save clears the modified mark, so the save button stays red after a failure.
		okay = sc.setFlatplan(fp.getParentTopicname(), fp.getFlatplanTopicname(), fp.getPagerangeString(), fp);
		if (okay) fp.resetModified();

		return okay;
	}

	/**
	 * ANtopic.loadFlatplan  - laedt einen Flatplan. <br>
	 */
	public Flatplan loadFlatplan(String topicid)
	{
            debug("loadFlatplan: loading flat plan with topicid " + topicid);

            ANitemList itemlist = null;

            debug("loadFlatplan: loading flatplans itemlist...");
            // The current topic's items are requested as a leaf node and their overview images
            // copied into the pool. A failed request still passes a null list to getFlatplan.
            itemlist = requestItems (true);
            if (itemlist != null)
            {
                debug("loadFlatplan: num of items found=" + itemlist.existSize());
                debug("loadFlatplan: copying ovwImages...");
                itemlist = copyOvwImagesItemlist(itemlist);
            }
            else debug("loadFlatplan: couldn't request itemlist!");

            Flatplan fp = sc.getFlatplan(topicid, itemlist);
            if (fp == null)
            {
		error("loadFlatplan: cannot load flat plan (old ANserver? old plan syntax?)!!");
		return null;
            }

            return fp;
	}

	/**
	 * ANtopic.loadFlatplanIntoTopic  - laedt einen Flatplan in die Topic-Daten. <br>
	 */
	public boolean loadFlatplanIntoTopic (String topicid)
	{
            // Needs active topic data to store the plan in.
            if (topicData() == null) return false;

            Flatplan fp = loadFlatplan(topicid);
            if (fp == null)
            {
		error("loadFlatplanIntoTopic: cannot load flat plan (old ANserver? old plan syntax?)!!");
		return false;
            }

            topicData().setFlatplan(fp);

            return true;
	}


	/**
	 * ANtopic.removeFlatplan  - loescht einen Flatplan. <br>
	 */
	public boolean removeFlatplan (String topicid)
	{
            boolean okay = false;

            debug("removeFlatplan: deleting flat plan " + topicid);

            okay = sc.removeFlatplan(topicid);

            return okay;
	}

	/**
	 * ANtopic.assignToFlatplan  ordnet ein Item einem Slot des Flatplans zu.
	 */
	public String assignToFlatplan (String srcval, String dstval)
	{
            String s = "";
            debug ("assignToFlatplan, scrval=" + srcval + ", dstval=" + dstval + "...");


            // Both the item ID and the slot index are required. dstval must be numeric, or
            // parseInt throws.
            if ((srcval == null) || (srcval.length() <= 0) || (dstval == null) || (dstval.length() <= 0))
                return null;

            Flatplan fp = ud().getFlatplan();
            if (fp != null)
            {
                fp.dumpContent ("assignToFlatplan: vor assign");

                ANitemObject item = null;

                if (itemlist() != null)
                    item = itemlist().searchId (srcval);

                int slotindex = Integer.parseInt(dstval);
                FlatplanObject slot = fp.search(slotindex);
                debug("assignToFlatplan, slot=" + slot);

                if ((item != null) && (slot != null))
                {
                    debug("assignToFlatplan, slotindex=" + slotindex + ", item=" + item);

                    // The slot gets the item's copy together with its topic name and ID. A missing
                    // item or slot leaves the plan unchanged.
                    if (fp.setAssignment(slotindex, item.copy(), item.getTopicname(), item.getId()) == true)
                            debug("assignToFlatplan, fp.setAssignment: item-topicname=" + item.getTopicname() + ", itemid=" + item.getId());
                    else
                        debug("assignToFlatplan, slotindex " + slotindex + " not found, topicname=" + item.getTopicname() + ", itemid=" + item.getId());
                } // if (item defined)

                fp.dumpContent ("assignToFlatplan: nach assign");

                // The refresh with "" counts as automatic, so the tree may be refreshed on this
                // call as well.
                s = doRefreshForFlatplan("");
                    
            } // Flatplan defined...

            return s;
	}


	/**
	 * ANtopic.assignItemsToFlatplan  Ordnet Items anhand ihrer Seitennummer in einen Flatplan ein<br>
	 * @return false if there is no item list or no flat plan.
	 */
        public boolean assignItemsToFlatplan(Flatplan fp, boolean onlyselected)
	{
            boolean somethingAssigned = false;
            ANitemList list = itemlist ();
                FlatplanObject obj;

            if (list == null)
            {
                debug("assignItemsToFlatplan, no itemlist selected!");
                return false;
            }

            if (fp == null)
                {
                debug("assignItemsToFlatplan, faltplan == null!");
                return false;
               }

            debug("assignItemsToFlatplan, flatplan fp is defined");
             for (int i=0; i < list.size(); i++)
             {
                    ANitemObject item = (ANitemObject)list.get(i);
                    if (item == null) continue;
                    if (onlyselected && (item.getSelected() == false)) continue;
                    // Items are matched to flat plan pages by page number. Only positive slot
                    // indexes receive the item's copy.
                    obj = fp.searchPage(item.getPageNum());
                    int index = -1;
                    if (obj != null)
                    {
                        index = obj.getIndex();
                        if (index > 0)
                        {
                            if (fp.setAssignment(index, item.copy(), item.getTopicname(), item.getId()) == true)
                            {
                                debug("assignItemsToFlatplan, setAssignment: topicname=" + item.getTopicname() + ", itemid=" + item.getId());
                                somethingAssigned = true;
                            }
                            else
                            {
                                debug("assignItemsToFlatplan, index " + index + "not found in flatplan " + fp);
                            }
                        }
                    } // match with flatplan slot...
                    // With onlyselected, processed selected items are deselected so the selection
                    // does not linger.
                    if (onlyselected) item.setUnselected();
		} // itemlist


              return true;
	}


	/**
	 * ANtopic.removeFromFlatplan
	 * entfernt die Zuordnung eines Slots im Flatplan.
	 */
    public String removeFromFlatplan(int slotnum)
    {
            String s = "";
            debug ("removeFromFlatplan, slotnum=" + slotnum);

            Flatplan fp = ud().getFlatplan();
            if (fp != null)
            {
                debug("removeFromFlatplan, flatplan fp is defined");
                // The refresh below runs even when no flat plan is loaded.
                fp.delAssignment(slotnum);
            }

            s = doRefreshForFlatplan ("");
            return s;
    }



	/**
	 * ANtopic.selectItemForFlatplan  selects a flat plan slot or a page pool item.
     * @param itemcount   item index in itemlist or flatplan
	 * @param nodetype    2: flat plan slot, 1: page pool item
     * @return the updated bottom menu
	 */
    public String selectItemForFlatplan(int itemcount, int nodetype)
    {
		String answer = "";

        Flatplan fp = ud().getFlatplan ();
        if (fp != null && itemcount > -1)
        {
            debug("selectItemForFlatplan, Slotlist, itemcount=" + itemcount + "nodetype=" + nodetype);
            // Node type 2 selects a flat plan slot, if that index exists; type 1 selects a page
            // pool item by count. A negative count or missing plan changes nothing.
            if ((nodetype == 2) && (fp.hasIndex (itemcount) == true))
            {
				debug("selectItemForFlatplan, 1. Slotlist, one selected?=" + fp.selected ());
                fp.selectIndex (itemcount);
				debug("selectItemForFlatplan, 2. Slotlist, one selected?=" + fp.selected ());
			}
			else if (nodetype == 1)
            {
                 debug("selectItemForFlatplan, PagePool, itemcount=" + itemcount);
                 if (itemlist () != null)
                     itemlist ().select (itemcount);
            }
        }
         else debug("selectItemForFlatplan, fp==null or itemcount < 0 " + itemcount);

        // Only the bottom menu is returned, since selection changes just which assign and remove
        // buttons are shown.
        answer = actualizeFlatplanMenuAtBottom ();
        return answer;
    }




	// ===========================================
	// = Farbkorrektur                           =
	// ===========================================


	/**
	 * ANtopic.transformColorsTest
	 */
	public void transformColorsTest()
	{
		// Delegates to the user data with this topic's server client.
		if (ud() == null) return;

		ud().transformColorsTest(sc);
	}


	/**
	 * ANtopic.setDisplayCorrection
	 */
	public boolean setDisplayCorrection(double temperature,
				double greenPurple, double redHue, double redChroma,
				double greenHue, double greenChroma, double blueHue,
				double blueChroma)
	{
            // Passes the white-point and per-color hue and chroma corrections to the server
            // unchanged.
            return sc.setDisplayCorrection(temperature, greenPurple,
                                    redHue, redChroma, greenHue, greenChroma,
                                    blueHue, blueChroma);
	}


	/**
	 * ANtopic.getDisplayCorrectionImage
	 */
	public String getDisplayCorrectionImage(String destdir)
	{
            // The client produces the correction preview image in destdir.
            return sc.getDisplayCorrectionImage(destdir);
	}


	@Override
	public String toString ()
	{
		StringBuffer buf = new StringBuffer ();
		// Shows the active name (the node's name in tree folder mode) and its unique ID.
		buf.append ("topicname= ").append (getTopicName ()).append (", ID=").append (getTopicID ());
		return buf.toString ();
	}

}
