package upload;

import dradanix.Userdata;

import base.ANlogger;
import base.LanguageBundle;

import java.io.Serializable;

import lists.ANuploadedFileList;

public class Uploaddata implements Serializable {        
  private static final String sectionN="Uploaddata";
  
    // Content-Types
  public static final String CONTENT_TYPE_PDF      = "application/pdf,image/jpeg,image/tiff";
  public static final String CONTENT_TYPE_ARCHIV   = "application/tar,application/x-tar,application/zip";    
    
  Userdata ud =null;  
  private ANuploadedFileList uploadlist=new ANuploadedFileList();
     
  public Uploaddata(){}

  public void setUserdata(Userdata ud) {
    this.ud=ud;
    debug("setUserdata, lang="+ud.lang());
  }
    
  private static void debug(String msg) { ANlogger.debug(sectionN+": "+msg);}
  private static void warn(String msg)  { ANlogger.warn(sectionN+": "+msg);}
  private String getMsg(String lang, String msgID) { return LanguageBundle.getMsg(lang,sectionN,msgID); }
  
  public static String includeFormat(String base, String toBeIncluded) {
    if ((base==null)||(base.equals("")))
      return toBeIncluded;
    String res=base;
    String splitted[]=toBeIncluded.split(",");
    for (int i=0; i<splitted.length; i++) {
      if (res.indexOf(splitted[i])<0)
        res+=","+splitted[i];
    }
    return res;
  }
  
  /**
   * Returns the list of allowed content types for uploads.<br>
   * For example: "application/pdf,image/tiff", which allows PDF and TIFF-files.<br>
   * The default formats are extended by the formats configured on the ANserver.
   * Content type "application/octet-stream" always will be added here. 
   * @param ud
   * @return Comma separated list of allowed content types.
   */
  public static String getSpecifiedFormats(Userdata ud) {
    String contentType="",serverCfgContentType=null;
    String defaultContentType=CONTENT_TYPE_PDF+","+CONTENT_TYPE_ARCHIV;
    
    if (ud.sd()!=null)
      serverCfgContentType=ud.sd().getContentType();
    if ((serverCfgContentType==null)||(serverCfgContentType.equals(""))) //Nothing specified on ANserver
      contentType=defaultContentType;
    else
      contentType=includeFormat(defaultContentType,serverCfgContentType);
    contentType+=", "+"application/octet-stream";
    debug("getSpecifiedFormats, returned contenttype="+contentType);
    return contentType;
  }

  /**
   * @param ud
   * @return Suffixes for the specified content type.
   * @see #getSpecifiedFormats(Userdata)
   */
  public static String getSpecifiedFormatsSuffixes(Userdata ud) {
    String suffixes="*.pdf;*.jpg;*.tif";
    return suffixes;
  }
  
  public ANuploadedFileList getUploadList() { return uploadlist; }
    
  private String emitNoUploadList() {
    String m="";
    if (ud==null)
      m=getMsg("German","listEmpty");
    else
      m=getMsg(ud.lang(),"listEmpty");
    return "<h3 color=\"#FF0000\">"+m+"</h3>";
  }
  
  public String getHtml_lastname() {
    return "*.pdf";
  }
  
  /**
   * Returns an HTML-table with the uploaded files.  
   * @return HTML-Fragment with upload table
   */
  public String getHtml_uploadlist() {
    String lang="German";
    if (ud!=null)
      lang=ud.lang();
    if ((uploadlist==null)||(uploadlist.isEmpty()))
      return "";
    else
      return uploadlist.toHtml(lang);
  }
}
