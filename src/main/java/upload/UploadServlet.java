/*
 * Handles multipart POST requests to /upload. It checks the HTTP session, the logged-in Userdata
 * and a live server connection, and ensures the session holds an Uploaddata. It then parses the
 * request body into a per-session temp directory and picks the first registered action whose name
 * appears as a request parameter. For an upload, uploadFiles walks the file fields, drops
 * disallowed content types, renames each accepted temp file and collects ANuploadedFileObject
 * entries in a list. myInformServer then reports that list to the session topic and, on success,
 * copies it into the Uploaddata list. Errors build up as a newline-separated string that becomes
 * the response page, and lastUsedPath lives on the servlet instance, so every request served by
 * that instance shares it.
 */
package upload;

import dradanix.ANformAction;
import dradanix.ANformActions;
import dradanix.DradanixServlet;
import dradanix.Userdata;

import base.ANbase;
import base.ANpools;
import base.DirAcces;
import base.HtmlErrMsg;
import base.HtmlStrMsg;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import lists.ANuploadedFileList;

import objects.ANuploadedFileObject;
import objects.ANuploaderObject;

import third_party.multipartrequest.MultipartRequest;
import third_party.multipartrequest.ServletMultipartRequest;

@WebServlet(name = "Upload", urlPatterns = { "/upload" })
public class UploadServlet extends DradanixServlet {
  // Section name handed to the superclass by the no-argument constructor.
  private static final String sectionN = "UploadServlet";
  // ONE_MB is 1,048,576 bytes and turns the user's megabyte limit into bytes; ONE_GB and
  // MAX_READ_BYTES are both 1,073,741,824 bytes.
  public  static final int ONE_MB =       1024 * 1024;
  public  static final int ONE_GB = 1024 * 1024 * 1024;    
  // Fallback read limit for doPost when the user's max upload size is zero or negative.
  public  static final int MAX_READ_BYTES  = 1024 * 1024 * 1024;
  
  // action identifiers
  private static final int ACTION_NO_ACTION=    0;
  private static final int ACTION_UPLOAD   =    1;
  private static final int ACTION_BACK     =    2;
  private static final int ACTION_LANG     =    3;
  private static final int ACTION_LOGOUT   =    4;
  private static final int ACTION_HELP     =    5;
  private static final int ACTION_CANCEL   =    6;
  private static final int ACTION_HOME     =    7;
    
  // Set by uploadFiles from the filePath of the last file that carried one, and read through
  // lastUsedPath().
  private String lastUsedPath = "";
  // Built once per instance; getAction stores the matched parameter value on these shared action
  // objects.
  private ANformActions actions = null;
  
  public UploadServlet(final String sectionNo) {
    super(sectionNo);          
    actions = registerActions();
  }  
  
  public UploadServlet(){
    super(sectionN);          
    actions = registerActions();
  }
  
  // "menu-selected-cancel" and "cancel" both map to ACTION_CANCEL, so either form button leads to
  // the same branch.
  private ANformActions registerActions() {
    ANformActions actions = new ANformActions();
	  actions.register("menu-selected-home", ACTION_HOME);
    actions.register("menu-selected-logout", ACTION_LOGOUT);
    actions.register("menu-selected-help", ACTION_HELP);
    actions.register("menu-selected-cancel", ACTION_CANCEL);
    actions.register("send", ACTION_UPLOAD);
    actions.register("cancel", ACTION_CANCEL);
    actions.register("lang", ACTION_LANG);
    return actions;
  }
   
  // Records the page the user came from as the backward page before redirecting, so that
  // returnFromMsg can send the user back to it.
  private void displayMsg(String srcJspName, String destJspName, Userdata ud, HttpServletResponse response) throws ServletException,IOException{        
    ud.setBackwardJspName(srcJspName);
    redirect(ud.getBaseURL(), destJspName, response);
  }
  
  // With no backward page stored, returns without writing any response. Otherwise it makes the
  // backward page current, redirects to it and clears it, so a second back request does nothing.
  private void returnFromMsg(HttpServletResponse response, Userdata ud) throws ServletException,IOException {
    if (ud.getBackwardJspName().equals("")) 
      return;
    ud.setJspName(ud.getBackwardJspName());
    redirect(ud.getBaseURL(), ud.getBackwardJspName(), response);
    ud.setBackwardJspName("");
  }

  /**
   * Fetch active action, based of list of registered actions. 
   * @param actions List of registered actions, which may be active. 
   * @param parser Current form parser.
   * @return Action if any is found, otherwise null is returned. 
   */
  protected ANformAction getAction(ANformActions actions, MultipartRequest parser) {
    // Without a parser no parameters can be read, so no action is active.
    if (parser == null) 
      return null;
    ANformAction action = null;
    String value = null;
    // Returns the first action the iterator yields whose name is present, so when a request
    // carries two action names, iteration order decides.
    for (Iterator it=actions.iterator(); it.hasNext();) {
      action = (ANformAction)it.next();
	    // Presence alone selects the action; an empty value still counts. For example,
	    // "lang=English" selects ACTION_LANG and stores "English" as its value.
	    value = parser.getURLParameter(action.name());
      if (value != null) {
        action.setValue(value);
        return action;
      }
	  }
	  return null;
  }
    
  // Constructing ServletMultipartRequest reads the request body and writes uploaded files into
  // destDir, limited to maxUploadSize bytes. Returns null after writing an error page when that
  // fails.
  protected MultipartRequest activateParser(Userdata ud, HttpServletRequest request, HttpServletResponse response, 
                                            final int maxUploadSize, final String destDir) {
    MultipartRequest parser=null;
    String msg="";
    boolean ok=true;
    
    try {
      debug("   destDir= "+destDir);        
      debug("   maxUploadSize= "+maxUploadSize);        
      debug("   IGNORE_FILES_IF_MAX_BYES_EXCEEDED");        
      // 101: ignore files if the maximum number of bytes is exceeded
      parser = new ServletMultipartRequest(request, destDir, maxUploadSize, 101, null);                
    } 
    catch (IllegalArgumentException e) {
      // The three specific catches log fixed English texts, while the generic catch below uses the
      // localized "uploadingFilesFailed" message.
      msg="ServletMultipartRequest IllegalArgumentException";
      error("..."+msg);
      e.printStackTrace();
      ok=false;
    }
    catch (UnsupportedEncodingException e) {
      msg="ServletMultipartRequest UnsupportedEncodingException";
      error("..."+msg);
      e.printStackTrace();
      ok=false;
    }
    catch (IOException e) {
      msg="ServletMultipartRequest IOException: Directory is invalid or cannot be written to";
      error("..."+msg);
      e.printStackTrace();
      ok=false;
    } 
    catch (Exception e) {
      error("...uploading of files (by calling the MultipartRequest-Parser) failed!");
      msg=getMsg(ud.lang(),"uploadingFilesFailed");
      e.printStackTrace();
      ok=false;
    }
    // The rest of the request body is read to EOF before the error page is written, so no unread
    // upload data is left on the connection; failures while draining are only printed.
    if (!ok) {
      try {
        InputStream in=request.getInputStream();    // Holt den InputStream der bestehenden Verbindung
        while (in.read()!=-1);                      // Liest den Stream bis -1 (EOF) gelesen wurde     
      }
      catch (Exception e2) {
        e2.printStackTrace();
      }        
      // The error page targets upload.jsp; the null return tells doPost that a response has
      // already been written.
      new HtmlErrMsg(request,ud.lang(),msg,"upload.jsp",response);
      return null;
    }
    return parser;
  }
        
  // Matching is by substring on the comma-separated list from Uploaddata.getSpecifiedFormats. For
  // example, "image/jpeg" passes because it is contained in that list; myContentType must not be
  // null.
  private boolean contentTypeAllowed(Userdata ud, String myContentType) {
    String contentType= Uploaddata.getSpecifiedFormats(ud);
    debug("contentTypeAllowed, allowed="+contentType+" , actual="+myContentType);
    return contentType.indexOf(myContentType)>-1;
  }
  
  /** 
   * Rename the given file, using the rawFilename (spaces replaced by underscores).
   * If renaming fails, the old name is kept.  
   * @param tmpFilename Current name of the uploaded file.
   * @param rawfilename New name for the file (within the same directory).
   * @return The new name, or tmpfilename if renaming failed.
   */
  private String renameFile(String tmpfilename, String rawfilename) {    
    // The target directory comes from tmpfilename via DirAcces.excludeName, so the file keeps its
    // directory and only its name changes.
    String newname=tmpfilename,basedir="";
    
    basedir=DirAcces.excludeName(newname);        
    debug("renameFile "+tmpfilename+" -> "+rawfilename);
    // Spaces become underscores, e.g. "my file.pdf" becomes "my_file.pdf".
    if (rawfilename.contains(" ")) {
      rawfilename = rawfilename.replaceAll(" ","_");
      info("...converting <spaces> in rawFilename -> "+rawfilename);
    }
    newname = DirAcces.includePath(basedir, rawfilename);
    debug("   renaming "+tmpfilename+" to "+newname);
    // On a failed rename the temp name is returned, so the upload is still listed under its temp
    // path.
    if (!DirAcces.rename(tmpfilename,newname)) {
      error("   ...renaming failed! leaving: "+tmpfilename);      
      return tmpfilename;
    }
    debug("   chMod 666 on "+newname);
    // A chmod failure, reported through DirAcces.done, is only logged; the renamed name is still
    // returned.
    DirAcces.chMod(newname,"666");
    if (!DirAcces.done)
      error("   ...chMod failed!");
    return newname;
  }
  
  // Success requires a non-null topic whose informFilesUploaded returns true; only then are the
  // entries copied into the Uploaddata list, and only when uld is given. On failure the list text
  // plus a localized message is appended to errorStr, after a newline if errorStr already held
  // text.
  private String myInformServer(Userdata ud, String topicname, int topictype, ANuploadedFileList list, Uploaddata uld, String errorStr) {
    String msg="";

    if ((ud.getTopic()!=null)&&(ud.getTopic().informFilesUploaded(topicname, topictype, list))) {
      if (uld!=null) 
        uld.getUploadList().addAll(list.getVector());
    }
    else {
      msg=getMsg(ud.lang(),"informANserverFailed");
      error("myInformServer, "+msg);
      if (!errorStr.equals("")) 
        errorStr+="\n";            
      errorStr+=list.toString()+": "+msg;
    }
    return errorStr;
  }
  
  /**
   * Stores the uploaded files of the request, adds them to the uploaded file list
   * and optionally informs the ANserver.<br/>
   * Error messages for files which could not be uploaded are separated by \n.
   * @param ud Userdata.
   * @param parser Current (multipart) request parser.
   * @param uploadid Id of the uploader object, may be null or empty.
   * @param uld Userdata for uploads.
   * @param informServer Whether the ANserver should be informed.
   * @return Error messages, or an empty string if everything went well.
   */
  protected String uploadFiles(Userdata ud, MultipartRequest parser, String uploadid, 
      Uploaddata uld, boolean informServer) {
    // Returns an empty string only when every step succeeded; each failed file adds one
    // "rawfilename: message" line.
    String strname="", tmpfilename="", rawfilename="";
    String msg="", errorStr="";
    ANuploadedFileList list=null;
    ANuploaderObject uo=null;
    String topicname="";
    int topictype=-1;
    String filepath="";
    
    // A known UPLOADID supplies the topic and the uploader's own file list, so new entries join
    // earlier ones until clearUploadedFilesList empties it.
    if ((uploadid!=null)&&(!uploadid.equals(""))) {
      debug("uploadFiles, UPLOADID="+uploadid);
      uo=(ANuploaderObject)ud.getUploader().get(uploadid);        
      if (uo!=null) {
        topicname=uo.getTopicname();
        topictype=uo.getTopictype();
        list=uo.getUploadesFileList();
        debug("uploadFiles, UploaderObject defined: topicname= "+topicname+", topictype= "+topictype);
        debug("uploadFiles: list= "+list);
      }
    }
    // Without an uploader-supplied topic name, both the topic name and the type come from the
    // session topic.
    if ((topicname==null)||(topicname.equals(""))) {
      topicname=ud.getTopic().getTopicName();
      topictype=ud.getTopic().getTopicType();
      debug("uploadFiles, NO UploaderObject: topicname= "+topicname+", topictype= "+topictype);
    }
    // Without an uploader list, a fresh list is used for this request only.
    if (list==null) {
      list=new ANuploadedFileList();  
    }
    Enumeration files=parser.getFileParameterNames();
    // No file fields at all yields a single message and skips informing the server; errorStr is
    // still empty here, so no separator is added.
    if (!files.hasMoreElements()) {
      // Desired file was not correctly specified
      msg=getMsg(ud.lang(),"noFilenameSelected");
      debug("uploadFiles, "+msg);
      if (!errorStr.equals(""))
        errorStr+="\n";            
      errorStr+=msg;
      return errorStr;
    }
    while (files.hasMoreElements()) {
      strname=(String)files.nextElement();
      debug("uploadFiles, INPUT type=file name="+strname);
      rawfilename=parser.getRawFilename(strname); 
      debug("uploadFiles, rawfilename="+rawfilename);
      // A file field with no raw filename is skipped without any message.
      if (rawfilename!=null) {                       
        debug("uploadFiles, fd erzeugen");
        // 4: convert the file parameter into a File
        File fd=(File)parser.getFileParameter(strname,4);
        if (fd==null) {
          msg=getMsg(ud.lang(),"unsupportedFilesize");
          debug("uploadFiles, "+msg);
          if (!errorStr.equals(""))
            errorStr+="\n";            
          errorStr+=rawfilename+": "+msg;
          tmpfilename="";
          continue;
        }
        tmpfilename=fd.getAbsolutePath();
        String basefilename=parser.getBaseFilename(strname);
        
        // filePath, fileName and mypagina are form-wide parameters, so every file of one request
        // gets the same metadata.
        filepath=parser.getURLParameter("filePath");
        
        debug("    filePath    = "+filepath);
        debug("    baseFilename= "+basefilename);
        debug("    rawFilename = "+rawfilename);
        debug("    tmpFilename = "+tmpfilename);
        debug("    fileSize    = "+parser.getFileSize(strname));
        debug("    encoding    = "+parser.getEncoding());
        debug("    contentType = "+parser.getContentType(strname));
        String fileName=parser.getURLParameter("fileName");
        String mypagina=parser.getURLParameter("mypagina");
        if ((fileName!=null)&&(fileName.length()>0)) 
          debug("    Metadata: fileName= "+fileName);
        if ((mypagina!=null)&&(mypagina.length()>0)) 
          debug("    Metadata: mypagina= "+mypagina);
        // A rejected file is neither renamed nor added to the list; the message names the allowed
        // content types.
        if (!contentTypeAllowed(ud,parser.getContentType(strname))) {
          String contType=Uploaddata.getSpecifiedFormats(ud);
          debug("uploadFiles, contType="+contType);
          Object chs[]={contType};
          if ((contType==null)||(contType.equals("")))
            chs[0]="[nothing specified!!]";
          msg=getMsg(ud.lang(),"unsupportedFilefomat",chs);
          debug("uploadFiles, "+msg);
          if (!errorStr.equals(""))
            errorStr+="\n";            
          errorStr+=rawfilename+": "+msg;
          continue;
        } 
        // The file takes the parser's base filename, while the object keeps both the raw filename
        // and the resulting real path.
        String realname=renameFile(tmpfilename,basefilename);
        ANuploadedFileObject uObj=new ANuploadedFileObject(ud.lang(),rawfilename,realname);
        uObj.setDateTime(new Date()); 
        uObj.setTopic(topicname);
        if ((fileName!=null)&&(fileName.length()>0)) 
          uObj.setFileName(fileName);
        if ((mypagina!=null)&&(mypagina.length()>0)) 
          uObj.setPagina(mypagina);
        // Each file with a non-null filePath overwrites lastUsedPath, so the last such file in the
        // request wins.
        if (filepath!=null) {
          uObj.setFilePath(filepath);
          lastUsedPath = uObj.getFilePathPath();
        }
        list.add(uObj);
      }    
    } // while
  
    //--- ANserver informieren ...    
    if (informServer) {
      debug("uploadFiles, informFilesUploaded -> ANserver...");
      // The topic's error text is appended after any per-file errors already in errorStr.
      errorStr=myInformServer(ud, topicname, topictype, list, uld, errorStr);
    }
    return errorStr;
  }
  
  /**
   * @return lastUsedPath
   */
  public String lastUsedPath() {
    return lastUsedPath;
  }    

  // Empties the uploader's list in place; a missing id, uploader object or list leaves everything
  // unchanged.
  protected void clearUploadedFilesList(Userdata ud, String uploadid) {
    ANuploadedFileList list=null;
    ANuploaderObject uo=null;
    
    if ((uploadid!=null)&&(!uploadid.equals(""))) {
      debug("uploadFiles, UPLOADID="+uploadid);
      uo=(ANuploaderObject)ud.getUploader().get(uploadid);        
      if (uo!=null) {
        list=uo.getUploadesFileList();
        if (list!=null)
          list.clear();
      }
    }
  }
  
  // Re-sends the uploader's current list to the topic without adding it to any Uploaddata, since
  // uld is passed as null.
  protected String informServer(Userdata ud, String uploadid, String errorStr) {
    ANuploadedFileList list=null;
    ANuploaderObject uo=null;
    String topicname="";
    int topictype=-1;
    String msg="";
    
    if ((uploadid!=null)&&(!uploadid.equals(""))) {
      debug("uploadFiles, UPLOADID="+uploadid);
      uo=(ANuploaderObject)ud.getUploader().get(uploadid);        
      if (uo!=null) {
        topicname=uo.getTopicname();
        topictype=uo.getTopictype();
        list=uo.getUploadesFileList();
      }
    }
    if (list!=null) {
      //--- ANserver informieren ...
      debug("informServer: informFilesUploaded -> ANserver...");
      // Passing null for uld means a successful inform leaves every Uploaddata list unchanged.
      errorStr=myInformServer(ud, topicname, topictype, list, null, errorStr);
    }
    else
      errorStr+="uploadedFileList is empty!";
    return errorStr;
  }
  
  // Logging only; creation and last-access times are divided by 1000 to give seconds, and the
  // inactive interval by 60 to give minutes.
  protected void dumpServletInfos(HttpServletRequest request, HttpSession httpSession, String virtRoot) {
    debug("--- ServletInfos: ----------------------");
 
    debug("Virtual ROOT="+virtRoot);
  
    debug("   Server HOST="+request.getServerName());
    debug("   Server PORT="+request.getServerPort());   
    debug("   Remote HOST="+request.getRemoteHost());
    debug("   Remote ADR="+request.getRemoteAddr());
    debug("   Remote USER="+request.getRemoteUser());
    
    debug("Context Path="+request.getContextPath());
    debug("Method="+request.getMethod());
    debug("Extra-Path Info="+request.getPathInfo());
    debug("Path translated="+request.getPathTranslated());
    debug("Query String="+request.getQueryString());
    debug("Remote User="+request.getRemoteUser());
    debug("SessionID(request)="+request.getRequestedSessionId());
    debug("SessionID(HttpSession)="+httpSession.getId());
    debug("SessionID(creation time)="+ANbase.getDateTime(null,httpSession.getCreationTime()/1000));
    debug("SessionID(last access time)="+ANbase.getDateTime(null,httpSession.getLastAccessedTime()/1000));
    debug("SessionID(valid minutes)="+httpSession.getMaxInactiveInterval()/60);
    debug("Request URI="+request.getRequestURI());
    debug("Request URL="+request.getRequestURL().toString());
    debug("Servlet Path="+request.getServletPath());
    
    try {
      // If the request URL cannot be parsed, the method returns before logging the closing
      // separator line.
      URL url=new URL(request.getRequestURL().toString());
      debug("URL-File="+url.getFile());
      debug("URL-Path="+url.getPath());
      debug("URL-Anchor="+url.getRef());
      debug("URL-User Info="+url.getUserInfo());
      debug("URL-Host="+url.getHost());
      debug("URL-Port="+url.getPort());
      debug("URL-Protocol="+url.getProtocol());
      debug("URL-Query="+url.getQuery());
    }
    catch (Exception e) {
      return;
    }    
    debug("----------------------------------------");
  }  
       
  // Logs each parameter name with its value, and flags null or empty names instead of looking them
  // up.
  protected void debugListParserURLElements(MultipartRequest parser) {
    debug("--- ListParserURLElements: --------------");
    String name=null;
    for (Enumeration e=parser.getParameterNames(); e.hasMoreElements(); ) {
      name=(String)e.nextElement();
      if ((name != null) && (!name.equals("")))
        debug("   Element: name="+name+", value="+parser.getURLParameter(name));
      else
        debug("   Element: name=null oder Leerstring");
    }
    debug("----------------------------------------");
  }  

  /**
   * ACTION is 'null'                          -> Redirect to the current JSP, or upload.jsp / upload_JS.jsp<br>
   * ACTION is 'send'                          -> Upload files and inform the ANserver<br>
   * ACTION is 'cancel'                        -> Redisplay pages<br>
   * ACTION is 'lang'                          -> Change language<br>
   * ACTION is 'menu-selected-help'            -> Redirect to dradanix_help.jsp<br>
   * ACTION is 'menu-selected-home'            -> Redirect to the current JSP
   */
  @Override
  protected void doPost(final HttpServletRequest request, final HttpServletResponse response) throws ServletException,IOException {
    // The order matters: session, Userdata, Uploaddata, size limit, server connection, parser, and
    // only then the action.
    String msg="";
    MultipartRequest parser=null;
    int maxReadBytes;
         
    debugListRequestElements(request);
   
    debug("checking Http-Session...");
    HttpSession httpSession = request.getSession();
    if (httpSession == null) {
      msg=getMsg("","invalidSession");        
      new HtmlErrMsg(request,"",msg,"",response);
      return;
    }
    debug("...done [Http-Session].");
    dumpServletInfos(request, httpSession, httpSession.getServletContext().getRealPath(""));
    
    //--- Userdat-Objekt aus Session holen
    debug("Userdata aus Session holen...");
    // A missing or logged-out Userdata leads to a redirect to index.jsp and removal of the
    // session's "myConnection" attribute.
    Userdata ud = (Userdata)httpSession.getAttribute("Userdata");
    if ((ud==null)||(!ud.getLoggedIn())) {
      String lang=null;
      if (ud==null)
        lang="German";
      else
        lang=ud.lang();
      // The error message is set through a static method on Userdata, not on this session's
      // instance.
      Userdata.setErrorMsg("_ALL.invalidSession");
      msg=getMsg("","invalidSession");
      error("...Userdata ist null: "+msg);
      redirect("", "index.jsp",response);
      httpSession.removeAttribute("myConnection");
      return;
    }        
    debug("...done [Userdata]");
    String sessionID=httpSession.getId();              
    
    debug("Uploaddata aus Session holen...");
    // One Uploaddata per session, created on first use and stored under "Uploaddata".
    Uploaddata uld = (Uploaddata)httpSession.getAttribute("Uploaddata");
    if (uld==null) {
      if (ud==null) {
        msg=getMsg("","invalidSession");
        new HtmlErrMsg(request,"",msg,"index.jsp",response);
        return;
      }
      debug("    ...Uploaddata is null. Generating new Uploaddata...");                  
      uld = new Uploaddata();
      httpSession.setAttribute("Uploaddata",uld);
      debug("    ...generation completed, lang="+ud.lang()+"!");
    } // if...
    // Re-linked to the current Userdata on every request.
    if ((ud!=null)&&(uld!=null))
      uld.setUserdata(ud);
    debug("...done [Uploaddata].");
                
    //--- Get maxUploadSize, and set it ...
    if (ud.getMaxUploadSize()>0) {
      debug("ud.getMaxUploadSize="+ud.getMaxUploadSize());
      maxReadBytes=ud.getMaxUploadSize()*ONE_MB;
    }
    else {
      debug("MAX_READ_BYTES="+MAX_READ_BYTES);
      maxReadBytes=MAX_READ_BYTES;
    }    
    //--- Connection zum ANserver
    debug("Connection to ANserver aus Session holen...");
    // Only a non-null, connected server connection allows processing; otherwise control falls
    // through to the teardown at the end of the method.
    if ((ud.sd().srvConn() != null)&&(ud.sd().srvConn().isConnected())) {         
      debug("...done [Connection to ANserver]");
      String rootPath = httpSession.getServletContext().getRealPath(""); 
      Locale myLocale = (Locale)httpSession.getAttribute("myLocale");                   
                              
      //--- create tmpPath for multipart-files
      String destDir=DirAcces.includePath(ANbase.getTempDir(),sessionID);            // <tempDir>/<sessionID>
      if (!DirAcces.dirExists(destDir))
        DirAcces.mkDir(destDir);                   
      debug("doPost, sessionID="+sessionID+", destDir="+destDir+", exist="+DirAcces.dirExists(destDir));
              
      //--- MultipartRequest-Parser aktivieren   
      debug("doPost, activating MultipartRequest-Parser...");
      // A null parser means activateParser has already written the error response.
      parser=activateParser(ud,request, response,maxReadBytes,destDir);
      if (parser==null)
        return;
      debug("doPost, MultipartRequest-Parser activated!");
      
      // UPLOADID is read here and used only by the upload branch.
      String uploadid=parser.getURLParameter("UPLOADID");
		ANformAction action = null;

		debug("doPost, action=");
		if (parser != null)
			action = getAction(actions, parser);
		
		debug("..." + action);
		// Logout only sets the session-invalid message; its switch case writes no response. Every
		// other request clears the message.
		if (action!=null && action.id() == ACTION_LOGOUT) {
          Userdata.setErrorMsg("_ALL.invalidSession");
        }
        else
          Userdata.clearErrorMsg();
        
        String jspName=ud.getJspName();
        debug("jspName= "+jspName);
        debug("ACTION="+action);
        // With no recognised action, the user goes back to the current page or, with no current
        // page, to the upload page chosen by the JavaScript flag.
        if (action==null) { 
          if ((jspName!=null)&&(!jspName.equals(""))) {
            debug("...unknown action!, redirecting to "+jspName+" ...");
            redirect(ud.getBaseURL(), jspName, response);
          }
          else {
            if (!ud.getJavaScriptEnabled())
              redirect(ud.getBaseURL(), "upload.jsp", response);
            else
              redirect(ud.getBaseURL(), "upload_JS.jsp", response);
          }
          return;
        }

        // ACTION_BACK is handled in this switch but is not among the registered action names.
        switch (action.id()) {
        case ACTION_CANCEL:
        	redisplayPages(request, response, ud);
          break;
        case ACTION_UPLOAD:
          debug("Uploading...");
          // Any error line, even when other files succeeded, routes to the message page below
          // instead of a redirect.
          String errorStr=uploadFiles(ud,parser,uploadid,uld,true /* inform server*/);
          if (!errorStr.equals("")) {
            // HtmlStrMsg shows the collected errors with the current page as its target.
            new HtmlStrMsg(request,ud.lang(),errorStr,jspName,response);
            return;
          }
          else {     
            if ((jspName!=null)&&(!jspName.equals(""))) {
              debug("...uploaded!. redirecting to "+jspName+" ...");
              redirect(ud.getBaseURL(), jspName, response);
            }
            else {
              if (!ud.getJavaScriptEnabled())
                redirect(ud.getBaseURL(), "upload.jsp", response);
              else
                redirect(ud.getBaseURL(), "upload_JS.jsp", response);
            }
            }
          break;
        case ACTION_BACK:
          returnFromMsg(response,ud);
          break;
        case ACTION_LANG:
          // The new language comes from the value stored on the action by getAction.
          String lang = action.value(); 
          ud.setLanguage(lang, httpSession); 
          redirect(ud.getBaseURL(), jspName, response);
          break;
        case ACTION_HELP:
          // display only!
          ud.setJspName("dradanix_help.jsp"); 
          displayMsg(jspName,"dradanix_help.jsp",ud,response);
          break;
        case ACTION_HOME:
          redirect(ud.getBaseURL(), jspName,response);
          break;
        case ACTION_LOGOUT:
          // nothing to do...
          break;
        } // switch(action)        
       
      return;
    } // ...connected with ANserver
        
    //--- ANserver Connection is not valid
    ANpools.deleteAll(sessionID);                                  
    ud.setLoggedIn(false);

    msg=getMsg(ud.lang(),"invalidSession");
    debug("...isConnected=FALSE "+msg);
    redirect("", "../dradanix",response);
  }
}
