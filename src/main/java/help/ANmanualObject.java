/*
 * Parses a manual file name such as 01_Repros_EN.xy into a sort number, display name, language and
 * suffix. getFullname joins that file name with the customer-manuals folder and the subfolder that
 * mode picks from dirs. Names that fail the parse keep num -1, so isLegalName rejects them.
 */
package help;

import base.ANlogger;
import base.DirAcces;
import base.LanguageBundle;

public class ANmanualObject {
    private static final String sectionN = "ANmanualObject";

    public static final String MANUALS   = "customer-manuals";
    public static String[] dirs = { "common", "production", "preprint", "workflow" };
    private String fname                 = "";
    private String id                    = null;
    private int num                      = -1;
    private String name                  = null;
    private String lang                  = "";
    private String suffix                = "";
    private int mode                     = -1;   // index into dirs

    private void debug(String msg){
	ANlogger.debug("ANmanualObject: " + msg);
    }

    public ANmanualObject(String fname, int mode){
	boolean numpatched = false;
	this.fname = fname;
	this.mode = mode;
	String basename = DirAcces.excludePath(fname);
	basename = DirAcces.stripAnySuffix(basename);
	String[] splitted = basename.split("_");        // 01_Repros_EN.xy
	// manuals without a leading number get the dummy number 999 and are placed last in the list
	debug("#### ANmanualObject, fname=" + fname + ", splitted.leng=" + splitted.length);
	// With fewer than three parts, "01_EN" starts with a digit but has no name part, so it is
	// rejected and id stays null. "Repros_EN" instead gets num 999 and the name "Repros".
	if(splitted.length < 3){
	    if(startsWithNumber(splitted[0])){
		num = -1;
		lang = "";
		name = null;
		return;
	    }
	    splitted[0] = "999";
	    numpatched = true;
	}
	// id is set before the language check, so a name rejected there still has an id.
	id = mode + "_" + basename;
	if(startsWithNumber(splitted[0])){
	    num = Integer.parseInt(splitted[0]);
	}
	else {
	    num = 999;
	    numpatched = true;
	}
	// The last underscore part is the language. If convertToLang returns null, the whole name is
	// rejected.
	lang = LanguageBundle.convertToLang(splitted[splitted.length - 1]);
	if(lang == null){
	    name = null;
	    num = -1;
	    lang = "";
	    return;
	}
	// For 01_Repros_EN, the name is the text between the first and last underscore, "Repros".
	// Patched names keep everything before the last underscore, so My_Manual_EN gives "My_Manual".
	if(!numpatched){
	    name = basename.substring(basename.indexOf("_") + 1, basename.lastIndexOf("_"));
	}
	else {
	    name = basename.substring(0, basename.lastIndexOf("_"));
	}
	suffix = DirAcces.suffixOf(fname);
    }

    private boolean startsWithNumber(String s){
	if(s == null || s.length() <= 0){
	    return false;
	}
	char first = s.trim().charAt(0);
	return first >= '0' && first <= '9';
    }
    public ANmanualObject copy(){
	// Re-runs the parse from fname and mode rather than copying the fields.
	return new ANmanualObject(this.fname, this.mode);
    }
    public int getNum(){
	return num;
    }
    public String getLang(){
	return lang;
    }
    public String getDisplayName(){
	return name;
    }
    public String getSuffix(){
	return suffix;
    }
    public int getMode(){
	return mode;
    }
    public String getId(){
	return id;
    }
    public boolean isLegalName(){
	return (num > -1 && name != null && lang != null && lang.length() > 0);
    }
    public String getFullname(){
	int i = mode;
	// A negative mode falls back to dirs[0]; mode must stay below dirs.length.
	if(mode < 0){
	    i = 0;
	}
	String s = DirAcces.includePath(MANUALS, dirs[i]);
	s = DirAcces.includePath(s, fname);
	return s;
    }

    public String toString(){
	return DirAcces.excludePath(fname) + " => num=" + num + " name=" + name + " lang=" + lang + " mode=" + mode + " id=" + id;
    }
}
