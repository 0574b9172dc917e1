/*
 * A single-file page item. The constructor passes location, id, filename, cache status and count
 * to ANitemObject, stores the status there and keeps the topic type locally. The status checks
 * compare the value with 0, 1 or 2.
 */
package objects;

import dradanix.ANstatus;

import java.io.Serializable;

public class ANfileObject extends ANitemObject implements Serializable {
	private int topictype = -1;

	// ---------------------------------------------------------------
	// status values
	// -----------------------------------
	// 0 -> Nicht-auditiert 
	// 1 -> Akzeptiert
	// 2 -> Abgelehnt
	// ---------------------------------------------------------------

	public ANfileObject(String topicdir, String topicname, int topictype, String id, 
			String filename, ANstatus status, int cachestatus, int count) {
		super (topicdir, topicname, id, filename, cachestatus, count);
		super.setStatus(status);
		this.topictype = topictype;
	}

	@Override
	public int getTopicType () {
		return topictype;
	}

	@Override
	public String getBubbleHelp(int column) {
		return getFilename();
	}

	public boolean istUngeprueft() {
		return getStatus().getValue() == 0; 
	}

	public boolean fuerKorrektur () {
		return getStatus().getValue() == 2;
	}

	@Override
	public boolean istFreigegeben() {
		return getStatus().getValue() == 1; 
	}

	@Override
	public boolean hasNegativeStatus () {
		// For topic type 2, the inherited badStatus also counts as negative; other topic types
		// only check for value 2.
		if (topictype == 2)
			return fuerKorrektur() || super.badStatus();
		else 
			return fuerKorrektur();
	}

	@Override
	public boolean hasLandscapeFormat() {
		return true;		// always landscape format
	}

}
