/*
 * Fetches display-ready renderings of topic items from a server connection, reads the info.txt
 * file written beside them, and keeps the resulting image object so the getters can report its
 * size, colours, trim box and profile names. getDisplayImage, getDisplayImageVersion and
 * getDisplayImageDifference all follow the same path. They find the topic and pick a connection
 * with getServerConnection. They ask the server to copy a rendering into the topic's pool
 * directory, then parse its info.txt with readImageInfo. Next they rename the highres and lowres
 * files to names built from the image timestamp, the ICC timestamp and the mask, and finally hand
 * the object to the topic. distributeProfileToServer uploads the ICC profile at most once per host
 * for each iccTimestamp and caches the outcome in serverInfos. The item navigation and version
 * methods depend on the itemId left by the last getDisplayImage call.
 */
package solbevio;

import dradanix.ANclient;
import dradanix.ANclients;
import dradanix.ANpagePool;
import dradanix.ANstatusType;
import dradanix.ANtopic;
import dradanix.Userdata;

import base.ANencoding;
import base.ANlogger;
import base.ANpools;
import base.BITSET;
import base.LanguageBundle;

import client_server.SReqObj;

import java.io.File;
import java.io.FileReader;
import java.util.Hashtable;
import java.util.Vector;

import objects.ANdoubleObject;
import objects.ANitemObject;
import objects.ANstatusObject;
import objects.ANtopicObject;
import objects.ANversionObject;

public class Solbevio {


  /**
   * Section name handed to LanguageBundle, so every message key used here is looked up under this
   * section.
   */
  private final static String sectionN = "Solbevio";


/**
 * Session data: the source of topics, the user's language, server connections and server
 * configuration.
 */
private Userdata ud;
/**
 * Milliseconds since the epoch as a decimal string, fixed when the object is constructed.
 */
private String sessionTimestamp = "";
private String iccProfileName = "";
/**
 * Null means no profile has been chosen, and distributeProfileToServer then returns without doing
 * anything.
 */
private String iccProfilePathname = null;
/**
 * Stays "" until newIccTimestamp is called. It is part of every renamed image file name and is
 * compared with each host's ServerInfo to decide whether the profile must be sent again.
 */
private String iccTimestamp = "";
/**
 * Outcome of the last profile upload for the current connection, either freshly produced or taken
 * from the host's cache; "" means no error.
 */
private String iccErrorMsg = "";
/**
 * These two ids are recorded by getDisplayImage, and setAnnotations accepts updates only for this
 * exact topic and object pair.
 */
private String lastDisplayImageTopicId = null;
private String lastDisplayImageObjectId = null;
/**
 * Item shown last; only getDisplayImage sets it. getLeftItem, getRightItem, the version-array
 * methods and getVersionCount all resolve against it.
 */
private String itemId = null;
private String imageFileName = "";
/**
 * Maps a host name to its ServerInfo, which holds the ICC timestamp last sent to that host and the
 * message that upload produced.
 */
Hashtable serverInfos = new Hashtable();
  /**
   * Fallback image object used when a topic id cannot be resolved. The display methods also
   * replace it with readImageInfo's result, and every image getter reads it.
   */
  private SolbevioImageObject sio = new SolbevioImageObject();

public Solbevio( Userdata ud ) {
  this.ud = ud;
  sessionTimestamp = createTimestamp();
}



  private static void debug( String msg ) {
    ANlogger.debug( "Solbevio: "+msg );
  }

  private static void warn( String msg ) {
    ANlogger.warn( "Solbevio: "+msg );
  }

  private static void error( String msg ) {
    ANlogger.error( "Solbevio: "+msg );
  }


  /**
   * Looks up msgID in this class's language section for the given language.
   */
  public String getMsg( String lang, String msgID ) {
    return LanguageBundle.getMsg( lang, sectionN, msgID );
  }


  /**
   * Stores the image object on the topic when the id resolves, otherwise in the fallback field.
   */
  public void setSio( String topicId, int topicType, SolbevioImageObject sio) {
    ANtopicObject topic = ud.searchTopic( topicId, topicType );
    if (topic == null) {
      this.sio = sio;
    } else {
      topic.setSio(sio);
    }
  }

  /**
   * Resolves in the same order as setSio: the topic's object when the topic exists, else the
   * fallback field.
   */
  public SolbevioImageObject sio(String topicId, int topicType) {
    ANtopicObject topic = ud.searchTopic( topicId, topicType );
    if (topic == null) return sio;
    return topic.sio();
  }

  // Parses the "KEY = value" lines of an image info file; lines starting with '#' are comments.
  private SolbevioImageObject readImageInfo(SolbevioImageObject sio, String filename) {
    // Defaults for values the file omits; the size fields are corrected after parsing.
    int      imageWidthPixel        = 0;
    int      imageHeightPixel       = 0;
    double   imageWidthCM           = 0;
    double   imageHeightCM          = 0;
    double   imageLinesPerCMX       = 0;
    double   imageLinesPerCMY       = 0;
    int      imageChannels          = 0;
    String []imageColorNames        = null;
    double []imageCMYKApprox        = null;
    float  []imageTrimBox           = null;
    String   imagePrintProfileName  = null;
    String   imagePaperName         = null;
    String   imageDisplayProfileName= null;
    String   imageRenderingIntent   = null;
    int      imageTimestamp         = 0;
    String   imgSuffix              = null;
    String   ovwSuffix              = null;

  try {
    // The buffer is sized from the file length. The loop keeps reading until the buffer is full or
    // read returns -1, and count then holds the number of chars actually read, which the parser
    // uses as its end.
    File infoFile = new File(filename);
    int size = (int) infoFile.length();
    FileReader info = new FileReader(infoFile);
    int count = 0;
    char data[] = new char[size];

    for ( int n; count<size; count+=n )
      if ( ( n=info.read(data,count,size-count) )<0 ) {
        System.err.println( "Unexpected end of input in file '"+filename+"'" );
        break;
      }
    info.close();

    // Each pass reads one entry. It skips leading whitespace, skips '#' lines up to the newline,
    // takes the identifier up to whitespace or '=', then requires '=', exactly one space and a
    // non-empty value that runs to the newline. For example, "PIXEL_X = 2480" gives identifier
    // "PIXEL_X" and value "2480".
    for ( int i=0; i<count; ) {
      while ( i<count && Character.isWhitespace(data[i]) ) i += 1;
      // Trailing whitespace at the end of the file; the loop condition then ends parsing.
      if ( i>=count ) continue;
      if ( data[i]=='#' ) {
        while ( i<count && data[i]!='\n' ) i += 1;
        continue;
      }
      int j = i;
      while ( i<count && !Character.isWhitespace(data[i]) && data[i]!='=' ) i += 1;
      String bezeichner = new String(data,j,i-j);
      while ( i<count && Character.isWhitespace(data[i]) ) i += 1;
      if ( i>=count || data[i]!='=' ) throw new Exception("Illegal format for image info '"+filename+"': '=' expected.");
      // The pre-increment steps past '='. "KEY =value" fails here because the single space is
      // missing.
      if ( ++i>=count || data[i]!=' ' ) throw new Exception("Illegal format for image info '"+filename+"': ' ' expected.");
      // Extra spaces after the required one stay in the value. That is why most branches trim it,
      // which also removes a trailing '\r'.
      j = ++i;
      while ( i<count && data[i]!='\n' ) i += 1;
      // "KEY = " directly followed by a newline gives an empty value and aborts the whole file.
      if ( i==j ) throw new Exception("Illegal format for image info '"+filename+"': identifier without value.");
      String wert = new String(data,j,i-j);
      // An identifier that matches no branch is skipped without a message.
      if ( bezeichner.equals("PIXEL_X") ) {
        wert = wert.trim();
        imageWidthPixel = Integer.parseInt(wert);
      }
      else if ( bezeichner.equals("PIXEL_Y") ) {
        wert = wert.trim();
        imageHeightPixel = Integer.parseInt(wert);
      }
      else if ( bezeichner.equals("SIZECM_X") ) {
        wert = wert.trim();
        // Float parsing is used for the centimetre and lines-per-cm values, and the result is
        // widened to double.
        imageWidthCM = Float.parseFloat(wert);
      }
      else if ( bezeichner.equals("SIZECM_Y") ) {
        wert = wert.trim();
        imageHeightCM = Float.parseFloat(wert);
      }
      else if ( bezeichner.equals("LINESCM_X") ) {
        wert = wert.trim();
        imageLinesPerCMX = Float.parseFloat(wert);
      }
      else if ( bezeichner.equals("LINESCM_Y") ) {
        wert = wert.trim();
        imageLinesPerCMY = Float.parseFloat(wert);
      }
      else if ( bezeichner.equals("CHANNELS") ) {
        wert = wert.trim();
        imageChannels = Integer.parseInt(wert);
        // Allocates four CMYK slots per channel, all -1 to mean "not given". CHANNELS = 5
        // therefore yields 20 slots. A later CHANNELS line replaces the array and discards earlier
        // approximations.
        imageCMYKApprox = new double[ imageChannels*4 ];
        for ( int k=0; k<imageChannels*4; k += 1 )
          imageCMYKApprox [k] = -1;
      }
      else if ( bezeichner.equals("COLORNAMES") ) {
        // COLORNAMES depends on the channel count, so CHANNELS must come earlier in the file.
        if ( imageChannels<=0 ) throw new Exception("Illegal format for image info '"+filename+"': CHANNELS must be specified before COLORNAMES and must not be zero.");
        imageColorNames = new String[imageChannels];
        int colorIndex=0;
        {
          boolean escaped = false;
          String colorName = "";
          for ( int k=0; k<wert.length(); k += 1 ) {
            char c = wert.charAt(k);
            if ( escaped ) {
              colorName += c;
              escaped = false;
            } else if ( c=='\\' ) {
              escaped = true;
            } else if ( c==',' ) {
              if (colorName.length()>0) {
                imageColorNames[colorIndex++] = colorName;
                if ( colorIndex>=imageChannels ) break;
                colorName = "";
              }
            } else colorName += c;
          }
          // Stores the last name, which has no comma after it.
          if ( colorIndex<imageChannels && colorName.length()>0 )
            imageColorNames[colorIndex++] = colorName;
        }
      }
      else if ( bezeichner.startsWith("CMYK_APPROX_CHANNEL_") ) {
        // 20 is the length of "CMYK_APPROX_CHANNEL_", so "CMYK_APPROX_CHANNEL_2" yields channel 2.
        // Channels are zero-based, as the check against imageChannels shows. A non-numeric suffix
        // throws and fails the whole file.
        String channelString = bezeichner.substring(20);
        int    channel  = Integer.parseInt( channelString );
        if ( imageChannels==0 ) {
          System.err.println( "Ignoring CMYK_APPROX specified before CHANNELS in '"+filename+"'" );
        } else if ( imageChannels<=channel ) {
          System.err.println( "Ignoring CMYK_APPROX for channel '+channel+' >= CHANNELS in '"+filename+"'" );
        } else {
          // Splits on single spaces into at most four parts. The four numbers land at channel*4
          // through channel*4+3, so channel 2 fills slots 8 to 11.
          String[] approx = wert.split( " ", 4 );
          if ( approx.length!=4 ) {
            System.err.println( "Ignoring "+bezeichner+" with strange number of values in "+filename+"'" );
          } else {
            for ( int k=0; k<4; k += 1 )
              imageCMYKApprox [channel*4+k] = Float.parseFloat(approx[k]);
          }
        }
      }
      else if ( bezeichner.equals("TRIMBOX") ) {
        // Collects up to eight whitespace-separated numbers; numbers after the eighth are ignored.
        // Exactly four or exactly eight are accepted. Any other count only prints a message and
        // leaves the trim box from an earlier line, or null.
        float[] box  = new float[8];
        int     l    = 0;
        for ( int k=0; k<wert.length() && l<8; k++ ) {
          char c = wert.charAt(k);
          if ( !Character.isWhitespace(c) ) {
            String number = "";
            // The inner loop consumes one token, and the outer k++ then skips the whitespace char
            // that ended it.
            do { number += c;
              k += 1;
            } while ( k<wert.length() && !Character.isWhitespace(c=wert.charAt(k)) );
            box[l++] = Float.parseFloat( number );
          }
        }
        if ( l==4 ) {
          imageTrimBox = new float[4];
          for ( int k=0; k<4; k+=1 ) imageTrimBox[k] = box[k];
        } else if ( l==8 ) {
          imageTrimBox = box;
        } else
          System.err.println("Syntaxerror in TRIMBOX in '"+filename+"': Expecting either 4 or 8 numbers.");
      }
      else if ( bezeichner.equals("PRINTPROFILENAME") ) {
        wert = wert.trim();
        imagePrintProfileName = wert;
      }
      else if ( bezeichner.equals("PAPERNAME") ) {
        wert = wert.trim();
        imagePaperName = wert;
      }
      else if ( bezeichner.equals("IMGSUFFIX") ) {
        wert = wert.trim();
        imgSuffix = wert;
      }
      else if ( bezeichner.equals("OVWSUFFIX") ) {
        wert = wert.trim();
        ovwSuffix = wert;
      }
      else if ( bezeichner.equals("DISPLAYPROFILENAME") ) {
        wert = wert.trim();
        imageDisplayProfileName = wert;
      }
      else if ( bezeichner.equals("RENDERINGINTENT") ) {
        wert = wert.trim();
        imageRenderingIntent = wert;
      }
      else if ( bezeichner.equals("TIMESTAMP") ) {
        wert = wert.trim();
        imageTimestamp = Integer.parseInt( wert );
      }
    }
  }
  catch( Exception ex ) {
    System.err.println( "Can't read image info from '"+filename+"'" );
    System.err.println( ex );
    return null;
  }

  // Non-positive or missing sizes become 1 so that the divisions below are never by zero. Lines
  // per cm default to pixels divided by centimetres. For example, PIXEL_X 2480 with SIZECM_X 21
  // gives about 118.1, while a missing SIZECM_X gives 2480.
  if ( imageWidthPixel<=0   ) imageWidthPixel   = 1;
  if ( imageHeightPixel<=0  ) imageHeightPixel  = 1;
  if ( imageWidthCM<=0      ) imageWidthCM      = 1;
  if ( imageHeightCM<=0     ) imageHeightCM     = 1;
  if ( imageLinesPerCMX<=0  ) imageLinesPerCMX  = imageWidthPixel  / imageWidthCM;
  if ( imageLinesPerCMY<=0  ) imageLinesPerCMY  = imageHeightPixel / imageHeightCM;
  // Without an existing object a new one is built. Otherwise the existing object is updated in
  // place, so a topic that holds it sees the new values.
  if ( sio == null)
    sio = new SolbevioImageObject("", "",
                   imageWidthPixel, imageHeightPixel,
                   imageWidthCM, imageHeightCM,
                   imageLinesPerCMX, imageLinesPerCMY,
                   imageChannels, imageColorNames, imageCMYKApprox, imageTrimBox,
                   imagePrintProfileName, imageDisplayProfileName, imageRenderingIntent,
                   imageTimestamp);
  else {
      sio.setImageWidthPixel(imageWidthPixel);
      sio.setImageHeightPixel(imageHeightPixel);
      sio.setImageWidthCM(imageWidthCM);
      sio.setImageHeightCM(imageHeightCM);
      sio.setImageLinesPerCMX(imageLinesPerCMX);
      sio.setImageLinesPerCMY(imageLinesPerCMY);
      sio.setImageChannels(imageChannels);
      sio.setImageColorNames(imageColorNames);
      sio.setImageCMYKApprox(imageCMYKApprox);
      sio.setImageTrimBox(imageTrimBox);
      sio.setImagePrintProfileName(imagePrintProfileName);
      sio.setImageDisplayProfileName(imageDisplayProfileName);
      sio.setImageRenderingIntent(imageRenderingIntent);
      sio.setImageTimestamp(imageTimestamp);
  }

    // A suffix is overwritten only when the file names one, so a suffix read earlier into the same
    // object stays in effect.
    sio.setImagePaperName(imagePaperName);
    if (imgSuffix != null) {
      sio.setSuffixHighres(imgSuffix);
    }
    if (ovwSuffix != null) {
      sio.setSuffixLowres(ovwSuffix);
    }
    return sio;
  }


/**
 * Per-host cache entry for distributeProfileToServer; the timestamp and message are replaced after
 * each upload to that host.
 */
class ServerInfo
{
  protected String hostname;
  protected String iccTimestamp;
  protected String iccErrorMsg;

  public ServerInfo(String hostname, String iccTimestamp, String iccErrorMsg)
  {
    this.hostname = hostname;
    this.iccTimestamp = iccTimestamp;
    this.iccErrorMsg = iccErrorMsg;
  }

  public String getHostname()
  {
    return this.hostname;
  }

  public String getIccTimestamp()
  {
    return this.iccTimestamp;
  }

  public void setIccTimestamp(String iccTimestamp)
  {
    this.iccTimestamp = iccTimestamp;
  }

  public String getIccErrorMsg()
  {
    return this.iccErrorMsg;
  }

  public void setIccErrorMsg(String iccErrorMsg)
  {
    this.iccErrorMsg = iccErrorMsg;
  }
}

/**
 * Sends the chosen ICC profile to the connection's host unless that host already received it under
 * the current iccTimestamp, in which case the cached message is reused. With no profile path
 * nothing happens. An absent or disconnected connection only sets an error message and records
 * nothing. Failed uploads are cached like successful ones, so the same host is not retried until
 * newIccTimestamp changes the timestamp.
 */
public void distributeProfileToServer(ANclient srvConn) {
  String profilePathname = getIccProfilePathname();
  if (profilePathname == null) {
    return;
  }
  if (srvConn == null || !srvConn.isConnected()) {
    iccErrorMsg = getMsg(ud.lang(), "icc.anserver");
    return;
  } else {
    String serverHostname = srvConn.getHost();
    ServerInfo serverInfo = (ServerInfo)serverInfos.get(serverHostname);
    if (serverInfo != null) {
      String serverIccTimestamp = serverInfo.getIccTimestamp();
      if (serverIccTimestamp.equals(iccTimestamp)) {
        iccErrorMsg = serverInfo.getIccErrorMsg();
        debug("Der Server "+serverHostname+" hat das ICC-Profil "+getIccProfileName()+" bereits erhalten.");
        return;
      }
    }
    // Cleared before the request so that exit code 0 leaves no message behind.
    iccErrorMsg = "";
    SReqObj result = srvConn.requestSetDisplayProfile( profilePathname );
    // Exit code 0 counts as success. Each listed non-zero code selects its own message key, and
    // any other code falls back to icc.unexpected.
    if (result == null || result.getExitCode() != 0) {
      if (result == null) {
        iccErrorMsg = getMsg(ud.lang(), "icc.anserver");
      } else if (result.getExitCode() == 108) {
        iccErrorMsg = getMsg(ud.lang(), "icc.cantFetch");
      } else if (result.getExitCode() == 117) {
        iccErrorMsg = getMsg(ud.lang(), "icc.cantOpen");
      } else if (result.getExitCode() == 118) {
        iccErrorMsg = getMsg(ud.lang(), "icc.noRGB");
      } else if (result.getExitCode() == 119) {
        iccErrorMsg = getMsg(ud.lang(), "icc.expired");
      } else if (result.getExitCode() == 123) {
        iccErrorMsg = getMsg(ud.lang(), "icc.luminanceTooSmall");
      } else if (result.getExitCode() == 124) {
        iccErrorMsg = getMsg(ud.lang(), "icc.wrongWhitepoint");
      } else {
        iccErrorMsg = getMsg(ud.lang(), "icc.unexpected");
      }
      debug("uploadFiles, Upload des ICC profiles "+getIccProfileName()+" auf den Server "+srvConn.getHost()+" ist fehlgeschlagen: "+iccErrorMsg);
    }
    // Records this attempt's timestamp and message for the host, creating the entry on first
    // contact.
    if (serverInfo != null) {
      serverInfo.setIccTimestamp(iccTimestamp);
      serverInfo.setIccErrorMsg(iccErrorMsg);
    } else {
      serverInfo = new ServerInfo(serverHostname, iccTimestamp,iccErrorMsg);
      serverInfos.put(serverHostname, serverInfo);
    }
  }
}


  /**
   * Id of the session's current topic.
   */
  public String getTopicId() {
    ANtopic actTopic = ud.getTopic();

    String topicID = actTopic.getTopicID();
    return topicID;
  }

  /**
   * HTML-encodes the id and passes null through unchanged.
   */
  public String getEncodedTopicId() {
    String topicID = getTopicId();
    if ( topicID!=null )
      topicID = ANencoding.encodeIDforHTML( topicID );
    return topicID;
  }
  /**
   * Resolves the remembered itemId in the current topic. In double-page display it returns the
   * left page of the matching double object, otherwise the single item; it returns null when no
   * topic or item is known.
   */
  public ANitemObject getLeftItem() {
    ANtopic actTopic = ud.getTopic();
    String itemid = itemId;
    if ( actTopic==null || itemid==null )
      return null;

    if (actTopic.getDispAsDoublePages()) {
       ANdoubleObject dbl = actTopic.findDoubleItem( itemid );
       if (dbl != null)
         return dbl.leftItem();
       else
         return null;
    } else {
         return actTopic.findItem( itemid );
    }
  }
  /**
   * Returns "" instead of null when no left item resolves.
   */
  public String getLeftId() {
    ANitemObject obj = getLeftItem();
    if (obj != null)
      return obj.getId();
    else
      return "";
  }

  /**
   * Only double-page display has a right page, so single-page topics always yield null.
   */
  public ANitemObject getRightItem() {
    ANtopic actTopic = ud.getTopic();
    String itemid = itemId;
    if ( actTopic==null || itemid==null )
      return null;

    if (actTopic.getDispAsDoublePages()) {
       ANdoubleObject dbl = actTopic.findDoubleItem( itemid );
       if (dbl != null)
         return dbl.rightItem();
    }
    return null;
  }

  public String getRightId() {
    ANitemObject obj = getRightItem();
    if (obj != null)
      return obj.getId();
    else
      return "";
  }

  /**
   * The single-page item is the same object as the left page.
   */
  public ANitemObject getItem() {
    return getLeftItem();
  }

  /**
   * Both encoded variants pass the id from getLeftId or getRightId through the HTML encoder, so a
   * missing item yields "".
   */
  public String getEncodedLeftId() {
    String result = getLeftId();
    if ( result!=null )
      result = ANencoding.encodeIDforHTML( result );
    return result;
  }
  public String getEncodedRightId() {
    String result = getRightId();
    if ( result!=null )
      result = ANencoding.encodeIDforHTML( result );
    return result;
  }


  /**
   * True only when the topic shows double pages and itemId resolves to a double object.
   */
  private boolean displayDoublePage(ANtopic topic, String itemId) {
    ANdoubleObject dbl = null;
    ANitemObject obj = null;
       if (topic.getDispAsDoublePages()) {
       	   dbl = topic.findDoubleItem(itemId);
  	       if (dbl != null) return true;
           obj = topic.findItem(itemId);
       } else {
         obj = topic.findItem(itemId);
       }
    return false;
  }


  /**
   * In multi-server mode the connection is looked up by the topic's server name; otherwise the
   * first connection is used. A null topic yields null.
   */
  protected ANclient getServerConnection( Userdata ud, ANtopicObject topic ) {
    if ( topic==null ) return null;
    ANclients srvConns = ud.sd().srvConn();
    ANclient  srvConn;
    if ( srvConns.multiServerMode() ) {
      String serverName = topic.getServerName();
      srvConn = srvConns.searchConnection( serverName, true );
    } else srvConn = srvConns.first();
    return srvConn;
  }



  private void renameANserverFile(String imagedir, String mask, String stamps,
          String insuff, boolean forhighres) {

    String suff = ".png";
    String res = "lowres";
    if (forhighres) {
      res = "highres";
    }

    File fdAct = null;
    if (insuff != null && insuff.length() > 0) {
      suff = insuff;
      fdAct = new File(imagedir + res + "-" + mask + suff);
    } else {
      fdAct = new File(imagedir + res + "-" + mask + suff);
      if (!fdAct.exists()) {
        suff = ".jpg";
        fdAct = new File(imagedir + res + "-" + mask + suff);
      }
    }
    if (fdAct.exists()) {
      File fdNew = new File(imagedir + res + stamps + suff);
      debug("renameANserverFile, renaming " + fdAct + " into " + fdNew + "...");
      if (!fdAct.renameTo(fdNew)) {
        error("Error while renaming " + res + "image from '" + fdAct + "' to '" + fdNew + "'!!");
      }
    } else {
      error("Error while renaming: source file '" + fdAct + "' doesn't exist!!");
    }
  }


  /**
   * Renders one item or double page for display and returns the server's directory name, or null
   * on any failure. The last topic, object and item ids are stored first, so they change even when
   * the call fails. The profile is distributed before the copy request, and the remaining steps
   * follow the path shown in the overview.
   */
  public String getDisplayImage( String topicId, int topicType, boolean doublePage, String itemID, String objectId, String mask ) {
    String annotations="[]";
    BITSET allowedStati = new BITSET();
    int    imageStatus  =-1;
    lastDisplayImageTopicId = topicId;
    lastDisplayImageObjectId = objectId;
    itemId = itemID;
    int channelMask = 0xffff;
    if ( mask==null  ) mask="";
    // Only the first character is tested before parsing. A missing or non-numeric mask falls back
    // to 0xffff, and the string is rewritten to "65535" so file names use the same value.
    if ( mask.length()>0 && Character.isDigit(mask.charAt(0)) )
      channelMask = Integer.parseInt( mask );
    else {
      mask = Integer.toString(channelMask);
    }

    ANtopic actTopic = ud.getTopic();
    ANtopicObject topic =  ud.searchTopic(topicId, topicType);
    if (topic == null) {
      debug("getDisplayImage: Topic with ID "+topicId+" not found!");
      return null;
    }

    String topicName = topic.getName();
    ANclient srvConn = getServerConnection ( ud, topic );
    if (srvConn == null) {
      debug("getDisplayImage: no accessable server");
      return null;
    }

    distributeProfileToServer( srvConn );

    // The pool is looked up by the topic's pool id and falls back to the current topic's data
    // pool. destdir stays "" when neither exists.
    String               destdir = "";
    String               poolID  = topic.getPoolID();
    ANpagePool           pool    = ANpools           .search(   poolID );
    if ( pool==null ) pool = actTopic.getDataPool();
    if ( pool!=null ) destdir = pool.getFullname();

    // A null item list aborts before any item lookup.
    if ( topic.getTopicItems()==null ) {
      debug("getDisplayImage: getTopicItems() failed");
      return null;
    }
    SReqObj result = null;
    if ( !doublePage ) {
      debug("getDisplayImage: SINGLE page "+itemID+" ...");
      ANitemObject obj = topic.findItem( itemID );
      if ( obj==null ) {
        debug("getDisplayImage: no object found! (itemId="+itemID+")");
        return null;
      }
      debug("getDisplayImage: found object=["+obj+"]");
      // Status, allowed states and file name are captured here and written onto the image object
      // after the info file is read.
      imageStatus = obj.getStatusValue();
      allowedStati = obj.getAllowedStatus().copy();
      imageFileName = obj.getFilename();
      result= srvConn.requestCopyProfiledItem( topicName, topicType, obj,
                  destdir, channelMask );
      int currentVersion = obj.getCurrentVersion();
      if (currentVersion < 0 )currentVersion = 0;

    } else {
      debug("getDisplayImage: DOUBLE page "+itemID+" ...");

      ANdoubleObject dbl = topic.findDoubleItem( itemID );
      if ( dbl==null ) {
      debug("getDisplayImage: no double object found! (itemId="+itemID+")");
        return null;
      }
     debug("getDisplayImage: found double object=["+dbl+"] (itemId="+itemID+")");
      imageStatus = dbl.getStatusValue();
      allowedStati = dbl.getAllowedStatus().copy();
      imageFileName = dbl.getFilename();

      ANitemObject leftobj  = dbl.leftItem();
      ANitemObject rightobj = dbl.rightItem();
      // Pages that are not defined are passed to the server as null.
      if ( !ANdoubleObject.pageDefined( leftobj  ) ) leftobj  = null;
      if ( !ANdoubleObject.pageDefined( rightobj ) ) rightobj = null;
      result = srvConn.requestCopyProfiledDoubleItem(topicName, topicType, leftobj, rightobj,
                  destdir, channelMask );
    int currentVersion = 0;
    }

    if (result == null) {
      debug("getDisplayImage: request result is null!!");
      return null;
    }
    // Element 0 names the directory the server created under destdir, and element 1 carries the
    // annotations, which default to "[]" when empty.
    String name = result.getStringElement( 0 );
    String imagedir = destdir+File.separator+name+"/";
    debug("getDisplayImage: reading ImageInfo from "+imagedir+"info.txt...");
    annotations = result.getStringElement( 1 );
    if (annotations == null || annotations.length() == 0) {
      annotations = "[]";
    }
    // readImageInfo fills the topic's object, or the fallback, in place, and its result replaces
    // the field. A failed read leaves the field null, so the image getters then return null.
    sio = readImageInfo(
            sio(topicId, topicType),
            imagedir+"info.txt");

    if (sio == null) return null;

    int imgTimestamp = sio.getImageTimestamp();
    String suffH = sio.getSuffixHighres();
    String suffL = sio.getSuffixLowres();

    // With image timestamp 42, iccTimestamp "7" and mask "65535" the stamp is "42-7-65535". Before
    // newIccTimestamp has been called it is "42--65535".
    String stamps = imgTimestamp+"-"+iccTimestamp+"-"+mask;
    renameANserverFile(imagedir, mask, stamps, suffH, true);
    renameANserverFile(imagedir, mask, stamps, suffL, false);

    // These request-specific values are set after parsing because readImageInfo does not touch
    // them.
    sio.setImageFilename(imageFileName);
    sio.setImgSrcName( name );
    sio.setImageStatus(imageStatus);
    sio.setAllowedStati(allowedStati);
    sio.setAnnotations(annotations);
    topic.sio().assign(sio);
    return name;
  }


  /**
   * Shows a stored version instead of the current one. Unlike getDisplayImage it parses the mask
   * without a fallback, does not upload the profile and does not update the remembered ids. It
   * chooses between single and double page from the topic's item-list view rather than from the
   * doublePage argument.
   */
  public String getDisplayImageVersion( String topicId, int topicType, boolean doublePage, String itemID, String objectId, String mask, int version, String versionSide ) {
    int channelMask = Integer.parseInt( mask );
    String annotations="[]";
    ANtopic actTopic = ud.getTopic();
    ANtopicObject topic =  ud.searchTopic(topicId, topicType);
    if (topic == null) {
      debug("getDisplayImageVersion: Topic mit der ID "+topicId+" nicht gefunden.");
      return null;
    }
    String topicName = topic.getName();
    ANclient srvConn = getServerConnection ( ud, topic );
    if (srvConn == null) {
      debug("getDisplayImageVersion: keinen zugreifbaren Server gefunden");
      return null;
    }
    if ( topic.getTopicItems()==null ) {
      debug("getDisplayImageVersion: getTopicItems() failed");
      return null;
    }
    String               destdir = "";
    String               poolID  = topic.getPoolID();
    ANpagePool           pool    = ANpools           .search(   poolID );
    if ( pool==null ) pool = actTopic.getDataPool();
    if ( pool!=null ) destdir = pool.getFullname();

    SReqObj result = null;
    if ( !topic.getANtopicData().getItemListView().getDispAsDoublePages() ) {
      debug("getDisplayImageVersion: SINGLE page...");

      ANitemObject obj = topic.findItem( itemID );
      if ( obj==null ) {
        debug("getDisplayImageVersion: no (single page) object found! (itemId="+itemID+")");
        return null;
      }
      debug("getDisplayImageVersion: found single page object=["+obj+"]");
      // With a version array, version is an index whose entry supplies major and minor numbers;
      // otherwise the raw version number goes to the server.
      if ( obj.hasVersionArray() ) {
        int index = version;
        ANversionObject versobj = obj.getVersion( index );
        if ( versobj==null ) {
          debug("getDisplayImageVersion: Versionsarray indexing error, index="+index);
          return null;
        }
        int major = versobj.getMajorNumber();
        int minor = versobj.getMinorNumber();
        result = srvConn.requestCopyProfiledItemVersion(
              topicName, topicType, obj, destdir, channelMask,
              major, minor );
      } else
        result= srvConn.requestCopyProfiledItemVersion(
            topicName, topicType, obj, destdir, channelMask , version );
    } else {
      debug("getDisplayImageVersion: DOUBLE page...");
      ANdoubleObject dbl = topic.findDoubleItem( itemID );
      if ( dbl==null ) {
      debug("getDisplayImageVersion: no (double page) object found! (itemId="+itemID+")");
        return null;
      }
       debug("getDisplayImageVersion: found double object=["+dbl+"]");
      // Only the requested side gets version numbers and the other side is sent as -1/-1. Without
      // a version array no request is made, result stays null and the method returns null.
      if ( dbl.hasVersionArray() ) {
        int index       = version;
        ANversionObject versobj      = dbl.getVersion( versionSide, index );
        if ( versobj==null ) {
          debug("getDisplayImageVersion: double page Versionsarray indexing error, index="+index);
          return null;
        }
        ANitemObject obj1 = dbl.leftItem();
        ANitemObject obj2 = dbl.rightItem();
        int          major1 = -1, minor1 = -1;
        int          major2 = -1, minor2 = -1;
        if (       "left" .equals( versionSide ) ) {
          major1 = versobj.getMajorNumber();
          minor1 = versobj.getMinorNumber();
        } else if ( "right".equals( versionSide ) ) {
          major2 = versobj.getMajorNumber();
          minor2 = versobj.getMinorNumber();
        }
        result = srvConn.requestCopyProfiledDoubleItemVersion(topicName, topicType,
                  obj1, obj2,
                  destdir, channelMask,
                  major1, minor1, major2, minor2 );
      }
    }
    if (result == null) {
       debug("getDisplayImageVersion: request result is null!!");
       return null;
    }
    String name = result.getStringElement( 0 );
    String imagedir = destdir+File.separator+name+"/";
    annotations   = result.getStringElement( 1 );
    if (annotations == null || annotations.length() == 0) {
      annotations = "[]";
    }
    sio = readImageInfo(
            sio(topicId,topicType),
            imagedir+"info.txt");
    if (sio == null) return null;
    int imgTimestamp = sio.getImageTimestamp();
    String suffH = sio.getSuffixHighres();
    String suffL = sio.getSuffixLowres();

    // The version number is part of the stamp, so each version gets its own file names; version 3
    // with mask "15" gives "42-7-3-15".
    String stamps = imgTimestamp+"-"+iccTimestamp+"-"+version+"-"+mask;
    renameANserverFile(imagedir, mask, stamps, suffH, true);
    renameANserverFile(imagedir, mask, stamps, suffL, false);

    if ( sio != null) {
      // Annotations are put on the topic's object before assign is called with the parsed object.
      topic.sio().setAnnotations(annotations);
    }
    topic.sio().assign(sio);
    return name;
  }


  /**
   * Requests a difference image between two versions and returns the server's directory name, or
   * null. The mask is parsed without a fallback, and the single or double mode comes from the
   * topic's item-list view.
   */
  public String getDisplayImageDifference( String topicId, int topicType, boolean doublePage, String itemID, String objectId, String mask, int version1 , int version2, String versionSide ) {
    int channelMask  = Integer.parseInt(mask);
    ANtopic actTopic = ud.getTopic();
    ANtopicObject topic = ud.searchTopic( topicId, topicType );
    if ( topic==null ) {
      debug("getDisplayImageDifference: Topic mit der ID "+topicId+" nicht gefunden.");
      return null;
    }
    String topicName = topic.getName();
    ANclient srvConn = getServerConnection ( ud, topic );
    if (srvConn == null) {
      debug("getDisplayImageDifference: keinen zugreifbaren Server gefunden");
      return null;
    }
    if ( topic.getTopicItems()==null ) {
      debug("getDisplayImageDifference: getTopicItems() failed");
      return null;
    }
    String               destdir = "";
    String               poolID  = topic.getPoolID();
    ANpagePool           pool    = ANpools           .search(   poolID );
    if ( pool==null ) pool = actTopic.getDataPool();
    if ( pool!=null ) destdir = pool.getFullname();


    SReqObj result = null;
    if ( !topic.getANtopicData().getItemListView().getDispAsDoublePages() ) {
      debug("getDisplayImageDifference: SINGLE page...");

      ANitemObject obj = topic.findItem( itemID );
      if ( obj==null ) {
        debug("getDisplayImageDifference: no object found! (itemID="+itemID+")");
        return null;
      }

      // With a version array, both numbers are indexes whose entries supply major and minor
      // numbers; otherwise they are passed to the server as raw version numbers.
      if ( obj.hasVersionArray() ) {
        int index1      = version1;
        int index2      = version2;
        ANversionObject versobj1     = obj.getVersion( index1 );
        ANversionObject versobj2     = obj.getVersion( index2 );
        if (versobj1==null || versobj2==null) {
          debug("getDisplayImageDifference: Versionsarray indexing error, index="+index1+", "+index2);
          return null;
        }
        int          major1 = versobj1.getMajorNumber();
        int          minor1 = versobj1.getMinorNumber();
        int          major2 = versobj2.getMajorNumber();
        int          minor2 = versobj2.getMinorNumber();
        result = srvConn.requestCopyItemDiff(topicName, topicType, obj,
                    destdir,      channelMask,
                    major1, minor1, major2, minor2 );
      } else {
        result = srvConn.requestCopyItemDiff(topicName, topicType, obj,
                    destdir,      channelMask,
                    version1 , version2 );
      }
    } else {
      debug("getDisplayImageDifference: DOUBLE page...");
      ANdoubleObject dbl = topic.findDoubleItem( itemID );
      if ( dbl==null ) {
        debug("getDisplayImageDifference: no (double page) object found! (itemId="+itemID+")");
        return null;
      }

      // Both versions are taken from the same side. The other side's four numbers stay -1, and
      // "left" or "right" decides which group is filled.
      if ( dbl.hasVersionArray() ) {
        int index1      = version1;
        int index2      = version2;
        ANversionObject versobj1     = dbl.getVersion( versionSide, index1 );
        ANversionObject versobj2     = dbl.getVersion( versionSide, index2 );
        if (versobj1==null || versobj2==null) {
          debug("getDisplayImageDifference: double page Versionsarray indexing error, index="+index1+", "+index2);
          return null;
        }
        ANitemObject obj1 = dbl.leftItem();
        ANitemObject obj2 = dbl.rightItem();

        int          major1_1 = -1, minor1_1 = -1, major1_2 = -1, minor1_2 = -1;
        int          major2_1 = -1, minor2_1 = -1, major2_2 = -1, minor2_2 = -1;
        if (       "left" .equals( versionSide ) ) {
          major1_1 = versobj1.getMajorNumber();
          minor1_1 = versobj1.getMinorNumber();
          major1_2 = versobj2.getMajorNumber();
          minor1_2 = versobj2.getMinorNumber();
        } else if ( "right".equals( versionSide ) ) {
          major2_1 = versobj1.getMajorNumber();
          minor2_1 = versobj1.getMinorNumber();
          major2_2 = versobj2.getMajorNumber();
          minor2_2 = versobj2.getMinorNumber();
        }
        result = srvConn.requestCopyDoubleItemDiff(topicName, topicType, obj1, obj2,
                   destdir,  channelMask,
                   major1_1, minor1_1, major1_2, minor1_2,
                   major2_1, minor2_1, major2_2, minor2_2 );
      }
    }
    if (result == null) {
      debug("getDisplayImageDifference: request result is null!!");
      return null;
    }
    String name = result.getStringElement( 0 );
    String imagedir = destdir+File.separator+name+"/";
    sio = readImageInfo(
            sio(topicId,topicType),
            imagedir+"info.txt");
    if (sio == null) return null;

    int imgTimestamp = sio.getImageTimestamp();
    String suffH = sio.getSuffixHighres();
    String suffL = sio.getSuffixLowres();

    // Both version numbers are part of the stamp, e.g. "42-7-2-5-65535" for versions 2 and 5.
    String stamps = imgTimestamp+"-"+iccTimestamp+"-"+
                      version1+"-"+version2+"-"+mask;
    renameANserverFile(imagedir, mask, stamps, suffH, true);
    renameANserverFile(imagedir, mask, stamps, suffL, false);

    topic.sio().assign(sio);
    return name;
  }


  /**
   * Each getter down to getImageTrimBox reads the field set by the last display call and returns
   * null when the last info file could not be read.
   */
  public String getImageFilename( String name ) {
    if ( sio == null) return null;
    return sio.getImageFilename();
  }
  public String getImageWidthPixel() {
    if ( sio == null) return null;
    return sio.getImageWidthPixel();
  }
  public String getImageHeightPixel() {
    if ( sio == null) return null;
    return sio.getImageHeightPixel();
  }
  public String getImageWidthCM() {
    if ( sio == null) return null;
    return sio.getImageWidthCM();
  }

  public String getImageHeightCM() {
    if ( sio == null) return null;
    return sio.getImageHeightCM();
  }

  public String getImageWidthMM() {
    if ( sio == null) return null;
    return sio.getImageWidthMM();
  }

  public String getImageHeightMM() {
    if ( sio == null) return null;
    return sio.getImageHeightMM();
  }

  public String getImageLinesPerCMX() {
    if ( sio == null) return null;
    return sio.getImageLinesPerCMX();
  }

  public String getImageLinesPerCMY() {
    if ( sio == null) return null;
    return sio.getImageLinesPerCMY();
  }

  public String getImageNumberOfColors() {
    if ( sio == null) return null;
    return sio.getImageNumberOfColors();
  }

  public String getImageColors() {
    if ( sio == null) return null;
    return sio.getImageColors();
  }
  public String getImageCMYKApprox() {
    if ( sio == null) return null;
    return sio.getImageCMYKApprox();
  }

  public String getImageTrimBox() {
    if ( sio == null) return null;
    return sio.getImageTrimBox();
  }


  /**
   * Builds a single-quoted, script-style array with major, minor, display name and localised date
   * for each non-null entry. The first entry is preceded by "[ ", later ones by ",\n", and "]" is
   * appended at the end. A null, empty or all-null vector yields "", not "[]".
   */
  public String getVersionArray(Vector v) {
    if (v == null || v.size() <= 0) return "";
    String result = "";
    for(int i=0; i<v.size(); i++) {
      ANversionObject versobj = (ANversionObject)v.get(i);
      if ( versobj!=null ) {
        if ( result != null && result.length() > 0 )
          result += ",\n";
        else
          result += "[ ";
        result+="\n"+
         "  {  'major' :"+versobj.getMajorNumber()+",\n"+
         "     'minor' :"+versobj.getMinorNumber()+",\n"+
         "     'display' :'"+versobj.getDisplayName()+"',"+"\n"+
         "     'date' :'"+versobj.getDate(ud.lang())+"'"+"\n"+
         "  }"+"\n";
      }
    }
    if ( result != null &&
         result.length() > 0)
      result += "]";


    return result;
  }

  /**
   * Versions of the remembered item, or of the left page in double-page display; "[]" when there
   * is no topic, item or version list.
   */
  public String getVersionArray() {
    ANtopic actTopic = ud.getTopic();
    String itemid = itemId;
    if ( actTopic==null || itemid==null )
      return "[]";
    String result = "[]";
    ANitemObject obj = getItem();
    if (obj != null) {
      if (obj.getVersions() != null) {
        Vector v = obj.getVersions();
        result = getVersionArray(v);
      }
    }
    return result;
  }

  /**
   * In double-page display either side having a version list is enough for true.
   */
  public boolean getVersionArrayDefined() {
    ANtopic actTopic = ud.getTopic();
    String itemid = itemId;
    if ( actTopic==null || itemid==null )
      return false;
    if (displayDoublePage(actTopic, itemid)) {
         ANitemObject obj1 = getLeftItem();
         ANitemObject obj2 = getRightItem();
         if ((obj1 != null && obj1.getVersions() != null) ||
             (obj2 != null && obj2.getVersions() != null)) {
           return true;
        }
    } else {
      ANitemObject obj = getItem();
      if (obj != null && obj.getVersions() != null) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the current version number of the remembered item or double object, or -1 when it
   * cannot be resolved.
   */
  public int getVersionCount() {
     ANtopic actTopic = ud.getTopic();
     String itemid = itemId;
     if (!displayDoublePage(actTopic, itemid)) {
        ANitemObject obj = actTopic.findItem( itemid );
        if (obj != null) {
          int count = obj.getCurrentVersion();
          return count;
        }
    } else {
           ANdoubleObject dbl = actTopic.findDoubleItem( itemid );
           if (dbl != null) {
             int count = dbl.getCurrentVersion();
             return count;
           }
        }
     return -1;
  }

  /**
   * Versions of the right page; "[]" when there is none, which includes every single-page item.
   */
  public String getVersionArrayRight() {
    ANtopic actTopic = ud.getTopic();
    String itemid = itemId;
    if ( actTopic==null )
      return "[]";

    String result = "[]";
    ANitemObject obj = getRightItem();
    if (obj != null) {
      if (obj.getVersions() != null) {
        Vector v = obj.getVersions();
        result = getVersionArray(v);
      }
    }
    return result;
  }
  /**
   * True only in double-page display when the right page has a version list.
   */
  public boolean getVersionArrayRightDefined() {
    ANtopic actTopic = ud.getTopic();
    String itemid = itemId;
    if ( actTopic==null ) return false;

    if (displayDoublePage(actTopic, itemid)) {
         ANitemObject obj = getRightItem();
         if (obj != null && obj.getVersions() != null) {
              return true;
         }
    }
    return false;
  }
/**
 * The four profile and paper getters return "" instead of null when the field or the value is
 * missing.
 */
public String getImagePrintProfileName() {
  if (sio ==null || sio.getImagePrintProfileName() ==null) return "";
  return sio.getImagePrintProfileName();
}

public String getImagePaperName() {
  if (sio ==null || sio.getImagePaperName() ==null) return "";
  return sio.getImagePaperName();
}

public String getImageDisplayProfileName() {
  if (sio ==null || sio.getImageDisplayProfileName() ==null) return "";
  return sio.getImageDisplayProfileName();
}

public String getImageRenderingIntent() {
  if (sio ==null || sio.getImageRenderingIntent() ==null) return "";
  return sio.getImageRenderingIntent();
}

/**
 * Annotations kept on the topic's image object; null for an unknown topic.
 */
public String getAnnotations( String topicId, int topicType  ) {
   ANtopicObject topic = ud.searchTopic( topicId, topicType );
   if (topic == null ) return null;
   return topic.sio().getAnnotations();
}
  /**
   * Ignores updates for any topic or object other than the pair last shown by getDisplayImage.
   */
  public void setAnnotations( String topicId, int topicType, String objectId, String an  ) {
  if(!topicId.equals(lastDisplayImageTopicId) ) return;
  if(!objectId.equals(lastDisplayImageObjectId) ) return;
   ANtopicObject topic = ud.searchTopic( topicId, topicType );
   if (topic == null ) return;
   topic.sio().setAnnotations(an);
}
 public int getImageStatus( String topicId, int topicType, boolean doublepage, String itemID ) {
   ANtopicObject topic = ud.searchTopic( topicId, topicType );
   return getImageStatus( topic, doublepage, itemID);
 }

 /**
  * Copies the item's or double object's status and allowed states onto the topic's image object
  * and returns that status. It returns -1 when there is no connection, no item list or no matching
  * item. Unlike the version methods, the doublePage argument decides the mode here.
  */
 public int getImageStatus( ANtopicObject topic, boolean doublePage, String itemID ) {
  String topicName = topic.getName();
  ANclient srvConn = getServerConnection ( ud, topic );

  debug("getImageStatus: topic="+topicName+", ANserver="+srvConn );

  if (srvConn == null) {
    debug("getImageStatus: keinen zugreifbaren Server gefunden");
    return -1;
  }
  if ( topic.getTopicItems()==null ) {
    debug("getImageStatus: getTopicItems() failed");
      return -1;
  }

  if ( !doublePage ) {
    debug("getImageStatus: SINGLE page...");
    ANitemObject obj = topic.findItem( itemID );
    if ( obj==null ) {
      debug("getImageStatus: no object found! (itemID="+itemID+")");
      return -1;
    }
    topic.sio().setImageStatus(obj.getStatusValue());
    topic.sio().setAllowedStati(obj.getAllowedStatus().copy());
  } else {
      debug("getImageStatus: DOUBLE page...");
      ANdoubleObject dbl = topic.findDoubleItem( itemID );
      if ( dbl==null ) {
        debug("getImageStatus: no double object found! (itemID="+itemID+")");
        return -1;
      }
    topic.sio().setImageStatus(dbl.getStatusValue());
    topic.sio().setAllowedStati(dbl.getAllowedStatus().copy());
  }
  return topic.sio().getImageStatus();
 }

/**
 * Lists selectable states as a JSON array of state, desc and color. The status type and
 * display-only flag come from the current topic, while the status and allowed set come from the
 * requested topic's image object. A state is listed if it is in use, and either selectable or the
 * current status, and either allowed or the current status. Display-only topics get "[\n]".
 */
public String getAllowedStates( String topicId, int topicType )
{
   ANtopic actTopic = ud.getTopic();
   ANtopicObject topic = ud.searchTopic( topicId, topicType );
   if (topic == null) {
     debug("getAllowedStates: Topic mit der ID "+topicId+" nicht gefunden.");
     return null;
   }

  ANstatusType statusType = actTopic.getStatusTypeInstance();
  String lang = ud.lang();
  boolean displayOnly = actTopic.getDisplayOnly();
  boolean first = true;
  ANstatusObject sObj;
  int actualstatus = -1;

  String result;
  result        ="[";
  int imageStatus = topic.sio().getImageStatus();
  BITSET allowedStati = topic.sio().getAllowedStati().copy();

  if (!displayOnly) {
    for(int i=0; i<statusType.size(); i++) {
      // With positions, entries are fetched by position through searchStatObj; otherwise by list
      // index.
      if (statusType.hasPositions()) {
        sObj = statusType.searchStatObj(i);
      } else {
        sObj = (ANstatusObject)statusType.get(i);
      }
      if (sObj != null) {
        actualstatus = sObj.getId();
      }
      // The current status is listed even when it is not selectable or not in the allowed set, so
      // the current choice can still be shown.
      if (sObj!=null && !sObj.unused() &&
          (sObj.getSelectable() || actualstatus == imageStatus) &&
          (allowedStati == null || allowedStati.hasBitSet(actualstatus)
          || actualstatus == imageStatus)) {
        if (first) {
          first = false;
        } else {
          result += ",";
        }
        result +=
          "\n  { \"state\": \""+(actualstatus)+"\",\n";
        String description = statusType.getDispName(lang,actualstatus);
        result +=
          "    \"desc\" : \""+description+"\",\n";
        String color = statusType.getDispColor(actualstatus);
        result +=
          "    \"color\": \""+color+"\"\n";
        result +=
          "  }";
      }
    }
  }
  result += "\n]";
return result;
}


/**
 * Returned as the strings "true" or "false".
 */
public String getOwnWindow() {
    return ud.getPDFinNewWindow()?"true":"false";
}

/**
 * Builds a relative JSP URL with the page count and the HTML-encoded id. For example, a single
 * item with count 1 and id "A1" gives "displayPDF.jsp?pgcount=1&pgid=" followed by the encoded
 * "A1". It returns null for a missing session, topic or item.
 */
public String getDisplayURL( String topicId, int topicType, boolean doublePage, String itemID ) {
  if (ud == null) {
    return null;
  }
  ANtopicObject topic = ud.searchTopic( topicId, topicType );
  if (topic == null) {
    debug("getDisplayURL: Topic with ID "+topicId+" not found!");
    return null;
  } else {
    debug("getDisplayURL: found topicId="+topicId);
  }
  String url = null;
  if ( !doublePage ) {
    ANitemObject obj = topic.findItem( itemID );
    if ( obj==null ) {
      debug("getDisplayURL: no single page object found! (itemID="+itemID+")");
      return null;
    } else {
      url = "displayPDF.jsp?pgcount="+obj.getCount()+"&pgid="+ANencoding.encodeIDforHTML(obj.getId());
    }
  } else {
      ANdoubleObject dbl = topic.findDoubleItem( itemID );
      if ( dbl==null ) {
        debug("getDisplayURL: no double page object found! (itemID="+itemID+")");
        return null;
      } else {
        url = "displaydoublePDF.jsp?pgcount="+dbl.getCount()+"&pgid="+ANencoding.encodeIDforHTML(dbl.getId());
      }
  }
  return url;
}

  /**
   * Current time in milliseconds as a decimal string.
   */
  public static String createTimestamp() {
    long timestamp = System.currentTimeMillis();
    return Long.toString(timestamp);
  }

/**
 * A new value makes the next distributeProfileToServer call upload again to every host and changes
 * all later image file names.
 */
public String newIccTimestamp() {
  iccTimestamp = createTimestamp();
  return iccTimestamp;
}
  public String getIccTimestamp() {
    return iccTimestamp;
  }

  public String getIccProfileName() {
    return iccProfileName;
  }

  public void setIccProfileName( String profile ) {
    iccProfileName = profile;
  }

  public String getIccProfilePathname() {
    return iccProfilePathname;
  }

  public void setIccProfilePathname( String pathname ) {
    iccProfilePathname = pathname;
  }

  /**
   * Returns "" in place of null.
   */
  public String getIccErrorMsg() {
    if(iccErrorMsg == null)
      return "";

    return iccErrorMsg;
  }

  public void setIccErrorMsg( String error ) {
    iccErrorMsg = error;
  }

  public String getSessionTimestamp() {
    return sessionTimestamp;
  }

  /**
   * Uses the configured background, treating null or empty as unset, and falls back to a mid grey,
   * "rgb(127,127,127)".
   */
  public String getBackground() {
    String background = null;
    if (ud != null && ud.sd() != null && ud.sd().serverConf() != null
            && ud.sd().serverConf().getSolbevio() != null) {
      background = ud.sd().serverConf().getSolbevio().getSolbevioBackground();
    }
    if (background == null || background.length() == 0) {
      background = "rgb(127,127,127)";
    }
    return background;
  }
}
