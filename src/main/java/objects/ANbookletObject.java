/*
 * Represents a booklet item on top of ANitemObject. It adds a form number that classifies the
 * booklet, a parsed page list, and two timestamps that together show whether a newer version
 * exists. A booklet counts as outdated once it has been downloaded and its actual date differs
 * from the last download date. getUploadStatus, the status text and the status icon all check this
 * before anything else. setPdfName(destdir, name) supplies the full path that setUploadStatus
 * probes on disk. Status texts are looked up in LanguageBundle under this class's section name.
 */
package objects;

import dradanix.ANstatus;

import base.ANencoding;
import base.ANlogger;
import base.ANnumList;
import base.DirAcces;
import base.LanguageBundle;

import java.io.File;
import java.io.Serializable;

public class ANbookletObject extends ANitemObject implements Serializable {

private static final String sectionN= "ANbookletObject";

/**
 * A form number of 0 marks an order booklet, -9 an annotation booklet, and any positive number a
 * form booklet.
 */
public static final int ORDER_BOOKLET_VALUE= 0;
public static final int ANNOTATION_BOOKLET_VALUE= -9;

private int formnum= -1;
/**
 * Uses the codes listed at setUploadStatus, plus 3, which setStartLoading stores.
 */
private int uploadstatus= 0;
private ANnumList allpages= null;
private ANnumList errorpages= null;
/**
 * A value of -1 means the date is unknown. The date getters then show "???" or "---".
 */
private long actualdate= -1;
private long lastdownloaddate= -1;

private String fullPDFname= null;

private String applrootdir= null;

public ANbookletObject(String applrootdir,
                       String topicdir, String topicname,
                       String id, String filename, int formnum,
                       String pagenums,
                       long actualdate,
                       long lastdownloaddate,
                       ANstatus status,
                       int count
                                    ) {
    super(topicdir,topicname,id,filename,-1,count);

    setStatus(status);

    this.formnum= formnum;
    // The page numbers arrive as text and are parsed by ANnumList. getPagenums turns them back
    // into text.
    allpages= new ANnumList(pagenums);
    errorpages= new ANnumList();
    this.actualdate= actualdate;
    this.lastdownloaddate= lastdownloaddate;
    this.applrootdir= applrootdir;
    }

public String getMsg(String lang, String msgID) {
    return LanguageBundle.getMsg(lang,sectionN,msgID);
    }

private void debug(String msg) {
    ANlogger.debug(sectionN+ ": "+ msg);
    }

@Override
public ANitemObject copy() {
   // The page list is passed as text, so the copy parses its own ANnumList instead of sharing this
   // one.
   ANbookletObject obj= new ANbookletObject(
                        getApplRootDir(),
                        getTopicDir(), getTopicname(), getId(),
                        getFilename(), formnum,
                        allpages.toString(), actualdate, lastdownloaddate,
                        getStatus(),
                        getCount()) ;
   obj.setStatus       (getStatus());
   obj.setCommitNeeded (getCommitNeeded());
   obj.setMailingNeeded(getMailingNeeded());
   obj.setCount        (getCount());
   obj.setComment      (getComment());
   obj.setOvwName      (getTopicDir(),getFullOvwName(),getOvwName());
   // This calls the inherited one-argument setter, so the copy's full PDF path stays unset until
   // setPdfName(destdir, name) is called on it.
   obj.setPdfName      (getPdfName());
   if (getSelected()) obj.setSelected();
   else obj.setUnselected();

   return obj;
   }

public void setPdfName(String destdir, String name) {
   super.setPdfName(name);
   // For example, destdir "/out", topic "T" and name "a.pdf" give "/out/T/a.pdf" with a "/"
   // separator.
   fullPDFname= destdir+ File.separator+ getTopicname()+
               File.separator+ name;
   }

public void setDownloaded() {
    // Setting the two dates equal makes newerVersionExist false until the actual date changes
    // again.
    lastdownloaddate= actualdate;
    uploadstatus= 1;
    }

public void setStartLoading() {
    uploadstatus= 3;
    }

// 0 = never loaded, 1 = loaded, 2 = newer version available
public void setUploadStatus() {
    if (fullPDFname== null)
        uploadstatus= 0;

    boolean exist= DirAcces.fileExists(fullPDFname);
    debug("Existenz of "+ fullPDFname+ " ="+ exist);

    // An existing file gets 2 when a newer version exists and 1 otherwise. A missing file gets 0.
    if (exist) {
       if (newerVersionExist())
             uploadstatus= 2;
       else uploadstatus= 1;
       }
    else uploadstatus= 0;
    }

@Override
public int getFormNum() {
    return formnum;
    }

public boolean isFormBooklet() {
    return formnum> 0;
    }

public boolean isOrderBooklet() {
    return formnum== ANbookletObject.ORDER_BOOKLET_VALUE;
    }

public boolean isAnnotationBooklet() {
    return formnum== ANbookletObject.ANNOTATION_BOOKLET_VALUE;
    }

public String getPagenums() {
    return allpages.toString();
    }

public String getErrorPagenums() {
    if (errorpages==null || errorpages.isEmpty())
        return "";
    return errorpages.toString();
    }

public int getUploadStatus() {
    // A newer version overrides the stored code. Even a stored 3 from setStartLoading reads as 2.
    if ( newerVersionExist() )
        return 2;
    return uploadstatus;
    }

@Override
public String getDisplayName() { return getFilename(); }

public String getActualDate(String lang) {
    if (actualdate> -1) return LanguageBundle.getDateTime(lang,actualdate);
    return "???";
    }
public long getActualDateInMillis() { return actualdate; }

public String getLastDownloadDate(String lang) {
    if (lastdownloaddate> -1)
        return LanguageBundle.getDateTime(lang,lastdownloaddate);
    return "---";
    }

public boolean newerVersionExist() {
    // Any difference counts, not only a later actual date. For example, last 100 and actual 200
    // gives true. A last date of -1 (never downloaded) always gives false.
    return ( lastdownloaddate> -1 && actualdate!= lastdownloaddate);
    }

public String getApplRootDir() {
    return applrootdir;
    }

public String getFullBookletname() {
    // The file name is URI-encoded for HTML, joined to the pool topic directory, and then joined
    // to the application root. A null or empty name yields "".
    String name= getFilename();
    if (name!=null && name.length()> 0) {
        String fname= DirAcces.includePath(
              getPoolTopicDir(),
              ANencoding.encodeURIforHTML(name)
              );
        return DirAcces.includePath(getApplRootDir(),fname);
        }
    return "";
    }

public boolean bookletExists() {
    return DirAcces.fileExists(getFullBookletname());
    }

private String getStatusDescription(String lang) {
    String d= "";
    // The newer-version message takes priority. Status values other than 0, 1 or 2 produce an
    // empty description.
    if ( newerVersionExist() ) return getMsg(lang,"newer");
    switch (getStatus().getValue()) {
         case 0: d= getMsg(lang,"new");
                 break;
         case 1: d= getMsg(lang,"okay");
                 break;
         case 2: d= getMsg(lang,"error");
                 break;
         }
    return d;
    }

public String getHtmlStatusIcon(String lang) {
    String s= "";
    String icon= "";
    if ( newerVersionExist() ) icon= "warntiny.png";
    else {
        switch (getStatus().getValue()) {
            case 0: icon= "gotiny.png";
                    break;
            case 1: icon= "okaytiny.png";
                    break;
            case 2: icon= "stoptiny.png";
                    break;
             }
        }
    // Status values without an icon produce no markup at all, not an empty img tag.
    if (icon.equals("")) return "";
    s+= "<img src=\"";
    s+= icon;
    s+= "\" ";
    s+= "title=\""+ getStatusDescription(lang)+ "\" ";
    s+= "/>";
    return s;
    }

@Override
public String toHtml() {
   return getFilename()+":"+ getPagenums();
   }

@Override
public String toString() {
   // Passes a null language to the status lookup.
   return getFilename()+":"+ getPagenums() + " "+ getStatusDescription(null);
   }

}
