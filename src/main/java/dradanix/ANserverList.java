package dradanix;

import java.util.ArrayList;

/**
 * Platform for different kReader-Instances.<br>
 */

public class ANserverList extends ArrayList {
    private ANserverObj master = null;

    public ANserverList() {
        master = null;
    }

    // -------------------------------

    /**
     * reset the master status of all ANserverObj´s on this List.<br>
     */
    private void clearMaster() {
        for (ANserverObj srv = first(); (srv != null); srv = next(srv)) {
            srv.setMaster(false);
        }
    }

    /**
     * set a new master.
     *
     * @param master ANserverObj - new master
     */
    public void setMaster(ANserverObj master) {
        this.master = master;
        clearMaster();
        this.master.setMaster();
    }

    /**
     * return current master from ANserverList.<br>
     * if no master is defined, then the first server is returned.<br>
     *
     * @return ANserverObj - new master
     */
    public ANserverObj master() {
        if (master == null) return (ANserverObj) first();
        else return master;
    }

    public boolean hasDefinedMaster() {
        return (master != null);
    }

    /**
     * get all settings, that should be applied on whole platform!<br>
     * <br>
     * search language in fields of defined master.<br>
     * if not found then search in everyone servers of this ServerList.<br>
     *
     * @return String - language
     */
    public String getLanguage() {
        if (!master().getLanguage().equals("")) return master().getLanguage();
        else {
            ANserverObj obj = first();
            while (obj != null) {
                if (obj.getActive() && !obj.getLanguage().equals("")) return obj.getLanguage();
                obj = next(obj);
            }
        }
        return "";
    }

    /**
     * set language for whole platform in the master.<br>
     *
     * @param language String - language for whole platfirm
     */
    public void setLanguage(String language) {
        master().setLanguage(language);
    }

    /**
     * get global autoRefresh-Interval for whole platform!<br>
     * <br>
     * search interval in fields of defined master.<br>
     * if not found then search in everyone servers of this ServerList.<br>
     *
     * @return int - interval for automatic updating
     */
    public int getAutoRefreshInterval() {
        if (master().getAutoRefreshInterval() >= 0) return master().getAutoRefreshInterval();
        else {
            ANserverObj obj = first();
            while (obj != null) {
                if (obj.getActive() && obj.getAutoRefreshInterval() >= 0) return obj.getAutoRefreshInterval();
                obj = next(obj);
            }
        }
        return -1;
    }

    /**
     * set autoRefreshInterval for whole platform.<br>
     *
     * @param secs int - new value (in seconds)
     */
    public void setAutoRefreshInterval(int secs) {
        master().setAutoRefreshInterval(secs);
    }

    // ----------------------

    /**
     * get global contact eMail address for whole platform.<br>
     *
     * @return String - eMail
     */
    public String getEMail() {
        return master().getEMail();
    }

    /**
     * gets eMail address for specified host
     *
     * @param forHost String - servername in a context to a dradanixID
     * @return String eMail
     */
    public String getEMail(String forHost) {
        String eMail = "";
        ANserverObj obj = (ANserverObj) first();
        while (obj != null) {
            if (obj.getServerName().equals(forHost)) return obj.getEMail();
            obj = next(obj);
        }
        return eMail;
    }

    /**
     * set eMail for whole platform in the master.<br>
     *
     * @param email String -
     */
    public void setEMail(String email) {
        master().setEMail(email);
    }

    /**
     * get 'replacement From' for whole platform, used in mails as real From-Tag,
     * if original From-Tag has a wrong domain for this platform.<br>
     *
     * @return String - "replacement From"
     */
    public String getReplacementFrom() {
        if (!master().getReplacementFrom().equals("")) return master().getReplacementFrom();
        else {
            ANserverObj obj = (ANserverObj) first();
            while (obj != null) {
                if (obj.getActive() && !obj.getReplacementFrom().equals(""))
                    return obj.getReplacementFrom();
                obj = next(obj);
            }
        }
        return "";
    }

    /**
     * set "replacement From" for whole platform in the master.<br>
     *
     * @param replacementfrom String - replacement From-Tag
     */
    public void setReplacementFrom(String replacementfrom) {
        master().setReplacementFrom(replacementfrom);
    }
    // --------------------

    /**
     * default loginLogo used for whole deplyoment<br>
     *
     * @return String - global login-logo
     */
    public String getLoginLogo() {
        if (!master().getLoginLogo().equals("")) return master().getLoginLogo();
        else {
            ANserverObj obj = (ANserverObj) first();
            while (obj != null) {
                if (obj.getActive() && !obj.getLoginLogo().equals(""))
                    return obj.getLoginLogo();
                obj = next(obj);
            }
        }
        return "";
    }

    /**
     * set login-logo valid for whole deployment.<br>
     *
     * @param loginLogo String - login-logo
     */
    public void setLoginLogo(String loginLogo) {
        master().setLoginLogo(loginLogo);
    }


    // --------------------

    /**
     * default customerLogo used for whole deplyoment<br>
     *
     * @return String - global customer-logo
     */
    public String getCustomerLogo() {
        if (!master().getCustomerLogo().equals("")) return master().getCustomerLogo();
        else {
            ANserverObj obj = (ANserverObj) first();
            while (obj != null) {
                if (obj.getActive() && !obj.getCustomerLogo().equals(""))
                    return obj.getCustomerLogo();
                obj = next(obj);
            }
        }
        return "";
    }

    /**
     * set customer-logo valid for whole deployment.<br>
     *
     * @param customerLogo String - file-path to the customer-logo
     */
    public void setCustomerLogo(String customerLogo) {
        master().setCustomerLogo(customerLogo);
    }


    // --------------------

    /**
     * scale logo valid for whole deployment. <br>
     *
     * @return boolean - Set scale-logo mode for whole deployment
     */
    public boolean getScaleLogo() {
        if (master() != null) return master().getScaleLogo();
        else {
            ANserverObj obj = (ANserverObj) first();
            while (obj != null) {
                if (obj.getActive() && obj.getScaleLogo())
                    return true;
                obj = next(obj);
            }
        }
        return false;
    }


    // ---------------------

    /**
     * dont overlap logo valid for whole deployment. <br>
     *
     * @return boolean - Set dont-overlap-logo mode for whole deployment
     */
    public boolean getDontOverlapLogo() {
        if (master() != null) return master().getDontOverlapLogo();
        else {
            ANserverObj obj = (ANserverObj) first();
            while (obj != null) {
                if (obj.getActive() && obj.getDontOverlapLogo())
                    return true;
                obj = next(obj);
            }
        }
        return false;
    }
    // ---------------------

    /**
     * get upload restriction (KByte) for whole platform!<br>
     * <br>
     * search size in fields of defined master.<br>
     * if not found then search in everyone servers of this ServerList.<br>
     *
     * @return int - size in KByte
     */
    public int getMaxUploadSize() {
        if (master().getMaxUploadSize() > -1) return master().getMaxUploadSize();
        else {
            ANserverObj obj = first();
            while (obj != null) {
                if (obj.getActive() && obj.getMaxUploadSize() > -1) return obj.getMaxUploadSize();
                obj = next(obj);
            }
        }
        return -1;
    }

    /**
     * set maxUploadSize for whole deployment.<br>
     *
     * @param maxUploadSize int - new allowed max upload-size
     */
    public void setMaxUploadSize(int maxUploadSize) {
        master().setMaxUploadSize(maxUploadSize);
    }

    // --------------------

    /**
     * default upload-restrictions for whole platform<br>
     *
     * @return String - upload-restriction
     */
    public String getUploadContentTypes() {
        if (!master().getUploadContentTypes().equals("")) return master().getUploadContentTypes();
        else {
            ANserverObj obj = (ANserverObj) first();
            while (obj != null) {
                if (obj.getActive() && !obj.getUploadContentTypes().equals(""))
                    return obj.getUploadContentTypes();
                obj = next(obj);
            }
        }
        return "";
    }

    /**
     * default upload-restrictions for  server /or/ whole platform<br>
     *
     * @param server String - servername in a context to a dradanixID
     * @return String - upload-restriction
     */
    public String getUploadContentTypes(String server) {
        if ((server == null) || server.equals("")) return getUploadContentTypes();
        else {
            ANserverObj obj = search(server);
            if (obj != null) return obj.getUploadContentTypes();
        }
        return getUploadContentTypes();
    }


    /**
     * set upload restriction valid for whole platform.<br>
     *
     * @param uploadContentTypes String - allowed content-types
     */
    public void setUploadContentTypes(String uploadContentTypes) {
        master().setUploadContentTypes(uploadContentTypes);
    }


    // --------------------

    /**
     * returns the global debug-mode for all instances.<br>
     * The value is taken from the master-instance.<br>
     *
     * @return int - debugmode
     */
    public int getDebugmode() {
        if (master() == null) return -1;
        else return master().getDebugmode();
    }

    /**
     * profiling. <br>
     * The value is taken from the master-instance.<br>
     *
     * @return boolean - is the profiling activated ?
     */
    public boolean getProfiling() {
        if (master() == null) return false;
        else return master().getProfiling();
    }

    /**
     * Should writings into logfiles become distributed to different files (e.g. debug, error, info . . .) ?<br>
     * The value is taken from the master-instance.<br>
     *
     * @return boolean - undistributed (old) of distributed (new) form of logging used ?
     */
    public boolean getNewLogging() {
        if (master() == null) return false;
        else return master().getNewLogging();
    }

    // --------------------------

    /**
     * return first defined server for operating with ANserverObject.<br>
     *
     * @return ANserverObj - first server (default)
     */
    public ANserverObj first() {
        if (size() <= 0) return null;
        else return (ANserverObj) get(0);
    }

    /**
     * next server after current server.
     *
     * @param curr ANserverObj - current ANserverObj to search for next-pointer
     * @return ANserverObj. null if no current-ANserverObj-pointer or end of ANserverList reached
     */
    public ANserverObj next(ANserverObj curr) {
        int inx;
        if ((size() <= 0) || (curr == null)) return null;
        else {
            inx = lastIndexOf(curr);
            if ((inx + 1) >= size()) return null;
            else return (ANserverObj) get(inx + 1);
        }
    }

    /**
     * search server in ANserverList, that matches with servername.<br>
     *
     * @param server String - servername
     * @return ANserverObj - or null, if servername is unknown
     */
    public ANserverObj search(String server) {
        ANserverObj curr = first();
        while ((curr != null) && !curr.getServerName().equalsIgnoreCase(server)) {
            curr = next(curr);
        }
        return curr;
    }
    // --------------------------

}
