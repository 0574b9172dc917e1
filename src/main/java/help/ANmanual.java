/*
 * Copies manual files from per-mode source directories under a base directory into a
 * customer-manuals tree below the application root, and keeps a sorted list of the manuals whose
 * names it accepts. The constructor records which source directories exist. syncManuals copies
 * files that are missing, newer or a different size at the destination, and rebuilds the cached
 * list when something was copied or no list exists yet. getManuals, hasManuals and searchId only
 * read that cached list, so they return null or 0 until syncManuals or getListOfManuals(MODE_ALL)
 * has filled it.
 */
package help;

import base.ANbase;
import base.ANlogger;
import base.DirAcces;
import base.Directory;
import base.LanguageBundle;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ANmanual {
    private static final String sectionN = "ANmanual";

    /**
     * The mode constants double as indexes into ANmanualObject.dirs, and MODE_ALL stands for every
     * directory; getListOfManuals rejects any mode below -1 or at dirs.length or above.
     */
    public static final int MODE_ALL            = -1;
    public static final int MODE_COMMON         = 0;
    public static final int MODE_PRODUCTION     = 1;
    public static final int MODE_PREPRINT       = 2;
    public static final int MODE_WORKFLOW       = 3;
    private static final String BASEPATH        = "/customer" + File.separator + "webcheck";
    private static final String DEFAULT_PATH    = BASEPATH + File.separator + "customer-manuals";
    private boolean javaScripEnabled            = false;
    private String applicationRootDir           = "";
    /**
     * Slot i of srcdirs stays null when the matching source directory did not exist at
     * construction; dstdirs slots are set only by syncManuals, for source dirs that return a file
     * list.
     */
    private Directory[] srcdirs                 = new Directory[ANmanualObject.dirs.length];
    private Directory[] dstdirs                 = new Directory[ANmanualObject.dirs.length];

    /**
     * Cached result of the last MODE_ALL listing, read by getManuals, hasManuals, searchId and
     * dumpList.
     */
    private ArrayList list                      = null;

    private void debug(String msg){
	ANlogger.debug("ANmanual: " + msg);
    }

    private void error(String errorMsg){
	ANlogger.error("ANmanual: " + errorMsg);
    }

    private String getMsg(String lang, String sectionN, String msgID){
	return LanguageBundle.getMsg(lang, sectionN, msgID);
    }

    private String getMsg(String lang, String msgID){
	return getMsg(lang, sectionN, msgID);
    }

    public ANmanual(String baseDir, String applicationRootDir, boolean javaScriptEnabled){
	String bdir = DEFAULT_PATH;

	// A null or empty baseDir falls back to DEFAULT_PATH.
	if(baseDir != null && !baseDir.equals("")){
	    bdir = baseDir;
	}

	// remember the existing source dirs whose files are later copied into the application root dir
	for(int i = 0; i < ANmanualObject.dirs.length; i++){
	    if(DirAcces.dirExists(bdir + File.separator + ANmanualObject.dirs[i])){
		srcdirs[i] = new Directory(bdir, ANmanualObject.dirs[i]);
	    }
	}
	this.applicationRootDir = applicationRootDir;
	javaScripEnabled = javaScriptEnabled;
    }

    /**
     * Entries with a negative number sort after the others, so numbers 3, -1, 1 come out as 1, 3,
     * -1.
     */
    static final Comparator cmpByNum = new Comparator(){
	    public int compare(Object o1, Object o2){
		ANmanualObject po1 = (ANmanualObject) o1;
		ANmanualObject po2 = (ANmanualObject) o2;
		int num1 = po1.getNum();
		int num2 = po2.getNum();
		if(num1 < 0){
		    return 1;
		}
		if(num2 < 0){
		    return -1;
		}
		return num1 - num2;
	    }
	};
    private String checkForFile(Directory dir, String file){
	return ANbase.checkForPDForHTML(dir.getFullname(), file);
    }

    public boolean copyFile(String srcfname, String destDir){
	if(destDir == null){
	    return false;
	}
	if(DirAcces.fileExists(srcfname)){
	    debug("    copyFile, srcfname=" + srcfname + " to " + destDir);
	    try {
		String basename = DirAcces.excludePath(srcfname);
		String dstfname = DirAcces.includePath(destDir, basename);
		String cmd = "cp " + srcfname + " " + destDir;
		debug("    copyFile, cmd= " + cmd);
		// The copy runs as a separate cp process, and the 200 ms pause before chMod gives it time
		// to create the destination file.
		Runtime.getRuntime().exec(new String[] { "cp", srcfname, destDir });
		try{
		    Thread.sleep(200);
		}
		catch(InterruptedException ie){
		}
		debug("    copyFile, chMod 666");
		DirAcces.chMod(dstfname, "666");
		return true;
	    }
	    catch(IOException e){
		e.printStackTrace();
	    }
	}
	else{
	    debug("    copyFile, srcfname=" + srcfname + " existiert nicht!!");
	}
	return false;
    }
    private boolean copyAllFiles(Directory src, Directory dst, String[] files){
	String fileInCust;
	String fileInRoot;
	boolean copied = false;

	debug("    copyAllFiles, copying " + files.length + " files...");
	for(int i = 0; i < files.length; i++){
	    fileInCust = checkForFile(src, files[i]);
	    fileInRoot = checkForFile(dst, files[i]);
	    // checkForFile returns "" when the destination has no such file, which forces a copy;
	    // otherwise the file is copied only if the source is newer or the sizes differ.
	    if(fileInRoot.equals("") || DirAcces.isNewer(fileInCust, fileInRoot) || (DirAcces.sizesDiffer(fileInCust, fileInRoot))){
		// The call is placed before || copied so that it is made for every file, even after an
		// earlier copy succeeded.
		copied = copyFile(fileInCust, dst.getFullname()) || copied;
	    }
	}
	debug("    ... done [copyAllFiles]");
	return copied;
    }
    public void syncManuals(){
	String[] files;        // array of files in one manual dir
	boolean copied = false;

	for(int i = 0; i < ANmanualObject.dirs.length; i++){
	    if(srcdirs[i] != null){
		files = srcdirs[i].getFileList();
		if(files != null){
		    // The destination is applicationRootDir/customer-manuals/<dir name>, rebuilt on each
		    // sync.
		    dstdirs[i] = new Directory(applicationRootDir, "customer-manuals" + File.separator + ANmanualObject.dirs[i]);
		    copied = copyAllFiles(srcdirs[i], dstdirs[i], files) || copied;
		}
	    }
	}
	// The list is rebuilt from the source directories only when a copy happened or nothing is
	// cached yet.
	if(copied || list == null){
	    list = getListOfManuals(MODE_ALL);
	}
    }

    public ArrayList getListOfManuals(int mode){
	ANmanualObject obj;
	String[] files;        // array of files in one manual dir

	// With four dirs, modes -1 to 3 pass, while -2 or 4 return null.
	if(mode < MODE_ALL || mode >= ANmanualObject.dirs.length){
	    return null;
	}
	ArrayList list = new ArrayList();

	for(int md = 0; md < ANmanualObject.dirs.length; md++){
	    if((mode == MODE_ALL || md == mode) && srcdirs[md] != null){
		files = srcdirs[md].getFileList();
		if(files != null){
		    for(int i = 0; i < files.length; i++){
			if(files[i] != null && !files[i].equals("")){
			    obj = new ANmanualObject(files[i], md);
			    // Names that fail isLegalName are logged and left out of the list.
			    if(obj != null && obj.isLegalName()){
				list.add(obj);
			    }
			    else {
				debug("getListOfManuals, illegal manual name " + files[i] +
				      " (must be of the form '<number in list>_<name>_<languagecode(EN,DE, ...)>.{pdf or html}')!" +
				      " this name will be ignored...");
			    }
			}
		    }
		}
	    }
	}
	Collections.sort(list, cmpByNum);
	// Only a MODE_ALL call replaces the cached list, and it does so even when the list is empty,
	// although the method then returns null.
	if(mode == MODE_ALL){
	    this.list = list;
	}
	if(list.size() <= 0){
	    return null;
	}
	return list;
    }

    public ArrayList getManuals(int mode, String lang){
	if(list == null){
	    return null;
	}
	ArrayList l = new ArrayList();
	ANmanualObject obj;
	ANmanualObject cpy;
	for(int i = 0; i < list.size(); i++){
	    obj = (ANmanualObject) list.get(i);
	    if(obj != null){
		// a specific mode also gets the common manuals
		if(mode != MODE_COMMON && mode != MODE_ALL && obj.getMode() == MODE_COMMON && obj.getLang().equals(lang)){
		    cpy = obj.copy();
		    l.add(cpy);
		}
		else if((mode == MODE_ALL || obj.getMode() == mode) && obj.getLang().equals(lang)){
		    cpy = obj.copy();
		    l.add(cpy);
		}
	    }
	}
	// An empty result is returned as null, not as an empty list.
	if(l.size() > 0){
	    return l;
	}
	return null;
    }

    public int hasManuals(String lang){
	if(list != null && list.size() > 0){
	    // Counts the entries in the given language across all modes.
	    ArrayList mans = getManuals(MODE_ALL, lang);
	    if(mans == null){
		return 0;
	    }
	    return mans.size();
	}
	return 0;
    }

    public ANmanualObject searchId(String manualId){
	ANmanualObject obj;
	if(list == null){
	    return null;
	}
	for(int i = 0; i < list.size(); i++){
	    obj = (ANmanualObject) list.get(i);
	    // The match ignores case, the first match in sorted order wins, and the cached object
	    // itself is returned rather than a copy.
	    if(obj.getId().equalsIgnoreCase(manualId)){
		return obj;
	    }
	}
	return null;
    }

    public void dumpList(){
	ANmanualObject obj;

	debug("dumpList:");
	if(list == null){
	    return;
	}
	for(int i = 0; i < list.size(); i++){
	    obj = (ANmanualObject) list.get(i);
	    debug("  " + obj);
	}
	debug("...done [dumpList]");
    }
}
