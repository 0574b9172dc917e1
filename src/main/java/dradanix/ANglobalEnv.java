package dradanix;

import base.ANbase;
import base.ANlogger;
import base.Attribute;
import base.DataIO;
import base.DirAcces;

import java.io.IOException;
import java.io.Serializable;

/**
 * Global configuration of this Server-Environment.<br>
 */
public class ANglobalEnv implements Serializable {

    /** name of this class */
    private static final String sectionN = "ANglobalEnv";
    /** base path of configfile (read&write) */
    private static final String BASE_PATH = "/customer";
    /** name of configfile */
    private static final String BASE_NAME = "dradanix-env.cfg";
    /** full name of configfile (read&write) */
    public static final String filename = BASE_PATH + "/" + BASE_NAME;

    /** sections tokens */
    private static final String SECTION_NAME_GLOBAL_ENV = "GLOBAL_ENV";
    private static final String SECTION_BEGIN_GLOBAL_ENV = SECTION_NAME_GLOBAL_ENV + " = {";
    private static final String GLOBAL_DISPLAY_SERVERNAME = "DISPLAY_SERVERNAME";
    private static final String GLOBAL_LANGUAGE = "LANGUAGE";
    private static final String SECTION_END = "}";
    private static final String COMMENT = "#";

    private static boolean displayServername = false;
    /** default language */
    private static String language = "";
    /** last error-message to provide feedback for possible misconfigurations */
    private static String error = "";
    /** singleton instance */
    private static ANglobalEnv instance = new ANglobalEnv();
    private static boolean _init = false;
    private static long readStamp = -1;

    /**
     * Hidden constructor! <br>
     */
    private ANglobalEnv() {
    }

    private static void init() {   // auto-creation
        DirAcces.mkDir(BASE_PATH);
        DirAcces.chMod(BASE_PATH, "777");
        error = "";
        language = "";
        displayServername = false;
        read();
        _init = true;
    }

    private static void debug(String msg) {
        ANlogger.debug(sectionN + ": " + msg);
    }

    private static void error(String msg) {
        error = msg;
        ANlogger.error(sectionN + ": " + msg);
    }

    protected static void clearError() {
        error = "";
    }

    public static ANglobalEnv getInstance() {
        if (instance == null) instance = new ANglobalEnv();
        if (!_init) init();
        return instance;
    }
    // --------------------------------

    private static boolean readGlobalEnv(DataIO fd) throws IOException {
        boolean done = false;
        Attribute attr = null;
        String lang = "";
        boolean dispSrvname = false;
        attr = fd.readAttribute();
        while ((attr != null) && !attr.is(SECTION_END)) {
            if (attr.is(GLOBAL_LANGUAGE)) {
                lang = attr.getValueAsStr();
            } else if (attr.is(GLOBAL_DISPLAY_SERVERNAME)) {
                dispSrvname = attr.getValueAsBool();
            }
            attr = fd.readAttribute();
        }
        if (attr != null) {
            language = lang;
            displayServername = dispSrvname;
            debug("readGlobalEnv: LANGUAGE=" + lang + " DISP_SERVERNAME=" + dispSrvname);
            done = true;
        }
        return done;
    }

    /**
     * Read all available settings for the global environment. <br>
     * At least one settings-section in config-file. <br>
     *
     * @return boolean - config from file complete written into Member-variables ?
     */
    private static boolean read() {
        clearError();
        boolean done = false;
        //---------------------
        String fname = BASE_PATH + "/" + BASE_NAME;
        try {
            DataIO fd = new DataIO(fname, true); // readonly
            if (fd != null) {
                Attribute sectionID = fd.readSection();
                if ((sectionID != null) && !sectionID.isEmpty()) {
                    if (sectionID.is("{")) {
                        if (sectionID.value().equalsIgnoreCase(SECTION_NAME_GLOBAL_ENV)) // "GLOBAL_ENV"
                        {
                            done = readGlobalEnv(fd);
                        }
                    }
                }
                //---------------
                readStamp = ANbase.rightNow().getTime();
                fd.close();
            } else
                error("cannot open " + fname + " for reading");
        } catch (IOException e) {
            error("IOException while reading " + fname);
            e.printStackTrace();
        }
        return done;
    }
    // --------------------------------

    /**
     * Write an own text-file (dradanix-env.cfg) for
     * the global environment configuration.
     *
     * @param fd DataIO - DataIO-Object for writing into config-file
     */
    private static void writeGlobalEnv(DataIO fd) throws IOException {
        fd.writeLn();
        fd.setIndent(0);
        fd.writeSectionBegin(SECTION_BEGIN_GLOBAL_ENV);
        Attribute attr = new Attribute(GLOBAL_LANGUAGE, language);
        fd.writeAttribute(attr);
        if (displayServername) {
            attr = new Attribute(GLOBAL_DISPLAY_SERVERNAME, displayServername);
            fd.writeAttribute(attr);
        }
        fd.writeSectionEnd();

    }

    /**
     * Writes config into the config-file.<br>
     */
    private static void write() {
        String fname = BASE_PATH + "/" + BASE_NAME;
        try {
            DataIO fd = new DataIO(fname, false); // write
            writeGlobalEnv(fd);
            fd.close();
            DirAcces.chMod(fname, "666");
            readStamp = ANbase.rightNow().getTime();
        } catch (IOException e) {
            error("IOException while writing " + fname);
        }
    }

    private static void modify() {
        debug("modify: Environment actualized");
        write();
    }

    private static void actualize() {
        if (DirAcces.timeStamp(filename) > readStamp) read();
    }

    public static boolean exist() {
        return DirAcces.fileExists(filename);
    }

    /**
     * get global default language for whole server.<br>
     *
     * @return String - default language
     */
    public static String getGlobalLanguage() {
        if (instance == null) instance = new ANglobalEnv();
        if (!_init) init();
        actualize();
        return language;
    }

    /**
     * Set global default language for whole server.<br>
     *
     * @param lang String - default language
     */
    public static void setGlobalLanguage(String lang) {
        if (instance == null) instance = new ANglobalEnv();
        if (!_init) init();
        actualize();
        if (!language.equals(lang)) {
            language = lang;
            modify();
        }
    }

    /**
     * get 'display servername' info-flag for page-representation.<br>
     *
     * @return boolean - setting for global representation of servername
     */
    public static boolean getDisplayServername() {
        if (instance == null) instance = new ANglobalEnv();
        if (!_init) init();
        actualize();
        return displayServername;
    }

    /**
     * Set global info-flag for page-representation.<br>
     *
     * @param dispSrvname boolean - setting for global representation of servername
     */
    public static void setDisplayServername(boolean dispSrvname) {
        if (instance == null) instance = new ANglobalEnv();
        if (!_init) init();
        actualize();
        if (displayServername != dispSrvname) {
            displayServername = dispSrvname;
            modify();
        }
    }
    // --------------------------------

    public String toString() {
        return language + ", dispServername=" + displayServername;
    }
}
