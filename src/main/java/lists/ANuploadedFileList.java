/*
 * Keeps uploaded-file objects in a list ordered by name, tracks which one is selected and renders
 * the list as text or as an HTML table. Entries arrive through setVector, which the filling
 * constructor calls; it appends and then re-sorts, and setSortBy re-sorts at once too, so the list
 * stays in the chosen order after every bulk change. Selection state lives in the elements
 * themselves: select marks the first name match, selected returns the first marked element and
 * deselectAll clears every non-null element. toHtml builds a localized header from the
 * LanguageBundle section and one table row per element through each object's own toHtml.
 */
package lists;

import dradanix.Userdata;

import base.ANlogger;
import base.LanguageBundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import objects.ANuploadedFileObject;

/**
 * Cache aller upgeloadeten Files liegen in diesem Container
 *
 */
public class ANuploadedFileList extends ArrayList
{
    /**
     * Section key used by the two-argument getMsg, so getHeaderString reads the "uploadedfiles"
     * entry from this section of the language texts.
     */
    private static final String sectionN= "ANuploadedFileList";
    /**
     * Definition of an Upload-File
     *
     * Sorting...
     */
    public static final int SORTBYNAME_A_Z  = 0;        /* normal */
    public static final int SORTBYNAME_Z_A  = 1;



    /**
     * Current ordering; a value other than the two SORTBYNAME constants makes sort() do nothing,
     * so the list keeps insertion order.
     */
    private int sort = SORTBYNAME_A_Z;


    /**
     * 
     * Constructor
     */
    public ANuploadedFileList() {
        super();
    }
    /**
     * A negative sort argument keeps the default A-Z order, e.g. -1 gives SORTBYNAME_A_Z and 1
     * gives SORTBYNAME_Z_A; the Userdata argument is not read here.
     */
    public ANuploadedFileList(Userdata ud, Vector v, int sort) {
    	super();
        if (sort>=0)
            this.sort = sort;
        setVector(v);
    }
    //--- Language specific messages (from text files) ------
    private String getMsg(String lang, String msgID) {
        return LanguageBundle.getMsg(lang, sectionN, msgID);
    }
    protected String getMsg(String lang, String mysection, String msgID) {
        return LanguageBundle.getMsg(lang, mysection, msgID);
    }
    private static void debug(String msg) {
        ANlogger.debug("ANuploadedFileList: "+msg);
    }

    /**
     * 
     * Sorted lists of Objects with comparison by NAME...
     */
    static final Comparator cmpByNameAZ = new Comparator() {
        // Orders by UTF-16 code of the first differing character, else the shorter name first:
        // "File" vs "file" gives 'F'-'f' = 70-102 = -32, so uppercase sorts before lowercase, and
        // "ab" vs "abc" gives 2-3 = -1; a non-ANuploadedFileObject element throws
        // ClassCastException and a null name throws at equals.
        public int compare(Object o1, Object o2) {
            //----------------------- Vergleich gleich? ---------------------
            ANuploadedFileObject po1 = (ANuploadedFileObject)o1;
            ANuploadedFileObject po2 = (ANuploadedFileObject)o2;
            String n1 = po1.getName();
            String n2 = po2.getName();
            if (n1.equals(n2)) return 0;                                                        /* equal */
            //----------------------- Ungleich -> Vergleich welcher kleiner? -------------------- 
            // if n1 is lexicographically smaller than n2
                    int len1 = n1.length();
                    int len2 = n2.length();
                    int n = Math.min(len1, len2);
                    for (int i = 0; i < n; i++) {
                        char c1 = n1.charAt(i);
                        char c2 = n2.charAt(i);
                        if (c1 != c2) {
                            return c1-c2;
                        }
                    }
                    return len1-len2;
        }
    };
    static final Comparator cmpByNameZA = new Comparator() {
        // Same walk with operands swapped, so "abc" comes before "ab" and lowercase names before
        // uppercase ones.
        public int compare(Object o1, Object o2) {
            //----------------------- Vergleich gleich? ---------------------
            ANuploadedFileObject po1 = (ANuploadedFileObject)o1;
            ANuploadedFileObject po2 = (ANuploadedFileObject)o2;
            String n1 = po1.getName();
            String n2 = po2.getName();
            if (n1.equals(n2)) return 0;                                                        /* equal */
            //----------------------- Ungleich -> Vergleich welcher kleiner? -------------------- 
            // reversed: if n2 is lexicographically smaller than n1
                    int len1 = n1.length();
                    int len2 = n2.length();
                    int n = Math.min(len1, len2);
                    for (int i = 0; i < n; i++) {
                        char c1 = n1.charAt(i);
                        char c2 = n2.charAt(i);
                        if (c1 != c2) {
                            return c2-c1;
                        }
                    }
                    return len2-len1;
        }
    };

    /**
     * Sortieren...
     */
    public void sort() {
        Comparator cmp = null;
                 switch (sort) {
                    case SORTBYNAME_A_Z: cmp = cmpByNameAZ; break;                              /* alphabetically sort, a first, z after */
                    case SORTBYNAME_Z_A: cmp = cmpByNameZA; break;                              /* alphabetically sort, z first, a after */
                    default: /* nothing to sort */  break;
                }
        // Collections.sort is stable, so entries with equal names keep their relative order.
        if (cmp!=null) Collections.sort(this, cmp);
    }

    /**
     * Sets the ANuploadedFileList with an vector
     *
     */
    public void setVector(Vector v) {
        // Appends without clearing, so calling this on a filled list adds to the existing entries
        // and keeps duplicates; the whole list is then re-sorted.
        for(int i=0;i<v.size();i++) {
            this.add(v.elementAt(i));
        }
        sort();
    }
    /**
     * Gets the ANuploadedFileList as an vector
     *
     */
    public Vector getVector() {
        // The new Vector holds the same element references in the current sorted order; changing
        // the Vector leaves this list alone, but changing an element changes it in both.
        Vector v = new Vector(this.size());

        for (Iterator it = iterator(); it.hasNext();) {
            v.add(it.next());
        }
        return v;
    }

    /**
     * Liste sortieren nach...
     */
    public void setSortBy(int sort) {
        // Re-sorts immediately, so callers need no separate sort() call.
        this.sort = sort;
        sort();
    }
    public int getSortBy() {
        return sort;
    }

    /**
     * UPLOADEDFILE selektieren
     */
    public void select(String uploadedfilename) {
        // Only marks the first match and clears nothing, so call deselectAll first when only one
        // entry may be selected; a name with no match leaves the selection as it was.
        for(int i=0;i<this.size();i++) {
            ANuploadedFileObject obj = (ANuploadedFileObject)this.get(i);
            if (obj.getName().equals(uploadedfilename)) {
                obj.setSelected();                                                      /* select the object */
                return;                                                                 /* stop at the first match */
            }
        }
    }
    /**
     * get the actually selected UPLOADEDFILE
     */
    public ANuploadedFileObject selected() {
        // Returns the first selected entry in list order, or null for an empty list or when
        // nothing is selected.
        for(int i=0;i<this.size();i++) {
            ANuploadedFileObject obj = (ANuploadedFileObject)this.get(i);
            if (obj.getSelected()) {                                                    /* is the object selected? */
                return obj;
            }
        }
        return null;
    }
    /**
     * deselect all UPLOADEDFILES in the list
     */
    public void deselectAll() {
        for(int i=0;i<this.size();i++) {
            ANuploadedFileObject obj = (ANuploadedFileObject)this.get(i);
            // Null elements are skipped here, while select and selected would throw on one.
            if (obj!=null) {
                obj.setUnselected();                                                    /* deselect the object */
            }
        }
    }
    /**
     * make + return Info-String
     */
    public String toString() {
        // Builds "[ a, b ]" from each element's getFullwebname; an empty list yields an empty
        // string rather than "[ ]".
        String s = "";
        for(int i=0;i<this.size();i++) {
            ANuploadedFileObject obj = (ANuploadedFileObject)this.get(i);
            if (s.length()<=0) s = s + "[ ";
            else s = s + ", ";
            s = s + "" + obj.getFullwebname();
        }
        if (s.length()>0) s = s + " ]";
        return s;
    }

    //--- HTML ----------------------------------------------------------------------------
    protected String getHeaderString(String lang) {
        // Overridable hook for the heading text; the private getMsg always looks in this class's
        // section.
        return getMsg(lang, "uploadedfiles");
    }

    /**
     * Formt einen Eintrag in der Liste
     *
     * @param String lang
     * @param ANuploadedFileObject obj
     * @return String
     */
    private String getListItem(String lang, ANuploadedFileObject obj) {
        // Each entry becomes a one-cell table row of class topic-line whose content is the
        // object's own HTML for the given language.
        String s = "";
        s = s + "<TR class=\"topic-line\">\n";
        s = s + "  <TD align=\"center\">\n";
            s = s + obj.toHtml(lang);
            s = s + "  </TD>\n";
            s = s + "</TR>\n";
        return s;
    }


    /**
     * gibt die ANuploadedFileList im HTML format zurück
     * @param String lang
     * @return String
     */

    public String toHtml(String lang) {
        // An empty list still produces the heading and an empty table body.
        StringBuffer buf = new StringBuffer();
        debug("toHtml, lang="+lang);
        buf.append("<h1>"+getHeaderString(lang)+":</h1>\n");
        buf.append("<dl>\n");
        if (this!=null) {
            buf.append("<TABLE class=\"topic-table\"");
            buf.append("      border=\"1\">\n");
            buf.append("<TBODY>\n");
            for(int i=0;i<size();i++) {
                ANuploadedFileObject obj = (ANuploadedFileObject)this.get(i);
                buf.append(getListItem(lang, obj));
            }
            buf.append("</TBODY>\n");
            buf.append("</TABLE>\n");
        }
        buf.append("</dl>\n");
        return buf.toString();
    }


    }
