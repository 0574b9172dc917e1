/*
 * Handles file uploads at /filesupload in two request kinds that share the session attributes
 * Userdata, Uploaddata and uploadQueued. GET requests carry upload events: a start event clears
 * the uploaded-files list for an upload id and sets uploadQueued to TRUE, and an okay event sets
 * it to FALSE, passes the list to the server and stores the last used path. POST requests carry
 * the multipart file data. For these it resolves the session (an SWFUpload request may point at
 * another session through a context-wide map) and checks the user, the upload data and the server
 * connection. It then parses into a per-session temp directory and hands the files to the
 * inherited uploadFiles, telling it whether an upload is queued.
 */
package upload;

import dradanix.ANformAction;
import dradanix.ANformActions;
import dradanix.Userdata;

import base.ANbase;
import base.ANpools;
import base.DirAcces;
import base.HtmlErrMsg;
import base.HtmlStrMsg;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import third_party.multipartrequest.MultipartRequest;

@WebServlet(name = "FilesUpload", urlPatterns = { "/filesupload" })
public class UploadFilesServlet extends UploadServlet
{
	// name of this section:
	private static final String sectionN = "UploadFilesServlet";
	
	// Ids returned by action.id() and matched in the switch statements of doGet and doPost.
	private static final int ACTION_NO_ACTION = 0;
	private static final int ACTION_HTML_UPLOAD = 1;
	
	private static final int ACTION_APPLET_UPLOAD_STARTED_JS = 10;
	private static final int ACTION_APPLET_UPLOAD_OKAY_JS = 11;
	
	private ANformActions actions = null;
	
	public UploadFilesServlet()
	{
		super(sectionN);
		// Built once per servlet instance, so every request uses this same name-to-id table.
		this.actions = registerActions();
	}

	
	private ANformActions registerActions()
	{
		ANformActions actions = new ANformActions();
		
		actions.register("switch_olduploader", ACTION_HTML_UPLOAD);
		
		// Applet events
		actions.register("uploadstarted_js", ACTION_APPLET_UPLOAD_STARTED_JS);
		actions.register("uploadokay_js", ACTION_APPLET_UPLOAD_OKAY_JS);
		
		return actions;
	}

	
	// Writes the result as UTF-8 plain text, with null sent as an empty body, and closes the
	// stream so nothing can be appended afterwards.
	@Override
	protected void sendResult(HttpServletResponse response, String result) throws IOException
	{
		if (result == null) result = "";
		
		response.setContentType("text/plain;charset=UTF-8");
		ServletOutputStream os = response.getOutputStream();
		
		os.print(result);
		os.close();
	}
	
	
	// Returns the topic's refresh output for "ALL" only when a topic exists and something is
	// selected; otherwise it returns a "redirect-to:" marker string instead of content.
	private String redisplayItems(HttpServletRequest request, HttpServletResponse response, Userdata ud) throws IOException
	{
		if ((ud.getTopic() != null) && !ud.nothingSelected())
		{
			String result = ud.getTopic().doRefresh("ALL");
				
			return result;
		}
		return "redirect-to:dradanix_home.jsp";
	}
	
	
	@Override
	protected void doGet(HttpServletRequest request,
						 HttpServletResponse response)
					throws ServletException, IOException
	{
		this.debug("#*#*#*#* doGet received");
		
		String result = "";
		String msg = ""; // error messages
		
		Userdata ud;
		
		super.debugListRequestElements(request);
		
		ANformAction action = this.actions.findAction(request, true);
		
		// A request matching no registered action name gets an empty plain-text body and no
		// session checks.
		if (action == null)
		{
			this.sendResult(response, "");
			return;
		}
		
		this.debug("found Action: " + action.name());
		
		// Read here only for logging; doGet always works on the request's own session.
		String mySessionID = request.getParameter("JSESSIONID");
		this.debug("request JSESSIONID=" + mySessionID);
		
		String uploadid = super.getEncodedString(request, "UPLOADID");
		this.debug("request UPLOADID=" + uploadid);
		
		this.debug("checking Http-Session...");
		
		HttpSession httpSession = request.getSession();
		
		if (httpSession == null)
		{
			msg = getMsg("", "invalidSession");
			
			new HtmlErrMsg(request, "", msg, "", response);
			return;
		}
	
		this.debug("...done [Http-Session].");
		
		
		this.debug("Userdata aus Session holen...");
			
		ud = (Userdata) httpSession.getAttribute("Userdata");
				
		// A missing or logged-out user gets an error message set, a redirect to index.jsp, and the
		// session's myConnection attribute removed.
		if ((ud == null) || (!ud.getLoggedIn()))
		{ 
			Userdata.setErrorMsg("_ALL.invalidSession");
			msg = getMsg("", "invalidSession");
			this.error("...Userdata ist null: " + msg);
			super.redirect("", "index.jsp", response);
			httpSession.removeAttribute("myConnection");
			return;
		}
		
		this.debug("...done [Userdata]");
		
		try
		{
			switch (action.id())
			{
				// The uploadQueued flag set here is read by doPost, which passes its negation to
				// uploadFiles for every file post until the okay event resets it.
				case ACTION_APPLET_UPLOAD_STARTED_JS:
					// new upload started
					// 1. reset list-of-uploaded-files-array
					clearUploadedFilesList(ud, uploadid);
					
					// 2. set flag uploadQueued = true to indicate
					//    that an upload is in progress
					httpSession.setAttribute("uploadQueued", Boolean.TRUE);
					
					// 3. return an empty string
					this.sendResult(response, "");
					return;
					
				// The flag is cleared before the server is informed, so a failing inform still
				// leaves no upload marked as queued.
				case ACTION_APPLET_UPLOAD_OKAY_JS:
					// upload successful, now flush uploaded-filenames-array
					// to server.
					
					httpSession.setAttribute("uploadQueued", Boolean.FALSE);
					
					String errorStr = "";
					
					// send list of uploaded files to ANServer:
					
					errorStr = this.informServer(ud, uploadid, errorStr);
					
					// A failure to inform the server is only logged; the client still receives the
					// same empty result as on success.
					if (errorStr.length() > 0)
					{
						this.error("error while informing server: " + errorStr);
					}
					
					this.debug("ACTION_APPLET_UPLOAD_OKAY_JS, lastUsedPath=" + super.lastUsedPath());
					ud.setUploaderStartPath(super.lastUsedPath());
					
					this.sendResult(response, result);
					return;
						
				default:
					
					this.debug("processing event...");
		
					this.sendResult(response, result);
					break;
					
			} // switch			
		} 
		catch (Exception e) 
		{
			// Any exception ends the request silently, so the response may be left without a body.
			return;
		} // catch
	}
		

	@Override
	protected void doPost(HttpServletRequest request,
						  HttpServletResponse response)
					throws ServletException, IOException
	{
		
		String msg = "";
		MultipartRequest parser = null;
		
		Userdata ud;
			
		debug("#*#*#*#* doPost received");
		
		super.debugListRequestElements(request);
		
		// Only the presence of this parameter matters; any value, even empty, counts as coming
		// from SWFUpload.
		boolean cameFromSWFupload = (request.getParameter("REQUEST_FROM_SWFUPLOAD") != null);
		this.debug("cameFromSWFupload="+cameFromSWFupload);
		
		this.debug("checking Http-Session...");
		HttpSession httpSession = request.getSession();
		String sessionAttr = (String) httpSession.getAttribute("JSESSIONID");
		this.debug("getAttr="+sessionAttr);
		String mySessionID = request.getParameter("JSESSIONID");
		this.debug("request JSESSIONID="+mySessionID);
		
		// if hashed (refering other HTTP-Session), ask clients HashMap
		
		if (cameFromSWFupload && (mySessionID != null))
		{
			ServletContext context = httpSession.getServletContext();
				
			HashMap clients = (HashMap) context.getAttribute("clients");
			if (clients != null)
			{
				HttpSession hashed = (HttpSession) clients.get(mySessionID);
				if (hashed != null)
					{ httpSession = hashed; }
				else
					{ httpSession = null; }
			}
			else { httpSession = null; }
		}
		
		if (httpSession == null)
		{
			msg = getMsg("", "invalidSession");
			
			new HtmlErrMsg(request, "", msg, "", response);
			return;
		}
	
		this.debug("...done [Http-Session].");
		
		// Taken from the resolved session, so the temp directory and the pool cleanup belong to
		// the user's session rather than the SWFUpload request's own.
		String sessionID = httpSession.getId();
		this.dumpServletInfos(request, httpSession, httpSession.getServletContext().getRealPath(""));
		
		this.debug("Userdata aus Session holen...");
			
		ud = (Userdata) httpSession.getAttribute("Userdata");
				
		if ((ud == null) || (!ud.getLoggedIn()))
		{ 
			Userdata.setErrorMsg("_ALL.invalidSession");
			msg = getMsg("", "invalidSession");
			this.error("...Userdata ist null: " + msg);
			super.redirect("", "index.jsp", response);
			httpSession.removeAttribute("myConnection");
			return;
		}
		
		this.debug("...done [Userdata]");
		
		this.debug("Uploaddata aus Session holen...");
			
		Uploaddata uld = (Uploaddata) httpSession.getAttribute("Uploaddata");
			
		// Uploaddata is created on first need and stored in the session; ud cannot be null here
		// because of the check above.
		if (uld == null)
		{
			if (ud == null)
			{
				msg = getMsg("", "invalidSession");
				
				new HtmlErrMsg(request, "", msg, "index.jsp", response);
				return;
			}
	
			this.debug("    ...Uploaddata is null. Generating new Uploaddata...");
			uld = new Uploaddata();
			httpSession.setAttribute("Uploaddata", uld);
			this.debug("    ...generation completed, lang=" + ud.lang() + "!");
		}
		
		if ((ud != null) && (uld != null))
		{
			// Rebinds the current Userdata on every post, so a reused Uploaddata always sees the
			// latest user state.
			uld.setUserdata(ud);
		}
		
		this.debug("...done [Uploaddata].");

		int maxReadBytes;
		// The per-user limit is given in megabytes. For example, getMaxUploadSize() of 50 gives 50
		// * ONE_MB bytes, while zero or a negative value falls back to MAX_READ_BYTES.
		if (ud.getMaxUploadSize() > 0)
		{
			this.debug("ud.getMaxUploadSize="+ud.getMaxUploadSize());
			maxReadBytes = ud.getMaxUploadSize() * ONE_MB; // value in MB
		}
		else
		{
			this.debug("MAX_READ_BYTES=1073741824");
			maxReadBytes = MAX_READ_BYTES; // 1 GB
		}
		
		this.debug("Connection to ANserver aus Session holen...");
			
		// Without a live server connection, the session's pools are deleted and the user is logged
		// out before the redirect, so later requests fail the login check.
		if ((ud.sd().srvConn() == null) || (!ud.sd().srvConn().isConnected()))
		{
			ANpools.deleteAll(sessionID);
			ud.setLoggedIn(false);
			msg = getMsg(ud.lang(), "invalidSession");
			this.debug("...isConnected=FALSE " + msg);
			super.redirect("", "../dradanix", response);
			return;
		}
		
		this.debug("...done [Connection to ANserver]");
		
		
		Locale locale = (Locale) httpSession.getAttribute("myLocale");
		
		String jspName = ud.getJspName();
		this.debug("jspName= " + jspName);
	
		// Uploaded files go to a directory named after the session id under the temp dir, created
		// on first upload.
		String destDir = DirAcces.includePath(ANbase.getTempDir(), sessionID);
		
		if (!DirAcces.dirExists(destDir))
		{
			DirAcces.mkDir(destDir);
		}
		
		this.debug("doPost, sessionID=" + sessionID +
				          ", destDir=" + destDir +
				          ", exist=" + DirAcces.dirExists(destDir));

		
		this.debug("doPost, activating MultipartRequest-Parser...");
		
		parser = super.activateParser(ud, request, response, maxReadBytes, destDir);
		
		// A null parser ends the request here with nothing further written by this method.
		if (parser == null) return;
		
		this.debug("doPost, MultipartRequest-Parser activated!");
		this.debugListParserURLElements(parser);
			
		// The upload id comes from the multipart request's URL parameters, linking these files to
		// the list the GET events clear and flush.
		String uploadid = parser.getURLParameter("UPLOADID");
		
		this.debug("doPost, taking all files from request...");
		
		// The last argument is true unless uploadQueued is exactly TRUE, so a missing or FALSE
		// flag counts as no upload in progress.
		String errorStr = super.uploadFiles(ud, parser, uploadid, uld, !Boolean.TRUE.equals(httpSession.getAttribute("uploadQueued")));
			
		// Any non-empty error string is shown as a message page that returns to the user's current
		// JSP.
		if (! errorStr.equals("")) 
		{
			new HtmlStrMsg(request, ud.lang(), errorStr, jspName, response);
			return;
		}
		
		this.debug("doPost, OK: file(s) successfuly saved");
		
		// SWFUpload receives a short HTML confirmation instead of a redirect.
		if (cameFromSWFupload)
		{
			response.setContentType("text/html");	  
			PrintWriter out = response.getWriter();
			out.print("\n<html><body>");
			out.print("OK: file successfuly saved");
			out.print("</body></html>");
			out.close();
			return;
		}
		else
		{
			ANformAction action = null;
			
			// Other posts may carry a form action; only ACTION_HTML_UPLOAD is handled, and any
			// other or missing action writes no response body.
			if (parser != null) action = super.getAction(this.actions, parser);
			
			if (action != null)
			{
				this.debug("ACTION=" + action);
				switch (action.id())
				{
					case ACTION_HTML_UPLOAD:
						
						this.debug("Switching to HTML Uploader...");
						super.redirect("", "upload_JS.jsp", response);
						break;
				}
			}
		}
	}
}
