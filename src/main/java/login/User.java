/*
 * Serializable holder of one user's name, permission level and interface preferences such as
 * language, list sizes, sort modes and layout widths. Most fields are plain getter/setter pairs
 * with defaults given at declaration; only the icon column count is clamped on the way in. The
 * topic display-name mode is kept as one string of three mode names joined by "-", and static
 * helpers split that string and map between names and DISPMODE ints.
 * setTopicDispNameMode(int,int,int) merges the new modes with the stored ones and writes the
 * string back in canonical form. toString gives a one-line summary.
 */
package login;

import java.io.Serializable;

/**
 * Every field is a primitive or a String, so the whole state can be serialized.
 */
public class User implements Serializable {

	//--- Fields ----------------------------------------------------------------
	private String name					= "";
	/**
	 * toString only tests for VIEW_PERMISSION; any other value is printed as EDIT.
	 */
	private int permissions				= 0;					/* by default: VIEW */
	private boolean changePasswordPossible	= true			;	/* kann der user das PW ändern? */
	public static final int VIEW_PERMISSION 	= 0;
	public static final int EDIT_PERMISSION 	= 1;
	private String language 						= "<default>";	/* Sprache für die Oberfläche: deutsch, englisch, französisch ... */
	private int pageListNrOfLines 					= -1;			/* Vorschau-Liste,  In wievielen Zeilen werden die Seiten in der Liste angezeigt? */
	private int pageListNrOfColumns 				= -1;			/* Vorschau-Liste,  maximale Zeilenlänge der Liste */
	private int iconPageListNrOfLines 				= -1;			/* Daten für ICON_Vorschau-Liste */
	private int iconPageListNrOfColumns 			= -1;
	private int pageListSorting 					= 0;			/* used for page-preview and icon-list! */
	private int fileListSorting 					= 0;			/* used for File-preview/list */
	private int pageListType 						= 0;			/* Vorschau-Liste,  Liste mit Text / oder als Bilder mit Text? */
	private int listFormType 						= 0;			/* or/and FormularList: Liste im form: LAYMANN, STANDARD? */

	
	private boolean openPDFinNewWindow				= false;		/* nach einem Publish in einem neuen Fenster öffnen? */
	private boolean newstyleWithJS					= false;		/* die Oberfläche jetzt mit JavaScript? */
	private boolean iconPagesAsDouble				= false;		/* Einträge doppelt? */
	private boolean formsSeparated					= false;		/* in der Form-Liste Formulare separiert anzeigen? */
	private boolean commonProcessing	 			= true;			/* in der Form-Liste Formulare allgemein setzen? */
	private String lastICCProfile 					= "";			/* Name des zuletzt benutzten Farbraumes. */
	private int topicSorting						= 0;			/* Workflow Sorting */
	/**
	 * Parsed by getTopicDispNameMode1..3 into SHORTNAME, DESCRIPTION and EMPTY for the three
	 * positions.
	 */
	private String dispnamemode						= "SHORTNAME-DESCRIPTION-<EMPTY>";	/* Anzeige der Seitennamen im WF */
	private int uploadmode							= 0;			/* Upload mode */
	private int smallsize							= 0;
	private int treewidth							= 200;			/* Breite der Navigation */
	private boolean treecollapsed					= false;		/* Navigation zugeklappt */
	private int poollistheight						= 200;			/* Höhe der poollist im linken Frame */

	private boolean imgBalloonTips					= true;			//erlaubt bilder-balloontips...
	private String uploaderStartPath				= "";
	private int slotColumns							= 5;
	private int pagePoolColumns						= 5;
	
	/**
	 * Upper bound applied by setIconPageListNrOfColumns.
	 */
	public static final int ICON_MAX_NUM_OF_COLUMNS = 10;
	public static final int LISTFORM_STDHTML 		= 0;		/* LISTFORM_ALL */
	public static final int LISTFORM_LAYMAN 		= 1;		/* LISTFORM_EXP */
	public static final int LIST_AS_TEXT 			= 0;
	public static final int LIST_AS_ICON 			= 1;
	public static final int SORTBYSTATUS 			= 0;			/* normal */
	public static final int SORTBYPGNUM_UP 			= 1;
	public static final int SORTBYPGNUM_DOWN 		= 2;
	public static final int SORTBYDATE_YOUNGESTFIRST= 3;			// topics, workflows, ...
	public static final int SORTBYDATE_OLDESTFIRST 	= 4;
	public static final int SORTBYNAME_A_Z 			= 5;
	public static final int SORTBYNAME_Z_A 			= 6;
	public static final int SORTBYFORM_UP 			= 7;
	public static final int SORTBYFORM_DOWN 		= 12;
	public static final int SORTBYSTATUS_INV 		= 8;			/* semi normal */

	public static final int SORTBYANNOSTATUS 		= 10;			/* nach Annotation + normal */
	public static final int SORTBYANNOSTATUS_INV 	= 11;			/* nach Annotation + invers */
	
	
	//--- DISPMODE
	public static final int DISPMODE_EMPTY			= 0;
	public static final int DISPMODE_SHORTNAME		= 1;
	public static final int DISPMODE_DESCRIPTION	= 2;
	public static final int DISPMODE_NUMBER			= 3;
	public static final String DISPMODESTR_EMPTY		= "<EMPTY>";
	public static final String DISPMODESTR_SHORTNAME	= "SHORTNAME";
	public static final String DISPMODESTR_DESCRIPTION	= "DESCRIPTION";
	public static final String DISPMODESTR_NUMBER		= "NUMBER";



	

	//--- Constructor ----------------------------------------
	/**
	 * User-object
	 *
	 * @param String name
	 */
	public User(String name) {
		// No setter exists for the name, so it is fixed for the life of the object.
		this.name = name;
	}
	//-------------------------Getters/Setters----------------------
	public String getName() {
		return name;
	}
	
	public void setPermissions(int permissions) {
		this.permissions = permissions;
	}

	public int getPermissions() {
		return permissions;
	}

	public void setChangePasswordPossible(boolean changePasswordPossible) {
		this.changePasswordPossible = changePasswordPossible;
	}

	public boolean getChangePasswordPossible() {
		return changePasswordPossible;
	}

	
// -- Language ---------------------------------------------------------------
	public void setLanguage(String lang) {
		this.language = lang;
	}
	public String getLanguage() {
		return language;
	}
	

// -- Preview List (for Pages) -------------------------------------------------------------------
	public void setPageListNrOfLines(int nr) {
		this.pageListNrOfLines = nr;
	}
	public int getPageListNrOfLines() {
		return pageListNrOfLines;
	}
	public void setIconPageListNrOfLines(int nr) {
		this.iconPageListNrOfLines = nr;
	}
	public int getIconPageListNrOfLines() {
		return iconPageListNrOfLines;
	}
	public void setPageListNrOfColumns(int nr) {
		this.pageListNrOfColumns = nr;
	}
	public int getPageListNrOfColumns() {
		return pageListNrOfColumns;
	}
	public void setIconPageListNrOfColumns(int nr) {
		// Values above 10 are clamped, so 15 stores 10; zero and negative values are stored
		// unchanged.
		if (nr>ICON_MAX_NUM_OF_COLUMNS)
			iconPageListNrOfColumns = ICON_MAX_NUM_OF_COLUMNS;
		else	
			iconPageListNrOfColumns = nr;
	}
	public int getIconPageListNrOfColumns() {
		return iconPageListNrOfColumns;
	}
	public void setPageListSorting(int sorting) {
		this.pageListSorting = sorting;
	}
	public int getPageListSorting() {
		return pageListSorting;
	}
	public void setFileListSorting(int sorting) {
		this.fileListSorting = sorting;
	}
	public int getFileListSorting() {
		return fileListSorting;
	}
	public void setPageListType(int typ) {
		this.pageListType = typ;
	}
	public int getPageListType() {
		return pageListType;
	}
	public void setListFormType(int typ) {
		this.listFormType = typ;
	}
	public int getListFormType() {
		return listFormType;
	}
	public void setPDFinNewWindow(boolean switchOn) {
		this.openPDFinNewWindow = switchOn;
	}
	public boolean getPDFinNewWindow() {
		return this.openPDFinNewWindow;
	}
// -- with Set or Deckel -----------------------------------------------------------
	public void setCommonProcessing(boolean switchOn) {
		this.commonProcessing = switchOn;
	}
	public boolean getCommonProcessing() {
		return this.commonProcessing;
	}
// -- LastICCProfile ---------------------------------------------------
	public void setLastICCProfile(String lastprofile) {
		this.lastICCProfile = lastprofile;
	}
	public String getLastICCProfile() {
		return lastICCProfile;
	}
// -- newstyle+JS ---------------------------------------------------
	public void setNewStyleWithJS(boolean switchOn) {
		this.newstyleWithJS = switchOn;
	}
	public boolean getNewStyleWithJS() {
		return this.newstyleWithJS;
	}
// -- Icon Pages as Double ---------------------------------------------------
	public void setIconPagesAsDouble(boolean switchOn) {
		this.iconPagesAsDouble = switchOn;
	}
	public boolean getIconPagesAsDouble() {
		return this.iconPagesAsDouble;
	}
// -- Forms separated ---------------------------------------------------
	/**
	 * Formulare und andere seiten in der Preview-Liste (workflow+pool) separieren?
	 * 
	 * @param switchOn
	 */
	public void setFormsSeparated(boolean switchOn) {
		this.formsSeparated = switchOn;
	}
	public boolean getFormsSeparated() {
		return this.formsSeparated;
	}
// -- Topic Sorting ---------------------------------------------------
	public void setTopicSorting(int sort) {
		this.topicSorting = sort;
	}
	public int getTopicSorting() {
		return this.topicSorting;
	}
// -- Topic DisplayNameMode ---------------------------------------------------
	public static int getTopicDispNameMode1(String dispnamemode) {
		// The default string splits into ["SHORTNAME", "DESCRIPTION", "<EMPTY>"]; an empty string
		// gives [""], whose part maps to SHORTNAME through nameToMode, and a null argument throws.
		String[] s = dispnamemode.split("-");
		if ((s !=null)&&(s.length>0)&&(s[0]!=null))
			return nameToMode(s[0]);
		else
			return DISPMODE_SHORTNAME;
	}	
	public static int getTopicDispNameMode2(String dispnamemode) {
		// String.split drops trailing empty parts, so "SHORTNAME" or "SHORTNAME-" has length 1 and
		// falls back to DESCRIPTION.
		String[] s = dispnamemode.split("-");
		if ((s !=null)&&(s.length>1)&&(s[1]!=null))
			return nameToMode(s[1]);
		else
			return DISPMODE_DESCRIPTION;
	}	
	public static int getTopicDispNameMode3(String dispnamemode) {
		// A string with fewer than three parts, e.g. "SHORTNAME-NUMBER", falls back to EMPTY.
		String[] s = dispnamemode.split("-");
		if ((s !=null)&&(s.length>2)&&(s[2]!=null))
			return nameToMode(s[2]);
		else
			return DISPMODE_EMPTY;
	}	
	public static int nameToMode(String name) {
		// Matching is exact and case-sensitive, so "shortname" or any unknown text maps to
		// SHORTNAME.
		if (name.equals(DISPMODESTR_EMPTY)) return DISPMODE_EMPTY;
		else
		if (name.equals(DISPMODESTR_SHORTNAME)) return DISPMODE_SHORTNAME;
		else
		if (name.equals(DISPMODESTR_DESCRIPTION)) return DISPMODE_DESCRIPTION;
		else
		if (name.equals(DISPMODESTR_NUMBER)) return DISPMODE_NUMBER;
		else
			return DISPMODE_SHORTNAME; 
	}
	public static String modeToName(int mode) {
		// Unknown ints yield "SHORTNAME", so each of the four names survives a
		// nameToMode/modeToName round trip.
		String s = DISPMODESTR_SHORTNAME;
		switch (mode) {
			case DISPMODE_EMPTY: 			s = DISPMODESTR_EMPTY
											  ; break;
			case DISPMODE_SHORTNAME: 		s = DISPMODESTR_SHORTNAME
											  ; break;
			case DISPMODE_DESCRIPTION: 		s = DISPMODESTR_DESCRIPTION
											  ; break;
			case DISPMODE_NUMBER: 			s = DISPMODESTR_NUMBER
											  ; break;
		}
		return s;
	}
	public void setTopicDispNameMode(String modeStr) {
		// Stored as given without checks; unknown parts later resolve to SHORTNAME, and missing
		// parts to the position defaults, when parsed.
		this.dispnamemode = modeStr;
	}
	public void setTopicDispNameMode(int mode1, int mode2, int mode3) {
		// A negative mode keeps the stored part, and for the first position zero keeps it as well:
		// with the default string, (2,-1,3) gives "DESCRIPTION-DESCRIPTION-NUMBER" and (0,0,0)
		// gives "SHORTNAME-<EMPTY>-<EMPTY>".
		if (mode1<=0) 
			mode1 = getTopicDispNameMode1(dispnamemode);
		if (mode2<0) 
			mode2 = getTopicDispNameMode2(dispnamemode);
		if (mode3<0) 
			mode3 = getTopicDispNameMode3(dispnamemode);
		// Always rewrites the string in full three-part form, so a stored value that was short or
		// unknown becomes canonical after this call.
		this.dispnamemode = modeToName(mode1)+"-"+modeToName(mode2)+"-"+modeToName(mode3);
	}
	public String getTopicDispNameMode() {
		return this.dispnamemode;
	}
	


// -- Topic Upload Mode ---------------------------------------------------
	public void setTopicUploadMode(int mode) {
		this.uploadmode = mode;
	}
	public int getTopicUploadMode() {
		return this.uploadmode;
	}
// -- small Size Mode ---------------------------------------------------
	public void setSmallSize(int mode) {
		this.smallsize = mode;
	}
	public int getSmallSize() {
		return this.smallsize;
	}
// -- Tree Width ---------------------------------------------------
	public void setTreeWidth(int treewidth) {
		this.treewidth = treewidth;
	}
	public int getTreeWidth() {
		return this.treewidth;
	}
// -- Tree collapsed ---------------------------------------------------
	public void setTreeCollapsed(boolean treecollapsed) {
		this.treecollapsed = treecollapsed;
	}
	public boolean getTreeCollapsed() {
		return this.treecollapsed;
	}
// -- Pool List Height ---------------------------------------------------
	public void setPoollistHeight(int poollistheight) {
		this.poollistheight = poollistheight;
	}
	public int getPoollistHeight() {
		return this.poollistheight;
	}
// -- Image Tips ---------------------------------------------------
	/**
	 * erlaubt bilder-balloontips...
	 * @param on
	 */
	public void setImgBalloonTips(boolean on) {
		this.imgBalloonTips = on;
	}
	public boolean getImgBalloonTips() {
		return this.imgBalloonTips;
	}
// -- uploader start path ---------------------------------------------------
	public void setUploaderStartPath(String path) {
		this.uploaderStartPath = path;
	}
	public String getUploaderStartPath() {
		return this.uploaderStartPath;
	}
// -- slot columns ---------------------------------------------------
	public void setSlotColumns(int slotcolumns) {
		this.slotColumns = slotcolumns;
	}
	public int getSlotColumns() {
		return this.slotColumns;
	}
// -- pagePoolColumns ---------------------------------------------------
	public void setPagePoolColumns(int columns) {
		this.pagePoolColumns = columns;
	}
	public int getPagePoolColumns() {
		return this.pagePoolColumns;
	}

//----------------------------------------------------------------------------------



	//--- toString ----------------------------------------
	public String toString() {
		// With all defaults and name "u" the result is "u VIEW-only lang=<default> listTyp=TEXT
		// [y=-1, x=-1] processing=COMMON".
		String s= "";
		s = s + name;
	
		if (permissions==VIEW_PERMISSION) {
			s = s +" VIEW-only";
		} else {
			s = s +" EDIT";
		}
		s = s + " lang="+language;

		// LIST_AS_TEXT prints the text-list counts; any other type prints the icon-list counts.
		if (pageListType==LIST_AS_TEXT) {
			s = s +" listTyp=TEXT";
			s = s + " [y="+pageListNrOfLines+", x="+pageListNrOfColumns+"]";
		} else {
			s = s +" listTyp=ICON";
			s = s + " [y="+iconPageListNrOfLines+", x="+iconPageListNrOfColumns+"]";
		}
		if (commonProcessing) {
			s = s + " processing=COMMON";
		} else {
			s = s + " processing=SEPARAT";
		}
		
		return s;
	}

}// {end} class User
