/*
 * Serves GET /getpixelcolor. It reads a pixel position, radius, image width and channel count,
 * picks the left or right object of a single or double page, and asks the topic's server
 * connection for that object's pixel color. The reply is a JSON array of channel values, or an
 * object holding that array plus R, G and B when the server returns a second element. Where no
 * object sits at the spot it returns one zero per requested channel, and every failure reaches the
 * client as a plain error text.
 */
package solbevio;

import dradanix.ANclient;
import dradanix.ANclients;
import dradanix.Userdata;

import client_server.SReqObj;

import java.io.IOException;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import objects.ANtopicObject;

@WebServlet(
	name        = "GetPixelColor",
	urlPatterns = {"/getpixelcolor"}
	)

public class GetPixelColorServlet extends SolbevioUploadServlet {
	
	private static final String sectionN = "GetPixelColorServlet";
	
	public GetPixelColorServlet() {
		super(sectionN);
		debug(sectionN + ", done!");
		}
	
	private String sendPixelColorRequest(Userdata ud, HttpServletRequest request) {
		String topicId = getTopicId(request);
		int topictype = getTopicType(request);
		boolean doublePage = getDoublePage(request);
		String leftId = getLeftId(request);
		String rightId = getRightId(request);
		int posx = getNaturalNumberAsInt(request, "posx");
		int posy = getNaturalNumberAsInt(request, "posy");
		int radius = getNaturalNumberAsInt(request, "radius");
		int width = getNaturalNumberAsInt(request, "width");
		int chans = getNaturalNumberAsInt(request, "chans");
		// All five numbers must be non-negative; a single negative one ends the request with null.
		if (posx < 0 || posy < 0 || radius < 0 || width < 0 || chans < 0) {
			return null;
			}
		ANtopicObject topic = ud.searchTopic(topicId, topictype);
		ANclient srvConn = getServerConnection(ud, topic);
		debug("sendPixelColorRequest: ANserver=" + srvConn);
		if (srvConn == null) {
			debug("sendPixelColorRequest: no accessable server");
			return null;
			}
		
		String objId;
		if (doublePage == false) {
			debug("sendPixelColorRequest: SINGLE page...");
			objId = leftId;  // single object
			}
			else {
			debug("sendPixelColorRequest: DOUBLE page...");
			debug("sendPixelColorRequest: width=" + width + " posx=" + posx);
			// A double page is treated as two halves side by side, and positions past half the
			// width are shifted into the right object's own coordinates. With width 2000, posx
			// 1500 goes right as 500, while posx 1000 is not greater than 1000 and stays left.
			if (posx > (width / 2L)) {
				// rechts-double
				objId = rightId;
				posx -= (width / 2L);
				} else {
				// links-double
				objId = leftId;
				}
			debug("sendPixelColorRequest: new posx=" + posx);
			}
		
		// Kein Objekt an dieser Stelle: Nullwerte fuer alle Kanaele liefern
		if (objId == null) {
			String white = "";
			for (int i = 0; i < chans; i++) {
				if (i > 0) {
					white += ",";
					}
				white += "0";
				}
			return "[" + white + "]";
			}
		
		SReqObj result = srvConn.requestGetItemPixelColor(topic.getName(), topictype, objId, posx, posy, radius);
		if (result == null) {
			debug("sendPixelColorRequest(), Request fehlgeschlagen.");
			return null;
			}
		
		SReqObj arrObj;
		
		String array = "[";
		// Element 0 holds the channel values, and its own length sets the array size regardless of
		// the requested chans.
		arrObj = result.getElement(0);
		int nColors = arrObj.getArrayLen();  // anz.Kanaele
		for (int i = 0; i < nColors; i++) {
			if (i > 0) {
				array += ",";
				}
			int value = arrObj.getIntElement(i);
			array += value;
			}
		array += "]";
		
		String answer;
		int elements = result.getArrayLen();
		// With two or more elements, the first three ints of element 1 become R, G and B. For
		// example, [[10,20,30,40],[200,100,50]] yields {"color":[10,20,30,40], "R":200, "G":100,
		// "B":50}.
		if (elements == 1) {
			answer = array;
			}
			else {
			arrObj = result.getElement(1);
			int r = arrObj.getIntElement(0);
			int g = arrObj.getIntElement(1);
			int b = arrObj.getIntElement(2);
			answer = "{ \"color\":" + array + ", \"R\":" + r + ", \"G\":" + g + ", \"B\":" + b + " }";
			}
		debug("sendPixelColorRequest(), result: " + answer);
		return answer;
		}
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		
		String msg = "", result;
		debug(sectionN + "::doGet()");
				
		HttpSession httpSession = getHttpSession(request, response, true);
		if (httpSession == null) {
			return;
			}
		Userdata ud = getUserdata(httpSession, response, true);
		if (ud == null) {
			return;
			}
		
		debug("Connection to ANserver aus Session holen...");
		// Same session check as the other servlets; without a connected link no pixel request is
		// made.
		ANclients srvConns = (ANclients) httpSession.getAttribute("myConnection");
		if ((srvConns == null) || (!srvConns.isConnected())) {
			// Session ungueltig maybe expired
			ud.setLoggedIn(false);
			Userdata.setErrorMsg("_ALL.invalidSession");
			msg = getMsg(ud.lang(), "invalidSession");
			sendResult(response, msg);
			return;
			}
		debug("...done [Connection to ANserver]");
		
		debug("Uploading pixel coordinates...");
		result = sendPixelColorRequest(ud, request);
		if (result == null) {
			sendResult(response, "Error in sendPixelColorRequest().");
			return;
			}
		sendResult(response, result);
		}
	}
