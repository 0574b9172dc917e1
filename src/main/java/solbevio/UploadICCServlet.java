package solbevio;

import dradanix.ANclient;
import dradanix.ANtopic;
import dradanix.SessionData;
import dradanix.Userdata;

import base.ANbase;
import base.DirAcces;
import base.HtmlErrMsg;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import lists.ANuploadedFileList;

import login.UserDatabase;

import third_party.multipartrequest.MultipartRequest;
import third_party.multipartrequest.ServletMultipartRequest;

/**
 * upload profiles for solbevio
 */
@WebServlet(name="UploadICC",
            urlPatterns="/uploadicc")
public class UploadICCServlet extends SolbevioUploadServlet
{

  /**
   * constructor
   */
  public UploadICCServlet()
  {
    super("UploadICCServlet");
    debug("UploadICCServlet, done!");
  }

  /**
   * upload file from browser-client (using MultipartRequest-Parser) and distribute the ICC profile to the server
   *
   * @param ud current Userdata
   * @param srvConn connection to server
   * @param parser already activated parser
   * @return error string
   */
  private String uploadFile(Userdata ud, ANclient srvConn, MultipartRequest parser)
  {
    String strname = "",
           tmpfilename = "",
           rawfilename = "",
           msg = "",
           errorStr = "";
    new ANuploadedFileList();
    File fd;
          
    //-- von den <INPUT TYPE="FILE" ...> chooser elemente hochgeladene files und davon file info holen
    Enumeration files = parser.getFileParameterNames();
    while (files.hasMoreElements()) 
    {
      strname = (String)files.nextElement(); 

      debug("uploadFile, INPUT type=file name="+strname);
      rawfilename = parser.getRawFilename(strname); //local name
      debug("uploadFile, rawfilename="+rawfilename); 
              
      if (rawfilename==null) 
      {
        msg = getMsg(ud.lang(),"noFilenameSelected");
        debug("uploadFile, "+msg);
        if (!errorStr.equals(""))   
          errorStr+="\n";        
        errorStr+=msg;
        tmpfilename="";  
        continue;
      }
      // get fd of the file on the server's temp directory
      debug("uploadFile, fd erzeugen");
      fd = (File)parser.getFileParameter(strname, 4);
      if (fd==null) 
      {
        msg = getMsg(ud.lang(),"unsupportedFilesize");
        debug("uploadFile, "+msg);
        if (!errorStr.equals(""))   
          errorStr+="\n";        
        errorStr+=rawfilename+": "+msg;
        tmpfilename="";   
        continue;
      }

      tmpfilename = fd.getAbsolutePath();
 
      // print file info
      String basefilename = parser.getBaseFilename(strname);           // lokale Filename
      debug("    baseFilename= "+basefilename);
      debug("    rawFilename = "+rawfilename);
      debug("    tmpFilename = "+tmpfilename);
      debug("    fileSize    = "+parser.getFileSize(strname));
      debug("    encoding    = "+parser.getEncoding());
      debug("    contentType = "+parser.getContentType(strname));
        
      //--- rename file like basefilename
      String realname = renameFile(tmpfilename, new File(basefilename).getName());
      DirAcces.chMod(realname, "664");
      
      Solbevio solbevio = ud.getSolbevio();
      solbevio.newIccTimestamp();                                      
      solbevio.setIccProfileName(basefilename);          // for usage on server
      solbevio.setIccProfilePathname(realname);          // this is full, translated pathname of local ICC (for reading)        
      solbevio.distributeProfileToServer(srvConn);
      if (solbevio.getIccErrorMsg()!=null && solbevio.getIccErrorMsg().length()>0) {
        if (errorStr.length()>0)   
          errorStr+="\n";        
        errorStr+=solbevio.getIccErrorMsg();
        debug("uploadFile, errorStr="+errorStr);
      }                                
    } // while files.hasMoreElements()                                              

  
    return errorStr;

  } // uploadFile

  //## activateParser #############################################################################
  
  /**
   * activate the parser, which performs the file upload
   *
   * @param ud current Userdata
   * @param request current request
   * @param response current response
   * @param maxReadBytes upload size limit in bytes
   * @param destDir path name of destination directory
   * @return MultipartRequest parser, or <i>null</i> if an error occured
   */
  private MultipartRequest  activateParser(Userdata ud, HttpServletRequest request, HttpServletResponse response, int maxReadBytes, String destDir)
  {
    MultipartRequest   parser=null;
    InputStream        in; 
    String             msg="";
    boolean            ok=true;
    
    try
    {
      debug("   destDir= "+destDir);
      
      // init parser
      parser = new ServletMultipartRequest(request, destDir, maxReadBytes, 101, null);
    }
    catch (IllegalArgumentException e)
    {
      msg = "ServletMultipartRequest IllegalArgumentException";
      error("..."+msg);
      e.printStackTrace();
      ok=false;
    }
    catch (UnsupportedEncodingException e)
    {
      msg = "ServletMultipartRequest UnsupportedEncodingException";
      error("..."+msg);
      e.printStackTrace();
      ok=false;
    }
    catch (IOException e)
    {
      msg = "ServletMultipartRequest IOException: Directory is invalid or cannot be written to";
      error("..."+msg);
      e.printStackTrace();
      ok=false;
    }
    catch (Exception e) 
    {
      error("...uploading of files (by calling the MultipartRequest-Parser) failed!");
      msg = getMsg(ud.lang(),"uploadingFilesFailed");
      e.printStackTrace();
      ok=false;
    }
    
    if (!ok)
    {
      try
      {
        // drain the rest of the request body sent by the browser
        in = request.getInputStream();
        
        while (in.read() != -1)
        {   
        }
      }
      catch (Exception e2) 
      { 
        e2.printStackTrace(); 
      }
      
      new HtmlErrMsg(request, ud.lang(), msg, "upload.jsp", response);
      return null;
    }
    
    return parser;
  } // activateParser    
    

  //## doPost ########################################################################      
  /**
   * the only method which will be called when this servlets is invoked
   *
   * @param request current request
   * @param response current response
   */
  protected void doPost (HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException 
  {
    HttpSession   httpSession=null;
    Userdata      ud;
    String        msg="";
    MultipartRequest  parser=null;
    int           maxReadBytes;

    
    debug("UploadICCServlet::doPost()");
    debugListRequestElements(request);  

    // get http-session, checking for login
    httpSession = getHttpSession(request, response, true); 
    if (httpSession==null)
      return;
    
    // get userdata, checking for login
    ud = getUserdata(httpSession, response, true);
    if (ud==null)
      return;

    // if installed, limit upload size per user to x MB's
    if (ud.getMaxUploadSize()>0)
    {
      maxReadBytes=ud.getMaxUploadSize()*ONE_MB; 
    }
    else // if zero, set default to 1GB 
    {
      maxReadBytes=MAX_READ_BYTES; 
    }

    ANtopic actTopic = ud.getTopic();
    ANclient srvConn = actTopic.getServerConnection(); // we will now check if connection still alive....

    if (srvConn==null || !srvConn.isConnected())
    { 
      ud.setLoggedIn(false);    // simulate logoff...
      Userdata.setErrorMsg("_ALL.invalidSession");
      msg=getMsg(ud.lang(),"invalidSession");
      debug("...isConnected=FALSE "+msg);
      redirect("", "../dradanix", response);
    }
    else // this is usual case ##############################
    { 
      
      Locale locale = (Locale)httpSession.getAttribute("myLocale");  
          
      // the destination dir  
      String  destDir  = ANbase.getTempDir();       
        
      debug("doPost, activating MultipartRequest-Parser...");

      // and now we are trying to activate the parser
      parser = activateParser(ud, request, response, maxReadBytes, destDir);      
      if (parser==null) // we maybe already sent an error msg -> html (if NO exception occured, we got a valid parser)
        return;     
      debug("doPost, MultipartRequest-Parser activated!");
      debugListParserURLElements(parser);

      String lastProfile = parser.getURLParameter("lastProfile");
      if (lastProfile!=null && lastProfile.length()>0)
      {
        SessionData sd = ud.sd();
        if (sd!=null)
        {
          UserDatabase udb = sd.udb();
          if (udb!=null)
          {
            udb.setLastICCProfile(lastProfile);
          }
        }
      }

      // Perform upload:
      debug("Uploading ICC profile...");
      String errorStr = uploadFile(ud, srvConn, parser);
      
      if (errorStr!=null && errorStr.length()>0) 
      {
        debug("doPost(): upload error with ICC profile: "+errorStr);
        response.sendError(HttpServletResponse.SC_BAD_REQUEST, errorStr);
      }
      else
        debug("doPost(): upload of ICC profile completed");
    }    
  }// doPost

} // UploadICCServlet
