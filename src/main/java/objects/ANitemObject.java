package objects;

import dradanix.ANannoStatus;
import dradanix.ANpageContent;
import dradanix.ANstatus;

import base.ANbase;
import base.ANencoding;
import base.ANlogger;
import base.BITSET;
import base.DirAcces;
import base.LanguageBundle;

import java.io.File;
import java.io.Serializable;
import java.util.Random;
import java.util.Vector;

/**
Hier wird ein Ausgabeelement, das ein oder mehrere graphische Items definiert, in der
Art zum anzeigen vorbereitet, dass die einzelnen Items auf
Seiten angezeigt werden koennen.
Das Item ist emtweder ein PDF, das auf den Bildschirm gebracht werden kann.
Es kann auch ein oder mehrere Seiten enthalten. Es ist auch moeglich,
dass eine .indd Datei nur als Vorschaubild vorliegt.
*/

public class ANitemObject implements Serializable
{
    /**
     * Used as log prefix and as the section for message lookups; renaming it changes which texts
     * getMsg finds.
     */
    private static final String sectionN="ANitemObject";
    /** Seite ist nicht vorhanden. */
    public static final int PAGE_NOT_EXIST = 0;
    /** Seite existiert. */
    public static final int PAGE_EXIST     = 1;
    /** Fehler beim Zugriff auf das Ausgabeobjekt?. */
    public static final int PAGE_ERROR     = 2;
    /** Symbol Ausrufezeichen. */
    public static final String ICON_ATTENTION = "icon_achtung.png";
    /** Symbol Stop. */
    public static final String ICON_STOP      = "icon_stop_gross.png";
    /** roter Button fuer PDF Preflight-Fehler. */
    public static final String ICON_PREFLIGHTERROR = "icon_pdf_stop.png";
    /** gelber Button für PDF-Preflight-Warnung. */
    public static final String ICON_PREFLIGHTWARN  = "icon_pdf_warn.png";
    /** Augensymbol für einen PDF-Preflight-Fehler, der vom Benutzer gesehen
     * und akzeptiert wurde */
    public static final String ICON_PREFLIGHTWATCHED = "icon_pdf_watched.png";
    /** Fehlendes-Bild-Symbol. */
    public static final String ICON_PAGENOTEXIST = "icon_frage_gray.png";
    /** Info. */
    public static final String ICON_INFO = "icon_info.png";
    /** Variantenfehler Symbol*/
    public static final String ICON_COMBINEERROR = "icon_combineerror.png";
    /** Varianten-Merge-Running Symbol*/
    public static final String ICON_COMBINERUNNING = "icon_combinerunning.png";
    /**
     * Shown when cache filling failed or no preview URL can be built.
     */
    public static final String ICON_CACHEDATA_MISS = "icon_cachedata_missing.png";
    /**
     * Same file name getOvwBasename returns when no overview name is set.
     */
    public static final String ICON_BLANK = "blankPage.png";
    /** Zustand: nicht modifiziert */
    public static final int MODIFIED_NONE             = 0;
    /** Zustand: wird gerade geloescht. */
    public static final int MODIFIED_REMOVE           = 1;
    /** Zustand: enthaelt ein neues Ausgabeobjekt. */
    public static final int MODIFIED_NEW              = 2;
    /** Zustand: Selektion-Wert hat sich veraendert */
    public static final int MODIFIED_SELECTION        = 3;
    /** Zustand: Status hat sich veraendert */
    public static final int MODIFIED_STATUS           = 4;
    /** Zustand: AnnoStatus hat sich veraendert */
    public static final int MODIFIED_ANNOSTATUS       = 5;
    /** Zustand: Erlaubte Stati haben sich veraendert */
    public static final int MODIFIED_ALLOWED_STATUS   = 6;
    /** Zustand: alles hat sich veraendert, z.B. neue Seite wurde erzeugt */
    public static final int MODIFIED_ALL              = 7;
    /** Zustand: Aktivitaets-Stati haben sich veraendert */
    public static final int MODIFIED_ACTSTATUS        = 8;
    /** Zustand: erlaubte Aktions-IDs haben sich veraendert */
    public static final int MODIFIED_ALLOWED_ACTIONS  = 9;

    /** Wert für Filterkind, der keine Filterung ermoeglicht */
    public static final int FILTER_OFF         = 0;
    /** Wert für Filterkind, der alle Seiten zuläßt, zu denen kein vorberechneten Bild existiert **/
    public static final int FILTER_PAGE_EMPTY  = 1;
    /** Wert für Filterkind, der nur Seiten ermoeglicht, die den übergebenen
     * Status haben */
    public static final int FILTER_BY_STATE    = 2;
    /**
     * Action kinds double as positions in the actionstatus vector.
     */
    public static final int ACTION_UNKNOWN     = 0;
    /** Loesch-Action-ID */
    public static final int ACTION_DELETE      = 1;
    /** Druck-Action-ID */
    public static final int ACTION_PRINT       = 2;
    /** Download Action ID */
    public static final int ACTION_FETCH       = 3;
    /** benutzerdefinierte Aktion */
    public static final int ACTION_CUSTOM      = 4;
    /**
     * Values stored in actionstatus at the position of an action kind.
     */
    public static final int ACTION_UNKNOWN_STAT = 0;
    public static final int ACTION_RUNNING_STAT = 1;
    public static final int ACTION_DONE_STAT    = 2;
    public static final int ACTION_FAILED_STAT  = 3;
    /**
     * Activity ids double as positions in the activitystatus vector.
     */
    public static final int ACTIVITY_UNKNOWN        = 0;
    /** Aktivitaet mit id=1: Cache fuellen */
    public static final int ACTIVITY_FILLCACHE      = 1;
    public static final int ACTIVITY_PREFLIGHT      = 2;
    public static final int ACTIVITY_SYNCPLANT      = 3;
    public static final int ACTIVITY_IMPROVE        = 4;
    public static final int ACTIVITY_COMBINEVARIANT = 5;
    /**
     * Values stored in activitystatus at the position of an activity id.
     */
    public static final int ACTIVITY_UNKNOWN_STAT         = 0;
    public static final int ACTIVITY_TODO_STAT            = 1;
    public static final int ACTIVITY_DONE_STAT            = 2;
    public static final int ACTIVITY_FAILED_STAT          = 3;
    /**
     * A non-fatal preflight failure is shown as a warning, a fatal one as an error.
     */
    public static final int ACTIVITY_FAILEDNONFATALLY_STAT= 4;
    public static final int ACTIVITY_RUNNING_STAT         = 5;

    /** Varianten Synchron-Status
     * für diese Variante liegt kein Statusbit von der Variantenmerge-Operation vor*/
    public static final int MERGE_UNKNOWN = 0;
    /** Diese Variante mit diesem Status ist up-to-date mit dem Master-Datum
     * und den Orginalen bzw. Vorgängervarianten */
    public static final int MERGE_UPTODATE = 1;
    /** Eine der nebengeordneten Varianten hat einen Fehler.
     * Bitte diese Variante noch einmal generieren */
    public static final int MERGE_INVALID = 2;
    /** Das Master-Datum dieser Variante ist deutlich neuer, d.h.
     * die Variante sollte regeneriert werden */
    public static final int MERGE_EXPIRED = 3;


    /** Seite wurde von niemand gesehen */
    public static final int VIEWED_NONE   = 0;
    /** Seite wurde von einem Kollegen gesehen */
    public static final int VIEWED_ONE   = 1;
    /** Seite wurde von so vielen Kollegen gesehen, wie spezifiziert */
    public static final int VIEWED_OK    = 2;
    
    /** Kennzeichnet die sortierung nach Bildnamen */
    public static final int FILENAME = 1;

    /**
     * One generator shared by all instances for the uniqueId suffixes.
     */
    private static Random rd = new Random();
    /* GUI-Inhalte 
       innere Longid (Datenbankobjektreferenz auf das ANgraphicElementObject)
       es kann auch ein tag-String verwendet werden
    */
    private String id=null;
    /**
     * Random per instance and renewed by copy(); independent of id.
     */
    private String uniqueId=null;                   // macht das Ding eindeutig
    private String filename=null;
    private int pdfindex=-1;                        // Index des PDFs

    private boolean stateEditable = true;           // Statusveraenderung erlaubt
    private ANstatus status=null;                     // Anzeigestatus (soep-objekt)
    private boolean commitNeeded=false;             // svgDoc in der DB aktuell?
    private boolean mailingNeeded=false;            // status vom geraet verschickt?
    /**
     * -1 until set; otherwise one of the PAGE_* values.
     */
    private int cachestatus=-1; // 0=kein preview vorhanden, 1= exist preview
    private int count=-1;
    private String comment = "";
    // ab hier nur anzeige fuer jsp:
    private String pdfname=null;                    // Pdf fuer die Anzeige auf dem Bildschirm
    private String fullovwname=null;                // voller Name
    private String ovwname=null;                    // Name nur bis div ("/Transferverzeichnis/..."!)
    private String fullhiresovwname=null;
    private String hiresovwname=null;
    private String topicdir=null;                   // Transferverzeichnis für statische Inhalte von dem diese ausgeliefert werden
    private String topicname=null;                  // Attachment-Folder fuer dynamische inhalte, also dem Zeichnungswerkzeug
    // ab hier zusoetzliche Dinge fuer Export

    /** 0 = normale Seite, 
     * 1 = Master PDF-Datum,
     * 2 = INDD mit der Stellung eines Mastervarianten-Datums, 
     * 3 = INDD mit der Stellung einer Variante */
    private int edition=0;
    /** Anmerkungsstatus dieser Seite */
    private ANannoStatus annostatus=null;
    /**
     * Negative means unset for both dates and shows as "????".
     */
    private int generationDate=-1;
    private long deadline = -1;
    private String versionstr=null;
    /** aktuelle Version (ganze Zahl) */
    private int currentVersion=-1;
    /** Vector von ANversionObject, je eines pro Version */
    private Vector versions=null;
    /** Das SOEP kann bez. dieser Page, d.h. bez. des Benutzers, verändern*/
    private BITSET allowedStatus=new BITSET();
    /** Diese Stati können für dieses Objekt ausgewählt werden (ist ein 
     * Superset von allowedStatus, sofern dieses nicht leer ist (wenn die 
     * Seite gar nicht verändert werden darf */
    private BITSET origAllowedStatus=new BITSET();
    /** Diese Actions uf die es bezogen werden kann ( String-IDs) */
    private Vector allowedActionIDs=null;
    /** Aktionen mit Status von bestimmten Aktionen für diese Seite */
    private Vector actionstatus = null;
    /** Aktivitaeten mit Status für diese Seite */
    private Vector activitystatus=null;
    /** Synchronisationsstatus einer Combinevariante (MERGE_*) */
    private int variantMergeStatus=-1;
    private int pagenum=-1;
    private int pageindex=-1;
    private String pagenumstr=null;
    /** Inhaltsart der Seite (Text, Bild, Mix etc) */
    private ANpageContent pagecontenttype=null; 
    /** Beschriftung der Seite */
    private String pageDesc="";
    /** Flag, das belegt ob der Preflight-Log schon einmal angesehen wurde */
    private boolean preflightLogWatched=false;
    /** Flag, das belegt ob eine Preflight-Warning zugelassen wurde. */
    private boolean preflightWarningOverridden=false;
    /** Vector von Strings, der die Kollegen enthaelt, die diese Seite paraphiert haben */
    private Vector viewedMarks=null;
    private boolean selected=false;     // Seite ist selektiert
    private boolean marked=false;       // selektiert nur temporaer, bis auf weitere entscheidung
    /**
     * One of the MODIFIED_* values.
     */
    private int modified=0;
    /** Filter, auf den im Seitenverwaltungsdialog geachtet werden muß */
    private int filterkind=FILTER_OFF;
    /**
     * Only used with FILTER_BY_STATE, where it is compared with getStatusValue.
     */
    private int filtervalue=-1;

    //--------------------------------------------------------------------------------
    // Funktionen
    // zum Debuggen:
    private void debug(String s) 
    {
        ANlogger.debug(sectionN + ": " + s);
    }
    private void debug_force(String s) 
    {
        ANlogger.debug_force(sectionN + ": " + s);
    } 
    private static String getMsg(String language, String msgID)
    {
        return LanguageBundle.getMsg(language,sectionN,msgID);
    }
    /**
     * Builds "itemid" + count + "_" + a random int, e.g. count 5 and draw -42 give "itemid5_-42".
     * The int may be negative, and two items with equal count collide only if the draws match.
     */
    private static String getUniqueSelId(int objCount) 
    {
        String uid = "";
        int num   = rd.nextInt();
        uid = "itemid" + objCount + "_" + num;
        return uid;
    }

    //--------------------------------------------------------------------------------
    // Elementfunktionen
    /* Konstruktor
    */
    public ANitemObject(String topicdir, String topicname, String id, String filename, int cachestatus, int count) 
    {
        // Initialthemen
        this.id          = id;
        this.filename    = filename;
        this.cachestatus = cachestatus;
        this.count       = count;
        this.topicdir    = topicdir;
        this.topicname   = topicname;
        this.stateEditable   = true;
        this.status          = null;
        this.commitNeeded    = false;
        this.mailingNeeded   = false;
        this.pdfname         = null;
        this.fullovwname     = null;
        this.ovwname         = null;
        this.fullhiresovwname= null;
        this.hiresovwname    = null;
        this.annostatus      = null;
        this.generationDate  = -1;
        this.deadline        = -1;
        this.versionstr     = "";
        this.allowedStatus.clear();
        this.origAllowedStatus.clear();
        this.allowedActionIDs = null;
        this.actionstatus     = null;
        this.activitystatus   = null;
        this.pagenum          = -1;
        this.pageindex        = -1;
        this.pagenumstr       = null;
        this.pagecontenttype  = null;
        this.pageDesc         = "";
        this.edition          = 0;
        this.variantMergeStatus = MERGE_UNKNOWN;
        this.preflightLogWatched  = false;
        this.preflightWarningOverridden = false;
        this.viewedMarks = null;
        // Must run after count is assigned, since the id embeds it.
        this.uniqueId = getUniqueSelId(this.count);
        this.selected = false;
        this.marked   = false;
        this.modified = ANitemObject.MODIFIED_NONE;
    }
    /**
     * Builds a new item from the constructor fields and then the setters. origAllowedStatus,
     * pdfindex, the version data, stateEditable, marked, modified and the filter start at their
     * defaults in the copy. Vectors are cloned shallowly by the setters, and an empty action or
     * activity vector stays null in the copy.
     */
    public ANitemObject copy()
    {
        ANitemObject obj=new ANitemObject(topicdir,topicname,id,filename,cachestatus,count);
        // Status and annotation status are passed by reference, so copy and source share one
        // ANstatus; setStatusValue on either changes both.
        obj.setStatus(getStatus());
        obj.setCacheStatus(getCacheStatus());
        obj.setCommitNeeded(getCommitNeeded());
        obj.setMailingNeeded(getMailingNeeded());
        obj.setCount(getCount());
        obj.setComment(getComment());
        obj.setOvwName(getTopicDir(),getFullOvwName(),ovwname);
        obj.setHiResOvwName(getTopicDir(),getFullHiResOvwName(),hiresovwname);
        obj.setPdfName(getPdfName());
        obj.setAnnoStatus(getAnnoStatus());
        if (selected) obj.setSelected();
        else       obj.setUnselected();
        obj.setDate(getDate());
        obj.setDeadline(getDeadline());
        obj.setPageDesc(getPageDesc());
        obj.setAllowedStatus(getAllowedStatus());
        obj.setAllowedActionIDs(getAllowedActionIDs());
        obj.setActionStatus(getActionStatus());
        obj.setActivityStatus(getActivityStatus());
        obj.setPageNum(getPageNum());
        obj.setPageIndex(getPageIndex());
        obj.setPageNumString(getPageNumString());
        obj.setPageContentType(getPageContentType());
        obj.setEdition(getEdition());
        obj.setVariantMergeStatus(getVariantMergeStatus());
        obj.setPreflightLogWatched(getPreflightLogWatched());
        obj.setPreflightWarningOverridden(getPreflightWarningOverridden());
        obj.setViewedMarks(getViewedMarks());
        // The copy always gets its own random uniqueId, never the source's.
        obj.uniqueId=ANitemObject.getUniqueSelId(getCount());
        return obj;
    }
    public boolean isVariant()
    {
        return (edition==3);
    }
    public boolean isMaster()
    {
        return (edition==2);
    }
    public int getEdition()
    {
        return edition;
    }
    /** prueft, ob das externe actionstatus-Objekt dieses mit den Attributen 
     * einzelner Objekte, ob es gleich ist */
    public boolean equalAction(Vector v)
    {
        if (actionstatus==null && v==null) return true;
        else if (actionstatus==null || v==null) return false;
        else if (actionstatus.size()!=v.size()) return false;
        else
        {
            for (int i=0; i<actionstatus.size(); i++)
            {
                Integer i1=(Integer)actionstatus.elementAt(i);
                Integer i2=(Integer)v.elementAt(i);
                if (i1.intValue()!=i2.intValue()) return false;
            }
            return true;
        }
    }
    /** prueft, ob das externe Aktivitätsobjekt dieses mit den Attributen 
     * einzelner Objekte, ob es gleich ist */
    public boolean equalActivity(Vector v)
    {
        if (activitystatus==null && v==null) return true;
        else if (activitystatus==null || v==null) return false;
        else if (activitystatus.size()!=v.size()) return false;
        else
        {
            for (int i=0; i<activitystatus.size(); i++)
            {
                Integer i1=(Integer)activitystatus.elementAt(i);
                Integer i2=(Integer)v.elementAt(i);
                if (i1.intValue()!=i2.intValue()) return false;
            }
            return true;
        }
    }
    /** prueft, ob das externe Paraphenobjekt dieses mit den Attributen 
     * einzelner Objekte, ob es gleich ist */
    public boolean equalViewedMarks(Vector v)
    {
        if (viewedMarks==null && v==null) return true;
        else if (viewedMarks==null || v==null) return false;
        else if (viewedMarks.size()!=v.size()) return false;
        else
        {
            for (int i=0; i<viewedMarks.size(); i++)
            {
                String s1=(String)viewedMarks.elementAt(i);
                String s2=(String)v.elementAt(i);
                if (!s1.equals(s2)) return false;
            }
            return true;
        }
    }
    /**
     * Logs with debug_force both values of each compared field that differs, to find out why
     * contentEqual failed.
     */
    private void dumpWhichContentIsDifferent(ANitemObject obj)
    {
        if (!this.getId().equals(obj.getId()))
            debug_force("id: "+this.getId()+" <-> "+obj.getId()+ ",  " +this.getDIVId()+" <-> "+obj.getDIVId()+ ",  " +this.getTopicname()+" <-> "+obj.getTopicname());
        if (!this.getTopicname().equals(obj.getTopicname()))
            debug_force("topicname: "+this.getTopicname()+" <-> "+obj.getTopicname());
        if (!this.getFilename().equals(obj.getFilename()))
            debug_force("filename: "+this.getFilename()+" <-> "+obj.getFilename());
        if (this.getSelected()!=obj.getSelected())
            debug_force("getSelected: "+this.getSelected()+" <-> "+obj.getSelected());
        if (this.getAllowedStatus().intValue()!=obj.getAllowedStatus().intValue())
            debug_force("allowedStatus: "+this.getAllowedStatus()+" <-> "+obj.getAllowedStatus());
        if (this.getStatusValue()!=obj.getStatusValue())
            debug_force("statusValue: "+this.getStatusValue()+" <-> "+obj.getStatusValue());
        if (this.getCacheStatus()!=obj.getCacheStatus())
            debug_force("cacheStatus: "+this.getCacheStatus()+" <-> "+obj.getCacheStatus());
        if (this.getAnnoStatus().getValue()!=obj.getAnnoStatus().getValue())
            debug_force("annoStatus: "+this.getAnnoStatus().getValue()+" <-> "+obj.getAnnoStatus());
        if (!this.equalAction(obj.getActionStatus()))
            debug_force("equalAction");
        if (!this.equalActivity(obj.getActivityStatus()))
            debug_force("equalActivity");
        if (!this.equalViewedMarks(obj.getViewedMarks()))
            debug_force("equalSignedUsers");
        if (this.getPageNum()!=obj.getPageNum())
            debug_force("pageNum: "+this.getPageNum()+" <-> "+obj.getPageNum()+ ",  " +this.getId()+" <-> "+obj.getId()+ ",  " +this.getDIVId()+" <-> "+obj.getDIVId());
        if (this.getPageIndex()!=obj.getPageIndex())
            debug_force("pageIndex: "+this.getPageIndex()+" <-> "+obj.getPageIndex());
        if (!this.getPageNumString().equals(obj.getPageNumString()))
            debug_force("pageNumString: "+this.getPageNumString());
        if (this.getPageContentType()!=obj.getPageContentType())
            debug_force("pageContentType: "+this.getPageContentType()+" <-> "+obj.getPageContentType());
        if (this.getVariantMergeStatus()!=obj.getVariantMergeStatus())
            debug_force("varaintMergeStatus: "+this.getVariantMergeStatus()+" <-> "+obj.getVariantMergeStatus());
        if (this.getEdition()!=obj.getEdition())
            debug_force("edition: "+this.getEdition()+" <-> "+obj.getEdition());
        if (this.getDate()!=obj.getDate())
            debug_force("date: "+this.getDate()+" <-> "+obj.getDate());
        if (this.getDeadline()!=obj.getDeadline())
            debug_force("deadline: "+this.getDeadline()+" <-> "+obj.getDeadline());
        if (this.getPreflightLogWatched()!=obj.getPreflightLogWatched())
            debug_force("preflightLogWatched: "+this.getPreflightLogWatched()+" <-> "+obj.getPreflightLogWatched());
        if (this.getPreflightWarningOverridden()!=obj.getPreflightWarningOverridden())
            debug_force("preflightWarningOverridden: "+" <-> "+obj.getPreflightWarningOverridden());
       
    }
    /** Vergleicht den Inhalt mit dem eines anderen Objekts */
    public boolean contentEqual(ANitemObject obj)
    {
        if (obj==null) return false;
        else
        {
            boolean equal= this.getId().equals(obj.getId()) &&
                 this.getPageNum()==obj.getPageNum() &&
                        this.getPageIndex()==obj.getPageIndex() &&
                        this.getPageNumString().equals(obj.getPageNumString()) &&
                        this.getPageContentType()==obj.getPageContentType() &&
                   this.getCacheStatus()==obj.getCacheStatus() && 
                this.getDate()==obj.getDate() &&
                this.getDeadline()==obj.getDeadline() &&
                this.getStatusValue()==obj.getStatusValue() &&
                this.getTopicname().equals(obj.getTopicname()) &&
                this.getFilename().equals(obj.getFilename()) &&
                this.getSelected()==obj.getSelected() &&
                this.getAllowedStatus().intValue()==obj.getAllowedStatus().intValue() &&
                this.getAnnoStatus().getValue()==obj.getAnnoStatus().getValue() &&
                this.equalAction(obj.getActionStatus()) &&
                this.equalActivity(obj.getActivityStatus()) &&
                this.getVariantMergeStatus()==obj.getVariantMergeStatus() &&
                this.getEdition()==obj.getEdition() &&
                this.getPreflightLogWatched()==obj.getPreflightLogWatched() &&
                this.getPreflightWarningOverridden()==obj.getPreflightWarningOverridden() &&
                this.equalViewedMarks(obj.getViewedMarks()) &&
                this.getPageDesc().equals(obj.getPageDesc());
            return equal;
        }
    }
    public boolean diff(ANitemObject obj)
    {
        return !contentEqual(obj);
    }
    /**
     * Diese Routine prueft, ob Filename oder Topicname dieses Objekts von denen
     * des uebergebenen Objekts abweichen.
     */
    public boolean baseDataDiffer(ANitemObject obj)
    {
        if (!this.getFilename().equals(obj.getFilename()) ||
            !this.getTopicname().equals(obj.getTopicname()))
            return true;
        else return false;
    }
    /**
     * Takes over only filename and topicname from obj.
     */
    public void syncBaseData(ANitemObject obj)
    {
        this.setFilename(obj.getFilename());
        this.setTopicname(obj.getTopicname());
    }
    public String getId()
    {
        return id;
    }
    /** Diese Routine erzeugt aus der id einen Namen,
     * der für HTML-DIV-ID's oder JS-ID's verwendbar ist
     */
    public String getDIVId() 
    {
    	String divid=id.replace("#","_");
    	return divid;
    }
    /**
     * Setzt die Bezeichnung der Freigabespalte fuer dieses Objekt
     */
    public void setTopicname(String tn)                        
    {
        this.topicname=tn;
    }
    /**
     * Liefert die Bezeichnung der Freigabespalte fuer dieses Objekt
     */
    public String getTopicname()                                 
    {
        return topicname;
    }
    public int getTopicType()
    {
        return -1;
    }
    public void setDate(int date)
    { 
        this.generationDate=date;
    }
    public int getDate()
    { 
        return generationDate;
    }
    /**
     * A negative date means unset and shows "????"; shortform chooses the date-or-time form.
     */
    public String getDateAsStr(String language, boolean shortform)
    { 
        if (generationDate<0) return "????";
        else if (shortform)
            return ANbase.getDateOrTime(language,generationDate);
        else
            return ANbase.getDateAndTime(language,generationDate);
    }
    public void setDeadline(long date)
    {
        this.deadline=date;
    }
    public long getDeadline()
    {
        return deadline;
    }
    public String getDeadlineAsStr(String language, boolean shortform)
    {
        if (deadline<0) return "????";
        else if (shortform)
            return ANbase.getDateOrTime(language,deadline);
        else
            return ANbase.getDateAndTime(language,deadline);
    }
    /** Hinterlegt die Versionsnummer als String; negative Werte
     * ergeben einen leeren String. */
    public void setVersion(int version)
    {
        if (version<0)  this.versionstr="";
        else            this.versionstr=""+version;
    }
    /** Setzt den Versionsnamen.
     * @param versionstr String mit einer Versionsnummer etc.*/
    public void setVersion(String versionstr)
    {
        this.versionstr=versionstr;
    }
    /** Gibt den Versionsnamen zurück (im String-Format),
     * oder "" wenn keiner gesetzt ist. */
    public String getVersion()
    {
        if (versionstr==null) return "";
        else return versionstr;
    }    
    public void setCurrentVersion(int currentVersion)
    {
        this.currentVersion=currentVersion;
    }
    public int getCurrentVersion()
    {
        return currentVersion;
    }
    public void setVersions(Vector versions)
    {
        this.versions = versions;
    }
    public Vector getVersions()
    {
        return this.versions;
    }
    public boolean hasVersionArray()
    {
        return (versions!=null);
    }
    /** Wenn ein Versionsarray mitgefuehrt ist, dann liefert diese Methode die Version
     * mit dem angegebenen Index zurueck.
	 * Wenn kein Versionsarray vorhanden ist, wird null geliefert */
    public ANversionObject getVersion(int index)
    {
        if (versions==null) return null;
		else if (index<0 || index>=versions.size()) return null;
        else return (ANversionObject)versions.get(index);
    }
    public void setPageNum(int pagenum)
    {
        this.pagenum=pagenum;
    }
    public int getPageNum()
    {
        return this.pagenum;
    }
    public void setPageIndex(int pageindex)
    {
        this.pageindex=pageindex;
    }
    public int getPageIndex()
    {
        return this.pageindex;
    }
    public void setPageNumString(String pagenumstr)
    {
        this.pagenumstr=pagenumstr;
    }
    public String getPageNumString()
    {
        return this.pagenumstr;
    }
    public void setPageContentType(ANpageContent pagecontenttype)
    {
        this.pagecontenttype=pagecontenttype;
    }
    public ANpageContent getPageContentType()
    {
        return this.pagecontenttype;
    }
    /**
     * A content type with value 0 or less counts as not set.
     */
    public boolean getPageContentTypeValid()
    {
        return (pagecontenttype!=null && pagecontenttype.getValue()>0);
    }
    /** liefert die Bezeichnung der Seite für den User */
    public String getPageContentDisplayName(String lang)
    {
        if (pageDesc==null && pagecontenttype==null) return "";
        else if (pageDesc!=null && pageDesc.length()>0) return pageDesc;
        else if (pagecontenttype!=null) return pagecontenttype.getDispName(lang);
        else return "";
    }
    public boolean hasPageContentDisplayBalloon()
    {
        // Only emptiness matters here, so no language is passed.
        String s=getPageContentDisplayName("");
        return (s!=null && s.length()>0);
    }
    /** liefert die Bezeichnung der Seite für den User für die Benutzung in einem
     * Balloon */
    public String getPageContentDisplayBalloon(String lang)
    {
        String res=getPageContentDisplayName(lang);
        // Only the exact forms "<br>" and "<BR>" become ", ", e.g. "Text<br>Bild" gives "Text,
        // Bild".
        res=res.replaceAll("<br>", ", ").replaceAll("<BR>",", ");
        return res;
    }
    public String pageContentColor()
    {
        if (pagecontenttype==null)
            return "rgb(196, 196, 196)";
        else
            return pagecontenttype.getDispColor();
    }
    public void setPageDesc(String pageDesc)
    {
        this.pageDesc=pageDesc;
    }
    public String getPageDesc()
    {
        return this.pageDesc;
    }
    public void setEdition(int edition)
    {
        this.edition=edition;
    }
    public void setPreflightLogWatched(boolean watched)
    {
        this.preflightLogWatched=watched;
    }
    public boolean getPreflightLogWatched()
    {
        return this.preflightLogWatched;
    }
    public void setPreflightWarningOverridden(boolean yes)
    {
        this.preflightWarningOverridden=yes;
    }
    public boolean getPreflightWarningOverridden()
    {
        return this.preflightWarningOverridden;
    }
    /**
     * Writes the bits into the current set in place; the BITSET overload instead stores a private
     * copy.
     */
    public void setAllowedStatus(int bitsetint)
    {
        allowedStatus.setValue(bitsetint);
    }
    public void setAllowedStatus(BITSET bitset)
    {
        allowedStatus=bitset.copy();
    }
    /**
     * Returns the live set, not a copy; a caller changing it changes this object.
     */
    public BITSET getAllowedStatus()
    {
        return allowedStatus;
    }
    /** Liefert, ob in dieser Seitenbedingung oder Variantenbedingung ein bestimmter Status erlaubt ist */
    public boolean statusAllowed(int statusvaluebit)
    {
        // A null set counts as nothing allowed.
        if (allowedStatus==null) return false;
        else return allowedStatus.hasBitSet(statusvaluebit);
    }
    /** Liefert, ob für diese Seite überhaupt kein Zustandswechsel erlaubt ist */
    public boolean noStatusChangeAllowed()
    {
        if (allowedStatus==null) return true;
        else return allowedStatus.isEmpty();
    }
    public void setOrigAllowedStatus(int bitsetint)
    {
        origAllowedStatus.setValue(bitsetint);
    }
    public void setOrigAllowedStatus(BITSET bitset)
    {
        origAllowedStatus=bitset.copy();
    }
    public BITSET getOrigAllowedStatus()
    {
        return origAllowedStatus;
    }
    public void setAllowedActionIDs(Vector aids)
    {
        // A null or empty vector leaves the current list untouched, so this setter cannot clear
        // it. The stored vector is a shallow clone.
        if (aids==null || aids.size()<=0) return;
        else allowedActionIDs=(Vector)aids.clone();
    }
    public Vector getAllowedActionIDs()
    {
        return allowedActionIDs;
    }
    /** prüft auf gleichen Inhalt bez. Allowedvektoren*/
    public boolean equalAllowedActionIDs(ANitemObject obj)
    {
        if (allowedActionIDs==null && obj.getAllowedActionIDs()==null) return true;
        else if (allowedActionIDs==null || obj.getAllowedActionIDs()==null) return false;
        else if (allowedActionIDs.size()!=obj.getAllowedActionIDs().size()) return false;
        else
        {
            for (int inx=0; inx<allowedActionIDs.size(); inx++)
            {
                String s1=(String)allowedActionIDs.elementAt(inx);
                String s2=(String)obj.getAllowedActionIDs().elementAt(inx);
                if (!s1.equals(s2)) return false;
            }
            return true;
        }
    }
    /** liefert, ob die angegebene Aktions-ID fuer diese Seite erlaubt ist
     * (Vergleich ohne Beachtung der Gross-/Kleinschreibung) */
    public boolean actionAllowed(String actionID)
    {
        if (allowedActionIDs==null) return false;
        else
        {
            String s="";
            for (int i=0; i<allowedActionIDs.size(); i++)
            {
                s=(String)allowedActionIDs.elementAt(i);
                if (s!=null && s.equalsIgnoreCase(actionID)) return true;
            }
            return false;
        }
    }
    public void setActionStatus(Vector states)
    {
        // Like setAllowedActionIDs: null or empty input keeps the previous vector.
        if (states==null || states.size()<=0) return;
        else actionstatus=(Vector)states.clone();
    }
    public Vector getActionStatus()
    {
        return actionstatus;
    }
    /** Gibt Status einer Aktion zurück. */
    public int getStatusForAction(int index)
    {
        if (actionstatus==null || index<0) return -1;
        else
        {
            int i=(Integer)actionstatus.elementAt(index);
            return i;
        }
    }
    /** Gibt an, ob es überhaupt ein Aktionsstatusvektor gibt.
     * und ob nicht alle seine Inhalte 0 sind */
    public boolean hasActionStatus()
    {
        // True only if some entry differs from ACTION_UNKNOWN_STAT, e.g. [0,0,1] gives true, [0,0]
        // false.
        if (actionstatus==null || actionstatus.size()<=0) return false;
        else
        {
            for (int i=0; i<actionstatus.size(); i++)
            {
                if (getStatusForAction(i)!=ACTION_UNKNOWN_STAT) return true;
            }
            return false;
        }
    }
    /** Prueft, ob die Aktionsart eine Druck- oder Fetchaktion ist */
    private boolean hasActionStatus(int kind)
    {
        return (kind==ACTION_PRINT || kind==ACTION_FETCH);
    }
    /** Liefert das zusaetzliche Bild, das auf den Stand einer
     * Druck- oder Fetchaktion hinweist
     * @param kind ist 2 fuer Print, 3 fuer Fetch
     */
    public String getActionStatusIcon(int kind)
    {
        String icon="";
        switch (getStatusForAction(kind))
        {
            case ACTION_RUNNING_STAT: 
                {
                    if (kind==ACTION_PRINT) icon="prn_running16x16.png";
                    else if (kind==ACTION_FETCH) icon="fetch_running16x16.png";
                }
            break;
            case ACTION_DONE_STAT: 
                {
                    if (kind==ACTION_PRINT) icon="prn_okay16x16.png";
                    else if (kind==ACTION_FETCH) icon="fetch_okay16x16.png";
                }
            break;
            case ACTION_FAILED_STAT: 
                {
                    if (kind==ACTION_PRINT) icon="prn_failed16x16.png";
                    else if (kind==ACTION_FETCH) icon="fetch_failed16x16.png";
                }
            break;
            case ACTION_UNKNOWN_STAT: icon="";
            default: break;
        }
        return icon;
    }
    /** String, der auf den Stat einer bestimmten Aktion hinweist 
     * (in GUI-sprache). */
    public String getActionStatusBubbleHelp(String lang, int kind)
    {
        String helpkey="";
        switch (getStatusForAction(kind))
        {
            case ACTION_RUNNING_STAT: 
                {
                    if (kind==ACTION_PRINT) helpkey="actstat.print.running";
                    else if (kind==ACTION_FETCH) helpkey="actstat.fetch.running";
                }
            break;
            case ACTION_DONE_STAT: 
                {
                    if (kind==ACTION_PRINT) helpkey="actstat.print.done";
                    else if (kind==ACTION_FETCH) helpkey="actstat.fetch.done";
                }
            break;
            case ACTION_FAILED_STAT: 
                {
                    if (kind==ACTION_PRINT) helpkey="actstat.print.failed";
                    else if (kind==ACTION_FETCH) helpkey="actstat.fetch.failed";
                }
            break;
            // The unknown state yields a help text for every kind; a missing vector (-1) yields
            // "".
            case ACTION_UNKNOWN_STAT: helpkey="actstat.unknown";
            break;
            default: break;
        }
        if (helpkey==null || helpkey.equals("")) return "";
        else return getMsg(lang,helpkey);
    }
    public void setViewedMarks(Vector viewedMarks)
    {
        // Unlike the other vector setters, empty input clears the field to null, so an empty list
        // and no list compare alike.
        if (viewedMarks==null || viewedMarks.size()<=0) 
            this.viewedMarks=null;
        else 
            this.viewedMarks=(Vector)viewedMarks.clone();
    }
    public Vector getViewedMarks()
    {
        return viewedMarks;
    }
    /** Diese Routine ermittelt den passenden Paraphensymboltyp zur Viewedmark-Liste
     * unter Beruecksichtigung des erforderlichen Anzahl an Unterschriften.
     * @param requiredViewedMarks Benötigte Anzahl an Unterschriften
     * @return 0 - 0 Paraphen
     *         1 - 1 bis requiredViewedMarks-1 Paraphen (also noch nicht genug)
     *         2 - requiredViewedMarks Paraphen bzw. Viewedmarks (ausreichend)
     */
    public int getViewedMarksIconNum(int requiredViewedMarks)
    {
        if (requiredViewedMarks<=0) return -1;
        else if (viewedMarks!=null && viewedMarks.size()>=requiredViewedMarks) 
            return VIEWED_OK;
        else if (viewedMarks!=null && viewedMarks.size()>0) 
            return VIEWED_ONE;
        else 
            return VIEWED_NONE;
    }
    /** Liefert das richtige Paraphensymbol zu der Anzahl an vorhandenen Paraphen 
     * für eine bestimmte Unterschriftsanzahl */
    public static String getViewedMarksIconStr(int iconnum)
    {
        if (iconnum<0) return "";
        switch (iconnum)
        {
            case VIEWED_NONE: return "viewed_red.png";
            case VIEWED_ONE : return "viewed_yellow.png";
            case VIEWED_OK  : return "viewed_green.png";
            default: break;
        }
        return "";
    }
    /** liefert das richtige Icon zur Anzeige, ob ein Kollege die Seite paraphiert hat */
    public String getViewedMarksIconname(int requiredViewedMarks)
    {
        // Returns null here, not "" as getViewedMarksIconStr would.
        if (requiredViewedMarks<=0) return null;
        return getViewedMarksIconStr(getViewedMarksIconNum(requiredViewedMarks));
    }
    /**
     * Joins the non-null entries with ", "; null or empty marks give "".
     */
    public String getViewedMarksUser()
    {
        String u="";
        String users="";
        if (viewedMarks==null) return "";
        for (int inx=0; inx<viewedMarks.size(); inx++)
        {
            u=(String)viewedMarks.elementAt(inx);
            if (u!=null)
            {
                if (users.length()>0) users+=", ";
                users+=u;
            }
        }
        return users;
    }
    /** liefert den Bubblehelp-String, der anzeigt, wer die Seite paraphiert hat */
    public String getViewedMarksIconBubbleHelpString(String lang, int requiredViewedMarks)
    {
        if (requiredViewedMarks<=0) return "";
        else 
        {
            if (viewedMarks==null) 
                return getMsg(lang,"noviewers")+" (0/"+requiredViewedMarks+")";
            else
            {
                String users=this.getViewedMarksUser();
                // The count in parentheses is the vector size, which includes null entries the
                // user list skips, e.g. "(2/3): " followed by the names.
                return getMsg(lang,"signed")+" ("+viewedMarks.size()+"/"+requiredViewedMarks+"): "+users;
            }
        }
    }
    /** Setzt den Statusstatus der Variantensynchronisation */
    public void setVariantMergeStatus(int variantMergeStatus)
    {
        this.variantMergeStatus=variantMergeStatus;
    }
    public int getVariantMergeStatus()
    {
        return this.variantMergeStatus;
    }
    /** Gibt an, welches Icon fuer diesen Variantensynchrostatus gilt
     * (gibt dadurch den Dateinamen des Icons im Icondir) 
     * (eigenstaendig fuer jede der Variante) */
    public String getVariantMergeStatusIcon()
    {
        String icon="";
        switch (variantMergeStatus)
        {
            case MERGE_UNKNOWN  : icon=""; break;
            case MERGE_UPTODATE : icon="gotiny.png"; break;
            case MERGE_INVALID  : icon="yellowlamptiny.png"; break;
            case MERGE_EXPIRED  : icon="redlamptiny.png"; break;
            default: break;
        }
        return icon;
    }
    public String getVariantMergeStatusBubbleHelp(String lang)
    {
        String helpkey="";
        switch (variantMergeStatus)
        {
            case MERGE_UNKNOWN  : helpkey="varmerg.unknown"; break;
            case MERGE_UPTODATE : helpkey="varmerg.uptodate"; break;
            case MERGE_INVALID  : helpkey="varmerg.invalid"; break;
            case MERGE_EXPIRED  : helpkey="varmerg.expired"; break;
            default: break;
        }
        if (helpkey==null || helpkey.equals("")) return "";
        else return getMsg(lang,helpkey);
    }
    /** Gibt das passende Icon zur Anzeige des Preflightstatus zurück. 
     * Es liefert einen leeren String, wenn keine Preflight-Warnung zugelassen wurde. */
    public String getPreflightStatusIcon()
    {
        String icon="";
        if (preflightWarningOverridden) icon="preflight_overridden16x16.png";
        return icon;
    }
    /** Gibt die Balloontext zum PreflightStatus-Icon zurück */
    public String getPreflightStatusBubbleHelp(String lang)
    {
        String helpkey="";
        if (preflightWarningOverridden) helpkey="preflight.warnoverridden";
        if (helpkey==null || helpkey.equals("")) return "";
        else return getMsg(lang,helpkey);
    }
    /** liefert einen String, der den Beziehungsstatus von Masterdatum und dieser Variante repräsentiert */
    public String toStringVariantMergeStatus()
    {
        String str="???";
        switch (this.variantMergeStatus)
        {
            case MERGE_UNKNOWN: str="mergeUnknown"; break;
            case MERGE_UPTODATE: str="mergeUptodate"; break;
            case MERGE_INVALID:str="mergeInvalid"; break;
            case MERGE_EXPIRED:str="mergeExpired";  break;
            default: break;
        }
        return str;
    }
    /** Setzt die Stati der Aktivitaeten fuer diese Seite */
    public void setActivityStatus(Vector astates)
    {
        // Null or empty input keeps the previous vector.
        if (astates==null || astates.size()<=0) return;
        else activitystatus=(Vector)astates.clone();
    }
    /** Liefert den Vektor mit den Stati der Aktivitaeten */ 
    public Vector getActivityStatus()
    {
        return activitystatus;
    }
    /** Gibt Status einer Aktivitaet zurück. */
    public int getStatusForActivity(int index)
    {
        // Out-of-range indexes and a null vector give -1, which matches no ACTIVITY_* state, so
        // comparisons against FAILED or DONE come out false.
        if (activitystatus==null || index<0 || index>=activitystatus.size()) return -1;
        else
        {
            int i=(Integer)activitystatus.elementAt(index);
            return i;
        }
    }
    /** Name der Original-Bilddatei */
    public void setFilename(String fn)
    {
        this.filename=fn;
    }
    public String getFilename()
    {
        return filename;
    }
    public void setSelected()
    {
        this.selected = true;
    }
    public void setUnselected()           
    {
        this.selected = false;
    }
    public boolean getSelected()
    {
        return selected;
    }
    /** Setzt den Modifikationszustand, sofern nicht bereits MODIFIED_ALL gesetzt ist */
    public void setModified(int mod)              
    {
        if (modified!=MODIFIED_ALL) modified = mod;
    }
    /** Alles wird als veraendert eingestuft */
    public void setModified()
    {
        modified = MODIFIED_ALL;
    }
    public int getModified()
    {
        return modified;
    }
    public boolean modified()
    {                                
        return (modified!=MODIFIED_NONE);
    }
    public void mark()                  
    {
        marked = true;
    }
    public void unmark()                
    {
        marked = false;
    }
    public boolean getMarked()
    {
        return marked;
    }
    public void setStateEditable(boolean stateEditable)
    {
        this.stateEditable=stateEditable;
    }
    public boolean getStateEditable()
    {
        return stateEditable;
    }
    // holt oder setzt des Uebergebungsstatuswertes
    public void setStatus(ANstatus status)
    {
        this.status=status;
    }
    public ANstatus getStatus()
    {                                
        return status;
    }
    /** Setzt des Anmerkungsstatus */
    public void setAnnoStatus(ANannoStatus annostatus)
    {
        this.annostatus=annostatus;
    }
    /** liefert den Anmerkungsstatus */
    public ANannoStatus getAnnoStatus()
    {
        return this.annostatus;
    }
    /**
     * Does nothing when no status is set; otherwise changes the shared ANstatus object in place.
     */
    public void setStatusValue(int status)
    {
        if (this.status!=null) this.status.setValue(status);
    }
    public int getStatusValue()
    {
        // -1 when no status is set, which passedFilter and contentEqual compare as an ordinary
        // value.
        if (status==null) return -1;
        else return status.getValue();
    }
    public int getStatusSort()
    {
        return status.getCount();
    }
    /**
     * Without an annotation status, sorts by the normal status count.
     */
    public int getAnnoStatusSort()
    {
        if (annostatus!=null) return annostatus.getCount();
        else return getStatusSort();
    }
    public String getStatusName(String language, ANstatus status)
    {
        String statusStr="???";
        if (status!=null)
            statusStr=status.getDispName(language);
        return statusStr;
    }
    /** liefert den aktuellen Status in sprachabhaengiger Form
     * @param language ist ein String, der den locale-String enthaelt
     */
    public String statusName(String language)
    {
        return getStatusName(language,getStatus());
    }
    public void setCommitNeeded(boolean b)
    {                       
        commitNeeded = b;
    }
    public boolean getCommitNeeded()
    {
        return commitNeeded;
    }
    public void setMailingNeeded(boolean b)
    {                       
        mailingNeeded = b;
    }
    public boolean getMailingNeeded()
    {
        return mailingNeeded;
    }
    public void setCacheStatus(int cachestatus)
    {
        this.cachestatus =cachestatus;
    }
    public int getCacheStatus()
    {
        return cachestatus;
    }
    // liefert, ob zu diesem grafischen Element eine gueltige (nicht-leere) Zeichnung vorliegt
    public boolean hasCacheFile()
    {                          
        return (cachestatus==PAGE_EXIST); 
    }
    public boolean hasCacheFileError()
    {
        return (cachestatus==PAGE_ERROR);
    }
    /**
     * Negative means not initialized; 0 and any value above 2 both report "missing!".
     */
    public String cacheStatusName()
    {
        String res="<not init>";
        if (cachestatus<0) return res;
        else if (hasCacheFile()) return "exists";
        else if (hasCacheFileError()) return "has error!";
        else return "missing!";
    }
    /** prueft, ob fuer dieses ANgraphicElement etwas gezeichnet werden 
     * kann (erlaubte Stati oder Cachebild vorhanden) */
    public boolean selectable()
    {
        return (hasCacheFile() || getAllowedStatus()!=null);
    }
    public void setComment(String comment)
    {
        this.comment = comment;
    }
    public String getComment()
    {
        return comment;
    }
    public void setCount(int count) 
    {
        this.count = count;
    }
    public int getCount()           
    {
        return count;
    }
    public String getUniqueId()
    {
        return uniqueId;
    }
    /** Setzt Name, der fuer den pdf-Launcher im Client gebraucht wird */
    public void setPdfName(String pdfname)
    {
        this.pdfname=pdfname;
    }
    public String getPdfName()
    {
        return this.pdfname;
    }
    public void setPdfIndex(int pdfindex)
    {
        this.pdfindex=pdfindex;
    }
    public int getPdfIndex()
    {
        return this.pdfindex;
    }
    /**
     * The overview name is stored without a leading slash so it stays relative to topicdir when
     * joined in getImgSrcName.
     */
    public void setOvwName(String topicdir, String fullovwname, String ovwname)   
    {
        this.topicdir    = topicdir;     
        this.fullovwname = fullovwname;  
        this.ovwname     = DirAcces.stripLeadingSlash(ovwname);      
    }
    /** liefert den Namen des Bildes relativ zum Transferverzeichnis */
    public String getOvwName()                                    
    {
        return ovwname;   
    }
    /** Setzt den serverlokalen Namen eines hochaufloesenden 
     * Seitenbildes fuer den Zoomvorgang (topicdir wird nicht uebernommen) */
    public void setHiResOvwName(String topicdir, String fullhiresovwname, String hiresovwname)   
    {
        this.fullhiresovwname = fullhiresovwname;  
        this.hiresovwname     = DirAcces.stripLeadingSlash(hiresovwname);      
    }
    /** Liefert den hochaufloesenden Dateinamen fuer eine Zoomung */
    public String getHiResOvwName()                                    
    {
        return hiresovwname;   
    }
    /** Liefert den Bildnamen ohne den Pfad drumherum!*/
    public String getOvwBasename()
    {
        // Takes the text after the last '/', or the whole name if there is none, e.g. "a/b/p1.jpg"
        // gives "p1.jpg"; no name gives the ICON_BLANK image.
        if (ovwname==null || ovwname.equals("")) return "blankPage.png";
        else return ovwname.substring(ovwname.lastIndexOf("/")+1);
    }
    /** Liefert den High-Resolution-Bildnamen ohne den Pfad drumherum */
    public String getHiResOvwBasename()
    {
        // Returns null, not a placeholder, when no high-resolution name is set.
        if (hiresovwname==null || hiresovwname.equals("")) return null;
        else return hiresovwname.substring(hiresovwname.lastIndexOf("/")+1);
    }
    /** Liefert, ob eine Aktivitaet ab Index 1 fehlgeschlagen ist */
    private boolean activityFailed()
    {
        if (activitystatus==null) return false;
        for (int i=1; i<activitystatus.size(); i++)
        {
            if (getStatusForActivity(i)==ACTIVITY_FAILED_STAT || 
                getStatusForActivity(i)==ACTIVITY_FAILEDNONFATALLY_STAT) return true;
        }
        return false;
    }
    /**
     * Either kind of preflight failure counts, but only a fatal fill-cache failure; a non-fatal
     * fill-cache failure does not make the status bad.
     */
    private boolean hasBadActivityStatus()
    {
        if (activitystatus==null) return false;
        else
            return ( getStatusForActivity(ACTIVITY_PREFLIGHT)==ACTIVITY_FAILED_STAT || 
                     getStatusForActivity(ACTIVITY_PREFLIGHT)==ACTIVITY_FAILEDNONFATALLY_STAT ||
                     getStatusForActivity(ACTIVITY_FILLCACHE)==ACTIVITY_FAILED_STAT
                   );
    }
    /**
     * True for a null or empty id, or for an item with no filename and cachestatus PAGE_NOT_EXIST;
     * after invalidade() the second case always holds.
     */
    public boolean pageIsNotThere()
    {
        return (   getId()==null || getId().equals("") || 
                ((getFilename()==null || getFilename().length()<=0) && cachestatus==PAGE_NOT_EXIST)
               );
    }
    /**
     * The order of checks here (missing page, unfinished variant merge, failed activities, missing
     * preview) is repeated exactly in badStatusIcon and badStatusBubbleHelp, so icon and help text
     * always describe the same cause; change all three together. Through invalidUniqueOvwName this
     * can touch the file system.
     */
    public boolean badStatus()
    {
        if (pageIsNotThere()) return true;
        else if (isVariant() && getStatusForActivity(ACTIVITY_COMBINEVARIANT)!=ACTIVITY_DONE_STAT) return true;
        else if (hasBadActivityStatus()) return true;
        else if (invalidUniqueOvwName() || getStatusForActivity(ACTIVITY_FILLCACHE)==ACTIVITY_FAILED_STAT) return true;
        else return false;
    }
    public boolean okayStatus()
    {
        if (badStatus()) return false;
        else return true;
    }
    /** liefert fuer das Client-jsp das Icon, welches Fehlerbehaftung zeigt.
     * Wenn ein Preflightfehler aufgetreten ist, wird ein passendes Tinysymbol geliefert */
    public String badStatusIcon()
    {
        String icon=null;
        if (pageIsNotThere()) icon=ANitemObject.ICON_PAGENOTEXIST;
        else if (isVariant() && getStatusForActivity(ACTIVITY_COMBINEVARIANT)!=ACTIVITY_DONE_STAT) 
        {
            // A variant without an activity vector reads -1 here and so counts as still merging.
            if (getStatusForActivity(ACTIVITY_COMBINEVARIANT)==ACTIVITY_FAILED_STAT) icon=ANitemObject.ICON_COMBINEERROR;
            else icon=ANitemObject.ICON_COMBINERUNNING;
        }
        else if (hasBadActivityStatus())
        {
            if (getStatusForActivity(ACTIVITY_PREFLIGHT)==ACTIVITY_FAILED_STAT) icon=ANitemObject.ICON_PREFLIGHTERROR;
            else if (getStatusForActivity(ACTIVITY_PREFLIGHT)==ACTIVITY_FAILEDNONFATALLY_STAT) 
            {
                // A non-fatal preflight failure shows the eye icon once the log has been watched,
                // otherwise the warning icon.
                if (getPreflightLogWatched()) icon=ANitemObject.ICON_PREFLIGHTWATCHED;
                else                          icon=ANitemObject.ICON_PREFLIGHTWARN;
            }
            else if (getStatusForActivity(ACTIVITY_FILLCACHE)==ACTIVITY_FAILED_STAT)  icon=ANitemObject.ICON_CACHEDATA_MISS;
            else icon=ANitemObject.ICON_STOP;
        }
        else if (invalidUniqueOvwName() || getStatusForActivity(ACTIVITY_FILLCACHE)==ACTIVITY_FAILED_STAT) icon=ANitemObject.ICON_CACHEDATA_MISS;
        return icon;
    }
    /** liefert den Hilfetext zum Fehlertriggerknopf im Client.
      Wenn eine Preflightfehler aufgetreten ist, wird ein passender Tinyhilfetext geliefert */
    public String badStatusBubbleHelp(String language)
    {
        // Returns null, not "", when no problem applies; message keys are looked up under this
        // class's section.
        String bubblehelp=null;
        if (pageIsNotThere()) bubblehelp=getMsg(language,"emptypage");
        else if (isVariant() && getStatusForActivity(ACTIVITY_COMBINEVARIANT)!=ACTIVITY_DONE_STAT) 
        {
            if (getStatusForActivity(ACTIVITY_COMBINEVARIANT)==ACTIVITY_FAILED_STAT) bubblehelp=getMsg(language,"combinefailed");
            else bubblehelp=getMsg(language,"combinerunning");
        }
        else if (hasBadActivityStatus())
        {
            debug("hasBadActivityStatus...");
            if (getStatusForActivity(ACTIVITY_PREFLIGHT)==ACTIVITY_FAILED_STAT) bubblehelp=getMsg(language,"errorpreflight");
            else if (getStatusForActivity(ACTIVITY_PREFLIGHT)==ACTIVITY_FAILEDNONFATALLY_STAT) 
            {
                if (getPreflightLogWatched()) bubblehelp=getMsg(language,"watchedpreflight");
                else                          bubblehelp=getMsg(language,"warnpreflight");
            }
            else if (getStatusForActivity(ACTIVITY_FILLCACHE)==ACTIVITY_FAILED_STAT) bubblehelp=getMsg(language,"ovwnotfound");
            else if (getStatusForActivity(ACTIVITY_SYNCPLANT)==ACTIVITY_FAILED_STAT) bubblehelp=getMsg(language,"errorfetch");
            else bubblehelp=getMsg(language,"activityfailed");
            debug("   ="+bubblehelp+"!");
        }
        else if (invalidUniqueOvwName() || getStatusForActivity(ACTIVITY_FILLCACHE)==ACTIVITY_FAILED_STAT) bubblehelp=getMsg(language,"ovwnotfound");
        return bubblehelp;
    }
    /** prueft, ob ein Preflight-Fehler oder eine Preflight-Warnung vorliegt */
    public boolean hasPreflightError()
    {
        // Requires badStatus as well, so a preflight state alone is only reported together with
        // it.
        return (badStatus() && (getStatusForActivity(ACTIVITY_PREFLIGHT)==ACTIVITY_FAILED_STAT || getStatusForActivity(ACTIVITY_PREFLIGHT)==ACTIVITY_FAILEDNONFATALLY_STAT));
    }
    /** prueft, ob die Seite ein gueltiges Vorschaubild besitzt und sichtbar ist */
    public boolean isValidPage()
    {
        return !badStatus();
    }
    /** prueft, ob die Seite zum Zeichnen leer ist */
    public boolean isEmptyPage()
    {
        // A null or empty id already makes badStatus true, so the result follows the id check.
        return (badStatus() && (getId()==null || getId().equals("")));
    }
    public String getFullOvwName()                                
    {
        return fullovwname;   
    }
    public String getFullHiResOvwName()
    {
        return fullhiresovwname;   
    }
    public String getTopicDir()                                    
    {
        return topicdir;   
    }
    public String getDisplayName()
    {
        return getId()+": "+getFilename();
    }
    /** liefert den Transferpfad inkl. der vorgesetzten Ebene "pools" */
    public String getPoolTopicDir()
    {
        return DirAcces.includePath("pools",topicdir);
    }
    /** liefert den URL-kodierten Namen fuer die Anzeige des Bildes im img-Tag */
    public String getImgSrcName()
    {
        // Joins "pools", topicdir, the directory part of ovwname and its file name, then
        // URL-escapes the result while keeping '/'. Empty unless a cache file exists and ovwname
        // is set.
        if (hasCacheFile() && ovwname!=null && !ovwname.equals(""))
        {
            String myovwpath   = DirAcces.excludeName(ovwname);
            String myovwname   = DirAcces.excludePath(ovwname);
            String myfullpath  = DirAcces.includePath(getPoolTopicDir(),myovwpath);
            String nm=ANencoding.urlEscapeKeepingForwardSlashURI(DirAcces.includePath(myfullpath,DirAcces.stripLeadingSlash(myovwname)));
            return nm;
        }
        else return "";
    }
    /** liefert den Namen fuer die Anzeige des hochaufloesenden Bildes im img-Tag;
     * ohne hochaufloesendes Bild den Namen des Vorschaubildes */ 
    public String getImgHiResSrcName()
    {
        // Without a high-resolution name, or without a cache file, falls back to the preview URL.
        if (hasCacheFile() && hiresovwname!=null && !hiresovwname.equals(""))
        {
            String myovwpath   = DirAcces.excludeName(hiresovwname);
            String myovwname   = DirAcces.excludePath(hiresovwname);
            String myfullpath  = DirAcces.includePath(getPoolTopicDir(),myovwpath);
            return ANencoding.urlEscapeKeepingForwardSlashURI(DirAcces.includePath(myfullpath,DirAcces.stripLeadingSlash(myovwname)));
        }
        else return getImgSrcName();
    }
    /** Liefert den URL-kodierten PDF-Pfad fuer diese Seite im jsp.
     */
    public String getPDFdisplayJSPName()
    {
        if (pdfname==null || pdfname.equals("")) return "";
        else return ANencoding.urlEscapeKeepingForwardSlashURI(DirAcces.includePath(getPoolTopicDir(),DirAcces.stripLeadingSlash(pdfname)));
    }
    /**
     * Liefert den im Client verwendeten Bildnamen fuer img src, erweitert um
     * den Aenderungszeitstempel der Datei ("?mtime="), damit Browsercaches
     * geaenderte Bilder neu laden.
     * @param lowres wenn true, wird das Vorschaubild benutzt, nicht das hochaufloesende.
     */
    public String uniqueOvwName(boolean lowres)    
    {
        String imgsrcname=null;
        String fullovwname=null;
        long lastmod=-1;
        File fd=null;
        if (lowres || hiresovwname==null || hiresovwname.equals(""))
        {
            imgsrcname=getImgSrcName();
            fullovwname=getFullOvwName();
        }
        else
        {
            imgsrcname=getImgHiResSrcName();
            fullovwname=getFullHiResOvwName();
        }
        // Dateizeitstempel ermitteln
        if (fullovwname!=null && fullovwname.length()>0)
        {
            fd=new File(fullovwname);
            if (fd!=null && fd.exists()) lastmod=fd.lastModified();
        }
        // No URL at all when there is no cache file, even if the file on disk exists.
        if (imgsrcname==null || imgsrcname.equals("")) 
            return "";
        else
        {
            if (lastmod>0) return (imgsrcname+"?mtime="+lastmod);
            else          return imgsrcname;
        }
    }
    /** Diese Methode liefert immer den niedrigaufloesenden Dateinamen 
     * dieses Objekts.
     * @returns einen String, der "" sein kann */
    public String uniqueOvwName()    
    {
        return uniqueOvwName(true);
    }
    /**
     * True whenever getImgSrcName is empty, i.e. cachestatus is not PAGE_EXIST or ovwname is null
     * or empty; the timestamp lookup does not change the outcome.
     */
    public boolean invalidUniqueOvwName()
    {
        String un=uniqueOvwName(true);
        return (un==null || un.length()<=0);
    }
    /** liefert die uniqueName-Id, unter der auf das grafische Element im DOM und 
     * von anderen Objekten über den dataset zugegriffen werden kann. */
    public String getUniqName()
    {
        // Returns id, not the random uniqueId.
        return this.id;
    }
    /** Liefert, ob das Ding hochkant gezeichnet werden soll */
    public boolean hasPortraitFormat()
    {
        return false;
    }
    /** Liefert, ob das Ding quer gezeichnet werden soll */
    public boolean hasLandscapeFormat()
    {
        return true;
    }
    /** Liefert den Bubblehelp-Text zu einer Tabellenspalte (hier immer leer). */
    public String getBubbleHelp(int column)
    {
        return "";
    }   
    /** Liefert die Farbe zum diesem Status (als String) für jsp*/
    public String statusColor()
    {
        // Non-editable items are grey; editable ones need a non-null status.
        if (!stateEditable) return "rgb(196, 196, 196)";
        else return status.getDispColor();
    }
    /** Liefert die Farbe hinter dem userspezifischen Status */
    public String statusColorNum(int forStatus)
    {
        if (!stateEditable) return "rgb(196, 196, 196)";
        else return status.getDispColor(forStatus);
    }
    /** Liefert, ob der betreffende Dienst das Seitenobjekt redaktionell als groesstmoegliches
     * erreicht hat */
    public boolean istFreigegeben()
    {
        return false;
    }
    /** nur fuer alte Themen! */
    public int getNumber()
    {
        return getPageNum();
    }
    /** nur fuer alte Themen! */
    public String getDisplayNumber()
    {
        return pagenumstr;
    }
    /** nur fuer alte Themen! */
    public int getOneupNum()
    {
        return -1;
    }
    /** nur fuer alte Themen! */
    public int getFormNum()
    {
        return -1;
    }
    /** nur fuer alte Themen! */
    public boolean hasNegativeStatus()
    {
        return false;
    }
    /** liefert für den Client das Icon-Namenszusatzkuerzel, das anzeigt, ob diese Seite mit irgendwelchen Anmerkungen versehen wurde
     * und deren Modus
     */
    public String getAnnoStatusIconname()     
    {
        return ANannoStatus.getIconname(annostatus);
    }
    /** Balloonhilfetext zu Icon, das anzeigt, ob diese Seite
        mit einer Anmerkungen versehen wurde */
    public String getAnnoStatusIconBubbleHelp(String language)  
    {
        return ANannoStatus.getIconBubbleHelp(language,annostatus);
    }
    //--------------------------------------------------------------------------------
    /** Setzt den Filter auf einen der Werte (FILTER_OFF, FILTER_PAGE_EMPTY, FILTER_BY_STATE).
     * ist filterkind=0, wird die Seite unabhaengig von ihren Eigenschaften nicht herausgefiltert.
     */
    public void setDisplayFilter(int mode, int value)
    {
        this.filterkind = mode;
        this.filtervalue=value;
    }
    /** Schaltet den Filter ganz ab. */
    public void disableDisplayFilter()
    {
        this.filterkind = FILTER_OFF;
        this.filtervalue=-1;
    }
    /** Diese Routine prueft, ob diese Seite den eingggestellten Filter passiert.
     * Sie liefert true, wenn die Seite passt, false, wenn sie herausgefiltert wird. */
    public boolean passedFilter()
    {
        // FILTER_PAGE_EMPTY lets through every item without a cache file, including cachestatus -1
        // or PAGE_ERROR. With FILTER_BY_STATE, an item with no status reads -1, so a filter value
        // of -1 passes status-less items. An unknown filter kind passes nothing.
        if (filterkind == FILTER_OFF) 
            return true;
        else if (filterkind == FILTER_PAGE_EMPTY) 
            return !hasCacheFile();
        else if (filterkind == FILTER_BY_STATE) 
            return (getStatusValue()==filtervalue);
        else 
            return false;
    }
    /** Macht das Teil ungueltig bzw. zu einer leeren Seite und entkoppelt dabei alles.
     * Das kann anschließend mit wasInvalidaded() geprueft werden. */
    public void invalidade()
    {
        this.filename="";
        this.ovwname="";
        this.hiresovwname="";
        this.cachestatus=PAGE_NOT_EXIST;
        this.topicdir="";
    }
    /** Prueft, ob dieses Objekt ungultig gemacht worden ist (invalide) */
    public boolean wasInvalidaded()
    {
        // Checks only filename, cachestatus and topicdir, so a fresh item built with "" for both
        // names and cachestatus 0 also reports true.
        return (this.filename!=null && this.filename.length()<=0 && 
                cachestatus==PAGE_NOT_EXIST &&
                topicdir!=null && topicdir.length()<=0);
    }
    public String toHtml()
    {
       return getDisplayName();
    }
    @Override
    public String toString()
    {
        String s="(id: name)"+getDisplayName()+
                 ", topicdir="+topicdir+
                 ", topicname="+topicname+
                 ", ovwname="+ovwname+
                 ", pagenum="+pagenum+
                 ", pageindex="+pageindex+
                 ", pagenumstr="+pagenumstr+
                 ", cachestatus="+cacheStatusName()+
                 ", status="+status+
                 ", allowedStatus="+allowedStatus+ // BITSET
                 ", annoStatus="+annostatus;
                 
        if (hiresovwname!=null && !hiresovwname.equals(""))
        {
        	s+=", hiresovwname="+hiresovwname;
        }
        else
        {
        	s+=", hiresovwname=<undefined>";
        }
        return s;
    }
}
