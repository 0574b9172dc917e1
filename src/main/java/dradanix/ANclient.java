package dradanix;

import base.ANcallback;
import base.BITSET;

import client_server.Connection;
import client_server.SClient;
import client_server.SReqObj;

import basiccolor.BasICColorReportAttachmentObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Vector;

import lists.ANbookletList;
import lists.ANfileList;
import lists.ANhistoryList;
import lists.ANitemList;
import lists.ANorderList;
import lists.ANpageList;
import lists.ANtopicList;
import lists.ANtreeFolderList;
import lists.ANuploadedFileList;
import lists.ANworkflowList;

import login.LoginObject;

import objects.ANactionObject;
import objects.ANbookletObject;
import objects.ANdoubleObject;
import objects.ANerrorObject;
import objects.ANfileObject;
import objects.ANhistoryObject;
import objects.ANitemObject;
import objects.ANorderObject;
import objects.ANpageContentObject;
import objects.ANpageObject;
import objects.ANrootFolderObject;
import objects.ANsettingsObject;
import objects.ANstatusObject;
import objects.ANtopicObject;
import objects.ANtreeFolderObject;
import objects.ANuploadedFileObject;
import objects.ANversionObject;
import objects.ANworkflowObject;

import tordano.Flatplan;
import tordano.FlatplanObject;
import tordano.FlatplanTile;

import tree.ANtree;

/*
 * ANclient - the portal's connection to one I2K ANserver.
 *
 * REQUEST TABLE
 * =============
 * Wire types: S string, I int32, B bool, R double, D data, A[...] array (see client_server.SReqObj).
 * Request:  A[ S <name>, I 1, B true, <params> ]
 * Reply:    A[ I 0, <payload> ]  on success,  A[ I <code != 0>, S <message> ]  on failure
 *           (the message is shown to the user through gibErklaerung()).
 * Times are int seconds since 1970 (-1 = none). Files are read/written by the server in the
 * portal's own directories (shared filesystem): <destdir> is an absolute portal directory, reply
 * names are relative to it. <id> is the item id (ANitemObject.getId()). tt = topic type
 * (0 order, 1 workflow, 2 tree folder). Colours are "rgb(r, g, b)" strings ("" = none).
 *
 * Records used in several replies:
 *  TOPIC = A[ S name, S desc, I property (0 none, 1 uploadable), S cc, S bcc, S multiuser,
 *             B booklets, S companyName, I deadline, I firstTrade, I displayMode (0 pdf,
 *             1 Solbevio, 2 webcheck viewer), I edition (0 undef, 1 standard, 2 master, 3 variant),
 *             I type (0 standard, 1 language variant, 2 imprint variant), S masterName, S number,
 *             I colorR, I colorG, I colorB (-1 -1 -1 = no colour), S titleImage,
 *             B visibleSettings, B isFlatplan, I requiredViewedMarks, I variantPriority,
 *             B withSeparateSubTreeRQs ]
 *          A TOPIC of only [S name, S desc, I property] (old server without cc/bcc) is accepted
 *          and sets getTopicListIsOldVersion; the missing fields take their defaults.
 *  ITEM  = A[ S id, S filename, I status, I cachestatus (0 missing, 1 exists, 2 error),
 *             I annostatus (0 none), I date, I deadline, I pagenum, I pageindex, S pagenumstring,
 *             S pagedesc, I pagecontenttype (-1 none), I edition (0..3), S version,
 *             I currentVersion, A[ A[I major, I minor, I date, B hascachedata] ... ] versions,
 *             I allowedStatus (bits), I origAllowedStatus (bits), A[ S actionID ... ],
 *             A[ I actionstatus ... ] (index = action kind 1..4, element 0 unused),
 *             A[ I activitystatus ... ] (index = activity 1..5, element 0 unused),
 *             A[ S user ... ] viewedMarks, I variantMergeStatus (0..3), B preflightLogWatched,
 *             B preflightWarningOverridden, B stateEditable, S comment, I formnum, I oneupnum ]
 *          The item's count is its position in the reply (0, 1, ...).
 *  SLOT  = A[ I index, I sheetindex, I pagecontenttype, S pagina, S topicname, S itemname ]
 *  STATE = A[ S id, I status, B mailingNeeded, S comment ]
 *
 * name                          params                                   reply payload
 * ----------------------------- ---------------------------------------- -----------------------------------------
 * initServerConnection          S sessionID, S localHostName, S user     -
 * checkPassword                 S user, S password                       I perm (-1 none, 0 view, 1 edit),
 *                                                                        I loginmethod (0 normal, 1 LDAP)
 * changePassword                S user, S oldPassword, S newPassword     -
 * getUserInfos                  S user                                   I permissions, S email, S company, S logo,
 *                                                                        I allowedTopics (bits 0 order, 1 workflow,
 *                                                                        2 tree), I flatplanPermissions (bits 0 view,
 *                                                                        1 edit, 2 create), B deadlineModification,
 *                                                                        B annoRead, B annoDelete, S annoPerms,
 *                                                                        I usertype, I colorMeasure
 * getOrderList                  S sessionID, S user, B multiServer,      A[ TOPIC ... ]
 *                               I usertype, B useJavaScript
 * getWorkflowList               (as getOrderList)                        A[ TOPIC ... ]
 * getTreeFolderList             (as getOrderList)                        A[ TOPIC ... ] (root folders)
 * getTreeSubFolderList          S sessionID, S user, S rootTopicName,    A[ TOPIC ... ] one per subfolder, in which
 *                               I usertype, B useJavaScript              name = "/"-path incl. the root name,
 *                                                                        desc = "/"-path of display names below root
 * getOrderPages                 S topicdir, S topicname                  A[ ITEM ... ]
 * getWorkflowFiles              S topicdir, S topicname                  A[ ITEM ... ]
 * getTreeFolderFiles            S topicdir, S nodename ("/"-path)        A[ ITEM ... ]
 * getBooklets                   S topicdir, S topicname                  A[ A[S id, S filename, I formnum (0 order,
 *                                                                        >0 form, -9 annotation), S pagenums (e.g.
 *                                                                        "1-8"), I actualdate, I lastdownloaddate,
 *                                                                        I status (0 new, 1 ok, 2 error)] ... ]
 * getStatusDescriptions         S topicname, I tt, S lang                A[ A[I value, S color, S msgID, B selectable,
 *                                                                        S iconname, S dispName, I posInMenu] ... ]
 * getPageContentDescriptions    S topicname, I tt, S lang                A[ A[I value, S color, S msgID,
 *                                                                        S dispName] ... ]
 * getItemActions                S topicname, I tt, S lang                A[ A[S id, S desc, I kind (1 delete, 2 print,
 *                                                                        3 fetch, 4 custom), S iconname] ... ]
 * getTopicSettings              S topicname, I tt, S lang                A[ A[S attr, S value] ... ]
 * copyOrderOvwImages            S topicdir, S topicname, A[S id ...],    A[ A[S name, I cachestatus] ... ] one per
 *                               S destdir                                requested id, same order; name "" = none
 * copyWorkflowOvwImages         (as copyOrderOvwImages)                  (as copyOrderOvwImages)
 * copyTreeFolderOvwImages       (as copyOrderOvwImages)                  (as copyOrderOvwImages)
 * copyOrderHiResOvwImages       (as copyOrderOvwImages)                  (as copyOrderOvwImages), hi-res images
 * copyTreeFolderHiResOvwImages  (as copyOrderOvwImages)                  (as copyOrderOvwImages), hi-res images
 * copyPage                      S topicname, S id, S destdir             S pdfname, I pdfindex
 * copyFile                      S topicname, I tt, S id, S destdir       S pdfname, I pdfindex
 * copyDoublePage                S topicname, I tt, S leftId, S rightId   S pdfname
 *                               ("" = no page), S destdir
 * copyBooklet                   S topicname, I tt, S bookletId,          S pdfname (written as destdir/<pdfname>)
 *                               S destdir
 * getItemError                  S topicname, I tt, S lang, S id,         A[ A[S itemname, S errmsg, S logfilename
 *                               I mainerror, I suberror, S destdir       (written into destdir, "" = none)] ... ]
 * setPageStatus                 S topicname, A[ STATE ... ]              -
 * setFileStatus                 S topicname, I tt, A[ STATE ... ]        -
 * doItemAction                  S topicname, I tt, S actionID,           -
 *                               A[ S id ... ]
 * setTopicParameter             S topicname, I tt, I paramId             -
 *                               (19 deadline), I value
 * informFilesUploaded           S topicname, I tt, A[ A[S fullpath,      -
 *                               S browsername, S filename, S pagina,
 *                               S filepath, I filesize] ... ]
 * getTopicHistory               S topicname, I topictype, I kinds        A[ A[I kind (<=0: status change entry,
 *                               (bits 1 status change, 2 upload,         1..5: message entry), I date, S username,
 *                               3 action), S lang                        S itemname, I action (1 passed, 2 refused,
 *                                                                        3 upload), B successful, S message] ... ]
 * requestSetDisplayProfile      S iccPathname                            - (codes 108, 117, 118, 119, 123, 124)
 * requestCopyProfiledItem       S topicname, I tt, S id, S destdir,      S name (image dir in destdir),
 *                               I channelMask                            S annotationsJSON
 * requestCopyProfiledDoubleItem S topicname, I tt, S leftId, S rightId   S name, S annotationsJSON
 *                               ("" = none), S destdir, I channelMask
 * requestCopyProfiledItemVersion        S topicname, I tt, S id,         S name, S annotationsJSON
 *                               S destdir, I channelMask, I major, I minor
 * requestCopyProfiledItemVersionIndex   S topicname, I tt, S id,         S name, S annotationsJSON
 *                               S destdir, I channelMask, I versionIndex
 * requestCopyProfiledDoubleItemVersion  S topicname, I tt, S leftId,     S name, S annotationsJSON
 *                               S rightId, S destdir, I channelMask, I major1, I minor1, I major2, I minor2
 *                               (-1 -1 for the side without a page)
 * requestCopyItemDiff           S topicname, I tt, S id, S destdir,      S name
 *                               I channelMask, I major1, I minor1, I major2, I minor2
 * requestCopyItemDiffIndex      S topicname, I tt, S id, S destdir,      S name
 *                               I channelMask, I version1, I version2
 * requestCopyDoubleItemDiff     S topicname, I tt, S leftId, S rightId,  S name
 *                               S destdir, I channelMask, I major1_1, I minor1_1, I major1_2, I minor1_2,
 *                               I major2_1, I minor2_1, I major2_2, I minor2_2
 * requestGetItemPixelColor      S topicname, I tt, S id, I x, I y,       A[ I channelvalue ... ],
 *                               I radius                                 optional A[ I r, I g, I b ]
 * requestSetItemAnnotations     S topicname, I tt, S id, S json          -
 * requestSetDoubleItemAnnotations  S topicname, I tt, S leftId,          -
 *                               S rightId, S json
 * setFlatplan                   S parentTopic, S flatplanTopic,          -
 *                               S pagerange, S displayname, I sheetnum,
 *                               A[ SLOT ... ]
 * getFlatplan                   S flatplanTopic                          S parentTopic, S displayname, I sheetnum,
 *                                                                        S pagerange, A[ SLOT ... ]
 * removeFlatplan                S flatplanTopic                          -
 * setDisplayCorrection          R temperature, R greenPurple, R redHue,  -
 *                               R redChroma, R greenHue, R greenChroma,
 *                               R blueHue, R blueChroma
 * getDisplayCorrectionImage     S destdir                                S name (image written into destdir)
 * transformColors               D srcProfile, D dstProfile,              A[ A[I r, I g, I b] ... ] (same count)
 *                               A[ A[I c, I m, I y, I k] ... ]
 * sendReportMail                I mode (0 calibration, 1 validation),    -
 *                               S company, S user, S host, I monitor,
 *                               I timestamp, A[ A[S name, D data] ... ]
 */
public class ANclient extends SClient
{
	public static boolean getTopicListIsOldVersion = false;

	private boolean userAuthorization = false;
	private String lastError = "";

	public ANclient(String serverNames, int port, String encoding)
	{
		super(null, serverNames, port, encoding, Connection.PASSIVE_CONNECTION_MODE);
	}

	public String gibErklaerung()
	{
		return lastError;
	}

	public void setUserAuthorization(boolean authorized)
	{
		userAuthorization = authorized;
	}

	public boolean userHasAuthorization()
	{
		return userAuthorization;
	}

	//----------------------------------------------------------------------
	// request and reply handling

	private SReqObj add(SReqObj arr, Object p)
	{
		if (p instanceof SReqObj) arr.setElement((SReqObj) p);
		else if (p instanceof Integer) arr.setIntElement(((Integer) p).intValue());
		else if (p instanceof Boolean) arr.setBoolElement(((Boolean) p).booleanValue());
		else if (p instanceof Double) arr.setDoubleElement(((Double) p).doubleValue());
		else if (p instanceof byte[]) arr.setDataElement((byte[]) p);
		else if (p instanceof BITSET) arr.setBitSetElement((BITSET) p);
		else arr.setStringElement((String) p);
		return arr;
	}

	private SReqObj array(Object... elements)
	{
		SReqObj arr = new SReqObj(getEncoding());
		arr.setArray(elements.length);
		for (Object p : elements) add(arr, p);
		return arr;
	}

	/** sends a request; the reply (whatever its exit code), or null if the server did not answer */
	private SReqObj send(String name, Object... params)
	{
		SReqObj req = createRequest(name, 1, params.length, true);
		for (Object p : params) add(req, p);
		SReqObj reply = sendRequest(req, false);
		if (reply == null)
			lastError = (getError() != null && !getError().equals("")) ? getError() : "no answer from ANserver " + getHost();
		else if (reply.getExitCode() != 0)
			lastError = (reply.getExitMsg() != null) ? reply.getExitMsg() : "ANserver error " + reply.getExitCode();
		else lastError = "";
		return reply;
	}

	/** sends a request; the reply if the server answered with exit code 0, else null */
	private SReqObj call(String name, Object... params)
	{
		SReqObj reply = send(name, params);
		if (reply == null || reply.getExitCode() != 0) return null;
		return reply;
	}

	private boolean ok(String name, Object... params)
	{
		return call(name, params) != null;
	}

	/** the array at index 0 of the reply, or null */
	private SReqObj list(SReqObj reply)
	{
		if (reply == null) return null;
		return reply.getElement(0);
	}

	private static Vector ints(SReqObj arr)
	{
		Vector v = new Vector();
		for (int i = 0; arr != null && i < arr.getArrayLen(); i++) v.add(Integer.valueOf(arr.getIntElement(i)));
		return v;
	}

	private static Vector strings(SReqObj arr)
	{
		Vector v = new Vector();
		for (int i = 0; arr != null && i < arr.getArrayLen(); i++) v.add(arr.getStringElement(i));
		return v;
	}

	private static String color(String c)
	{
		if (c == null || c.equals("")) return null;
		return c;
	}

	private static long millis(int secs)
	{
		return secs < 0 ? -1 : secs * 1000L;
	}

	private static String id(ANitemObject obj)
	{
		return obj == null ? "" : obj.getId();
	}

	//----------------------------------------------------------------------
	// connection, login

	public boolean initServerConnection(final String sessionID, final String localHostName, final String userName)
	{
		setReconnectCB(new ANcallback()
		{
			public boolean cb(Object info)
			{
				return ok("initServerConnection", sessionID, localHostName, userName);
			}
		}, null);
		return ok("initServerConnection", sessionID, localHostName, userName);
	}

	public LoginObject checkPassword(String userID, String password)
	{
		SReqObj r = call("checkPassword", userID, password);
		if (r == null) return null;
		return new LoginObject(r.getIntElement(0), r.getIntElement(1));
	}

	public boolean changePassword(String userID, String oldPassword, String newPassword)
	{
		return ok("changePassword", userID, oldPassword, newPassword);
	}

	public ANuserInfos getUserInfos(String userID)
	{
		ANuserInfos ui = new ANuserInfos(userID);
		SReqObj r = call("getUserInfos", userID);
		if (r == null) return ui;
		ui.setPermissions(r.getIntElement(0));
		ui.setEMail(r.getStringElement(1));
		ui.setCompany(r.getStringElement(2));
		ui.setLogo(r.getStringElement(3));
		ui.setAllowedTopics(r.getIntElement(4));
		ui.setFlatplanPermissions(r.getIntElement(5));
		ui.setDeadlineModification(r.getBoolElement(6));
		ui.setAnno(r.getBoolElement(7), r.getBoolElement(8), r.getStringElement(9));
		ui.setUserType(r.getIntElement(10));
		ui.setColorMeasure(r.getIntElement(11));
		return ui;
	}

	//----------------------------------------------------------------------
	// topic lists

	/** sets the fields of a TOPIC record that the constructors do not take */
	private ANtopicObject topic(ANtopicObject obj, SReqObj t)
	{
		if (t.getArrayLen() < 4)
		{
			getTopicListIsOldVersion = true;
			return obj;
		}
		obj.setDisplayMode(t.getIntElement(10));
		obj.setEdition(t.getIntElement(11));
		obj.setType(t.getIntElement(12));
		obj.setMasterName(t.getStringElement(13));
		obj.setNumber(t.getStringElement(14));
		obj.setDisplayColor(t.getIntElement(15), t.getIntElement(16), t.getIntElement(17));
		obj.setTitleImage(t.getStringElement(18));
		obj.setVisibleSettings(t.getBoolElement(19));
		obj.setIsFlatplan(t.getBoolElement(20));
		obj.setRequiredViewedMarks(t.getIntElement(21));
		obj.setVariantPriority(t.getIntElement(22));
		return obj;
	}

	/** a list of the TOPIC records of the reply; tt 0 gives orders, 1 workflows, 2 root folders */
	private ANtopicList topics(String name, ANtopicList list, int tt, Userdata ud, String sessionID, String userID,
			boolean multiServer, int usertype, boolean useJavaScript)
	{
		SReqObj all = list(call(name, sessionID, userID, multiServer, usertype, useJavaScript));
		if (all == null) return null;
		for (int i = 0; i < all.getArrayLen(); i++)
		{
			SReqObj t = all.getElement(i);
			ANtopicObject obj;
			if (tt == 0)
				obj = new ANorderObject(ud, getHost(), t.getStringElement(0), t.getStringElement(1), t.getIntElement(2),
						t.getStringElement(3), t.getStringElement(4), t.getBoolElement(6), t.getStringElement(7), useJavaScript,
						t.getIntElement(8), t.getIntElement(9), i);
			else if (tt == 1)
				obj = new ANworkflowObject(ud, getHost(), t.getStringElement(0), t.getStringElement(1), t.getIntElement(2),
						t.getStringElement(3), t.getStringElement(4), t.getBoolElement(6), t.getStringElement(7), useJavaScript,
						t.getIntElement(8), t.getIntElement(9), i);
			else
				obj = new ANrootFolderObject(ud, sessionID, userID, getHost(), t.getStringElement(0), t.getStringElement(1),
						t.getIntElement(2), t.getStringElement(3), t.getStringElement(4), t.getStringElement(5), t.getBoolElement(6),
						t.getStringElement(7), t.getIntElement(10), t.getBoolElement(23), t.getIntElement(8), t.getIntElement(9),
						t.getBoolElement(19), i);
			list.add(topic(obj, t));
		}
		return list;
	}

	public ANorderList getOrderList(Userdata ud, String sessionID, String userID, boolean multiServer, int usertype, boolean useJavaScript)
	{
		return (ANorderList) topics("getOrderList", new ANorderList(), 0, ud, sessionID, userID, multiServer, usertype, useJavaScript);
	}

	public ANworkflowList getWorkflowList(Userdata ud, String sessionID, String userID, boolean multiServer, int usertype, boolean useJavaScript)
	{
		return (ANworkflowList) topics("getWorkflowList", new ANworkflowList(), 1, ud, sessionID, userID, multiServer, usertype, useJavaScript);
	}

	public ANtreeFolderList getTreeFolderList(Userdata ud, String sessionID, String userID, boolean multiServer, int usertype, boolean useJavaScript)
	{
		return (ANtreeFolderList) topics("getTreeFolderList", new ANtreeFolderList(), 2, ud, sessionID, userID, multiServer, usertype,
				useJavaScript);
	}

	public ANtree getTreeSubFolderList(Userdata ud, String sessionID, String userID, String rootTopicName, int usertype,
			boolean useJavaScript, boolean debuginfos, ANtree tree)
	{
		SReqObj all = list(call("getTreeSubFolderList", sessionID, userID, rootTopicName, usertype, useJavaScript));
		if (all == null) return tree;
		for (int i = 0; i < all.getArrayLen(); i++)
		{
			SReqObj t = all.getElement(i);
			ANtopicObject info = topic(new ANtreeFolderObject(ud, getHost(), t.getStringElement(0), t.getStringElement(1),
					t.getIntElement(2), t.getStringElement(3), t.getStringElement(4), t.getStringElement(5), t.getBoolElement(6),
					t.getStringElement(7), t.getIntElement(8), t.getIntElement(9), i), t);
			tree.createNode(ud, getHost(), t.getStringElement(0), t.getStringElement(1), info, debuginfos, i == all.getArrayLen() - 1);
		}
		return tree;
	}

	//----------------------------------------------------------------------
	// items of a topic

	/** fills list with the ITEM records of the reply; tt 0 gives pages, 1 and 2 files */
	private ANitemList items(SReqObj reply, ANitemList list, String topicdir, String topicname, int tt)
	{
		SReqObj all = list(reply);
		if (all == null) return null;
		for (int i = 0; i < all.getArrayLen(); i++)
		{
			SReqObj r = all.getElement(i);
			String id = r.getStringElement(0), filename = r.getStringElement(1);
			int status = r.getIntElement(2), cachestatus = r.getIntElement(3);
			ANitemObject obj;
			if (tt == 0)
			{
				ANpageObject page = new ANpageObject(topicdir, topicname, id, filename, new ANpageStatus(status), cachestatus, i);
				page.setFormNum(r.getIntElement(27));
				page.setOneupNum(r.getIntElement(28));
				obj = page;
			}
			else obj = new ANfileObject(topicdir, topicname, tt, id, filename,
					tt == 1 ? (ANstatus) new ANfileStatus(status) : new ANtreeStatus(status), cachestatus, i);
			obj.setAnnoStatus(new ANannoStatus(r.getIntElement(4)));
			obj.setDate(r.getIntElement(5));
			obj.setDeadline(r.getIntElement(6));
			obj.setPageNum(r.getIntElement(7));
			obj.setPageIndex(r.getIntElement(8));
			obj.setPageNumString(r.getStringElement(9));
			obj.setPageDesc(r.getStringElement(10));
			obj.setPageContentType(new ANpageContent(r.getIntElement(11)));
			obj.setEdition(r.getIntElement(12));
			obj.setVersion(r.getStringElement(13));
			obj.setCurrentVersion(r.getIntElement(14));
			SReqObj vs = r.getElement(15);
			if (vs.getArrayLen() > 0)
			{
				Vector versions = new Vector();
				for (int k = 0; k < vs.getArrayLen(); k++)
				{
					SReqObj v = vs.getElement(k);
					versions.add(new ANversionObject(v.getIntElement(0), v.getIntElement(1), v.getIntElement(2), v.getBoolElement(3)));
				}
				obj.setVersions(versions);
			}
			obj.setAllowedStatus(r.getIntElement(16));
			obj.setOrigAllowedStatus(r.getIntElement(17));
			obj.setAllowedActionIDs(strings(r.getElement(18)));
			obj.setActionStatus(ints(r.getElement(19)));
			obj.setActivityStatus(ints(r.getElement(20)));
			obj.setViewedMarks(strings(r.getElement(21)));
			obj.setVariantMergeStatus(r.getIntElement(22));
			obj.setPreflightLogWatched(r.getBoolElement(23));
			obj.setPreflightWarningOverridden(r.getBoolElement(24));
			obj.setStateEditable(r.getBoolElement(25));
			obj.setComment(r.getStringElement(26));
			list.add(obj);
		}
		return list;
	}

	public ANitemList getOrderPages(String topicdir, String topicname)
	{
		return items(call("getOrderPages", topicdir, topicname), new ANpageList(ANitemList.DEFAULT_SORT), topicdir, topicname, 0);
	}

	public ANitemList getWorkflowFiles(String topicdir, String topicname)
	{
		return items(call("getWorkflowFiles", topicdir, topicname), new ANfileList(ANitemList.DEFAULT_SORT, false), topicdir, topicname, 1);
	}

	public ANitemList getTreeFolderFiles(String topicdir, String nodename)
	{
		return items(call("getTreeFolderFiles", topicdir, nodename), new ANfileList(ANitemList.DEFAULT_SORT, true), topicdir, nodename, 2);
	}

	public ANbookletList getBooklets(String applRootDir, String topicdir, String topicname)
	{
		SReqObj all = list(call("getBooklets", topicdir, topicname));
		if (all == null) return null;
		ANbookletList list = new ANbookletList(ANitemList.DEFAULT_SORT);
		for (int i = 0; i < all.getArrayLen(); i++)
		{
			SReqObj b = all.getElement(i);
			list.add(new ANbookletObject(applRootDir, topicdir, topicname, b.getStringElement(0), b.getStringElement(1),
					b.getIntElement(2), b.getStringElement(3), millis(b.getIntElement(4)), millis(b.getIntElement(5)),
					new ANpageStatus(b.getIntElement(6)), i));
		}
		return list;
	}

	public Vector getStatusDescriptions(String topicname, int tt, String lang)
	{
		SReqObj all = list(call("getStatusDescriptions", topicname, tt, lang));
		if (all == null) return null;
		Vector v = new Vector();
		for (int i = 0; i < all.getArrayLen(); i++)
		{
			SReqObj d = all.getElement(i);
			int value = d.getIntElement(0);
			ANstatusObject obj = new ANstatusObject(value, color(d.getStringElement(1)), d.getStringElement(2), d.getBoolElement(3), d.getStringElement(4));
			obj.setDispName(d.getStringElement(5));
			obj.setPosInMenu(d.getIntElement(6));
			if (value < 0) continue;
			if (v.size() <= value) v.setSize(value + 1);
			v.set(value, obj);
		}
		return v;
	}

	public Vector getPageContentDescriptions(String topicname, int tt, String lang)
	{
		SReqObj all = list(call("getPageContentDescriptions", topicname, tt, lang));
		if (all == null) return null;
		Vector v = new Vector();
		for (int i = 0; i < all.getArrayLen(); i++)
		{
			SReqObj d = all.getElement(i);
			int value = d.getIntElement(0);
			ANpageContentObject obj = new ANpageContentObject(value, color(d.getStringElement(1)), d.getStringElement(2));
			obj.setDispName(d.getStringElement(3));
			if (value < 0) continue;
			if (v.size() <= value) v.setSize(value + 1);
			v.set(value, obj);
		}
		return v;
	}

	public Vector getItemActions(String topicname, int tt, String lang)
	{
		SReqObj all = list(call("getItemActions", topicname, tt, lang));
		if (all == null) return null;
		Vector v = new Vector();
		for (int i = 0; i < all.getArrayLen(); i++)
		{
			SReqObj a = all.getElement(i);
			v.add(new ANactionObject(a.getStringElement(0), a.getStringElement(1), a.getIntElement(2), a.getStringElement(3), i));
		}
		return v;
	}

	public Vector getTopicSettings(String topicname, int tt, String lang)
	{
		SReqObj all = list(call("getTopicSettings", topicname, tt, lang));
		if (all == null) return null;
		Vector v = new Vector();
		for (int i = 0; i < all.getArrayLen(); i++)
			v.add(new ANsettingsObject(all.getElement(i).getStringElement(0), all.getElement(i).getStringElement(1)));
		return v;
	}

	//----------------------------------------------------------------------
	// copying images and documents into the portal's pool

	private ANitemList copyImages(String name, String topicdir, String topicname, ANitemList items, String destdir, boolean hires)
	{
		if (items == null) return null;
		SReqObj ids = array();
		for (int i = 0; i < items.size(); i++) ids.setStringElement(((ANitemObject) items.get(i)).getId());
		SReqObj all = list(call(name, topicdir, topicname, ids, destdir));
		if (all == null) return null;
		for (int i = 0; i < items.size() && i < all.getArrayLen(); i++)
		{
			ANitemObject obj = (ANitemObject) items.get(i);
			String rel = all.getElement(i).getStringElement(0);
			obj.setCacheStatus(all.getElement(i).getIntElement(1));
			if (rel.equals("")) continue;
			if (hires) obj.setHiResOvwName(topicdir, destdir + File.separator + rel, rel);
			else obj.setOvwName(topicdir, destdir + File.separator + rel, rel);
		}
		return items;
	}

	public ANitemList copyOrderOvwImages(String topicdir, String topicname, ANpageList items, String destdir)
	{
		return copyImages("copyOrderOvwImages", topicdir, topicname, items, destdir, false);
	}

	public ANitemList copyWorkflowOvwImages(String topicdir, String topicname, ANfileList items, String destdir)
	{
		return copyImages("copyWorkflowOvwImages", topicdir, topicname, items, destdir, false);
	}

	public ANitemList copyTreeFolderOvwImages(String topicdir, String topicname, ANfileList items, String destdir)
	{
		return copyImages("copyTreeFolderOvwImages", topicdir, topicname, items, destdir, false);
	}

	public ANitemList copyOrderHiResOvwImages(String topicdir, String topicname, ANpageList items, String destdir)
	{
		return copyImages("copyOrderHiResOvwImages", topicdir, topicname, items, destdir, true);
	}

	public ANitemList copyTreeFolderHiResOvwImages(String topicdir, String topicname, ANfileList items, String destdir)
	{
		return copyImages("copyTreeFolderHiResOvwImages", topicdir, topicname, items, destdir, true);
	}

	/** sets the PDF name and index of the reply on obj; false if the request failed */
	private boolean pdf(SReqObj r, ANitemObject obj)
	{
		if (r == null) return false;
		obj.setPdfName(r.getStringElement(0));
		obj.setPdfIndex(r.getIntElement(1));
		return true;
	}

	public ANpageObject copyPage(String topicname, ANpageObject obj, String destdir)
	{
		return pdf(call("copyPage", topicname, obj.getId(), destdir), obj) ? obj : null;
	}

	public ANfileObject copyFile(String topicname, int tt, ANfileObject obj, String destdir)
	{
		return pdf(call("copyFile", topicname, tt, obj.getId(), destdir), obj) ? obj : null;
	}

	public ANdoubleObject copyDoublePage(String topicname, int tt, ANdoubleObject dbl, String destdir)
	{
		String left = ANdoubleObject.pageDefined(dbl.leftItem()) ? dbl.leftItem().getId() : "";
		String right = ANdoubleObject.pageDefined(dbl.rightItem()) ? dbl.rightItem().getId() : "";
		SReqObj r = call("copyDoublePage", topicname, tt, left, right, destdir);
		if (r == null) return null;
		dbl.setPdfName(r.getStringElement(0));
		return dbl;
	}

	public ANbookletObject copyBooklet(String topicname, int tt, ANbookletObject booklet, String destdir)
	{
		SReqObj r = call("copyBooklet", topicname, tt, booklet.getId(), destdir);
		if (r == null) return null;
		booklet.setPdfName(destdir, r.getStringElement(0));
		booklet.setDownloaded();
		return booklet;
	}

	public Vector getItemError(String topicname, int tt, String lang, ANitemObject obj, int mainerror, int suberror, String destdir)
	{
		Vector v = new Vector();
		SReqObj all = list(call("getItemError", topicname, tt, lang, obj.getId(), mainerror, suberror, destdir));
		for (int i = 0; all != null && i < all.getArrayLen(); i++)
		{
			SReqObj e = all.getElement(i);
			v.add(new ANerrorObject(e.getStringElement(0), e.getStringElement(1), e.getStringElement(2)));
		}
		return v;
	}

	//----------------------------------------------------------------------
	// status changes, actions, uploads, history

	/** the STATE records of the items waiting for a commit */
	private SReqObj states(ANitemList items)
	{
		SReqObj arr = array();
		for (int i = 0; items != null && i < items.size(); i++)
		{
			ANitemObject obj = (ANitemObject) items.get(i);
			if (obj != null && obj.getCommitNeeded())
				arr.setElement(array(obj.getId(), obj.getStatusValue(), obj.getMailingNeeded(), obj.getComment()));
		}
		return arr;
	}

	public boolean setPageStatus(String topicname, ANitemList items)
	{
		return ok("setPageStatus", topicname, states(items));
	}

	public boolean setFileStatus(String topicname, int tt, ANitemList items)
	{
		return ok("setFileStatus", topicname, tt, states(items));
	}

	public boolean doItemAction(String topicname, int tt, String actionID, ANitemList items)
	{
		SReqObj ids = array();
		for (int i = 0; i < items.size(); i++) ids.setStringElement(((ANitemObject) items.get(i)).getId());
		return ok("doItemAction", topicname, tt, actionID, ids);
	}

	public boolean setTopicParameter(String topicname, int tt, int paramId, int value)
	{
		return ok("setTopicParameter", topicname, tt, paramId, value);
	}

	public boolean informFilesUploaded(String topicname, int tt, ANuploadedFileList files)
	{
		SReqObj arr = array();
		for (int i = 0; i < files.size(); i++)
		{
			ANuploadedFileObject f = (ANuploadedFileObject) files.get(i);
			arr.setElement(array(f.getFullwebname(), f.getBrowsername(), f.getFileName(), f.getPagina(),
					f.getFilePath(), (int) f.getFileSize()));
		}
		return ok("informFilesUploaded", topicname, tt, arr);
	}

	public ANhistoryList getTopicHistory(String topicname, int topictype, BITSET kinds, String lang)
	{
		SReqObj all = list(call("getTopicHistory", topicname, topictype, kinds, lang));
		if (all == null) return null;
		Vector v = new Vector();
		for (int i = 0; i < all.getArrayLen(); i++)
		{
			SReqObj h = all.getElement(i);
			Date date = new Date(h.getIntElement(1) * 1000L);
			if (h.getIntElement(0) > 0)
				v.add(new ANhistoryObject(h.getIntElement(0), date, h.getStringElement(3), h.getStringElement(6)));
			else
				v.add(new ANhistoryObject(date, h.getStringElement(2), h.getStringElement(3), h.getIntElement(4), h.getBoolElement(5)));
		}
		return new ANhistoryList(v, ANhistoryList.SORTBYDATE_INV);
	}

	//----------------------------------------------------------------------
	// Solbevio: these return the reply itself

	public SReqObj requestSetDisplayProfile(String iccPathname)
	{
		return send("requestSetDisplayProfile", iccPathname);
	}

	public SReqObj requestCopyProfiledItem(String topicname, int tt, ANitemObject obj, String destdir, int mask)
	{
		return call("requestCopyProfiledItem", topicname, tt, id(obj), destdir, mask);
	}

	public SReqObj requestCopyProfiledDoubleItem(String topicname, int tt, ANitemObject left, ANitemObject right, String destdir, int mask)
	{
		return call("requestCopyProfiledDoubleItem", topicname, tt, id(left), id(right), destdir, mask);
	}

	public SReqObj requestCopyProfiledItemVersion(String topicname, int tt, ANitemObject obj, String destdir, int mask, int major, int minor)
	{
		return call("requestCopyProfiledItemVersion", topicname, tt, id(obj), destdir, mask, major, minor);
	}

	public SReqObj requestCopyProfiledItemVersion(String topicname, int tt, ANitemObject obj, String destdir, int mask, int versionIndex)
	{
		return call("requestCopyProfiledItemVersionIndex", topicname, tt, id(obj), destdir, mask, versionIndex);
	}

	public SReqObj requestCopyProfiledDoubleItemVersion(String topicname, int tt, ANitemObject left, ANitemObject right, String destdir,
			int mask, int major1, int minor1, int major2, int minor2)
	{
		return call("requestCopyProfiledDoubleItemVersion", topicname, tt, id(left), id(right), destdir, mask, major1, minor1, major2, minor2);
	}

	public SReqObj requestCopyItemDiff(String topicname, int tt, ANitemObject obj, String destdir, int mask,
			int major1, int minor1, int major2, int minor2)
	{
		return call("requestCopyItemDiff", topicname, tt, id(obj), destdir, mask, major1, minor1, major2, minor2);
	}

	public SReqObj requestCopyItemDiff(String topicname, int tt, ANitemObject obj, String destdir, int mask, int version1, int version2)
	{
		return call("requestCopyItemDiffIndex", topicname, tt, id(obj), destdir, mask, version1, version2);
	}

	public SReqObj requestCopyDoubleItemDiff(String topicname, int tt, ANitemObject left, ANitemObject right, String destdir, int mask,
			int major1_1, int minor1_1, int major1_2, int minor1_2, int major2_1, int minor2_1, int major2_2, int minor2_2)
	{
		return call("requestCopyDoubleItemDiff", topicname, tt, id(left), id(right), destdir, mask,
				major1_1, minor1_1, major1_2, minor1_2, major2_1, minor2_1, major2_2, minor2_2);
	}

	public SReqObj requestGetItemPixelColor(String topicname, int tt, String itemId, int x, int y, int radius)
	{
		return call("requestGetItemPixelColor", topicname, tt, itemId, x, y, radius);
	}

	public SReqObj requestSetItemAnnotations(String topicname, int tt, String itemId, String annotations)
	{
		return call("requestSetItemAnnotations", topicname, tt, itemId, annotations);
	}

	public SReqObj requestSetDoubleItemAnnotations(String topicname, int tt, String leftId, String rightId, String annotations)
	{
		return call("requestSetDoubleItemAnnotations", topicname, tt, leftId, rightId, annotations);
	}

	//----------------------------------------------------------------------
	// flat plans

	private void slot(SReqObj arr, FlatplanObject obj)
	{
		if (obj == null) return;
		arr.setElement(array(obj.getIndex(), obj.getSheetIndex(),
				obj.getPageContentType() == null ? -1 : obj.getPageContentType().getValue(),
				obj.getPagina(), obj.hasAssignment() ? obj.getTopicname() : "", obj.hasAssignment() ? obj.getItemname() : ""));
	}

	public boolean setFlatplan(String parentTopic, String flatplanTopic, String pagerange, Flatplan fp)
	{
		SReqObj slots = array();
		for (int i = 0; i < fp.size(); i++)
		{
			FlatplanTile tile = (FlatplanTile) fp.get(i);
			slot(slots, tile.getLeft());
			slot(slots, tile.getRight());
		}
		return ok("setFlatplan", parentTopic, flatplanTopic, pagerange, fp.getDisplayName(), fp.getSheetnum(), slots);
	}

	public Flatplan getFlatplan(String flatplanTopic, ANitemList items)
	{
		SReqObj r = call("getFlatplan", flatplanTopic);
		if (r == null) return null;
		Flatplan fp = new Flatplan(r.getStringElement(0), flatplanTopic, r.getStringElement(1), r.getIntElement(2), r.getStringElement(3));
		fp.setItemlist(items);
		SReqObj slots = r.getElement(4);
		for (int i = 0; i < slots.getArrayLen(); i++)
		{
			SReqObj s = slots.getElement(i);
			fp.initAssignment(s.getIntElement(0), s.getIntElement(1), new ANpageContent(s.getIntElement(2)),
					s.getStringElement(3), s.getStringElement(4), s.getStringElement(5));
		}
		fp.checkAssignments();
		fp.resetModified();
		return fp;
	}

	public boolean removeFlatplan(String flatplanTopic)
	{
		return ok("removeFlatplan", flatplanTopic);
	}

	//----------------------------------------------------------------------
	// display correction, colour transformation, report mail

	public boolean setDisplayCorrection(double temperature, double greenPurple, double redHue, double redChroma,
			double greenHue, double greenChroma, double blueHue, double blueChroma)
	{
		return ok("setDisplayCorrection", temperature, greenPurple, redHue, redChroma, greenHue, greenChroma, blueHue, blueChroma);
	}

	public String getDisplayCorrectionImage(String destdir)
	{
		SReqObj r = call("getDisplayCorrectionImage", destdir);
		if (r == null) return null;
		return r.getStringElement(0);
	}

	public Vector transformColors(String srcProfile, String dstProfile, Vector srcColors)
	{
		try
		{
			return transformColors(Files.readAllBytes(Paths.get(srcProfile)), Files.readAllBytes(Paths.get(dstProfile)), srcColors);
		}
		catch (Exception e)
		{
			lastError = "cannot read profile: " + e.getMessage();
			return null;
		}
	}

	public Vector<int[]> transformColors(byte[] srcProfile, byte[] dstProfile, Vector<int[]> cmyk)
	{
		SReqObj colors = array();
		for (int[] c : cmyk) colors.setElement(array(c[0], c[1], c[2], c[3]));
		SReqObj all = list(call("transformColors", srcProfile, dstProfile, colors));
		if (all == null) return null;
		Vector<int[]> v = new Vector<int[]>();
		for (int i = 0; i < all.getArrayLen(); i++)
		{
			SReqObj c = all.getElement(i);
			v.add(new int[] { c.getIntElement(0), c.getIntElement(1), c.getIntElement(2) });
		}
		return v;
	}

	public boolean sendReportMail(int mode, String company, String user, String host, int monitor, int timestamp,
			Vector<BasICColorReportAttachmentObject> attachments)
	{
		SReqObj arr = array();
		for (BasICColorReportAttachmentObject a : attachments) arr.setElement(array(a.getName(), a.getData()));
		return ok("sendReportMail", mode, company, user, host, monitor, timestamp, arr);
	}
}
