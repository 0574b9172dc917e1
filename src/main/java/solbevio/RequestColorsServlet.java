/*
 * Serves GET /colorrequest. It asks Solbevio to prepare the display image for the requested item
 * and mask, then returns a quoted array of the topic's print and display profile names, rendering
 * intent, image timestamp, the ICC error message, paper name and high-res and low-res suffixes.
 * Unlike the other servlets here, it does not check the server connection stored in the session.
 */
package solbevio;

import dradanix.Userdata;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import objects.ANtopicObject;

@WebServlet(
	name        = "RequestColors",
	urlPatterns = {"/colorrequest"}
	)

public class RequestColorsServlet extends SolbevioUploadServlet {
	
	private static final String sectionN = "RequestColorsServlet";
	
	public RequestColorsServlet() {
		super(sectionN);
		debug(sectionN + ", done!");
		}
	
	private String sendColorsRequest(Userdata ud, HttpServletRequest request) {
		String itemID, topicId;
		
		topicId = getTopicId(request);
		int topicType = getTopicType(request);
		boolean doublePage = getDoublePage(request);
		String leftId = getLeftId(request);
		itemID = getItemId(request);
		String mask = getMask(request);
		
		debug("sendColorsRequest, topicId=" + topicId + " topicType=" + topicType + " itemID=" + itemID + " dbl=" + doublePage);
	
		ANtopicObject topic = ud.searchTopic(topicId, topicType);
		Solbevio solbevio = ud.getSolbevio();
		// Without a Solbevio object nothing can be rendered, and the client receives the error
		// text.
		if (solbevio == null) {
			debug("sendColorsRequest, solbevio==null");
			return null;
			}

		// The returned string is only tested for null. The answer is built from topic.sio() values
		// read after this call.
		String result = solbevio.getDisplayImage(topicId, topicType, doublePage, itemID, leftId, mask);
		if (result == null) {
			debug("sendColorsRequest(), Request fehlgeschlagen.");
			return null;
			}
	
		// Values are wrapped in single quotes without escaping, giving an eight-element JS array
		// literal in fixed order.
		String answer = "['" + topic.sio().getImagePrintProfileName() +
			"','" + topic.sio().getImageDisplayProfileName() +
			"','" + topic.sio().getImageRenderingIntent() +
			"','" + topic.sio().getImageTimestamp() +
			"','" + solbevio.getIccErrorMsg() +
			"','" + topic.sio().getImagePaperName() +
			"','" + topic.sio().getSuffixHighres() +
			"','" + topic.sio().getSuffixLowres() +
			"']";
		return answer;
		}
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		
		String msg = ""; String result;
		Userdata ud;
		debug("#### doGet()...");
				
		HttpSession httpSession = getHttpSession(request, response, true);
		if (httpSession == null) {
			return;
			}
		ud = getUserdata(httpSession, response, true);
		if (ud == null) {
			return;
			}
		
		// hier ANclients-Session *nicht* pruefen
		
		debug("doGet, Uploading color mask...");
		// A null result from any step in sendColorsRequest reaches the client as this one generic
		// error text.
		result = sendColorsRequest(ud, request);
		if (result == null) {
			sendResult(response, "Error in sendColorsRequest().");
			return;
			}
		sendResult(response, result);
		}
	
	}
