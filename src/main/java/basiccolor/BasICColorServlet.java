package basiccolor;

import dradanix.ANclient;
import dradanix.Userdata;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import third_party.multipartrequest.ServletMultipartRequest;

/**
* The BasICColorServlet forms the gate between the user interfaces and the DradaNixServer.
* 
* This servlet is reachable on server side at the following path: 
* 
*    /[context root]/basiccolorservlet
*    
* As it's used by it's APIs, it supports only the POST method. And the servlet 
* has to be through the session aware. So for a successfull servlet call a valid
* session has to be created before.
* 
* The content of the request has to be a multipart form-data data structure.
* 
* All of the following 3 file fields are interpreted by this servlet:
* 
*    PatchesFile               XML file whose 'targetdefinition' element holds
*                              IT8 data with the cmyk values to ask the server 
*                              to turn into rgb values
*    ProfileCMYK               ICC profile describing the source colorspace
*    ProfileMonitor            ICC profile describing the destination 
*                              colorspace
*    
* The response contains a simple text with the content type 'text/plain'.  In 
* case of no error happened during processing the request, the reply is started 
* with a single line containing the text 'ok'. In this case the other lines of
* the response contain the sample id, sample location, control and the 
* calibrated rgb values of each patch.
* 
* In case of any error appeared during processing the request, response is 
* started with a single line containing the text 'servlet error: ' followed 
* immediately by the detailed error message. 
*/
@WebServlet(name="BasICColorServlet", urlPatterns="/basiccolorservlet")
public class BasICColorServlet extends HttpServlet
{
	private static final long  serialVersionUID                             = -423744354862192913L;
	/**
	 * This key must match the attribute name under which the Userdata object is stored in the
	 * session.
	 */
	private static final String SESSION_ATTRIBUTE_USERDATA                  = "Userdata";
	private static final String XML_ELEMENT_TARGET_DEFINITION               = "targetdefinition";
	private static final String TAB_TWO_SPACES                              = "  ";

    /**
    * The doPost method is the actual implementation of the servlet.
    * 
    * Request and response are receptively sent and taken with every POST 
    * request. For getting the request in a simple access of it's parameter, it 
    * is determined with the commonly used ServletMultipartRequest class.
    * 
    * For additional informations refer the JavaDoc description of the class 
    * ServletMultipartRequest in the third_party.multipartrequest.* packages.
    * 
    * In most cases the presence of errors appear right the beginning of the 
    * method precedes in short form until returning a failed servlet response to 
    * the client. 
    * 
    * see BasICColorServlet class documentation above
    */
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

        // Servlet response is of type 'text/plain' only
        resp.setContentType("text/plain");
        PrintWriter out = resp.getWriter();

        // For logging during the execution of this servlet, we use the
        // java.util.logging functionality.
        Logger log = Logger.getLogger(getClass().getName());
        log.info("doPost entering");

        try {
            // The session is checked before the upload is parsed, so a request without a usable
            // client fails before any file is read.
            ANclient client = getANclient(req, log);

            // Parse request
            ServletMultipartRequest request = parseRequest(req, log);
            // Get patches as object
            List<BasICColorCMYKPatches> patches = getPatches(request, log);
            // Get patches as vector
            Vector<int[]> patchesVec = getPatchesAsVector(patches, log);
            // Transform CMYK values to RGB values
            Vector<int[]> rgb = getRGBValues(request, client, patchesVec, log);

            // Set response
            String result = createOutputValues(patches, rgb, log);
            // 'ok' is written only after the whole result has been built, so a failure in any step
            // never leaves a partial 'ok' reply.
            out.println(BasICColorCommonConstants.SERVLET_RC_OK);
            out.println(result);

        } catch(BasICColorException e) {
            // The client sees 'servlet error: ' followed by the message and, if present, the
            // cause's message, as the class documentation describes.
            String msg = "error: " + e.getMessage();
            if(e.getCause() != null) {
                msg += ": " + e.getCause().getMessage();
            }
            log.info(msg);
            out.println("servlet " + msg);
        }
        out.close();
        log.info("doPost exiting");
    }
    
    private ANclient getANclient(HttpServletRequest req, Logger log) throws BasICColorException {
    	log.info("  getANclient entering");
    	ANclient client;

		// get ANclient from session to work with it
		HttpSession session = req.getSession();
		// getSession() creates a new session when none exists. A request without a session
		// therefore fails at the user-data check below, not here.
		if (session == null) {
			throw new BasICColorException("invalid session: session is null");
		}

		// get user data for accessing ANclient
		// A valid session will be needed to successfully invoke a CMYK to RGB conversion
		Userdata ud = (Userdata) session.getAttribute(SESSION_ATTRIBUTE_USERDATA);
		if(ud == null) {
			throw new BasICColorException("invalid session: user data is null");
		}
		client = ud.getANserver();
		if(client == null) {
			throw new BasICColorException("invalid session: ANclient is null");
		}
		// A client that exists but has lost its connection is rejected here and does not fail
		// later during the transform.
		if(!client.isConnected())
		{
			throw new BasICColorException("invalid session: ANclient is not connected");
		}
		log.info("  getANclient exiting");
		return client;
    }
    
    private String createOutputValues(List<BasICColorCMYKPatches> patches, Vector<int[]> rgbValues, Logger log) throws BasICColorException {
    	log.info("  createOutputValues entering");
    	// Patches and rgb values are paired by index, so both lists must keep the same order and
    	// length.
    	if(patches.size() != rgbValues.size()) {
    		throw new BasICColorException("the cmyk list contains " + patches.size() + " elements, but the rgb vector contains " + rgbValues.size() + " elements");
    	}
    	StringBuffer sb = new StringBuffer();
    	for(int i = 0; i < patches.size(); i++) {
    		BasICColorCMYKPatches patch = patches.get(i);
    		// Output fields are separated by two spaces, in the order sample id, location,
    		// control, red, green, blue.
    		sb.append(patch. getSampleId()).append(TAB_TWO_SPACES);
    		sb.append(patch. getSampleLoc()).append(TAB_TWO_SPACES);
    		sb.append(patch. getControl()).append(TAB_TWO_SPACES);
    		int[] rgb = rgbValues.get(i);
    		// Each result must hold exactly three components; any other length aborts the whole
    		// response.
    		if(rgb.length != 3) {
    			throw new BasICColorException("rgb value with " + rgb.length + " elements");
    		}
    		sb.append(rgb[0]).append(TAB_TWO_SPACES);
    		sb.append(rgb[1]).append(TAB_TWO_SPACES);
    		sb.append(rgb[2]).append(BasICColorCommonConstants.NEW_LINE);
    	}
    	// This drops only the final character, the newline appended after the last patch. The
    	// check keeps an empty buffer from failing.
    	if(sb.length() > 0) {
    		// remove superfluous new line character
    		sb.deleteCharAt(sb.length() - 1);
    	}
    	log.info("  createOutputValues exiting");
    	return sb.toString();
    }
    
    private Vector<int[]> getPatchesAsVector(List<BasICColorCMYKPatches> in, Logger log) throws BasICColorException {
    	log.info("  getPatchesAsVector entering");
		Vector<int[]> patches = new Vector<int[]>();
		Iterator<BasICColorCMYKPatches> it = in.iterator();
		while(it.hasNext()) {
			BasICColorCMYKPatches patch = it.next();
			// The vector keeps the list order, which the index pairing in createOutputValues
			// depends on.
			patches.add(patch.getColors());
		}
		log.info("  getPatchesAsVector exiting: " + patches.size() + " patches found");
		return patches;
    }
    
    private Vector<int[]> getRGBValues(ServletMultipartRequest request, ANclient client, Vector<int[]> patches, Logger log) throws BasICColorException {
    	log.info("  getRGBValues entering");
		// Get the srcprofile data from the request
		byte[] srcprofiledata = getInputStreamAsByteArray(request.getFileContents(BasICColorCommonConstants.SERVLET_POST_PARAM_PROFILE_CMYK));
	
		// Get the dstprofile data from the request
		byte[] dstprofiledata = getInputStreamAsByteArray(request.getFileContents(BasICColorCommonConstants.SERVLET_POST_PARAM_PROFILE_MONITOR));
	
		// Transform the colors using the client's transformColors method.
		Vector<int[]> rgb;
		// Every exception thrown by the transform is wrapped, so callers only ever see
		// BasICColorException, with the original as its cause.
		try
		{
			rgb = transformColors(client, srcprofiledata, dstprofiledata, patches);
		}
		catch (Exception e)
		{
			throw new BasICColorException("error when retrieving the rgb values", e);
		}
		// A null result carries no reason of its own, so the client's gibErklaerung text is
		// appended to the message.
		if(rgb == null)
		{
			throw new BasICColorException("error when retrieving the rgb values: no values retrieved: " + client.gibErklaerung());
		}
		// An empty result is rejected here, even though createOutputValues would also catch the
		// size mismatch.
		if(rgb.size() == 0) {
			throw new BasICColorException("error when retrieving the rgb values: zero values retrieved");
		}
		log.info("  getRGBValues exiting: " + rgb.size() + " values retrieved");
		return rgb;
    }
    
    private Vector<int[]> transformColors(
			ANclient client,
			byte[] srcprofiledata,
			byte[] dstprofiledata,
			Vector<int[]> srcColors) {
		
		Vector<int[]> out;
		
		out = client.transformColors(srcprofiledata, dstprofiledata, srcColors);

		return out;
	}
    
    /**
     * Parses the request using the common utilities function.
     * @param req
     * @param log
     * @return
     * @throws BasICColorException
     */
    private ServletMultipartRequest parseRequest(HttpServletRequest req, Logger log) throws BasICColorException {
        log.info("  parseRequest entering");

        ServletMultipartRequest request;

        try {
            // Integer.MAX_VALUE means this code sets no upload size limit. The request's character
            // encoding may be null.
            request = new ServletMultipartRequest(req, Integer.MAX_VALUE, req.getCharacterEncoding());
        } catch(IllegalArgumentException e) {
            throw new BasICColorException("error when parsing request", e);
        } catch(IOException e) {
            throw new BasICColorException("error when parsing request", e);
        }
        // check if all necessary files are set
        if(request.getFileContents(BasICColorCommonConstants.SERVLET_POST_PARAM_PATCHES_FILE) == null) {
            throw new BasICColorException("file '" + BasICColorCommonConstants.SERVLET_POST_PARAM_PATCHES_FILE + "' not loaded"); 
        }
        if(request.getFileContents(BasICColorCommonConstants.SERVLET_POST_PARAM_PROFILE_CMYK) == null) {
            throw new BasICColorException("file '" + BasICColorCommonConstants.SERVLET_POST_PARAM_PROFILE_CMYK + "' not loaded"); 
        }
        if(request.getFileContents(BasICColorCommonConstants.SERVLET_POST_PARAM_PROFILE_MONITOR) == null) {
            throw new BasICColorException("file '" + BasICColorCommonConstants.SERVLET_POST_PARAM_PROFILE_MONITOR + "' not loaded"); 
        }
        log.info("  parseRequest exiting");
        return request;
    }
    
    private List<BasICColorCMYKPatches> getPatches(ServletMultipartRequest request, Logger log) throws BasICColorException {
        // Get patches from the request
        log.info("  getPatches entering");
        InputStream patches = request.getFileContents(BasICColorCommonConstants.SERVLET_POST_PARAM_PATCHES_FILE);
        Document doc = readDocument(patches, log);
        String targets = getTargetDefinition(doc);
        List<BasICColorCMYKPatches> list = getPatchesAsList(targets);
        log.info("  getPatches exiting: " + list.size() + " patches found");
        return list;
    }

    private List<BasICColorCMYKPatches> getPatchesAsList(String in) throws BasICColorException {
        BufferedReader reader = new BufferedReader(new StringReader(in));
        String line;
        List<BasICColorCMYKPatches> list = new ArrayList<BasICColorCMYKPatches>();
        BasICColorCMYKPatches patches;
        try {
            while ((line = reader.readLine()) != null) {
                // Only zero-length lines are skipped; lines holding just spaces still reach the
                // field check.
                if(line.length() > 0) {
                    String[] elements = line.split("\\s+");
                    // Every non-empty line must split into exactly seven whitespace-separated
                    // fields. A line with leading whitespace gets an empty first field, and a
                    // whitespace-only line yields no fields, so both fail this check.
                    if(elements.length != 7) {
                        throw new BasICColorException("patch with only " + elements.length + " elements. Expected 7.");
                    }
                    patches = new BasICColorCMYKPatches(elements[0], elements[1], elements[2], elements[3], elements[4], elements[5], elements[6]);
                    list.add(patches);
                }
            }
        } catch (IOException e) {
            throw new BasICColorException("error when getting patches as list", e);
        }
        if(list.isEmpty()) {
            throw new BasICColorException("patches list empty");
        }
        return list;
    }

    /**
     * Method read the data from the given input stream into a xml document.
     * @param is Stream holding the data as an ascii-compatible format.
     * @param log
     * @return XML document holding the read data.
     * @throws BasICColorException
     */
    private Document readDocument(InputStream is, Logger log) throws BasICColorException {
        log.info("    parsing patches document");
        Document doc = null;

        // Parse the input stream to an XML document.
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        // Validation is off, so any DTD the document references is not enforced.
        documentBuilderFactory.setValidating(false);

        try {
            // do not resolve external entities or DTDs of the uploaded document
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            doc = documentBuilder.parse(is);
            is.close();
            return doc;
        } catch (ParserConfigurationException e) {
            throw new BasICColorException("cannot parse patches file", e);
        } catch (FileNotFoundException e) {
            throw new BasICColorException("cannot parse patches file", e);
        } catch (SAXException e) {
            throw new BasICColorException("cannot parse patches file", e);
        } catch (IOException e) {
            throw new BasICColorException("cannot parse patches file", e);
        }
    }

    /**
     * Returns the 'targetdefinition' data as {@code String} object.
     * @param doc a XML document {@code Document} object which conatins data from the uploaded FORM file.
     * @return target definition data as {@code String} object.
     * @throws BasICColorException
     */
    private String getTargetDefinition(Document doc) throws BasICColorException {
        String value = "";
        NodeList nl = doc.getElementsByTagName(XML_ELEMENT_TARGET_DEFINITION);
        // Only the first 'targetdefinition' element counts; any later ones are ignored.
        if (nl.getLength() > 0) {
            // By default we use the first matching node.
            Node item = nl.item(0);
            // Take the node's value.
            Node child = item.getFirstChild();
            // Only the first child node's value is read. Text that the parser splits across
            // several child nodes is cut off after the first one.
            value = (child == null) ? "" : child.getNodeValue();
            // Remove BEGIN_DATA and END_DATA at the beginning and at the end.
            int beginIndex = value.lastIndexOf(BasICColorCommonConstants.PATCHES_BEGIN_DATA); 
            int endIndex = value.lastIndexOf(BasICColorCommonConstants.PATCHES_END_DATA);
            // Both markers are searched with lastIndexOf. If either is missing or END_DATA does
            // not follow BEGIN_DATA, the whole node text is kept unchanged and passed on to line
            // parsing.
            if(beginIndex > -1 && endIndex > beginIndex) {
                // The slice starts one character after the BEGIN_DATA marker and stops one
                // character before END_DATA, dropping the single separator on each side. For
                // example, a marker at index 10 with length 10 and END_DATA at index 50 keeps
                // indices 21 to 48.
                value = value.substring(beginIndex + BasICColorCommonConstants.PATCHES_BEGIN_DATA.length() + 1, endIndex - 1);
            }
        }
        // A missing element, an empty text node and an empty slice between the markers all end up
        // here as the same error.
        if (value == null || value.equals("")) {
            throw new BasICColorException(XML_ELEMENT_TARGET_DEFINITION + " empty");
        }
        return value;
    }

    private byte[] getInputStreamAsByteArray(InputStream is) throws BasICColorException {
        int size = 1024;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[size];
        int len;
        try {
            // Reads in 1024-byte chunks until end of stream; for example, a 2500-byte profile is
            // read as 1024 + 1024 + 452. The stream is not closed here.
            while((len = is.read(buf, 0, size)) != -1) {
                bos.write(buf, 0, len);
            }
            bos.flush();
        } catch(IOException e) {
            throw new BasICColorException("cannot read uploaded file", e);
        }
        buf = bos.toByteArray();
        return buf;
    }
}
