package objects;

import java.io.Serializable;

public class ANsettingsObject implements Serializable {
	public static final String sectionN =
			"ANsettingsObject";

	private String attr = null;
	private String value = null;


	// one setting of a topic: attribute and its value
	public ANsettingsObject(String attr, String value) {
		this.attr = attr;
		this.value = value;
	}

	public String getAttr() {
		return this.attr;
	}

	public String getValue() {
		return this.value;
	}

}
