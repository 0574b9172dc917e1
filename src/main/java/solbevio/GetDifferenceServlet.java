/*
 * Serves GET /getdifference. After the session, the user data and a connected server link are
 * checked, it resolves the requested single or double item in the topic and asks the Solbevio
 * object for a difference image between two versions. It then returns a small JS object literal
 * with a high-res and a low-res image path. Each path joins the pool's relative path, the image
 * name and a stamp string built from the image timestamp, the ICC timestamp, both versions and the
 * mask, so a change in any of these gives a new URL.
 */
package solbevio;

import dradanix.ANclients;
import dradanix.ANpagePool;
import dradanix.ANtopic;
import dradanix.Userdata;

import base.ANpools;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import objects.ANdoubleObject;
import objects.ANitemObject;
import objects.ANtopicObject;

@WebServlet(
	name        = "GetDifferenceServlet",
	urlPatterns = {"/getdifference"}
	)

public class GetDifferenceServlet extends SolbevioUploadServlet {
	
	private static final String sectionN = "GetDifferenceServlet";
	
	public GetDifferenceServlet() {
		super(sectionN);
		debug(sectionN + ", done!");
		}
	
	// Liefert die Namen des Differenzbildes (highres und lowres) als JS-Objekt
	private String getDifferenceImage(Userdata ud, HttpServletRequest request) {
		String topicId = getTopicId(request);
		int topicType = getTopicType(request);
		boolean doublePage = getDoublePage(request);
		String itemID = getItemId(request);
		String mask = getMask(request);
		// The versions get no range check here and go unchanged into both the image request and
		// the stamp string.
		int version1 = getNaturalNumberAsInt(request, "version1");
		int version2 = getNaturalNumberAsInt(request, "version2");
		String versionSide = getVersionSide(request);
			
		ANtopic actTopic = ud.getTopic();
		ANtopicObject topic = ud.searchTopic(topicId, topicType);
		String topicName = topic.getName();
		
		String objectId = "";
		// Double pages are looked up with findDoubleItem and single ones with findItem. Only the
		// id of the found object is used, and it is passed along with the raw itemID.
		if (doublePage == true) {
			ANdoubleObject dbl = topic.findDoubleItem(itemID);
			if (dbl == null) {
				return debug("getDifferenceImage(), no double item '" + itemID + "' found!");
				}
			objectId = dbl.getId();
			}
		else {
			ANitemObject obj = topic.findItem(itemID);
			if (obj == null) {
				return debug("getDifferenceImage(), no single item '" + itemID + "' found!");
				}
			objectId = obj.getId();
			}
	
		Solbevio solbevio = ud.getSolbevio();
		String imgSrcName = solbevio.getDisplayImageDifference(topicId, topicType, doublePage,
			itemID, objectId, mask, version1, version2, versionSide);
		
		int imgTimestamp = topic.sio().getImageTimestamp();
		String poolID = topic.getPoolID();
		ANpagePool pool = ANpools.search(poolID);
		// When the topic's pool id is not registered in ANpools, the data pool of the user's
		// current topic is used instead.
		if (pool == null) {
			pool = actTopic.getDataPool();
			}
		String imgPath = pool.getRelativePathWithPools();
		// A slash is added only to a non-empty path that lacks one, so "pools/a" becomes
		// "pools/a/" while an empty path stays empty.
		if (imgPath.length() > 0) {
			if (imgPath.charAt(imgPath.length()-1) != '/') {
				imgPath += "/";
				}
			}
		
		String iccTimestamp = solbevio.getIccTimestamp();
		// For example, image timestamp 17, ICC timestamp "x", versions 1 and 2 and mask "m" give
		// "17-x-1-2-m".
		String stamps = "" + imgTimestamp + "-" + iccTimestamp + "-" + version1 + "-" + version2 + "-" + mask;
		String suffH = topic.sio().getSuffixHighres();
		String suffL = topic.sio().getSuffixLowres();
		
		// Single quotes make this a JS literal, not strict JSON. Only path plus image name pass
		// through encodeURIforHTML, while stamps and suffixes are appended raw.
		String result =
			"{\n" +
			"'imgName' : '" + ud.encodeURIforHTML(imgPath + imgSrcName) + "/highres" + stamps + suffH + "',\n" +
			"'ovwName' : '" + ud.encodeURIforHTML(imgPath + imgSrcName) + "/lowres" + stamps + suffL + "'\n" +
			"}";
		return result;
		}
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		
		String lang; String msg = ""; String result;
		ANclients srvConns;
		Userdata ud;
		debug(sectionN + "::doGet()");
				
		HttpSession httpSession = getHttpSession(request, response, true);
		if (httpSession == null) {
			return;
			}
		ud = getUserdata(httpSession, response, true);
		if (ud == null) {
			return;
			}
		// A missing or disconnected server link counts as an expired session: the user is marked
		// logged out and the localized message is sent as the response body.
		srvConns = (ANclients) httpSession.getAttribute("myConnection");
		if ((srvConns == null) || (!srvConns.isConnected())) {
			// Session ungueltig maybe expired
			ud.setLoggedIn(false);
			Userdata.setErrorMsg("_ALL.invalidSession");
			lang = ud.lang();
			msg = getMsg(lang, "invalidSession");
			sendResult(response, msg);
			return;
			}
		
		result = getDifferenceImage(ud, request);
		if (result == null) {
			sendResult(response, "Error in getDifferenceImage().");
			return;
			}
		sendResult(response, result);
		}
	}
