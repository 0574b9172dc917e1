/*
 * Wraps up to two ANitemObject pages, left and right, so they can be shown and handled as one
 * double-page entry, and either side may be null. The constructor and setPages derive a combined
 * status, an allowed-status bit set and an annotation status from the two items, and only those
 * calls refresh them, apart from setStatusValue, which also rewrites the status. State changes
 * such as selection, commit, mailing, modification and display filters are forwarded to each
 * present item. Yes/no checks ask for both sides or for either side, and display strings join the
 * two sides with "+", ",", " + " or " - ". The count from setCount plus a random number form a
 * per-instance id.
 */
package objects;

import dradanix.ANannoStatus;
import dradanix.ANstatus;

import base.ANlogger;
import base.BITSET;
import base.DirAcces;
import base.LanguageBundle;

import java.io.Serializable;
import java.util.Random;

// Pairs a left and a right page item and combines their status,
// allowed status and annotation status.
public class ANdoubleObject implements Serializable {
	/**
	 * Passed with every message id to LanguageBundle, so getMsg and getMsgHtml look up messages
	 * only within this section.
	 */
	private static final String sectionN =				// for getMsg()
			"ANdoubleObject"; 

	/**
	 * One generator shared by all instances; it supplies the random suffix of uniqueId.
	 */
	private static Random rd = new Random();

	private ANitemObject left = null;
	private ANitemObject right = null;
	/**
	 * Set to true only through setUseAsSinglePage; setPages does not reset it.
	 */
	private boolean singlePage = false;
	private boolean firstOrLastHalf = false;
	/**
	 * Null when the object holds no items, or when a topic type 2 pair has differing status values
	 * (see joinStatus).
	 */
	private ANstatus status = null;										// combined status of both parts
	private ANstatus annostatus = null;									// combined status of both parts
	private BITSET allowedStatus = new BITSET(); 						// combined allowedStatus of both parts
	private String pdfname = null;

	/**
	 * Position number set through setCount; it is embedded in uniqueId and is the fallback result
	 * of getId when neither item has an id.
	 */
	private int count = 0;

	private String uniqueId = null;										// itemid<count>_<random>

	// get a unique id string (unique at least for the current page...)
	private String getUniqueSelId() {
		String uid = "";
		int num = rd.nextInt();
		uid = "itemid" + count + "_" + num;
		return uid;
	}

	// ----------------------------------------
	// id built from the ids of the left and/or right item,
	// falls back to <count> if neither has an id
	private String myGetId() {
		String leftid = null;
		if (left != null)
			leftid = left.getId();
		String rightid = null;
		if (right != null)
			rightid = right.getId();

		if (leftid == null && rightid == null) 
			return "" + count;
		else if (leftid != null && rightid != null) 
			return leftid + "_" + rightid;
		else if (leftid != null) 
			return leftid;
		else
			return rightid;
	}
	// ----------------------------------------

	public ANdoubleObject(ANitemObject left, ANitemObject right) {
		this.left = left;
		this.right = right;
		this.singlePage = false;					// default: should be a double page
		this.firstOrLastHalf = false;
		// joinStatus must run before joinAllowedStatus, because the latter reads status and leaves
		// the allowed set empty when status is null.
		joinStatus();
		joinAllowedStatus();
		joinAnnoStatus();
		// Drawn before any setCount call, so the id embeds count 0 until setCount draws a new one.
		this.uniqueId = getUniqueSelId();
	}

	private void debug(String msg) {
		ANlogger.debug("ANdoubleObject: " + msg);
	}

	// get the message for lang
	private String getMsg(String lang, String msgID) {
		return LanguageBundle.getMsg(lang, sectionN, msgID);
	}

	// get the message for lang encoded into HTML
	private String getMsgHtml(String lang, String msgID) {
		return LanguageBundle.getMsgHtml(lang, sectionN, msgID);
	}

	// private function joining status of left/right item into internal
	// status
	private void joinStatus() {
		// With no items the previous status is kept; called from the constructor this leaves it
		// null.
		if ((left == null) && (right == null)) {
			return;
		}
		// for topic type 2, differing statuses of both pages
		// cannot be combined
		if (left != null && right != null && left.getTopicType() == 2 &&
				left.getStatus().getValue() != right.getStatus().getValue()) {
			// A null status makes joinAllowedStatus leave the allowed set empty, getStatusValue
			// return -1 and getStatuscolor return grey.
			status = null;
		} else if (left != null) {
			// The right status is joined into the object returned by copy(), not into the left
			// item's own status.
			status = left.getStatus().copy();
			if (right != null)
				status.join(right.getStatus());
		} else {
			// Reached only when left is null, so the combined status comes from right alone.
			status = right.getStatus().copy();
			if (left != null)
				status.join(left.getStatus());
		}
	}

	// private function joining allowed status values of left/right items
	// into internal allowedStatus variable
	private void joinAllowedStatus() {
		// Clearing first means a pair with no status or no items ends with no allowed status bits
		// at all.
		allowedStatus.clear();
		if (status == null || (left == null && right == null)) {
			return;
		}

		// The result is the intersection of both sets: left allowing bits 1 and 2 and right
		// allowing 2 and 3 gives only bit 2, so only changes valid for both pages remain.
		if (left != null && left.getAllowedStatus() != null) {
			// start from left's allowed states and intersect with right's
			allowedStatus = left.getAllowedStatus().copy();
			if (allowedStatus != null && right != null)
				allowedStatus.and(right.getAllowedStatus());
		} else if (right != null && right.getAllowedStatus() != null) {
			// otherwise start from right's allowed states and intersect with left's
			allowedStatus = right.getAllowedStatus().copy();
			if (allowedStatus != null && left != null)
				allowedStatus.and(left.getAllowedStatus());
		}
	}

	// private function joining annotation status values of left/right items
	// into internal annostatus variable
	private void joinAnnoStatus() {
		if ((left == null) && (right == null)) {
			return;
		}

		// ANannoStatus.join merges both values into one, which is stored in a copy of the first
		// side that has an annotation status.
		if (left != null && left.getAnnoStatus() != null) {
			annostatus = left.getAnnoStatus().copy();
			if (annostatus != null && right != null)
				annostatus.setValue(ANannoStatus.join(annostatus, right.getAnnoStatus()));
		} else if (right != null && right.getAnnoStatus() != null) {
			annostatus = right.getAnnoStatus().copy();
			if (annostatus != null && left != null)
				annostatus.setValue(ANannoStatus.join(annostatus, left.getAnnoStatus()));
		}
	}

	public static boolean pageDefined (ANitemObject obj) {
		// getStatuscolor uses this test to grey out pairs in which neither page is defined.
		return obj != null && obj.hasCacheFile() && 
				obj.getOvwName() != null && !obj.getOvwName().equals("");
	}

	public void setCount(int count) {
		this.count = count;
		// A new id is drawn so that it carries the new count.
		this.uniqueId = getUniqueSelId();
	}

	public int getCount() {
		return this.count;
	}

	public String getId() {
		return myGetId();
	}

	public void setUseAsSinglePage () {
		this.singlePage = true;
	}

	public boolean isSinglePage () {
		return this.singlePage;
	}

	public void setFirstOrLastHalf (boolean yes) {
		this.firstOrLastHalf = yes;
	}

	public boolean isFirstOrLastHalf () {
		return this.firstOrLastHalf;
	}

	public ANitemObject leftItem () {
		return this.left;
	}

	public ANitemObject rightItem() {
		return this.right;
	}

	/**
	 * Replaces both items and recomputes the three combined statuses in the same order as the
	 * constructor; singlePage, firstOrLastHalf, count and uniqueId stay unchanged.
	 */
	public void setPages (ANitemObject left, ANitemObject right) {
		this.left = left;
		this.right = right;
		joinStatus();
		joinAllowedStatus();
		joinAnnoStatus();
	}

	public void setPdfName (String pdfname) {
		this.pdfname = pdfname;
	}

	public String getPdfName () {
		return this.pdfname;
	}

	/**
	 * Topic dir of the first present item, or "" when there is none.
	 */
	private String topicdir() {
		if (left != null) {
			return left.getTopicDir();
		} else if (right != null) {
			return right.getTopicDir();
		} else {
			return "";
		}
	}

	public String getDisplayJSPName () {
		if (pdfname != null && (!pdfname.equals(""))) {
			// Joins "pools", the topic dir and pdfname with DirAcces.includePath, after removing
			// any leading slash from pdfname.
			return DirAcces.includePath(DirAcces.includePath("pools", topicdir()), DirAcces.stripLeadingSlash(pdfname));
		} else {
			return "";
		}
	}

	public boolean getStateEditable() {
		// With both items, both must be editable; with one item, that item alone decides.
		if ((left != null) && (right != null)) { 
			return left.getStateEditable() && right.getStateEditable();
		} else if (left != null) {
			return (left.getStateEditable()) && (right == null);
		} else {
			return (left == null) && right.getStateEditable();
		}
	}

	public String getFilename() {
		String filenames = "";

		if (left != null) {
			filenames += left.getFilename();
		}
		// The "+" follows any non-empty left name, so a pair reads "a.pdf+b.pdf".
		if (!filenames.equals("")) {
			filenames += "+";
		}
		if (right != null) {
			filenames += right.getFilename();
		}
		return filenames;
	}

	public boolean istFreigegeben() {
		// Same both-or-single rule as getStateEditable.
		if ((left != null) && (right != null)) { 
			return left.istFreigegeben() && right.istFreigegeben();
		} else if (left != null) {
			return (left.istFreigegeben()) && (right == null);
		} else {
			return (left == null) && right.istFreigegeben();
		}
	}

	public ANstatus getStatus() {
		return status;
	}

	/**
	 * Writes the value into each present item first, then into the combined status.
	 */
	public void setStatusValue(int status) {
		if ((left == null) && (right == null)) { 
			return;
		}
		if (left != null) {
			left.setStatusValue(status);
		}
		if (right != null) {
			right.setStatusValue(status);
		}
		// Status is null after an incompatible topic type 2 pair; it is rebuilt from one item so
		// that the value can be set.
		if (this.status == null) {
			if (left != null) {
				this.status = left.getStatus().copy();
			} else {
				this.status = right.getStatus().copy();
			}
		}
		this.status.setValue(status);
	}

	public int getStatusValue() {
		// -1 means no combined status exists.
		if (status == null)
			return -1;
		else
			return status.getValue();
	}

	/**
	 * Uses the status passed in, not this object's, and gives "???" for null.
	 */
	public String getStatusName(String lang, ANstatus status) {
		String statusStr = "???";
		if (status != null) 
			statusStr = status.getDispName(lang);
		return statusStr;
	}

	public BITSET getAllowedStatus() {
		return allowedStatus;
	}

	/**
	 * With no allowed set, nothing is allowed.
	 */
	public boolean statusAllowed(int statusvaluebit) {
		if (allowedStatus == null) {
			return false;
		}
		return allowedStatus.hasBitSet(statusvaluebit);
	}

	// are no different new status values allowed for
	// this item or not?
	public boolean noStatusChangeAllowed() {
		// Tests the combined intersection built by joinAllowedStatus, unlike noStatusAllowed,
		// which asks each item separately.
		if (allowedStatus == null) {
			return true;
		}
		return allowedStatus.isEmpty();
	}

	public ANstatus getAnnoStatus() {
		return this.annostatus;
	}

	public boolean selectable() {
		// Selectable when either side has a cache file or a combined allowed set exists.
		return hasCacheFile() ||
				getAllowedStatus() != null;
	}

	public void setCommitNeeded (boolean b) {
		if (left != null)
			left.setCommitNeeded(b);
		if (right != null)
			right.setCommitNeeded(b);
		
	}

	public boolean getCommitNeeded () {
		// True as soon as one present item needs a commit.
		return (left != null && left.getCommitNeeded()) || (right != null && right.getCommitNeeded());
	}

	public void setMailingNeeded (boolean b) {
		if (left != null)
			left.setMailingNeeded(b);
		if (right != null)
			right.setMailingNeeded(b);
	}

	// quick check if either left or right page has a negative status
	public boolean hasNegativeStatus () {
		return (left != null && left.hasNegativeStatus()) || 
				(right != null && right.hasNegativeStatus());
	}

	// true if a non-empty left or right page has a bad status
	public boolean badStatus () {
		// Pages marked empty are ignored even when their status is bad.
		return (left != null && left.badStatus() && !left.isEmptyPage()) || 
				(right != null && right.badStatus() && !right.isEmptyPage());
	}

	// return a tooltip help text for pages with negative status
	public String badStatusBubbleHelp (String lang) {
		// The texts of each side with a negative status are joined with " + "; the switchtosingle
		// hint in parentheses is appended even when neither side added text.
		String s = "";
		if (left != null && left.hasNegativeStatus())
			s += left.badStatusBubbleHelp(lang);
		if (right != null && right.hasNegativeStatus()) {
			if (!s.equals("")) 
				s += " + ";
			s += right.badStatusBubbleHelp(lang); 
		}
		s += " (" + getMsg(lang, "switchtosingle") + ")";
		return s;
	}

	// quick check if at least one page is defined
	public boolean areValidPages () {
		return (left != null && left.isValidPage()) || 
				(right != null && right.isValidPage());
	}

	// quick check if at least one page is marked as empty page
	public boolean emptyPages () {
		return (left != null && left.isEmptyPage()) || 
				(right != null && right.isEmptyPage());
	}

	public String getAnnoStatusIconname() {
		return ANannoStatus.getIconname(this.annostatus);
	}

	public String getAnnoStatusIconBubbleHelp(String lang) {
		return ANannoStatus.getIconBubbleHelp(lang, this.annostatus);
	}

	public String getViewedMarksIconname(int requiredViewedMarks) {
		// A required count of zero or less means no icon is shown.
		if (requiredViewedMarks <= 0) {
			return null;
		}
		if ((left == null) && (right == null)) {
			return null;
		} else if (left == null) {
			return right.getViewedMarksIconname(requiredViewedMarks);
		} else if (right == null) {
			return left.getViewedMarksIconname(requiredViewedMarks);
		} else if ((left.getViewedMarksIconNum(requiredViewedMarks) == 2) &&
				(right.getViewedMarksIconNum(requiredViewedMarks) == 2)) {
			// The pair gets level 2 only when both sides are at 2, and level 1 when both are at
			// least 1, otherwise 0; for example left 2 and right 1 give level 1.
			return ANitemObject.getViewedMarksIconStr(2);
		} else if ((left.getViewedMarksIconNum(requiredViewedMarks) >= 1) &&
				(right.getViewedMarksIconNum(requiredViewedMarks) >= 1)) {
			return ANitemObject.getViewedMarksIconStr(1);
		} else {
			return ANitemObject.getViewedMarksIconStr(0);
		}
	}

	public String getViewedMarksIconBubbleHelpString(String lang, int requiredViewedMarks) {
		// A required count of zero or less gives no help text.
		if (requiredViewedMarks <= 0) {
			return "";
		}
		if ((left != null && left.getViewedMarks() != null) ||
				(right != null && right.getViewedMarks() != null)) {
			String leftusers = "";
			String rightusers = "";
			if (left != null) {
				leftusers = left.getViewedMarksUser();
			}
			if (right != null) {
				rightusers = right.getViewedMarksUser();
			}
			String userstr = "";
			// Example: requirement 2, left users "u1" and right users "" give the signed_L message
			// followed by " (2): u1".
			if (leftusers.length() > 0 && rightusers.length() > 0) 
				return getMsgHtml(lang, "signed_LR") + " (" + requiredViewedMarks  + "): " + leftusers + " & " + rightusers;
			else if (leftusers.length() > 0) 
				return getMsgHtml(lang, "signed_L") +  " (" + requiredViewedMarks  + "): " + leftusers;
			else
				return getMsgHtml(lang, "signed_R") +  " (" + requiredViewedMarks  + "): " + rightusers;
		} else {
			// For requirement 2 this reads "... (0/2)".
			return getMsgHtml(lang, "noviewers") + " (0/" + requiredViewedMarks + ")";
		}
	}

	public void setSelected() {
		if (left != null) {
			left.setSelected();
		}
		if (right != null) {
			right.setSelected();
		}
	}

	public void setUnselected() {
		if (left != null) {
			left.setUnselected();
		}
		if (right != null) {
			right.setUnselected();
		}
	}
	
	public boolean getSelected() {
		return (left != null && left.getSelected()) || (right != null && right.getSelected());
	}

	public void setModified(int mod) {
		if (left != null) {
			left.setModified(mod);
		}
		if (right != null) {
			right.setModified(mod);
		}
	}

	public String getUniqueId() {
		return this.uniqueId;
	}

	// check for modification status 
	// of either this.left of this.right 
	// and return the value.
	public int getModified() {
		// -1 stands for a missing side, so it falls into the "<= 0" cases below.
		int lm = -1, rm = -1;
		if (left != null) 
			lm = left.getModified();
		if (right != null)
			rm = right.getModified();
		// Examples: lm 3 and rm 0 give 3, lm 2 and rm 5 give 2 (left wins when both differ), and
		// both at 0 or below give 0.
		if (lm <= 0 && rm <= 0) {
			return 0;
		} else if (lm > 0 && rm > 0) {
			if (lm == rm) {
				return lm;
			} else if (lm <= 0) {
				return rm;
			} else {
				return lm;
			}
		} else if (lm > 0) {
			return lm;
		} else {
			return rm;
		}
	}

	public boolean modified() {
		return (left != null && left.modified()) || (right != null && right.modified()); 
	}

	public void setDisplayFilter (int mode, int value) {
		if (left != null) 
			left.setDisplayFilter(mode, value);
		if (right != null)
			right.setDisplayFilter(mode, value);
	}

	public void disableDisplayFilter (int mode, int value) {
		if (left != null)
			left.disableDisplayFilter();
		if (right != null)
			right.disableDisplayFilter();		
	}

	/**
	 * Both present items must pass the filter.
	 */
	public boolean passedFilter() {
		if ((left != null) && (right != null)) { 
			return left.passedFilter() && right.passedFilter();
		} else if (left != null) {
			return (left.passedFilter()) && (right == null);
		} else {
			return (left == null) && right.passedFilter();
		}
	}

	public String getBubbleHelp(int column) {
		String s = "";
		// Only column 1 has text, for example "a.pdf [3] + b.pdf [4]"; every other column gives
		// "".
		if (column == 1) {
			if (left != null) {
				s = s + left.getFilename() + " [" + left.getDisplayNumber() + "]";
			}
			if (right != null) {
				if (!s.equals("")) s += " + ";
				s = s + right.getFilename() + " [" + right.getDisplayNumber() + "]";
			}
		} 
		return s;
	}

	public boolean hasCacheFile () {
		return (left != null && left.hasCacheFile()) ||
				(right != null && right.hasCacheFile());
	}

	// get the original form number associated with this item
	// if both pages have differing numbers, return "left,right"
	public String getFormNum() {
		// Form numbers of zero or less count as absent: 3 and 3 give "3", 3 and 4 give "3,4", and
		// neither gives "".
		String ln = "", rn = "";
		if (left != null && left.getFormNum() > 0) 
			ln = "" + left.getFormNum();
		if (right != null && right.getFormNum() > 0)
			rn = "" + right.getFormNum();
		if (!ln.equals("") && !rn.equals("") && !ln.equals(rn))
			return ln + "," + rn;
		else if (!ln.equals(""))
			return ln;
		else
			return rn;
	}

	// get page display number
	// if both pages have differing numbers, return "left+right"
	public String getNumber() {
		// Equality is tested on getNumber, but the output uses display numbers: numbers 4 and 5
		// give "4+5", equal numbers give the left display number only, and both missing give null.
		int ln = -1, rn = -1;
		String lns = "", rns = "";
		if (left != null) {
			ln = left.getNumber();
			lns = left.getDisplayNumber(); 
		}
		if (right != null) {
			rn = right.getNumber();
			rns = right.getDisplayNumber();
		}
		if (ln < 0 && rn < 0)
			return null;
		if (ln >= 0 && rn >= 0) {
			if (ln != rn)
				return lns + "+" + rns;
			else 
				return "" + lns;
		} else if (ln >= 0)
			return "" + lns;
		else 
			return "" + rns;
	}

	// get DIV id of either left or right page,
	// in case of doublepages, make it div1+div2
	public String getDIVId() {
		// Two equal DIV ids collapse to one; differing ids read "div1+div2".
		String ldiv = null, rdiv = null;
		if (left != null) {
			ldiv = left.getDIVId();
		}
		if (right != null) {
			rdiv = right.getDIVId();
		}
		if (ldiv == null && rdiv == null)
			return null;
		else if (ldiv != null && rdiv != null) {
			if (!ldiv.equals(rdiv))
				return ldiv + "+" + rdiv;
			else
				return ldiv;
		} else if (ldiv != null) 
			return ldiv;
		else 
			return rdiv;
	}

	public String statusColor () {
		return this.getStatuscolor();
	}

	// return true or false depending on wether the
	// two parts of a double page object have any 
	// (i.e. compatible/same) status switch possibility or not
	public boolean noStatusAllowed() {
		// Asks each present item about its own allowed changes, so the result can differ from
		// noStatusChangeAllowed, which tests the intersection of both.
		if ((left != null) && (right != null)) { 
			return left.noStatusChangeAllowed() && right.noStatusChangeAllowed();
		} else if (left != null) {
			return left.noStatusChangeAllowed() && (right == null);
		} else {
			return (left == null) && right.noStatusChangeAllowed();
		}
	}

	public String getPagenames() {
		String s = "";
		// For the same file name with display numbers 3 and 4, the result is the name passed
		// through DirAcces.stripAnySuffix followed by "[3 + 4]"; different files give "a.pdf +
		// b.pdf", and an empty file name on one side shows only the other side.
		if ((leftItem() != null) && (rightItem() != null)) {
			if (rightItem().getFilename().equals("")) 
				s += leftItem().getFilename() + 
				"[" + leftItem().getDisplayNumber() + "]";
			else if (leftItem().getFilename().equals("")) 
				s += rightItem().getFilename() + 
				"[" + rightItem().getDisplayNumber() + "]";
			else if (leftItem().getFilename().equals(rightItem().getFilename())) 
				// use prefix notation
				s += DirAcces.stripAnySuffix(leftItem().getFilename()) 
				+ "[" + leftItem().getDisplayNumber() 
				+ " + " + rightItem().getDisplayNumber() + "]";
			else  
				// use separate notation
				s += leftItem().getFilename() + 
				" + " + rightItem().getFilename();
		} else if (leftItem() != null) 
			s += leftItem().getFilename() + 
			"[" + leftItem().getDisplayNumber() + "]";
		else if (rightItem() != null) 
			s += rightItem().getFilename() + 
			"[" + rightItem().getDisplayNumber() + "]";
		return s;
	}

	public boolean hasPageNum(int pagenum) {
		// Matches against getNumber, not against the display number.
		if ((leftItem() == null) && (rightItem() == null)) 
			return false;
		if ((leftItem() != null) && (leftItem().getNumber() == pagenum)) 
			return true;
		if ((rightItem() != null) && (rightItem().getNumber() == pagenum))
			return true;
		return false;
	}

	public String getStatuscolor() {
		// Grey is returned both without a combined status and when neither page is defined.
		if (getStatus() == null) 
			return "rgb(196, 196, 196)";		// NULL --> grey

		if (!pageDefined(leftItem()) && 
				!pageDefined(rightItem())) 
			return "rgb(196, 196, 196)";		// no page defined --> grey

		else 
			return getStatus().getDispColor();
	}

	public String getVersion() {
		if ((leftItem() == null) && (rightItem() == null))
			return null;
		String versionstr = ""; 
		// Empty version strings count as missing: "v1" and "v2" give "v1 - v2", and two empty
		// strings give "".
		if (leftItem() != null && leftItem().getVersion().length() > 0 &&
				rightItem() != null && rightItem().getVersion().length() > 0) {
			versionstr = leftItem().getVersion() + " - " + rightItem().getVersion();
		} else if (leftItem() != null && leftItem().getVersion().length() > 0) {
			versionstr = leftItem().getVersion();
		} else if (rightItem() != null && rightItem().getVersion().length() > 0) {
			versionstr = rightItem().getVersion();
		}
		return versionstr;
	}

	/**
	 * The side must be exactly "left" or "right" and that item must exist; any other case gives
	 * null.
	 */
	public ANversionObject getVersion(String versionSide, int index) {
		if ((leftItem() == null) && (rightItem() == null)) 
			return null;
		if (versionSide == null || versionSide.length() <= 0) 
			return null;
		if ("left".equals(versionSide) && leftItem() != null) {
			return leftItem().getVersion(index);
		} else if ("right".equals(versionSide) && rightItem() != null) {
			return rightItem().getVersion(index);
		} 
		return null;
	}

	public boolean hasVersionArray() {
		if ((leftItem() == null) && (rightItem() == null)) 
			return false;
		if ((leftItem() != null && leftItem().getVersions() != null) || 
				(rightItem() != null && rightItem().getVersions() != null)) 
			return true;
		return false;
	}

	public int getCurrentVersion() {
		if ((leftItem() == null) && (rightItem() == null)) 
			return -1;
		if ((leftItem() != null) && (rightItem() != null)) {
			// Gives the larger current version of the two, for example 2 and 5 give 5.
			if (leftItem().getCurrentVersion() > rightItem().getCurrentVersion())
				return leftItem().getCurrentVersion();
			else
				return rightItem().getCurrentVersion();
		} else if (leftItem() != null)
			return leftItem().getCurrentVersion();
		else if (rightItem() != null)
			return rightItem().getCurrentVersion();
		return -1;
	}

	public boolean getPageContentTypeValid() {
		if ((leftItem() == null) && (rightItem() == null)) 
			return false;
		if ((leftItem() != null) && (rightItem() != null)) {
			// Valid when any present item has a content type whose value is 0 or above.
			return (leftItem().getPageContentType() != null && leftItem().getPageContentType().getValue() >= 0) ||
					(rightItem().getPageContentType() != null && rightItem().getPageContentType().getValue() >= 0);
		} else if (leftItem() != null && leftItem().getPageContentType() != null) {
			return leftItem().getPageContentType().getValue() >= 0;
		} else if (rightItem() != null && rightItem().getPageContentType() != null) {
			return rightItem().getPageContentType().getValue() >= 0;
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		// Example: number 4, display number "4" and form number 2 give "4{4}(2)", and a missing
		// side shows "--"; form number 0 is printed here although getFormNum ignores it.
		String l = "--", r = "--";
		if (left != null) {
			l = "" + left.getNumber() + "{" + left.getDisplayNumber() + "}";
			if (left.getFormNum() >= 0) 
				l += "(" + left.getFormNum() + ")";
		}
		if (right != null) {
			r = "" + right.getNumber() + "{" + right.getDisplayNumber() + "}";
			if (right.getFormNum() >= 0) 
				r += "(" + right.getFormNum() + ")";
		}
		// Concatenation prints "null" when there is no combined status.
		String stat = "" + status;
		return "[ left=" + l + " & right=" + r + ", status=" + stat + " ]";
	}

} // ANdoubleObject
