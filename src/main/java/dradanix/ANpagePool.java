package dradanix;

import base.ANbase;
import base.ANlogger;
import base.DirAcces;
import base.Directory;

import java.io.File;

/**
 * Personal realtime-pool for an user.<br>
 */
public class ANpagePool extends Directory {
    /**
     * name of this class
     */
    private static final String sectionN = "ANpagePool";

    /**
     * main directory (relative) for all personal realtime-pools
     */
    public static final String poolDir = "pools";

    private String basePath = null;
    private String sessionID = null;
    // ---------------------------

    private static void debug(String msg) {
        ANlogger.debug(sectionN + ": " + msg);
    }

    /**
     * Constructor.<br>
     *
     * @param sessionID   String - user-session. Used for automatic clean up
     * @param pagePoolID  String - user-session + userID + plcID
     * @param poolBasePath String - abs. path to pool-dir. e.g. "/customer/public/DradaNix/pools"
     */

    public ANpagePool(String sessionID, String pagePoolID, String poolBasePath) {
        super(poolBasePath, pagePoolID);
        this.basePath = poolBasePath;
        this.sessionID = sessionID;
        debug("Constructor, poolBasePath=" + basePath);
        debug("           + subdirname=" + super.getDirname());
        debug("           + subdirname(HEX)=" + ANbase.getHexString(super.getDirname()));
        debug("           =>fullpath=" + super.getFullname());
    }
    // -------------------------------

    /**
     * get unique session-id for identification of a user-based relation to a plcID.<br>
     *
     * @param sessionID   String - current session
     * @param userID      String - current user
     * @param topicserver String - plcServer
     * @param topicname   String - plcID
     * @param topictype   int - not used for the ID
     * @param debuginfos  boolean - dump additional debuginfos ?
     * @return String
     */
    public static String getPagePoolID(String sessionID, String userID,
                                       String topicserver, String topicname, int topictype,
                                       boolean debuginfos) {
        if (debuginfos) {
            debug("makeName: sessionID=" + sessionID + ", userID=" + userID +
                    ", topicserver=" + topicserver + ", topicname=" + topicname);
        }
        return sessionID + "-" + userID + "-" + topicserver + "_" + topicname;
    }
    // -------------------------------

    /**
     * Check existence of personal realtime-directory.<br>
     * <p/>
     * (!) The pool-directory always gets "777" permission.
     *
     * @return boolean - result of operation
     */
    public boolean assertExistence() {
        boolean ok = true;
        if (!DirAcces.dirExists(super.getFullname())) {
            ok = super.mkDir();
        }
        DirAcces.chMod(super.getFullname(), "777");
        return ok;
    }
    // -------------------------------

    /**
     * return relative pagePoolID without path.<br>
     *
     * @return String - relative path (e.g. "5AC6DD_server_topic")
     */
    public String getRelativePath() {
        return super.getDirname();
    }
    // -------------------------------

    /**
     * return pagePoolID as unique name of an pagePool.<br>
     *
     * @return String - unique pagePool-ID
     */
    public String getPagePoolID() {
        return getRelativePath();
    }

    /**
     * return relative pagePoolID with path "pools" below DateiRaum.<br>
     *
     * @return String - relative path + "pools" (e.g. "pools/5AC6DD_server_topic")
     */
    public String getRelativePathWithPools() {
        return DirAcces.includePath(poolDir, getRelativePath());
    }


    /**
     * return sessionID of this pool.<br>
     *
     * @return String - sessionID, used inside the pagePoolID
     */
    public String getSessionID() {
        return sessionID;
    }
    // -------------------------------

    /**
     * delete personal realtime-directory.<br>
     * <p/>
     * (!) Important: Deletes <u>entire</u> PagePool !!!!!
     *
     * @return boolean - result of operation
     */
    public boolean rm() {
        debug("rm: Dirname  =" + super.getDirname());

        String toDel = super.getDirname();
        int inx = toDel.indexOf(File.separator);
        if (inx > -1) {
            toDel = toDel.substring(0, inx);
        }
        debug("rm: toDel    =" + toDel);
        debug("rm: abs toDel=" + DirAcces.includePath(this.basePath, toDel));

        return DirAcces.rmDir(DirAcces.includePath(this.basePath, toDel));
    }
    // -------------------------------
}
