/*
 * Keeps a tree of folder nodes whose user objects are ANtreeFolderObject instances, and indexes
 * nodes in idhash by slash-separated topic names so that lookups skip a tree walk. The constructor
 * sets up only the root; createNode then builds the missing levels of each topic path below the
 * deepest ancestor it finds, and later callers can take over a whole structure with
 * assignTreeStructureFrom. A cursor (actualNode) and the cached, sorted child list of that node
 * (levelNodes) are moved by activate, activateNextNode and activateNode, and the HTML and path
 * getters read that cursor. Comparison methods check this tree against a newer one, and sync
 * carries the selection, expand flags and topic data over to it. The cached size is reset to -1 by
 * each method that changes the structure.
 */
package tree;

import dradanix.ANpagePool;
import dradanix.Userdata;

import base.ANencoding;
import base.ANlogger;
import base.ANpools;
import base.LanguageBundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;

import objects.ANtopicObject;
import objects.ANtreeFolderObject;

/**
 * DradaNix Tree Datenstruktur<br><p>
 * 
 * Unterstuetzt Flatplan(-dokument)-display-Mode.
 */
public class ANtree
{
    /**
     * Section key under which getMsg looks up every text of this class in LanguageBundle.
     */
    private static final String sectionN = "ANtree";

    /**
     * Passed on to ANpagePool.getPagePoolID in the constructor and in createNode, so setSessionID
     * only affects pool IDs computed after the call.
     */
    String sessionID = null;

    /**
     * Like sessionID, this is part of every pool ID computed by the constructor and createNode.
     */
    String userID = null;

    /**
     * When true, the constructor takes topicname and topicdesc as they are; when false, it first
     * cuts from topicname as many trailing levels as topicdesc has.
     */
    boolean withSeparateSubTreeRQs = true; // flag ob mit ober ohne Verwendung der SubTreeRQ gearbeitet wird

    /**
     * Holds the topicname exactly as it was passed in, and getName returns it; the root is
     * registered in idhash under the possibly cut name instead.
     */
    private String topicname = null; // name (als ID des rootnodes) des tree  	

    /**
     * Created once in the constructor and never replaced; assignChildsFrom only swaps its
     * children.
     */
    TreeNode root = null;

    /**
     * Holds the root name with ":server" appended when a server name was given, e.g. "Topic:srv";
     * getDisplayID and hasId compare or cut against this value.
     */
    String id = ""; // id des Tree (=root-node )(enthaelt auch topichost)

    /**
     * Cached node count from size(); -1 means stale, and the constructor, createNode and
     * assignChildsFrom set it to -1 after changing the structure.
     */
    int size = -1;

    /**
     * Zuordnung von arbitraeren strings (i.d.R.ID's) auf TreeNodes
     */
    Hashtable idhash = new Hashtable(); // Hashtable fuer schnellen Zugriff auf nodes (mit Objekt-id verknuepft)

    /**
     * Zeigt auf den Node, welcher zuletzt aktiviert wurde
     * mittels activate() oder activateNextNode() ....
     */
    TreeNode actualNode = null;

    /**
     * Holds the child list of actualNode, reread and sorted on each activation; stays null until
     * the first activation, which is why sort() and toHtmlForActualLevel check it.
     */
    ArrayList levelNodes = null;

    /**
     * Sort type read by sort(ArrayList): 0 and 1 both pick the flatplan-first comparator chain,
     * and any other value falls back to sorting by name A–Z.
     */
    private int sort = 0;

    /**
     * Soll der tree initial komplett aufgefaltet angezeigt werden?
     */
    boolean startWithAllExpanded = false;

    /**
     * Works out the root's name, attaches a page pool to obj, wraps obj in the root node and
     * computes the tree id. With withSeparateSubTreeRQs false and topicdesc "A/B", topicname
     * "x/y/a/b", the two trailing levels are cut, which gives cuttedtopicname "x/y". The pool ID,
     * the idhash key and the root node all use this cut name.
     */
    public ANtree(
        String sessionID,
        String userID,
        String serverName,
        String topicname,
        String topicdesc,
        int property,
        String cc,
        String bcc,
        String multiuser,
        boolean booklets,
        String companyName,
        int displayMode,
        boolean withSeparateSubTreeRQs,
        long deadlineTime,
        long firstTradeTime,
        boolean hasVisibleSettings,
        int count,
        ANtreeFolderObject obj) {
        this.topicname = topicname;
        this.sessionID = sessionID;
        this.userID = userID;

        this.withSeparateSubTreeRQs = withSeparateSubTreeRQs;

        String desc = "";
        String cuttedtopicname = "";

        // The desc variable set in both branches is only used in the debug message below.
        if (this.withSeparateSubTreeRQs == true) {
            debug("Konstruktor, withSeparateSubTreeRQs=true");
            desc = topicdesc;
            cuttedtopicname = topicname;
        } else {
            debug("Konstruktor, withSeparateSubTreeRQs=false");

            // In the cut mode desc becomes only the last remaining segment: for the example above,
            // "x/y" reduces to "y".
            desc = getRootId(topicdesc, topicname, "");
            cuttedtopicname = getTreeBasepath(topicdesc, topicname);
        }

        debug(
            "Konstruktor, ->new  ANrootFolderObject ( name="
                + cuttedtopicname
                + ", "
                + " desc="
                + desc
                + " )");

        // Display mode values 0 and 1 are kept, and any other value, negative ones included, is
        // stored as 2; setDisplayMode is called on the very object passed in.
        if (displayMode == 0) {
            obj.setDisplayMode(0);
        }

        else if (displayMode == 1) {
            obj.setDisplayMode(1);
        }

        else {
            obj.setDisplayMode(2);
        }

        // Pagepool zuordnen......
        String poolID =
            ANpagePool.getPagePoolID(
                this.sessionID,
                this.userID,
                serverName,
                cuttedtopicname,
                2,
                true); // debug
        // The pool ID comes from session, user, server and cut topic name with topic type 2, so
        // trees of the same topic and session map to the same ID.
        debug("Konstruktor, -> poolID=" + poolID);
        obj.setPoolID(poolID);
        // A new ANpagePool is registered only when none is found under this ID, so a second tree
        // built for the same ID reuses the registered pool rather than adding another.
        if (ANpools.search(poolID) == null) {
            ANpagePool datapool = new ANpagePool(sessionID, poolID, ANpools.getName());
            ANpools.register(datapool);
        }

        // The root keeps obj as its user object; copyRoot passes this tree's own root object here,
        // so both trees then work on one folder object.
        root = new TreeNode(obj);

        // Registering the root under the cut name lets createNode's prefix search find it and hang
        // new levels below it.
        idhash.put(cuttedtopicname, root);

        // id des Tree berechnen (inkl. serverName )
        if (this.withSeparateSubTreeRQs == true) {
            // Here topicdesc itself is the root name, e.g. getRootId("Topic", "srv") gives
            // "Topic:srv".
            this.id = getRootId(topicdesc, serverName);
        } else {
            // Derives the root segment from the leaf's desc and name the same way as above, then
            // appends the server.
            this.id = getRootId(topicdesc, topicname, serverName);
        }

        // No size is cached yet; size() counts the nodes the first time it is called.
        size = -1;

    }

    /**
     * Looks msgID up in this class's section for the given language.
     */
    protected String getMsg(String lang, String msgID) {
        return LanguageBundle.getMsg(lang, sectionN, msgID);
    }

    /**
     * The three log helpers put "ANtree: " in front of each message; debug_force goes through
     * ANlogger.debug_force instead of ANlogger.debug.
     */
    private static void debug(String msg) {
        ANlogger.debug("ANtree: " + msg);
    }

    private static void debug_force(String msg) {
        ANlogger.debug_force("ANtree: " + msg);
    }

    private static void error(String msg) {
        ANlogger.error("ANtree: " + msg);
    }

    /**
     * Affects only page pools computed after the call, in createNode or in a tree made by
     * copyRoot.
     */
    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
        return;
    }

    public void setUserID(String userID) {
        this.userID = userID;
        return;
    }

    /**
     * Changing this flag after construction does not recompute id or the root's idhash key; it
     * only changes what copyRoot passes to the new tree.
     */
    public void setWithSeparateSubTreeRQs(boolean withSeparateSubTreeRQs) {
        this.withSeparateSubTreeRQs = withSeparateSubTreeRQs;
        return;
    }

    /**
     * Liefert einen neuen Tree mit demselben Root-Objekt, wobei lediglich der mode abgeaendert ist
     */
    public ANtree copyRoot(int displayMode) {
        // Builds a tree that has only a root, from the getters of this root's object and the new
        // displayMode; no children are carried over. It returns null when the root has no user
        // object.
        ANtreeFolderObject obj = (ANtreeFolderObject)root.getUserObject();
        if (obj == null)
            return null;
        ANtree tree =
            new ANtree(
                this.sessionID,
                this.userID,
                obj.getServerName(),
                obj.getName(),
                obj.getDesc(),
                obj.getProperty(),
                obj.getCC(),
                obj.getBCC(),
                obj.getMultiuserMailAdr(),
                obj.getBooklets(),
                obj.getCompanyName(),
                displayMode,
                this.withSeparateSubTreeRQs,
                obj.getDeadlineTime(),
                obj.getFirstTradeTime(),
            obj.getVisibleSettings(),
                obj.getCount(),obj);
        return tree;
    }

    /**
     * Plain key lookup; a key that is not there gives null, like a null table.
     */
    private TreeNode searchInIdHash(String key) {
        if (idhash == null)
            return null;
        return (TreeNode)idhash.get(key);
    }

    /**
     * Sucht den direkten Child-Node von actual, dessen Name id ist
     * @param actual actual-node
     * @param id id der Node, welche gesucht wird
     */
    private TreeNode findChild(TreeNode actual, String id) {
        // Scans only the direct children, in their current order, and returns the first one whose
        // object name equals id; children without an object or name are skipped, and null is
        // returned when actual is null or nothing matches.
        if (actual == null)
            return null;

        for (int i = 0; i < actual.getChildCount(); i++) {
            TreeNode trav = (TreeNode)actual.getChildAt(i);
            if (trav != null) {
                ANtopicObject obj = (ANtopicObject)trav.getUserObject();
                if (obj == null)
                    continue;
                if (obj.getName() == null)
                    continue;
                if (obj.getName().equals(id) == true)
                    return trav;
            }
        } // for

        return null;
    }

    /**
     * Durchsucht node curr bezogen auf id<br><p>
     * Erster Node der gefunden wird, wird zurueckgeliefert.<br><p>
     * Liefert null zurueck, wenn curr nicht gefunden wurde.<br><p>
     * @param curr node, welcher durchsucht werden soll.
     * @param id id, welche gesucht werden soll.
     */
    private TreeNode find(TreeNode curr, String id) {
        // Walks the subtree depth-first in pre-order, the node before its children and the
        // children in list order, so with duplicate names the first one met wins. It does not use
        // idhash.
        if (curr == null) {
            debug("find, curr=null");
            return null;
        }

        ANtopicObject currobj = (ANtopicObject)curr.getUserObject();

        if (currobj.getName() != null && currobj.getName().equals(id) == true)
            return curr;

        TreeNode c = null;
        for (int i = 0; i < curr.getChildCount(); i++) {
            c = find((TreeNode)curr.getChildAt(i), id);
            if (c != null)
                return c;
        } // for

        return null;
    } // find

    /**
     * Sucht node curr bezogen auf id mittels idhash<br><p>
     * Erster Node der gefunden wird, wird zurueckgeliefert.<br><p>
     * Liefert null zurueck, wenn curr nicht gefunden wurde.<br><p>
     * @param curr node, welcher durchsucht werden soll.
     * @param id id, welche gesucht werden soll.
     */
    private TreeNode findWithHashTab(TreeNode curr, String id) {
        // Only the hash table is consulted, so the result does not depend on curr, and a node is
        // found only if it was registered under exactly that key.
        if (idhash == null) {
            debug("findWithHashTab, idhash=null");
            return null;
        }
        TreeNode n = searchInIdHash(id);
        return n;
    }

    /**
     * Sucht node bezogen auf id
     */
    public TreeNode findNode(String id) {
        // Returns null for an empty tree or for an id that is not an idhash key, such as a display
        // name instead of the full topic name.
        if (root == null)
            return null;
        return findWithHashTab(root, id);
    }

    /**
     * Durchsucht node curr bezogen auf einen Topic unique ID
     * Uebergibt das NodeOjekt .
     * 
     * Liefert null zurueck, wenn curr nicht gefunden wurde.
     */
    private ANtopicObject search(TreeNode curr, String uniqueID) {
        // Searches the subtree by getUniqueID rather than getName, depth-first in pre-order, and
        // returns the object rather than the node; the first match found wins.
        if (curr == null) {
            return null;
        }

        ANtopicObject currobj = (ANtopicObject)curr.getUserObject();

        if (currobj.getUniqueID() != null && currobj.getUniqueID().equals(uniqueID) == true) {
            return currobj;
        }

        for (int i = 0; i < curr.getChildCount(); i++) {
            currobj = search((TreeNode)curr.getChildAt(i), uniqueID);
            if (currobj != null)
                return currobj;
        } // for

        return null;
    } // search

    public ANtopicObject searchTopic(String uniqueID) {
        if (root != null) {
            ANtopicObject tobj = search(root, uniqueID);
            return tobj;
        }
        return null;
    }

    /**
     * Debug formatting only: {"A","B"} becomes "[A] [B] ".
     */
    private String SplittedToString(String[] s) {
        String str = "";
        for (int i = 0; i < s.length; i++) {
            str += "[" + s[i] + "] ";
        }
        return str;
    }

    /**
     * liefert namestr ohne die letzten cutCount durch "/" getrennten Teile
     * 
     * @param namestr durch "/" gegliederter Name
     * @param cutCount darin Anzahl der zu kappenden Level
     */
    private static String cutNameFromTail(String namestr, int cutCount) {
        // Each pass cuts at the last "/", and a trailing "/" counts as one extra pass. For
        // example, ("a/b/c", 1) gives "a/b", ("a/b/c/", 1) gives "a/b", and ("abc", 1) gives ""
        // because there is no "/" left. Asking for more passes than there are slashes ends in "",
        // and a cutCount of 0 or less returns the input unchanged.
        if (cutCount <= 0)
            return namestr;

        String name = namestr;
        int num = cutCount;
        if (name.length() > 0 && name.charAt(name.length() - 1) == '/') {
            num = cutCount + 1;
        }

        for (int i = 1; i <= num; i++) {
            if (name.lastIndexOf("/") > -1) {
                name = name.substring(0, name.lastIndexOf("/"));
            } else {
                name = "";
            }
        }
        return name;
    }

    /**
     * Liefert Node-Id des Root-Knotens des Trees<br>
     * Diese wird aus rootname und der ID des Servers zusammengesetzt...<br>
     * Ist topicserver leer oder bereits in rootname enthalten, wird rootname
     * unveraendert geliefert.
     */
    public static String getRootId(String rootname, String topicserver) {
        // The check looks for ":" + topicserver anywhere in rootname, not just at its end, so
        // ("Topic:srv", "srv") stays "Topic:srv". A null or empty server also leaves rootname as
        // it is.
        if (topicserver != null
            && topicserver.equals("") == false
            && rootname.lastIndexOf(":" + topicserver) < 0)
            return rootname + ":" + topicserver;
        else
            return rootname;
    }

    /**
     * Liefert Node-Id des Root-Knotens des Trees<br><p>
     * @param topicdesc topicdesc des letzten LEAF-Knotens
     * @param topicname topicname des letzten LEAF-Knotens
     * @param topicserver Server-ID....
     */
    public static String getRootId(
        String topicdesc,
        String topicname,
        String topicserver) {
        // String.split drops trailing empty strings, so "A/B" and "A/B/" both count 2 levels. With
        // topicdesc "F/L" and topicname "base/root/f/l", two levels are cut to give "base/root";
        // the last segment "root" is kept, and with server "srv" the result is "root:srv".
        String[] path = topicdesc.split("/");
        int cutCount = path.length;

        String cuttedtopicname = cutNameFromTail(topicname, cutCount); // cutte betreffenden tail des topicnamens ab
        cuttedtopicname = cuttedtopicname.substring(cuttedtopicname.lastIndexOf("/") + 1);

        String id = getRootId(cuttedtopicname, topicserver);

        return id;
    }

    /**
     * Liefert den Path des Trees ausgehend vom letzten subFolder (Gegeben durch topicdesc und topicname)...<br><p>
     * @param topicdesc topicdesc des letzten LEAF-Knotens
     * @param topicname topicname des letzten LEAF-Knotens
     */
    private static String getTreeBasepath(String topicdesc, String topicname) {
        // Same cut as getRootId, but the whole remaining prefix is kept: "base/root" for the
        // example above. The constructor uses this as the root's idhash key and pool name.
        String[] path = topicdesc.split("/");
        int cutCount = path.length;
        return cutNameFromTail(topicname, cutCount);
    }

    /**
     * Copyt der Objekt infoObj in obj
     * 
     * @param infoObj Objekt, aus dem Properties in obj kopiert werden
     * @param isLeafNode True, wenn es sich beim Node, wo infoObj liegt, um ein Leaf-Node handelt
     * @param obj im Objekt wird der infoObj kopiert
     */
    private ANtreeFolderObject assignValues(
        ANtopicObject infoObj,
        boolean isLeafNode,
        ANtreeFolderObject obj) {
        // Display mode is normalised as in the constructor (0 and 1 kept, anything else becomes
        // 2), and the colour is always copied; the leaf block below copies the fields that only
        // the final level of a path should carry. The same obj is returned after being changed in
        // place.
        if (infoObj.getDisplayMode() == 0) {
            obj.setDisplayMode(0);
        } else if (infoObj.getDisplayMode() == 1) {
            obj.setDisplayMode(1);
        } else {
            obj.setDisplayMode(2);
        }

        obj.setDisplayColor(infoObj.getR(), infoObj.getG(), infoObj.getB());

        if (isLeafNode == true) {
            obj.setEdition(infoObj.getEdition());
            obj.setProperty(infoObj.getProperty());
            obj.setCC(infoObj.getCC());
            obj.setBCC(infoObj.getBCC());
            obj.setBooklets(infoObj.getBooklets());
            obj.setMultiuserMailAdr(infoObj.getMultiuserMailAdr());
            obj.setCompanyName(infoObj.getCompanyName());
            obj.setDeadlineTime(infoObj.getDeadlineTime());
            obj.setFirstTradeTime(infoObj.getFirstTradeTime());
            obj.setVisibleSettings(infoObj.getVisibleSettings()); 
            obj.setIsFlatplan(infoObj.isFlatplan());
            obj.setCount(infoObj.getCount());
            obj.setRequiredViewedMarks(infoObj.getRequiredViewedMarks());
            obj.setVariantPriority(infoObj.getVariantPriority());
        }

        return obj;
    }

    /**
     * Makes a new node as specified by topicname (id of Object)...<br>
     * Fehlende Zwischenebenen entlang topicdesc werden dabei mit angelegt.
     * 
     * @param ud userdata
     * @param topichost url, an welchen die Http-QueryRQ an SubFolder und
     *                   Startziel, gesendet wird
     * @param topicname durch "/" gegliederter Name des Nodes
     * @param topicdesc TreeNode-Display in DradaNix Tree, wobei jeder Folder mittels / getrennt ist
     * @param infoObj Objekt, aus dem die Properties der neuen Nodes uebernommen werden
     * @param debuginfos debug-Infos ausgeben...
     * @param lastindex wenn true, wird der gesamte Tree anschliessend sortiert
     */
    public void createNode(
        Userdata ud,
        String topichost,
        String topicname,
        String topicdesc,
        ANtopicObject infoObj,
        boolean debuginfos,
        boolean lastindex) {

        if (debuginfos) {
            debug("createNode, topicname=" + topicname);
            debug("            topicdesc=" + topicdesc);
        }

        // A desc made only of slashes, such as "/", splits to an empty array and is rejected
        // below, while "" splits to one empty segment.
        String[] path = topicdesc.split("/");
        if (debuginfos)
            debug("    splitted topicdesc, path=" + SplittedToString(path) + ".");

        if (path.length <= 0)
            return;

        boolean found = false;
        TreeNode foundNode = null;

        // tiefsten bereits vorhandenen Vorfahren suchen
        int index = 0;
        // Tries the full topicname first, then drops one trailing level per pass until a key is
        // found in idhash. When the loop ends, index is the number of levels still missing. For
        // topicname "r/a/b" and desc "A/B" with only "r" registered, "r/a/b" and "r/a" miss, and
        // the loop stops at index 2 without ever probing "r".
        while (foundNode == null && index < path.length) {
            String cuttedtopicname = cutNameFromTail(topicname, index); // cutte betreffenden tail des topicnamens ab
            foundNode = searchInIdHash(cuttedtopicname);
            if (foundNode == null)
                index++;
        }

        // Covers the case where the loop ran out without a hit; the new levels are then attached
        // to root, even if the root's own key was never tested.
        if (foundNode == null)
            foundNode = root; // falls ueberhaubt nix gefunden wurde, haenge neuen Node direkt unter root ein

        // Hierarchie aufbauen
        if (index > 0) {
            // Creates exactly the last index levels of path, from the shallowest missing one to
            // the leaf. In the example, i=0 gives "A" keyed "r/a" with cutCount 1, and i=1 gives
            // "B" keyed "r/a/b" with cutCount 0.
            for (int i = path.length - index; i < path.length; i++) {
                String name = path[i];
                int cutCount = path.length - i - 1;
                String cuttedtopicname = cutNameFromTail(topicname, cutCount); // cutte betreffenden tail des topicnamens ab
                String cuttedtopicdesc = cutNameFromTail(topicdesc, cutCount); // cutte betreffenden  tail der desc ab
                // Empty segments from a desc like "A//B" create no node, and foundNode does not
                // move, so the next level hangs under the same parent.
                if (name == null || name.length() <= 0)
                    continue;

                if (debuginfos) {
                    debug("    no child named " + name + " found, generating new one...");
                    debug("    ...using topicname [" + cuttedtopicname + "]...");
                }

                // exchange infoObj with local Obj so that we create a valid obj for each hierarchylevel !
                ANtreeFolderObject obj =
                    new ANtreeFolderObject(
                        ud,
                        topichost,
                        cuttedtopicname,
                        name,
                        infoObj.getProperty(),
                        infoObj.getCC(),
                        infoObj.getBCC(),
                        infoObj.getMultiuserMailAdr(),
                        infoObj.getBooklets(),
                        infoObj.getCompanyName(),
                        infoObj.getDeadlineTime(),
                        infoObj.getFirstTradeTime(),
                        infoObj.getCount());

                // Only the final path element receives the leaf-only properties in assignValues;
                // intermediate folders get display mode and colour from infoObj plus the values
                // passed to their constructor.
                boolean isleafnode =  (i == path.length - 1); 
                obj = assignValues(infoObj, isleafnode, obj);

                // Pagepool zuordnen......
                String poolID =
                    ANpagePool.getPagePoolID(
                        this.sessionID,
                        this.userID,
                        topichost,
                        cuttedtopicname,
                        2,
                        debuginfos);
                // Each new node gets a pool ID for its own cut topic name and topichost, but
                // unlike in the constructor no ANpagePool is registered here.
                obj.setPoolID(poolID);

                TreeNode c = new TreeNode(obj);
                // New nodes start expanded or collapsed as startWithAllExpanded says; sync can
                // override this later by copying from an older tree.
                if (startWithAllExpanded == true) {
                    c.expand();
                } else {
                    c.collapse();
                }

                if (debuginfos)
                    debug("    and adding new child node " + name + "...");
                // Attaching c and then making it foundNode chains the new levels, so each created
                // node becomes the parent of the next.
                foundNode.add(c);

                // Registering each level under its cut name lets later createNode calls and
                // findNode find it as an ancestor; an existing key would be overwritten.
                idhash.put(cuttedtopicname, c);

                foundNode = c;
            }

        } else {
            // einen in der Tiefe bereits vorhandenen Node als Leaf-Node veraendern

            ANtreeFolderObject obj = (ANtreeFolderObject)foundNode.getUserObject();
            // index 0 means the full topicname is already registered, so no node is added and the
            // existing object simply takes over the leaf properties of infoObj.
            obj = assignValues(infoObj, true, obj);
        }

        // Any call may have added nodes, so the cached count is dropped.
        size = -1;

        // Sorting the whole tree is costly, so a caller adding many entries can pass lastindex
        // only on its final call and sort once.
        if (lastindex)
            // Flatplan-Folder sollen vorne in der Darstellung sein => sortieren
            sortTree(root);

        if (debuginfos)
            debug("...done [createNode].");

    } // createNode

    /**
     * Uebernimm die Childs des Root-Nodes von newtree
     */
    private void assignChildsFrom(ANtree newtree) {
        // Replaces the root's children with those of newtree's root; the cached count no longer
        // fits afterwards.
        this.root.assignChilds(newtree.getRoot());
        size = -1;
    }

    private void assignHashTabsFrom(ANtree newtree) {
        // The reference itself is taken, so both trees then share one Hashtable, and nodes that
        // createNode registers in either tree are seen by the other.
        this.idhash = newtree.idhash;
    }

    /**
     * Uebernimm Childs und idhash von newtree
     */
    public void assignTreeStructureFrom(ANtree newtree) {
        // Children and hash table are taken over together so that findNode lookups match the
        // structure hanging under this root.
        assignChildsFrom(newtree);
        assignHashTabsFrom(newtree);
        return;
    }

    /**
     * Liefert true, wenn der Tree die id id besitzt...
     */
    public boolean hasId(String id) {
        // Compares against the full id, including any ":server" suffix, so a bare root name does
        // not match when a server was given.
        return (this.id != null && this.id.equals(id));
    }

    public boolean withoutChilds() {
        // True for a tree whose root has no children, i.e. one that createNode has not yet filled.
        return (root == null || root.isLeaf() == true);
    }

    public String getName() {
        return topicname;
    }

    public int getTopicType() {
        // Always 2, the same topic type that the constructor and createNode pass to getPagePoolID.
        return 2;
    }

    /**
     * Returns the tree id, with any server suffix, not the root's desc.
     */
    public String getDesc() {
        return id;
    }

    /**
     * Falls back to 0 when there is no root object; otherwise the root's mode, which the
     * constructor limited to 0, 1 or 2.
     */
    public int getDisplayMode() {
        if (root == null)
            return 0;
        if (((ANtreeFolderObject)root.getUserObject() )== null)
            return 0;
        return ((ANtreeFolderObject)root.getUserObject()).getDisplayMode();
    }

    /**
     * Returns "" when there is no root object, so callers can always concatenate the result.
     */
    public String getBubbleHelp(String lang, int column) {
        if (root == null)
            return "";
        if (((ANtreeFolderObject)root.getUserObject() )== null)
            return "";
        return ((ANtreeFolderObject)root.getUserObject()).getBubbleHelp(lang, column);
    }

    /**
     * Cuts at the first ":", so "Topic:srv" gives "Topic" and an id with no colon is returned
     * whole.
     */
    public String getDisplayID() {
        int idx = id.indexOf(":");
        return idx < 0 ? id : id.substring(0, idx);
    }

    /**
     * Aktiviert den Root-Node und sortiert dessen Childs
     */
    public void activate() {
        // Resets the cursor to the root and caches and sorts its children; the other activation
        // methods call this first when no cursor has been set yet.
        if (root == null) {
            return;
        }

        actualNode = root;
        levelNodes = actualNode.getChilds();
        sort();
        return;
    }

    /**
     * Activeriert vom node ausgehend nun den Node mit Namen id
     */
    public boolean activateNextNode(String id) {
        // Moves the cursor down by one level to a direct child found by name. If no child matches,
        // it returns false and the cursor stays where it was, at the root after an implicit
        // activate.
        if (actualNode == null) {
            this.activate();
        }

        // nun aenderen wir den level...
        TreeNode c = findChild(actualNode, id);
        if (c == null)
            return false;

        actualNode = c;
        levelNodes = actualNode.getChilds();
        sort();
        return true;
    }
    
    /**
     * Activiert Node mit ID id
     */
    public boolean activateNode(String id) {
        // Jumps directly to any node by its idhash key, unlike activateNextNode. A miss is logged
        // and leaves the cursor unchanged.
        if (actualNode == null)
            this.activate();
            
        TreeNode c = findNode(id);
        if( c == null )
        {
    	    error("activateNode, "+id+" not found!");
        	return false;
        }
        
        actualNode = c;
        levelNodes = actualNode.getChilds();
        sort();
        return true;
    } 


    /**
     * Ist der Node mit Namen id der aktive Node?
     */
    public boolean isActiveNode(String id) {
        // An empty id or a tree with no cursor never counts as active; otherwise the id must equal
        // the cursor object's name exactly.
        if (id.length() <= 0 || actualNode == null)
            return false;
        ANtopicObject currobj = (ANtopicObject)actualNode.getUserObject();
        if (currobj.getName() == null)
            return false;
        if (currobj.getName() != null && id.equals(currobj.getName()) == true)
            return true;
        return false;
    }

    /**
     * False before any activation, even when the root itself has no children.
     */
    public boolean activeNodeIsLeaf() {
        return (actualNode != null && actualNode.isLeaf() == true);
    }

    /**
     * Before any activation this falls back to the root's object, so it returns null only for a
     * tree with no root.
     */
    public ANtopicObject getActualNode() {
        if (actualNode == null) {
            if (root == null)
                return null;
            return (ANtopicObject)root.getUserObject();
        }
        return (ANtopicObject)actualNode.getUserObject();
    }

    /**
     * liefert root-Node
     */
    public TreeNode getRoot() {
        return root;
    }

    /**
     * Gives the root while no cursor is set, which getHtmlForChilds relies on when it marks the
     * selected node.
     */
    public TreeNode getActual() {
        if (actualNode == null)
            return getRoot();
        return actualNode;
    }

    /**
     * Returns null only when the cursor sits on the root; before any activation isRootNode is
     * false, so the root's own object is returned.
     */
    public ANtopicObject selected() {
        if (isRootNode() == true)
            return null;
        else
            return getActualNode();
    }

    /**
     * Matches nodes by object name rather than by identity, so a node from another tree with the
     * same name counts as equal.
     */
    private static boolean equalNm(TreeNode n1, TreeNode n2) {
        ANtopicObject o1 = (ANtopicObject)n1.getUserObject();
        ANtopicObject o2 = (ANtopicObject)n2.getUserObject();
        return (o1 != null && o2 != null && o1.getName().equals(o2.getName()) == true);
    }

    /**
     * Compares node identity and is false until activate has set the cursor.
     */
    public boolean isRootNode() {
        return (root != null && actualNode == root);
    }

    /**
     * Same value as getPathID.
     */
    public String getActualLevel() {
        return getPathID();
    }
    
    /**
     * PathID des selektierten Nodes
     */
    public String getPathID()
    {
        // Gives the cursor object's name, or "" when there is no cursor or it has no object.
        if( actualNode != null && actualNode.getUserObject() != null )
        {
        	debug("getPathID: returned pathID="+((ANtreeFolderObject)actualNode.getUserObject()).getName());
	        return ((ANtreeFolderObject)actualNode.getUserObject()).getName();
        }
        return "";
    }

    /**
     * Path der Descs vom Root bis zum aktiven Node, ueber delimiter getrennt....
     */
    public String getDescPath(String delimiter) {
        // Starts from the cursor's desc and prepends the desc of each ancestor up to and including
        // the root. With root "R", folder "A" and cursor "B" the result is "R - A - B" using the
        // default delimiter. If the cursor's desc is empty, the path starts with its parent's desc
        // and no leading delimiter.
        if( actualNode != null && actualNode.getUserObject() != null )
        {
            String path = ((ANtreeFolderObject)actualNode.getUserObject()).getDesc();

	        TreeNode parent  = actualNode.getParent();
	    	while( parent != null)
	    	{
	    		if( parent.getUserObject() != null)
	    		{
	    			String name = ((ANtreeFolderObject)parent.getUserObject()).getDesc();
	    			if( path.equals("") )
	    			{
	    				path = name; // nicht mit delimiter anfangen
	    			}
	    			else
	    			{
	    				path = name + delimiter + path;
	    			}
	    		}
	
	    		parent = parent.getParent();
	    	}
	        return path;
    	}
    	else
    	{
    		return "";
    	}
    }

    /**
     * Uses " - " as delimiter; getHeadingLabel shows this for a subtree.
     */
    public String getDescPath() {
    	return getDescPath(" - ");
    }

    /**
     * Liefert die Objekte ab node, die in newtree nicht gefunden werden, in list 
     */
    private ArrayList getNotFound(
        TreeNode node,
        ANtree newtree,
        ArrayList list) {
        // Walks through first child and next sibling, so one call covers node, all its
        // descendants, its later siblings and their subtrees. Objects are checked after the
        // recursion, so list order is post-order.
        if (node == null)
            return list;

        if (node.getFirstChild() != null)
            list = getNotFound(node.getFirstChild(), newtree, list);

        if (node.nextSibling() != null)
            list = getNotFound(node.nextSibling(), newtree, list);

        ANtreeFolderObject obj = (ANtreeFolderObject)node.getUserObject();
        if (obj != null) {
            String id = obj.getName();

            // Names are looked up in newtree's idhash, so a node counts as missing whenever its
            // name is not a key there, even if a node with that name exists in newtree's
            // structure.
            TreeNode n = newtree.findNode(id);
            if (n == null) {
                list.add(obj);
            }
        }

        return list;
    }

    /**
     * Liefert true, wenn dieser Tree Eintraege 
     * enthaelt, die im neuen Tree fehlen
     */
    public boolean hasRemoved(ANtree newtree) {
        // Checks this tree's names against newtree.
        ArrayList list = new ArrayList();
        list = getNotFound(root, newtree, list);
        return (list.size() > 0);
    }

    /**
     * Liefert true, wenn der neue Tree Eintraege
     * enthaelt, die in diesem Tree fehlen
     */
    public boolean hasNew(ANtree newtree) {
        // Same check in the other direction: names of newtree are looked up in this tree's idhash.
        ArrayList list = new ArrayList();
        list = getNotFound(newtree.getRoot(), this, list);
        return (list.size() > 0);
    }

    /**
     *  Fuer einen identischen node, compariere obj und newobj
     *  
     *  Compariere einzelne Properties, 
     *  wenn alles gleich liefere 0, 
     *  wenn nicht, liefere 1
     */
    private static int compareProp(
        ANtreeFolderObject obj,
        ANtreeFolderObject newobj) {
        // Only colour, deadline, first trade time and property are compared; edition, count,
        // flatplan flag and the other leaf fields do not affect the result.
        if (obj.getDisplayColor().equals(newobj.getDisplayColor()) == true
            && obj.getDeadlineTime() == newobj.getDeadlineTime()
            && obj.getFirstTradeTime() == newobj.getFirstTradeTime()
            && obj.getProperty()==newobj.getProperty())
            return 0;
        else
            return 1;
    }

    /**
     * Liefert true, wenn ein Node ab node in newtree fehlt oder
     * abweichende Properties hat...
     */
    private boolean differ(TreeNode node, ANtree newtree, boolean diff) {
        // Uses the same traversal as getNotFound and ORs into diff. A node missing from newtree's
        // idhash, or one with differing properties, makes the result true; the walk continues over
        // the whole tree even once diff is true.
        if (node == null)
            return diff;

        if (node.getFirstChild() != null)
            diff = differ(node.getFirstChild(), newtree, diff);

        if (node.nextSibling() != null)
            diff = differ(node.nextSibling(), newtree, diff);

        ANtreeFolderObject obj = (ANtreeFolderObject)node.getUserObject();
        if (obj != null) {
            String id = obj.getName();
            TreeNode n = newtree.findNode(id);
            if (n != null) {
                // schon vorhanden, also Properties vergleichen
                ANtopicObject o = (ANtopicObject)(n.getUserObject());
                ANtreeFolderObject nobj = (ANtreeFolderObject)n.getUserObject();

                diff = (diff || compareProp(obj, nobj) != 0);
            } else {
                diff = true;
            }
        }

        return diff;
    }

    /**
     * Uebertrage die collapsed/expanded property von node zu newtree
     */
    private void tranferExpand(TreeNode node, ANtree newtree) {
        // Matches nodes by name through newtree's idhash and copies only the expanded flag; nodes
        // with no match in newtree are skipped.
        if (node == null)
            return;

        if (node.getFirstChild() != null)
            tranferExpand(node.getFirstChild(), newtree);

        if (node.nextSibling() != null)
            tranferExpand(node.nextSibling(), newtree);

        ANtreeFolderObject obj = (ANtreeFolderObject)node.getUserObject();
        if (obj != null) {
            String id = obj.getName();

            TreeNode n = newtree.findNode(id);
            if (n != null) {
                if (node.getExpanded() == true) {
                    n.expand();
                } else {
                    n.collapse();
                }
            }
        }

    }

    /**
     * Uebertrage die ANtopicData von node zu newtree
     */
    private void tranferTopicData(TreeNode node, ANtree newtree) {
        // For each name that matches, hands the objects returned by getANtopicData and sio on to
        // the setters of the node in newtree; nothing changes in this tree.
        if (node == null)
            return;

        if (node.getFirstChild() != null)
            tranferTopicData(node.getFirstChild(), newtree);

        if (node.nextSibling() != null)
            tranferTopicData(node.nextSibling(), newtree);

        ANtreeFolderObject obj = (ANtreeFolderObject)node.getUserObject();
        if (obj != null) {
            String id = obj.getName();

            TreeNode n = newtree.findNode(id);
            if (n != null) {
                ANtreeFolderObject nobj = (ANtreeFolderObject)n.getUserObject();
                if( nobj != null && obj != null)
                {
                    nobj.setANtopicData(  obj.getANtopicData());
                    nobj.setSio( obj.sio() );
                }
            }
        }

    }

    /**
     * Uebertrage die collapsed/expanded property
     * und ANtopicData von node zu newtree
     */
    private void tranferExpandAndTopicData(TreeNode node, ANtree newtree) {
        // Does both transfers in a single walk, which sync uses instead of running tranferExpand
        // and tranferTopicData one after the other.
        if (node == null)
            return;

        if (node.getFirstChild() != null)
            tranferExpandAndTopicData(node.getFirstChild(), newtree);

        if (node.nextSibling() != null)
            tranferExpandAndTopicData(node.nextSibling(), newtree);

        ANtreeFolderObject obj = (ANtreeFolderObject)node.getUserObject();
        if (obj != null) {
            String id = obj.getName();

            TreeNode n = newtree.findNode(id);
            if (n != null) {
                if (node.getExpanded() == true) {
                    n.expand();
                } else {
                    n.collapse();
                }

                ANtreeFolderObject nobj = (ANtreeFolderObject)n.getUserObject();
                if( nobj != null && obj != null)
                {
                    nobj.setANtopicData(  obj.getANtopicData());
                    nobj.setSio( obj.sio() );
                }
            }
        }
    }

    /**
     * Groesse des Baumes zurueckliefern...
     */
    private int size(TreeNode node) {
        // Counts node, its descendants and its later siblings with their subtrees; called on the
        // root, this is the number of all nodes, the root included.
        int count = 0;
        if (node == null)
            return 0;

        if (node.getFirstChild() != null)
            count += size(node.getFirstChild());

        if (node.nextSibling() != null)
            count += size(node.nextSibling());

        count++;
        return count;
    }

    /**
     * Groesse des Baumes zurueckliefern...
     */
    public int size() {
        // Recounts only after a change has set size to -1, so moving the cursor costs nothing
        // here.
        if (size < 0) {
            size = size(root); // cached
        }
        return size;
    }

    /**
     * Liefert true, wenn dieser Tree ungleich newtree ist...
     */
    public boolean differs(ANtree newtree) {
        // Unequal counts decide at once; with equal counts every node of this tree must also exist
        // in newtree under the same name with the same compared properties.
        if (this.size() != newtree.size())
            return true;

        boolean diff = false;
        diff = differ(root, newtree, diff);

        return diff;
    }

    /**
     * Uebertrage den expanded/collapsed Status des Nodes auf den newtree
     */
    private void syncExpands(ANtree newtree) {
        // Copies only the expanded flags to newtree.
        tranferExpand(root, newtree);
    }

    /**
     * Uebertrage die TopicData auf den newtree
     */
    private void syncTopicData(ANtree newtree) {
        // Copies only the topic data and sio objects to newtree.
        tranferTopicData(root, newtree);
    }

    /**
     * Uebertrage den expanded/collapsed Status des Nodes
     * und die TopicData auf den newtree
     */
    private void syncExpandAndTopicData(ANtree newtree) {
        // Copies expanded flags together with topic data and sio.
        tranferExpandAndTopicData(root, newtree);
    }

    /**
     * Uebertrage den selektierten Node von diesem Tree in newtree,
     * ebenso Expand-Status und topicData
     */
    public void sync(ANtree newtree) {
        // The selection is carried over by name through newtree's idhash; with no cursor, or the
        // cursor on the root, newtree's cursor is left as it is.
        if (actualNode != null && actualNode != root) {
            String id = ((ANtreeFolderObject)actualNode.getUserObject()).getName();
            // A failed activation is only logged; expand flags and topic data are transferred
            // anyway.
            if (newtree.activateNode(id) == false) {
	    		error("sync, activation of id="+id+" failed!");
            }
        }
        syncExpandAndTopicData(newtree);
        return;
    }

    public String acNode() {
        // The leading blank means an unset cursor shows as " null".
        return " " + actualNode;
    }

    /**
     * Sorts by ascending getVariantPriority, with ties broken by name A–Z. cmpByNameAZ is declared
     * further down, but it is read only when compare runs, after the class has finished
     * initialising.
     */
    static final Comparator cmpByVariantPriority = new Comparator() {
        public int compare(Object o1, Object o2) {
            TreeNode to1 = (TreeNode)o1;
            ANtreeFolderObject po1 = (ANtreeFolderObject)to1.getUserObject();

            TreeNode to2 = (TreeNode)o2;
            ANtreeFolderObject po2 = (ANtreeFolderObject)to2.getUserObject();

            int v1 = po1.getVariantPriority();
            int v2 = po2.getVariantPriority();
            if (v1 == v2)
                return cmpByNameAZ.compare(o1, o2);
            else
                return v1 - v2;
        }
    };

    /**
     * Sorts by ascending edition; when editions are equal, edition 3 compares by variant priority
     * and any other edition by name.
     */
    static final Comparator cmpByEdition = new Comparator() {
        public int compare(Object o1, Object o2) {
            TreeNode to1 = (TreeNode)o1;
            ANtreeFolderObject po1 = (ANtreeFolderObject)to1.getUserObject();

            TreeNode to2 = (TreeNode)o2;
            ANtreeFolderObject po2 = (ANtreeFolderObject)to2.getUserObject();

            int ed1 = po1.getEdition();
            int ed2 = po2.getEdition();
            if (ed1 == ed2) {
                if (po1.getEdition() == 3)
                    return cmpByVariantPriority.compare(o1, o2);
                else
                    return cmpByNameAZ.compare(o1, o2);
            } else
                return ed1 - ed2;
        }
    };

    /**
     * Puts flatplan nodes before all others and compares the rest through cmpByEdition, so in the
     * default sort the order is flatplan, then edition, then priority or name.
     */
    static final Comparator cmpByIsFlatplan = new Comparator() {
        public int compare(Object o1, Object o2) {
            TreeNode to1 = (TreeNode)o1;
            ANtreeFolderObject po1 = (ANtreeFolderObject)to1.getUserObject();

            TreeNode to2 = (TreeNode)o2;
            ANtreeFolderObject po2 = (ANtreeFolderObject)to2.getUserObject();

            boolean b1 = po1.isFlatplan();
            boolean b2 = po2.isFlatplan();
            if (b1 == b2)
                return cmpByEdition.compare(o1, o2);
            else if (b1 == true)
                return -1;
            else
                return 1;
        }
    };

    /**
     * Compares the lower-cased descs char by char, which acts like compareTo on the lower-cased
     * strings. "ab" and "abc" share their first two chars, so the length difference -1 puts "ab"
     * first; equal descs return 0.
     */
    static final Comparator cmpByNameAZ = new Comparator() {
        public int compare(Object o1, Object o2) {
            TreeNode to1 = (TreeNode)o1;
            ANtreeFolderObject po1 = (ANtreeFolderObject)to1.getUserObject();

            TreeNode to2 = (TreeNode)o2;
            ANtreeFolderObject po2 = (ANtreeFolderObject)to2.getUserObject();

            String n1 = po1.getDesc().toLowerCase();
            String n2 = po2.getDesc().toLowerCase();
            if (n1.equals(n2) == true) {
                return 0;
            }

            int len1 = n1.length();
            int len2 = n2.length();
            int n = Math.min(len1, len2);
            char c1;
            char c2;

            for (int i = 0; i < n; i++) {
                c1 = n1.charAt(i);
                c2 = n2.charAt(i);
                if (c1 != c2) {
                    return c1 - c2;
                }
            } // for
            // wie ein lexsort auf Vergleichsstrings ...
            return len1 - len2;
        } // compare
    };

    /**
     * Mirror image of cmpByNameAZ: char and length differences are negated, so "abc" sorts before
     * "ab".
     */
    static final Comparator cmpByNameZA = new Comparator() {
        public int compare(Object o1, Object o2) {
            TreeNode to1 = (TreeNode)o1;
            ANtreeFolderObject po1 = (ANtreeFolderObject)to1.getUserObject();

            TreeNode to2 = (TreeNode)o2;
            ANtreeFolderObject po2 = (ANtreeFolderObject)to2.getUserObject();

            String n1 = po1.getDesc().toLowerCase();
            String n2 = po2.getDesc().toLowerCase();
            if (n1.equals(n2) == true) {
                return 0;
            }

            int len1 = n1.length();
            int len2 = n2.length();
            int n = Math.min(len1, len2);
            char c1;
            char c2;

            for (int i = 0; i < n; i++) {
                c1 = n1.charAt(i);
                c2 = n2.charAt(i);
                if (c1 != c2) {
                    return c2 - c1;
                }
            }
            // wie ein umgekehrter lexsort auf Vergleichsstrings ...
            return len2 - len1;
        } // compare
    };

    /**
     * Sortiert die uebergebene Liste von Nodes gemaess aktuellem Sorttype
     */
    public void sort(ArrayList levelNodes) {
        // Sorts the given list in place; Collections.sort is stable, so nodes that compare equal
        // keep their insertion order.
        if (levelNodes == null)
            return;

        // Stays the comparator for every sort value other than 0 and 1.
        Comparator cmp = cmpByNameAZ;

        switch (sort) {
            case 0 :
                cmp = cmpByIsFlatplan;
                break;
            case 1 :
                cmp = cmpByIsFlatplan;
                break;
        }

        if (cmp != null)
            Collections.sort(levelNodes, cmp);
    }

    /**
     * sortiert actual level subNodes (Flatplans zuerst, dann nach Edition und Name)
     */
    public void sort() {
        // Does nothing before the first activation, when levelNodes is still null.
        sort(levelNodes);
        return;
    }

    /**
     * setzt aktuellen Sorttype ...
     */
    public void setSortBy(int i) {
        // Re-sorts the current level at once; other levels pick up the new type at their next
        // activation or at the next sortTree.
        sort = i;
        sort();
        return;
    }

    /**
     * liefert aktuellen Sorttype
     */
    public int getSortBy() {
        return sort;
    }

    /**
     * Sorts the child list of node, then recurses through the first child and next sibling, so
     * called on the root it sorts the child lists of every node.
     */
    private void sortTree(TreeNode node) {
        if (node == null)
            return;

        sort(node.getChilds());

        if (node.getFirstChild() != null)
            sortTree(node.getFirstChild());

        if (node.nextSibling() != null)
            sortTree(node.nextSibling());

        return;
    }

    /**
     * Emits a submit button whose name is the form field id and whose label is name; the selected
     * column gets the "topic-column-selected" class and is wrapped in <u>.
     */
    private String emitColumnSortSwitch(
        boolean sel,
        String name,
        String id) {
        StringBuffer buf = new StringBuffer();
        String classid = "topic-column";
        if (sel)
            classid = "topic-column-selected";

        if (sel)
            buf.append("<u>");

        buf.append("<INPUT class=\"" + classid + "\"\n");
        buf.append("       name=\"" + id + "\"\n");
        buf.append("       value=\"" + name + "\"\n");
        buf.append("       type=\"submit\">\n");
        buf.append("</INPUT>\n");

        if (sel)
            buf.append("</u>");

        return buf.toString();
    }

    /**
     * Builds a header with a blank first cell, a sort button named "sortByName" that is marked
     * selected for sort types 0 and 1, and an empty third cell only when the upload column is
     * shown.
     */
    private String emitPageTableHead(
        String lang,
        boolean nodeTypeColumn,
        boolean uploadColumn) {
        String s = "";
        boolean sel = false;

        s += "<THEAD>\n";
        s += "<TR>\n";

        s += "<TD class=\"topic-header\">";
        s += " ";
        s += "</TD>";

        sel = (getSortBy() == 0 || getSortBy() == 1);
        s += "<TD class=\"topic-header\" align=\"center\" >";
        s += emitColumnSortSwitch(
            sel,
            getMsg(lang, "html.subfolder"),
            "sortByName");
        s += "</TD>";

        if (uploadColumn == true) {
            s += "<TD class=\"topic-header\">";
            s += "&nbsp;";
            s += "</TD>\n";
        }

        s += "</TR>\n";
        s += "</THEAD>\n";
        return s;
    }
    

    /**
     * Spalten Darstellung des anzuzeigenden Nodes
     */
    private String getNodeColumns(
        TreeNode n,
        String lang,
        boolean nodeTypeColumn,
        boolean uploadColumn) {
        // Emits one table row per node: a display-mode letter, then the node itself, then the
        // upload name when that column is on. Bubble-help columns 6, 2 and 8 become the cell
        // titles.
        ANtopicObject obj = (ANtopicObject)n.getUserObject();
        String s = "";

        s += "<TR class=\"topic-line\">\n";

        // displayMode
        s +=
            "  <TD align=\"center\" title=\""
                + ANencoding.escapeHtml(obj.getBubbleHelp(lang, 6))
                + "\">\n";
        // Mode 1 shows "S", mode 2 "V", and mode 0 leaves the cell empty.
        if (obj.getDisplayMode() == 1) {
            s += "S";
        } else if (obj.getDisplayMode() == 2) {
            s += "V";
        }
        s += "  </TD>\n";

        // treenodedesc
        s +=
            "  <TD align=\"center\" title=\""
                + ANencoding.escapeHtml(obj.getBubbleHelp(lang, 2))
                + "\">\n";
        if (n.isLeaf()) {
	        debug("getNodeColumns, isLeaf => selecttreenode:"+obj.getDesc());
            // A leaf shows its escaped toHtml output as text in the cell.
            s += ANencoding.escapeHtml(obj.toHtml());
        } else {
	        debug("getNodeColumns, noLeaf => selecttreenode:"+obj.getDesc());
            String style = "";
            String onMouseEvent = "";

            String statusColor = obj.statusColor();
            // A non-empty status colour becomes the button background; an empty one leaves the
            // button without a style.
            if (statusColor.equals("") == false) {
                style = "style=\"background-color:" + ANencoding.escapeHtml(statusColor) + ";\" ";
            }
            // The button name "selecttreenode:" followed by the unique ID lets the form submission
            // say which folder was clicked.
            s
                += "  <INPUT class=\"folder-item\" "
                + style
                + onMouseEvent
                + "\n"
                + "         name=\""
                + "selecttreenode"
                + ":"
                + ANencoding.escapeHtml(obj.getUniqueID())
                + "\"\n"
                + "         value=\""
                + ANencoding.escapeHtml(obj.getDesc())
                + "\"\n"
                + "         type=\"submit\">\n"
                + "  </INPUT>"
                + "<br />\n";

        }

        s += "</TD>\n";

        // Upload
        if (uploadColumn == true) {
            s
                += "  <TD align=\"center\" title=\""
                    + ANencoding.escapeHtml(obj.getBubbleHelp(lang, 8))
                    + "\">\n";
            // Unlike the other cells, the upload name is added without escaping.
            s += obj.getUploadName();
            s += "  </TD>\n";

        }

        s += "</TR>\n";

        return s;

    } // getNodeColumns

    /**
     * Chooses the heading: the lookup of key "treefolderlist" with language "dradanix" only when
     * there is no cursor and id is null, the desc path once a cursor exists, and the tree id
     * otherwise.
     */
    private String getHeadingLabel() {
        String s = "";
        String messid = "treefolderlist";

        // root tree
        if (actualNode == null && id == null) {
            s = getMsg("dradanix", messid);
        }

        // subtree
        else if (actualNode != null) {
            s = getDescPath();
        } else {
            s = id;
        }

        return s;
    }

    /**
     * Darstellung der Nodes des actual-level als Tabelle
     */
    
    public String toHtmlForActualLevel(String lang) {
        // Returns "" until activate has set both actualNode and levelNodes; after that, rows
        // follow the sorted order of levelNodes and null entries are skipped.
        StringBuffer buf = new StringBuffer();
        boolean nodeTypeColumn = true;
        boolean uploadColumn = true;

        if (actualNode != null && levelNodes != null) {
            buf.append(
                "<h1>" + ANencoding.escapeHtml(this.getHeadingLabel()) + "</h1>");
            buf.append("<dl>");

            buf.append("<TABLE class=\"topic-table\"");
            buf.append("      border=\"1\" frame=\"box\" rules=\"all\">\n");

            buf.append(emitPageTableHead(lang, nodeTypeColumn, uploadColumn));
            buf.append("<TBODY>\n");

            for (int i = 0; i < levelNodes.size(); i++) {
                TreeNode n = (TreeNode)levelNodes.get(i);
                if (n != null)
                    buf.append(
                        getNodeColumns(n, lang, nodeTypeColumn, uploadColumn));
            }

            buf.append("</TBODY>\n");
            
            buf.append("</TABLE>\n");
            
            buf.append("</dl>");
            return buf.toString();
        } // not null
        return ""; 
    } // toHtmlForActualLevel


    /**
     * Darstellung des Tree's Childs
     * 
     * @param firstlevel wenn true, erhaelt die Liste die Klasse mktree und die Display-ID als id
     * @param clickactionWithJS wenn true, werden Leafs nur mit ihrer Desc dargestellt
     */
    private String getHtmlForChilds(
        ArrayList childs,
        boolean firstlevel,
        boolean clickactionWithJS) {
        // Renders childs as a nested <ul>, recursing into every non-leaf whether it is expanded or
        // not; expansion only changes the class attribute. Only the outermost list gets class
        // "mktree" and the display ID as its id.
        StringBuffer buf = new StringBuffer();
        boolean expanded = false;
        boolean selected = false;
        String id = ""; // uniqueID
        String classstr = "";
        String idstr = "";
        String sel = "";
        String nc = "";

        if (childs == null)
            return "";

        if (firstlevel == true) {
            classstr = " class=\"mktree\"";
            idstr = " id=\"" + ANencoding.escapeHtml(this.getDisplayID()) + "\"";
        } else {
            classstr = "";
            idstr = "";
        }
        buf.append("      <ul" + classstr + idstr + ">\n");

        // Cleared after the <ul> line so that the list's id and class do not leak into the
        // attributes of its items.
        idstr = "";
        classstr = "";

        for (int i = 0; i < childs.size(); i++) {
            TreeNode n = (TreeNode)childs.get(i);
            if (n != null) {

                expanded = n.getExpanded();
                // Selektion in dieser Node ?
                selected =
                    (this.getActual() != null && equalNm(this.getActual(), n));

                ANtreeFolderObject obj = (ANtreeFolderObject)n.getUserObject();

                classstr = "";
                // Only expanded non-leaf nodes get an open class, "liFlatplanOpen" for flatplans
                // and "liOpen" for the rest.
                if (n.isLeaf()) {
                    classstr = "";
                } else if (expanded == true) {
                    if (obj.isFlatplan() == false)
                        classstr = " class=\"liOpen\"";
                    else
                        classstr = " class=\"liFlatplanOpen\"";
                } else
                    classstr = "";

                // Each item's HTML id comes from encodeIDforHTML of the unique ID rather than from
                // escapeHtml.
                String encId = ANencoding.encodeIDforHTML(obj.getUniqueID());
                id = " id=\"" + encId + "\"";

                if (selected)
                    sel = " nodeselected=\"nodeselected\"";
                else
                    sel = "";

                // The nodecolor attribute is emitted only for a non-null, non-empty display
                // colour.
                if (obj.getDisplayColor() != null
                    && obj.getDisplayColor().equals("") == false) {
                    nc = " nodecolor=\"" + ANencoding.escapeHtml(obj.getDisplayColor()) + "\"";
                } else {
                    nc = "";
                }

                String fp = "";
                if (obj.isFlatplan() == true)
                    fp = " isflatplan=\"yes\"";

                if (expanded == true) {
                    buf.append(
                        "        <li" + classstr + id + nc + fp + sel + ">\n");
                } else {

                    buf.append(
                        "        <li" + classstr + id + nc + fp + sel + ">\n");
                }

                // A folder shows its escaped desc followed by the nested list of its children.
                if (n.isLeaf() == false) {
                    buf.append(ANencoding.escapeHtml(obj.getDesc()) + "\n");
                    buf.append(
                        getHtmlForChilds(
                            n.getChilds(),
                            false,
                            clickactionWithJS));

                } else {
                    // Leaves use toHtml without escaping when clickactionWithJS is false, and
                    // otherwise only the escaped desc.
                    if (clickactionWithJS == false) {
                        buf.append(obj.toHtml());
                    } else {
                        buf.append(ANencoding.escapeHtml(obj.getDesc()) + "\n");
                    }
                }

                buf.append("        </li>\n");
            }
        }

        buf.append("      </ul>\n");

        return buf.toString();
    } // end toHtmlForChilds

    /**
     * Darstellung des Tree's
     * 
     * @param embedded Wenn true, dann nur die Liste, ohne Ueberschrift und Tabelle
     * @param clickactionWithJS wird an getHtmlForChilds weitergereicht
     */
    public String toHtmlAsTree(boolean embedded, boolean clickactionWithJS) {
        // The root node itself is not rendered, only its children. In non-embedded mode the list
        // is wrapped in a heading with the display ID and a single-cell table.
        StringBuffer buf = new StringBuffer();

        if (embedded == false) {
            buf.append(
                "<h1>"
                    + ANencoding.escapeHtml(
                        getMsg("dradanix", "treefolderlist") + ": " + this.getDisplayID())
                    + "</h1>\n");

            buf.append("<table class=\"tree-table\"><tbody>\n");
            buf.append("<tr class=\"tree-line\">\n");
            if (embedded == false) {
                buf.append("<td align=\"center\" title=\"\">\n");
            } else {
                buf.append("<td align=\"left\" title=\"\">\n");
            }
        }

        TreeNode start = root;
        buf.append(
            getHtmlForChilds(start.getChilds(), true, clickactionWithJS));

        if (embedded == false) {
            buf.append("</td>");
            buf.append("</tr>\n");
            buf.append("</tbody></table>\n");
        }

        return buf.toString();
    }

    /**
     * Same as getDisplayID, the id without any ":server" part.
     */
    public String getNameDesc() {
        return this.getDisplayID();
    }

    @Override
    public String toString() {
        // Returns the full id, including any server suffix.
        return id;
    }

    /**
     * Logs every idhash key with its node, in the order the Hashtable enumerates them.
     */
    private static void debugDumpHashtable(Hashtable tab, String mes) {
        String key = "";
        TreeNode node = null;

        debug("--- Hashtable " + mes + "------------------------");

        for (Enumeration e = tab.keys(); e.hasMoreElements();) {
            key = (String)e.nextElement();
            node = (TreeNode)tab.get(key);
            debug(
                "key="
                    + key
                    + ", value(TreeNode)="
                    + node
                );
        }
        debug("-------------------------------------------------------------");
    }

    /**
     * Gibt node und alle Kinder aus, jede Ebene um 4 Blanks eingerueckt
     */
    private static void debugDumpNode(
        String blanks,
        int indent,
        TreeNode node) {
        // indent must not exceed the length of blanks, because substring(0, indent) throws
        // otherwise; with the 51-blank string from debugDump, indents 0 to 48 are valid, which
        // covers the root and 12 levels below it. Children are indented by 4 more, and siblings
        // keep the same indent.
        if (node == null) {
            debug((blanks.substring(0, indent) + "NIL!"));
        } else {

            debug(
                (blanks.substring(0, indent)
                    + node.toString()
                ));

            if (node.getFirstChild() != null) {
                debugDumpNode(
                    blanks,
                    indent + 4,
                    node.getFirstChild());
            }
            if (node.nextSibling() != null) {
                debugDumpNode(
                    blanks,
                    indent,
                    node.nextSibling());
            }
        }
    } // debugDumpNode

    /**
     * Logs the whole tree from the root, one node per line; only the empty-tree notice uses
     * debug_force.
     */
    public void debugDump() {

        debug("--- Tree [" + this.getDisplayID() + "]: ---------------------------");
        String blanks = "                                                   ";
        if (root != null) {
            debugDumpNode(blanks, 0, root);
        } else {
            debug_force("** Tree is empty **");
        }

        debug("--------------------------------------------------------------");
    }

} // class ANtree
