/*
 * Keeps one user's display settings in a text file per server and user below BASE_PATH, read and
 * written as one USER section of attributes through DataIO. registerUser must run first: it checks
 * that the server and user names stay inside the base directory and fixes serverName. It then
 * loads the user's file, or builds a new User from the "default" user file (cached in defaultUser)
 * or from built-in values, and writes it. After that, each public setter changes the held User and
 * rewrites its whole file through modifyUser and write. The text of the latest failure is kept in
 * error, which read and write clear when they start.
 */
package login;

import base.ANlogger;
import base.Attribute;
import base.DataIO;
import base.DirAcces;
import base.Path;

import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;

public class UserDatabase {

    /**
     * Prefix put in front of every debug and error log line from this class.
     */
    private static final String sectionN = "UserDatabase";
    
    /**
     * Root directory for all preference files; the constructor creates it, registerUser creates
     * one subdirectory per server below it, and each user is one file in that subdirectory.
     */
    private static final String BASE_PATH = "/customer/dradanix-userprefs";
    /**
     * Server directory used when registerUser gets an empty server name; also the starting value
     * of serverName.
     */
    private static final String DEFAULT_SRV  = "default";
    /**
     * User ID whose file serves as the template for users that have no file yet.
     */
    private static final String DEFAULT_USER = "default";

    /**
     * Section keyword; read accepts a file only if its first section has this value
     * (case-insensitive) and is a "{" section.
     */
    private static final String SECTION_NAME   = "USER";
    private static final String SECTION_BEGIN  = SECTION_NAME + " = {";

    /**
     * Attribute keys as they appear in the file. SORTING and PAGESORTING both load into the
     * page-list sorting, but writeUser only emits PAGESORTING.
     */
    private static final String USER_NAME            = "NAME"; 
    private static final String USER_PERMISSIONS     = "PERMISSIONS";
    private static final String USER_LINES           = "LINES";
    private static final String USER_COLUMNS         = "COLUMNS";
    private static final String USER_ICONLINES       = "ICONLINES";
    private static final String USER_ICONCOLUMNS     = "ICONCOLUMNS";
    private static final String USER_SORTING         = "SORTING";
    private static final String USER_PSORTING        = "PAGESORTING";
    private static final String USER_FSORTING        = "FILESORTING";
    private static final String USER_LANG            = "LANGUAGE";
    private static final String USER_LISTFORMTYPE    = "LISTFORMTYPE";
    private static final String USER_LISTTYPE        = "LISTTYPE";
    private static final String USER_PDFINNEWWINDOW  = "PDF_IN_NEW_WINDOW";
    private static final String USER_COMMONPROCESSING= "COMMON_PROCESSING";
    private static final String USER_TEXTLISTWITHOVW = "TEXTLIST_WITH_OVW";
    private static final String USER_FORMSSEPARATED  = "FORMSSEPARATED";
    private static final String USER_ICONPAGESASDOUBLE = "ICONPAGESASDOUBLE";
    private static final String USER_TOPICSORTING    = "TOPICSORTING";
    private static final String USER_TOPICDISPNAMEMODE="TOPICDISPNAMEMODE";
    private static final String USER_TOPICUPLOADMODE = "TOPICUPLOADMODE";
    private static final String USER_SMALLSIZE       = "SMALLSIZE";
    private static final String USER_IMGBALLOONTIPS  = "IMGBALLOONTIPS";
    private static final String USER_UPLOADERSTARTPATH  = "UPLOADERSTARTPATH";
    private static final String USER_SLOTCOLUMNS     = "SLOTCOLUMNS";
    private static final String USER_PAGEPOOLCOLUMNS = "PAGEPOOLCOLUMNS";
    private static final String USER_NEWSTYLE_WITH_JAVASCRIPT = "NEWSTYLE_WITH_JAVASCRIPT";
    /**
     * The key strings below differ from their constant names; the strings are what is stored in
     * the file.
     */
    private static final String USER_TREEWIDTH       = "USER_TREEWIDTH";
    private static final String USER_POOLLISTHEIGHT  = "USER_POOLLISTHEIGHT";
    private static final String USER_LASTICCPROFILE  = "LASTPROFILE";

    private static final String SECTION_END    = "}";
    /**
     * Attributes with this key are skipped by readUser.
     */
    private static final String COMMENT        = "#";

    /**
     * User being served; stays null until registerUser succeeds, and is reset to null for an empty
     * or rejected name.
     */
    private User   user = null;
    /**
     * Server subdirectory used by read and write; only registerUser changes it, and only after the
     * names pass the isInside checks.
     */
    private String serverName = "default";
    /**
     * Cached template user; while it is null, every new registration tries to read the default
     * file again. Once it is loaded, it is reused even when registerUser is later called for
     * another server.
     */
    private User   defaultUser = null;
    /**
     * Message of the last failure; write uses its emptiness to decide which result to log.
     */
    private String error = "";
    
    // =======================================================================
    
    public UserDatabase() {
	// we create the basepath, if not existing
	DirAcces.mkDir(BASE_PATH);
	// Start with no user and the default server, so read or write before registerUser would look
	// in the default server directory.
	user = null;
	serverName = DEFAULT_SRV;
	error = "";
    }

    // =======================================================================
    
    private void debug(String msg) { ANlogger.debug(sectionN + ": " + msg); }
    
    /**
     * Records the message so write can detect the failure, and also logs it.
     */
    private void error(String msg) {
	error = msg;
	ANlogger.error(sectionN + ": " + msg);
    }

    protected void clearError() { error = ""; }    

    // =======================================================================
    
    private String constructFilename(String serverName, String userID) {
	// Joins BASE_PATH, the server name and the user ID through Path. With an empty userID, callers
	// use the result as the server directory itself.
	Path p = new Path();
	p.newpath(BASE_PATH);
	return p.addname(serverName).addname(userID).fullname();
    }

    /**
     * True only if fname, after normalizing both paths, lies strictly below dir. Path.startsWith
     * compares whole name elements, so "/a/bc" is not inside "/a/b". A name equal to dir, such as
     * one built from an empty user ID, is rejected. Strings that java.nio cannot parse also give
     * false.
     */
    private boolean isInside(String dir, String fname) {
	try {
	    java.nio.file.Path base = Paths.get(dir).normalize();
	    java.nio.file.Path p = Paths.get(fname).normalize();
	    return p.startsWith(base) && !p.equals(base);
	} catch (InvalidPathException e) {
	    return false;
	}
    }
    
    /**
     * Reads attributes until the closing "}" or the end of input, starting each setting from a
     * built-in value that the file may override. Unknown keys are ignored. Returns null when input
     * ends before "}", so a truncated section yields no user at all.
     */
    private User readUser(DataIO fd) throws IOException {
	User u = null;
	Attribute attr = null;
	String name = "";
	int perm = 0;
	int lines = 8;
	int columns = 1;
	int iconlines = 4;
	int iconcolumns = 5;
	int sorting = 0;
	int fsorting = 0;
	int topicsorting = 0;
	String topicdispnamemode = "";
	int topicuploadmode = 0;
	String lang = "<default>";
	int listtype = 0;
	int listformtype = 0;
	boolean pdfInNewWindow = false;
	boolean formsSeparated = false;
	boolean iconPagesAsDouble = false;
	boolean commonProcessing = true;
	boolean newstyleWithJS = true;
	String lastICCProfile = "";
	int treewidth = 200;
        int poollistHeight = 200;
	int smallsize = 0;
	boolean imgballoontips = false;
	String uploaderstartpath = "";
	int slotColumns = 5;
	int pagePoolColumns = 5;
	
	// readAttribute returning null means end of input; the loop keeps that null in attr so the
	// check after it can tell a truncated section from a complete one.
	for (attr = fd.readAttribute();
	    ((attr != null) && !attr.is(SECTION_END));
	    attr = fd.readAttribute()) {
	    if (attr.is(USER_NAME)) {
		name = attr.getValueAsStr();
	    } else if (attr.is(USER_PERMISSIONS)) {
		String v = attr.getValueAsStr();
		// Only "edit" gives permission 1; "view" and any other text give 0.
		if (v.equals("edit"))
		    perm = 1;
		else if (v.equals("view"))
		    perm = 0;
		else
		    perm = 0;
	    } else if (attr.is(USER_LINES)) {
		lines = attr.getValueAsInt();
	    } else if (attr.is(USER_COLUMNS)) {
		columns = attr.getValueAsInt();
	    } else if (attr.is(USER_ICONLINES)) {
		iconlines = attr.getValueAsInt();
	    } else if (attr.is(USER_ICONCOLUMNS)) {
		iconcolumns = attr.getValueAsInt();
	    } else if (attr.is(USER_SORTING)) {
		// SORTING and PAGESORTING write the same variable, so if both are present, the one later
		// in the file wins.
		sorting = attr.getValueAsInt();
	    } else if (attr.is(USER_PSORTING)) {
		sorting = attr.getValueAsInt();
	    } else if (attr.is(USER_FSORTING)) {
		fsorting = attr.getValueAsInt();
	    } else if (attr.is(USER_TOPICSORTING)) {
		topicsorting = attr.getValueAsInt();
	    } else if (attr.is(USER_TOPICDISPNAMEMODE)) {
		topicdispnamemode = attr.getValueAsStr();
	    } else if (attr.is(USER_TOPICUPLOADMODE)) {
		topicuploadmode = attr.getValueAsInt();
	    } else if (attr.is(USER_SMALLSIZE)) {
		smallsize = attr.getValueAsInt();
	    } else if (attr.is(USER_IMGBALLOONTIPS)) {
		imgballoontips = attr.getValueAsBool();
            } else if (attr.is(USER_UPLOADERSTARTPATH)) {
		uploaderstartpath = attr.getValueAsStr();
	    } else if (attr.is(USER_LANG)) {
		lang = attr.getValueAsStr();
	    } else if (attr.is(USER_LISTTYPE)) {
		String v = attr.getValueAsStr();
		// "icon" maps to 1, and "text" or anything else maps to 0; writeUser uses the reverse
		// mapping.
		if (v.equals("text"))
		    listtype = 0;
		else if (v.equals("icon"))
		    listtype = 1;
		else
		    listtype = 0;
	    } else if (attr.is(USER_LISTFORMTYPE)) {
		String v = attr.getValueAsStr();
		// "layman" maps to 1, and "stdhtml" or anything else to 0. Because writeUser writes
		// "layman" for any non-zero value, a stored 2 comes back as 1.
		if (v.equals("stdhtml"))
		    listformtype = 0;
		else if (v.equals("layman"))
		    listformtype = 1;
		else
		    listformtype = 0;
	    } else if (attr.is(USER_PDFINNEWWINDOW)) {
		pdfInNewWindow = attr.getValueAsBool();
	    } else if (attr.is(USER_FORMSSEPARATED)) {
		formsSeparated = attr.getValueAsBool();
	    } else if (attr.is(USER_ICONPAGESASDOUBLE)) {
		iconPagesAsDouble = attr.getValueAsBool();
	    } else if (attr.is(USER_COMMONPROCESSING)) {
		commonProcessing = attr.getValueAsBool();
	    } else if (attr.is(USER_LASTICCPROFILE)) {
		lastICCProfile = attr.getValueAsStr();
	    } else if (attr.is(USER_TREEWIDTH)) {
		treewidth = attr.getValueAsInt();
	    } else if (attr.is(USER_POOLLISTHEIGHT)) {
		poollistHeight = attr.getValueAsInt();
	    } else if (attr.is(USER_SLOTCOLUMNS)) {
		slotColumns = attr.getValueAsInt();
	    } else if (attr.is(USER_PAGEPOOLCOLUMNS)) {
		pagePoolColumns = attr.getValueAsInt();
	    } else if (attr.is(USER_NEWSTYLE_WITH_JAVASCRIPT)) {
		// The stored value is ignored and the flag is forced to true.
		newstyleWithJS = true;
		debug("******* " + USER_NEWSTYLE_WITH_JAVASCRIPT +
		    " is obsolet (set to true in any cases)");
	    } else if (attr.is(COMMENT)) {
		// dont do anything
	    }
	}
	// attr is non-null here only if the loop stopped at "}", so a User is built only from a
	// complete section.
	if (attr != null) {
	    u = new User(name);
	    u.setPermissions(perm);
	    u.setPageListNrOfLines(lines);
	    u.setPageListNrOfColumns(columns);
	    u.setIconPageListNrOfLines(iconlines);
	    u.setIconPageListNrOfColumns(iconcolumns);
	    u.setPageListSorting(sorting);
	    u.setFileListSorting(fsorting);
	    u.setTopicSorting(topicsorting);
	    u.setTopicDispNameMode(topicdispnamemode);
	    u.setTopicUploadMode(topicuploadmode);
	    u.setSmallSize(smallsize);
	    u.setLanguage(lang);
	    u.setPageListType(listtype);
	    u.setListFormType(listformtype);
	    u.setPDFinNewWindow(pdfInNewWindow);
	    u.setFormsSeparated(formsSeparated);
	    u.setIconPagesAsDouble(iconPagesAsDouble);
	    u.setCommonProcessing(commonProcessing);
	    u.setLastICCProfile(lastICCProfile);
	    u.setNewStyleWithJS(newstyleWithJS);
	    u.setTreeWidth(treewidth);
            u.setPoollistHeight(poollistHeight);
	    u.setImgBalloonTips(imgballoontips);
	    u.setUploaderStartPath(uploaderstartpath);
	    u.setSlotColumns(slotColumns);
	    u.setPagePoolColumns(pagePoolColumns);
	}
	return u;
    }
    
    /**
     * Loads userID's file from the current serverName directory, checking the first section header
     * before reading the body. Returns null if the header does not match, the section is
     * incomplete or an IOException occurs; in the IOException case it also records an error.
     */
    private User read(String userID) {
	clearError();
	String fname = constructFilename(serverName, userID);
	debug("read: reading dataBase " + fname + "...");
	User u = null;
	try {
	    // The true flag is what this class passes when reading; write passes false.
	    DataIO fd = new DataIO(fname, true);
	    Attribute sectionID = fd.readSection();
	    if ((sectionID != null) && (!sectionID.isEmpty()) &&
		sectionID.is("{") && sectionID.value().equalsIgnoreCase(SECTION_NAME)) {
		u = readUser(fd);
	    }
	    fd.close();
	} catch (IOException e) {
	    error("IOException while reading " + fname);
	}
	// Null here covers a missing file, a wrong header and an IO failure alike, and registerUser
	// treats all of them as "not found".
	if (u == null) {
	    debug("..." + fname + " not exist [read]");
	} else {
	    debug("...done [read]");
	}
	return u;
    }

    //====================================================================

    private void writeUser(DataIO fd, User u) throws IOException {
        // Writes nothing for a null user or an empty name, leaving the file empty after write
        // opens it.
        if ((u == null) || u.getName().equalsIgnoreCase("")) return;
        // Resets indentation so the section starts at column zero whatever state fd had.
        fd.setIndent(0);
        fd.writeSectionBegin(SECTION_BEGIN);
        fd.writeAttribute(new Attribute(USER_NAME, u.getName()));
        int perm = u.getPermissions();
        // Permission 1 is stored as "edit" and every other value as "view", matching readUser's
        // mapping back to 1 or 0.
        if (perm == 1)
            fd.writeAttribute(new Attribute(USER_PERMISSIONS, "edit"));
        else
            fd.writeAttribute(new Attribute(USER_PERMISSIONS, "view"));
        fd.writeAttribute(new Attribute(USER_LINES, u.getPageListNrOfLines()));
        fd.writeAttribute(new Attribute(USER_COLUMNS, u.getPageListNrOfColumns()));
        fd.writeAttribute(new Attribute(USER_ICONLINES, u.getIconPageListNrOfLines()));
        fd.writeAttribute(new Attribute(USER_ICONCOLUMNS, u.getIconPageListNrOfColumns()));
        // Sorting is always saved under PAGESORTING, never under SORTING.
        fd.writeAttribute(new Attribute(USER_PSORTING, u.getPageListSorting()));
        fd.writeAttribute(new Attribute(USER_FSORTING, u.getFileListSorting()));
	fd.writeAttribute(new Attribute(USER_TOPICSORTING, u.getTopicSorting()));
	fd.writeAttribute(new Attribute(USER_TOPICDISPNAMEMODE, u.getTopicDispNameMode()));
	fd.writeAttribute(new Attribute(USER_TOPICUPLOADMODE, u.getTopicUploadMode()));
	fd.writeAttribute(new Attribute(USER_SMALLSIZE, u.getSmallSize()));
	fd.writeAttribute(new Attribute(USER_IMGBALLOONTIPS, u.getImgBalloonTips()));
	fd.writeAttribute(new Attribute(USER_UPLOADERSTARTPATH, u.getUploaderStartPath()));
        fd.writeAttribute(new Attribute(USER_LANG, u.getLanguage()));
        // Page-list type 1 is stored as "icon" and every other value as "text".
        if (u.getPageListType() == 1)
            fd.writeAttribute(new Attribute(USER_LISTTYPE, "icon"));
        else
            fd.writeAttribute(new Attribute(USER_LISTTYPE, "text"));
        // Here 0 is stored as "stdhtml" and every other value as "layman", which readUser turns
        // back into 0 or 1.
        if (u.getListFormType() == 0)
            fd.writeAttribute(new Attribute(USER_LISTFORMTYPE, "stdhtml"));
        else
            fd.writeAttribute(new Attribute(USER_LISTFORMTYPE, "layman"));
        fd.writeAttribute(new Attribute(USER_PDFINNEWWINDOW, u.getPDFinNewWindow()));
        fd.writeAttribute(new Attribute(USER_FORMSSEPARATED, u.getFormsSeparated()));
	fd.writeAttribute(new Attribute(USER_ICONPAGESASDOUBLE, u.getIconPagesAsDouble()));
        fd.writeAttribute(new Attribute(USER_COMMONPROCESSING, u.getCommonProcessing()));
	fd.writeAttribute(new Attribute(USER_LASTICCPROFILE, u.getLastICCProfile()));
        fd.writeAttribute(new Attribute(USER_TREEWIDTH, u.getTreeWidth()));
        fd.writeAttribute(new Attribute(USER_POOLLISTHEIGHT, u.getPoollistHeight()));
        fd.writeAttribute(new Attribute(USER_SLOTCOLUMNS, u.getSlotColumns()));
        // NEWSTYLE_WITH_JAVASCRIPT is not written, because readUser sets it to true regardless.
        fd.writeAttribute(new Attribute(USER_PAGEPOOLCOLUMNS, u.getPagePoolColumns()));
        fd.writeSectionEnd();
    }

    /**
     * Writes the current user to serverName/userName. Requires user to be non-null, which
     * modifyUser and addUser check before calling.
     */
    private void write() {
        clearError();
        String fname = constructFilename(serverName, user.getName());
	// Repeats the containment check on the file about to be written, against the current server
	// directory, so a name set on the User after registration cannot lead outside it.
	if (!isInside(constructFilename(serverName, ""), fname)) {
	    error("invalid database file name " + fname);
	    return;
	}
	debug("write: writing dataBase " + fname + "...");
	try {
	    // The false flag is what this class passes when writing; the whole file is rewritten from
	    // the in-memory User on every change.
	    DataIO fd = new DataIO(fname, false);
	    writeUser(fd,user);
	    fd.close();
	    // make the db file readable and writable for everyone
	    DirAcces.chMod(fname, "666");
	} catch (IOException e) {
	    error("IOException while writing " + fname);
	}
	// Relies on clearError at the start, so only a failure during this call marks the write as
	// failed.
	if (error.equals("")) {
	    debug("...done [write]");
        } else {
	    debug("...couldn't write " + fname + " [write]");
	}
    }

    //====================================================================

    private void copyContent(User from, User to) {
	to.setPermissions(from.getPermissions());
	to.setPageListNrOfColumns(from.getPageListNrOfColumns());
	to.setPageListNrOfLines(from.getPageListNrOfLines());
	to.setIconPageListNrOfColumns(from.getIconPageListNrOfColumns());
	to.setIconPageListNrOfLines(from.getIconPageListNrOfLines());
	to.setPageListSorting(from.getPageListSorting());
	to.setFileListSorting(from.getFileListSorting());
	to.setTopicSorting(from.getTopicSorting());
	to.setLanguage(from.getLanguage());
	to.setPageListType(from.getPageListType());
        to.setListFormType(from.getListFormType());
	to.setPDFinNewWindow(from.getPDFinNewWindow());
        to.setCommonProcessing(from.getCommonProcessing());
        to.setNewStyleWithJS(from.getNewStyleWithJS());
    }
   
    /**
     * Each lookup reads the file from disk; there is no cache apart from defaultUser in
     * registerUser.
     */
    private User lookup(String userID) {
	return read(userID);
    }

    // =======================================================================
    
    private void modifyUser() {
        // Ignores calls before a successful registration or for an unnamed user; otherwise it
        // rewrites the file.
        if ((user == null) || user.getName().equalsIgnoreCase("")) return;
	debug("modifyUser: user " + user + " actualized");
	write();
    }

    /**
     * Same guard and write as modifyUser; only the log text differs.
     */
    private void addUser() {
        if ((user == null) || user.getName().equalsIgnoreCase("")) return;
        debug("addUser: user " + user + " added");
	write();
    }


    // ===================== access routines ================================
    
    public void registerUser(String servername, String username, int permissions,
	boolean changePasswordPossible) { 
	// precond: -
	// effect: if 'user' is found in the database, 'this.user' will point to
	//   the found object. If not, a new object will be created with
	//   'username' and inserted into the db, with the default data of the
	//   default user object or - if there is no default user present - with
	//   the default data. Then the object can be modified by the add-on
	//   routines (with the changes directly written to the db).
	//  in any case, the permissions will be set to 'permissions' and the
	//   changePasswordPossible flag to 'changePasswordPossible' 
	//   (also written to the db)
	//  if the username is the empty string, nothing will be done
	//   (and user = null)
	
	if (username.equals("")) {
	    // An empty name clears the current user but leaves serverName unchanged.
	    user = null;
	    return;
	}
	
	String srvName;
	// An empty server name is replaced by DEFAULT_SRV, so srvName is never empty afterwards.
	if (servername.equals("")) {
	    srvName = DEFAULT_SRV;
	} else {
	    srvName = servername;
	}
	
	// Both paths are built before checking. The server directory must lie strictly below
	// BASE_PATH, and the user file strictly below that directory. A user name such as "../x" that
	// normalizes outside the server directory is rejected.
	String serverDirName = constructFilename(srvName, "");
	String userFileName = constructFilename(srvName, username);
	if (!isInside(BASE_PATH, serverDirName) ||
	    !isInside(serverDirName, userFileName)) {
	    error("invalid server or user name");
	    user = null;
	    return;
	}
	// Set only after both checks pass, so a rejected call keeps the previous server but drops the
	// user.
	serverName = srvName;
	
	// see if server dir exists, and if not, create it
	DirAcces.mkDir(serverDirName);

	// look up data base
	user = lookup(username);
	// Reached for a missing file and also for an unreadable or malformed one, in which case that
	// file is overwritten by addUser.
	if (user == null) {
	    // not found
	    user = new User(username);
	    // read default user
	    if (defaultUser == null) {
	        debug("registerUser, reading default settings...");
		// Read from the directory of the server just set, because lookup uses serverName.
		defaultUser = lookup(DEFAULT_USER);
		debug("...done. default: " + defaultUser);
            }
            if (defaultUser != null) {
                debug("registerUser, using default user settings");
                copyContent(defaultUser, user);
		// Permissions come from the caller, not from the template.
		user.setPermissions(permissions);
		user.setChangePasswordPossible(changePasswordPossible);
 	    } else {
		// use standard data
                debug("registerUser, using standard settings");
		user.setPermissions(permissions);
		user.setChangePasswordPossible(changePasswordPossible);
		// These match the starting values readUser uses: 1 column, 5 icon columns, 8 lines, 4 icon
		// lines and sorting 0.
		user.setPageListNrOfColumns(1);
		user.setIconPageListNrOfColumns(5);
		user.setPageListNrOfLines(8);
		user.setIconPageListNrOfLines(4);
		user.setPageListSorting(0);
	    }
	    debug("registerUser new user: " + user);
	    // Saves the new user at once, so the next registerUser for this name finds the file.
	    addUser();
	} else {
	    // user found, see if permissions changed
	    boolean mod = false;
	    // The file is rewritten only if the permission or password flag passed in differs from the
	    // stored one.
	    if (user.getPermissions() != permissions) {
		user.setPermissions(permissions);
		mod = true;
	    }
	    if (user.getChangePasswordPossible() != changePasswordPossible) {
		user.setChangePasswordPossible(changePasswordPossible);
		mod = true;
	    }
	    if (mod) {
		modifyUser();
	    }
	    debug("registerUser, user found: " + user);
	}
    }
    
    /**
     * Null until registerUser succeeds.
     */
    public User getUser() { return user; }
    
    /**
     * The setters below need a registered user, since they call user directly. Each one saves the
     * whole file right away through modifyUser.
     */
    public void setPermissions(int permissions) {
	user.setPermissions(permissions);
	modifyUser();
    }

    public void setPageListDispLen(int len) {
	// precond: len > 0, user != null
	user.setPageListNrOfLines(len);
	modifyUser();
    }
    
    public void setIconPageListDispLen(int len) {
	// precond: len > 0, user != null
	user.setIconPageListNrOfLines(len);
	modifyUser();
    }
    
    public void setPageListDispCols(int cols) {
	// precond: cols > 0, user != null
	user.setPageListNrOfColumns(cols);
	modifyUser();
    }
    
    public void setIconPageListDispCols(int cols) {
	// precond: cols > 0, user != null
	user.setIconPageListNrOfColumns(cols);
	modifyUser();
    }
    
    /**
     * Same effect as setPageSort; both set the page-list sorting, which is saved under
     * PAGESORTING.
     */
    public void setSort(int sort) {
	// precond: sort is a valid page sorting, user != null
	user.setPageListSorting(sort);
	modifyUser();
    }

    public void setPageSort(int sort) {
	// precond: sort is a valid page sorting, user != null
	user.setPageListSorting(sort);
	modifyUser();
    }

    /**
     * Sets the file-list sorting, saved under FILESORTING.
     */
    public void setFileSort(int sort) {
	// precond: sort is a valid file sorting, user != null
	user.setFileListSorting(sort);
	modifyUser();
    }
    
    public void setLanguage(String lang) {
	// precond: lang is a valid language abbreviation, user != null
	user.setLanguage(lang);
	modifyUser();
    }
    
    /**
     * Only 1 survives a save and reload as icon; any other value is read back as 0.
     */
    public void setListType(int listtype) {
	// precond: listtype is a valid list type, user != null
	user.setPageListType(listtype);
	modifyUser();
    }

    /**
     * Any non-zero value is saved as "layman" and read back as 1.
     */
    public void setListFormType(int listformtype) {
	// precond: listformtype is a valid listform type, user != null
	user.setListFormType(listformtype);
	modifyUser();
    }

    public void setPDFinNewWindow(boolean switchOn) {
	user.setPDFinNewWindow(switchOn);
	modifyUser();
    }

    public void setCommonProcessing(boolean switchOn) {
	user.setCommonProcessing(switchOn);
	modifyUser();
    }

    public void setTopicUploadMode(int val) {
	user.setTopicUploadMode(val);
	modifyUser();
    }

    public void setSmallSize(int val) {
	user.setSmallSize(val);
	modifyUser();
    }

    public void setFormsSeparated(boolean switchOn) {
	user.setFormsSeparated(switchOn);
	modifyUser();
    }

    public void setIconPagesAsDouble(boolean switchOn) {
	user.setIconPagesAsDouble(switchOn);
	modifyUser();
    }

    public void setTopicSorting(int sort) {
	// precond: sort is a valid page sorting, user != null
	user.setTopicSorting(sort);
	modifyUser();
    }

    /**
     * Stored as text under TOPICDISPNAMEMODE and passed to User unchanged on reload.
     */
    public void setTopicDispNameMode(String modeStr) {
	user.setTopicDispNameMode(modeStr);
	modifyUser();
    }

    /**
     * User builds the display-name mode from three parts; the file keeps whatever
     * getTopicDispNameMode returns.
     */
    public void setTopicDispNameMode(int mode1, int mode2, int mode3) {
	user.setTopicDispNameMode(mode1, mode2, mode3);
	modifyUser();
    } 

    public void setLastICCProfile(String lastProfile) {
	user.setLastICCProfile(lastProfile);
	modifyUser();
    }

    /**
     * Saved under USER_TREEWIDTH, with 200 as the starting value when the file has no entry.
     */
    public void setTreeWidth(int treewidth)
    {
        user.setTreeWidth(treewidth);        
	modifyUser();
    }
    public void setTreeCollapsed(boolean treecollapsed)
    {
        user.setTreeCollapsed(treecollapsed);        
	modifyUser();
    }

    /**
     * Saved under USER_POOLLISTHEIGHT, with 200 as the starting value.
     */
    public void setPoollistHeight(int poollistheight)
    {
        user.setPoollistHeight(poollistheight);        
	modifyUser();
    }

    public void setImgBalloonTips(boolean on)
    {
        user.setImgBalloonTips(on);        
	modifyUser();
    }

    /**
     * Stored as plain text under UPLOADERSTARTPATH; it is not checked against BASE_PATH.
     */
    public void setUploaderStartPath(String path)
    {
        user.setUploaderStartPath(path);        
	modifyUser();
    }

    /**
     * Saved under SLOTCOLUMNS, with 5 as the starting value.
     */
    public void setSlotColumns(int columns) {
	user.setSlotColumns(columns);
	modifyUser();
    }

    /**
     * Saved under PAGEPOOLCOLUMNS, with 5 as the starting value.
     */
    public void setPagePoolColumns(int columns) {
	user.setPagePoolColumns(columns);
	modifyUser();
    }



}
//  EOF
