package base;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.logging.Handler;
import java.util.logging.Logger;

/**
 * Logging for the DradaNix Project. <br><br>
 *
 * Writes to standard output, or to javas Logger class if new logging is switched on.<br>
 * (1) You should close() the logging at the end of the programm.<br>
 * (2) parameter 'long ms' for profiling info... set to -1 if not used!<br>
 */
public class ANlogger  implements Serializable  {
    //======================================> members

    //logger setup...
    private static final boolean I_D_DEFAULT = true;
    private static final boolean C_D_DEFAULT = true;
    private static final boolean P_D_DEFAULT = false;
    private static final boolean F_D_DEFAULT = false;

    //type of logging levels
    public static final int LOG_ERROR = 0;
    /**
     * Levels are consecutive ints from 0 to 7. logline switches on the exact value, so a new level
     * needs its own case in both switches or it prints nothing.
     */
    public static final int LOG_WARN = LOG_ERROR + 1;
    public static final int LOG_INFO = LOG_WARN + 1;
    public static final int LOG_DEBUG = LOG_INFO + 1;
    public static final int LOG_DEBUG_FORCE = LOG_DEBUG + 1;
    public static final int LOG_PROFILING = LOG_DEBUG_FORCE + 1;
    public static final int LOG_NOTE = LOG_PROFILING + 1;
    public static final int LOG_MAININFO = LOG_NOTE + 1;

    private final static String LOGFILE_NAME = "/projects/tmp/WebCheck-WEB_%g.log";
    private final static int LIMIT_IN_BYTES = 10 * 1024 * 1024; // 10 MB
    private final static int LOG_ROTATE_COUNT = 10 ;

    //debug flags...
    public static boolean infoDebug = I_D_DEFAULT;
    public static boolean commonDebug = C_D_DEFAULT;
    public static boolean protocolDebug = P_D_DEFAULT;
    public static boolean profilingDebug = F_D_DEFAULT;

    /**
     * This gates warn, maininfo, info and debug only. error, debug_force and profiling ignore it.
     */
    private static boolean loggingON = true;

    /**
     * Holds the last line putline printed, so a repeat of the same line can be dropped.
     */
    private static String   lastline = "";

    private static ANlogger instance = new ANlogger();

    private static boolean _init = false;

    private static Logger logger = null;
    private static Handler logfile = null ;
    private static Handler debugfile = null ;
    private static Handler console = null ;

    private static Logger log = null;
    public static boolean newlogging = false;
    
    private static PrintStream myout = null;
    //======================================> methods

    private ANlogger() {
    }

    /**
     * private init fuction.
     *
     */
    private static Logger setupLogger(String classname) {
        // A per-class logger is used only with new logging on and a non-empty classname. Otherwise
        // the shared 'log' is returned, which stays null until setNewLoggingON, and null sends
        // output to stdout.
        Logger mylog = null;
        
        // without a classname the logger set via setNewLoggingON is used
        if (newlogging) {
            if (classname != null && classname.length() > 0) mylog = Logger.getLogger(classname);
        }

        if (_init==false && instance == null) {
            instance = new ANlogger();
        }

        // After close() has reset _init, the next log call switches logging back on. A
        // disableLogging therefore does not outlast close().
        if (_init == false) loggingON = true;

        _init = true;
        
        if (myout == null) {
            try {
                // Autoflush on, encoded as ISO-8859-1. If creation fails, myout stays null and
                // putline falls back to System.out.
                myout = new PrintStream(System.out, true, "ISO-8859-1");
            }
            catch (Exception e) {
                e.printStackTrace();
                System.err.println(e);
                myout = null;
            }
        }
        
        if (mylog == null) return log;
        else return mylog;
    }

    //-------> public method for debugger handle
    
    public static ANlogger getInstance() {
        if (instance == null) {
            instance = new ANlogger();
        }
        return instance;
    }

    /**
     * Only consecutive duplicates are suppressed, for example debug("x") twice in a row prints one
     * "DEBUG: x". This applies to the stdout path only, not to the Java logger.
     */
    private static void  putline(String key, String msg) {
        String line = key + ": " + msg;
        if (lastline.equals(line) == false) {
            if (myout != null) myout.println(line);
            else    System.out.println(line);
            lastline = line;
        }
    }

    /**
     * With no Java logger, lines go to stdout with a text tag. Otherwise each kind maps to a
     * java.util.logging level. A kind outside 0..7 is silently dropped.
     */
    private static void logline(Logger log, int kind, String msg) {
        
        if (log == null) {
            //standard output if no Java logger enabled
            switch (kind) {
                case LOG_ERROR: putline("*** E R R O R", msg);
                                break;
                case LOG_DEBUG_FORCE:
                case LOG_DEBUG: putline("DEBUG", msg);
                                break;
                case LOG_WARN:  putline("WARN", msg);
                                break;
                case LOG_INFO:  
                case LOG_MAININFO: putline("INFO", msg);
                                break;
                case LOG_PROFILING: putline("PROFILING", msg);
                                break;
                case LOG_NOTE:  putline("NOTE", msg);
                                break;
            }
        }
        else {
            //javas logger
            switch (kind) {
                case LOG_ERROR: log.severe(msg);
                                break;
                // Forced debug goes out at WARNING while plain debug goes out at INFO, so forced
                // output needs a lower threshold to get through.
                case LOG_DEBUG_FORCE: log.warning(msg);
                                break;
                case LOG_DEBUG: log.info(msg);
                                break;
                case LOG_WARN:  log.warning(msg);
                                break;
                case LOG_INFO:  
                case LOG_MAININFO: log.info(msg);
                                break;
                case LOG_PROFILING: log.info(msg);
                                break;
                case LOG_NOTE:  log.info("NOTE: " + msg);
                                break;
            }
        }
    }

    /**
     *  error putting.
     * @param classname
     * @param msg  message string
     */
    public static void error(String classname, String msg) {
        // Errors are always written, whatever loggingON and the debug flags say.
        Logger log =  setupLogger(classname);
        logline(log, LOG_ERROR,msg);
    }

    /**
     *  error putting.
     * @param msg  message string
     */
    public static void error(String msg) {
        error("DradaNix",msg);
    }

    /**
     *  warn putting.
     * @param classname
     * @param msg  message string
     */
    public static void warn(String classname, String msg) {
        Logger log = setupLogger(classname);
        if (loggingON==true) 
            logline(log, LOG_WARN, msg);
    }

    /**
     *  warn putting.
     * @param msg  message string
     */
    public static void warn(String msg) {
        warn("DradaNix",msg);
    }

    /**
     *  main putting wich is shown independent of the debug flags..
     * @param classname
     * @param msg  message string
     */
    public static void maininfo(String classname, String msg) {
        Logger log = setupLogger(classname);
        if (loggingON==true) 
            logline(log, LOG_MAININFO,msg);
    }

    /**
     *  main putting wich is shown independent of the debug flags..
     * @param msg  message string
     */
    public static void maininfo(String msg) {
        maininfo("DradaNix",msg);
    }

    /**
     *  info putting if debug flag is on...
     * @param classname 
     * @param msg  message string
     */
    public static void info(String classname, String msg) {
        Logger log = setupLogger(classname);
        if (infoDebug && loggingON==true) 
            logline(log, LOG_INFO, msg);
    }

    /**
     *  info putting if debug flag is on...
     * @param msg  message string
     */
    public static void info(String msg) {
        info("DradaNix",msg);
    }

    /**
     *  debug out if debug flag is on (for common purpose)
     * @param classname 
     * @param msg  message string
     */
    public static void debug(String classname,String msg) {
        Logger log = setupLogger(classname);
        if (commonDebug && loggingON==true) 
            logline(log, LOG_DEBUG, msg);
    }

    /**
     *  debug out if debug flag is on (for common purpose)
     * @param msg  message string
     */
    public static void debug(String msg) {
        debug("DradaNix",msg);
    }

    /**
     *  debug out if debug flag is on, even if logging is switched off
     * @param classname 
     * @param msg  message string
     */
    public static void debug_force(String classname,String msg) {
        Logger log = setupLogger(classname);
        // Needs commonDebug but ignores loggingON, so it still prints after disableLogging.
        if (commonDebug) 
            logline(log, LOG_DEBUG_FORCE, msg);
    }

    /**
     *  debug out if debug flag is on, even if logging is switched off
     * @param msg  message string
     */
    public static void debug_force(String msg) {
        debug_force("DradaNix",msg);
    }

    /**
     *  profiling info if profiling flag is on...
     * @param classname 
     * @param msg  message string
     * @param ms   operation time in [ms]
     */
    public static void  profiling(String classname,String msg, long ms) {
        Logger log = setupLogger(classname);
        
        // Profiling needs only profilingDebug and ignores loggingON. Any ms of 0 or more is
        // appended, e.g. ("load", 42) gives "load: used time 42ms". A negative ms leaves the
        // message unchanged.
        if (profilingDebug) {
           String str = "";
           if (ms > -1) str = msg + ": used time " + ms + "ms";
           else         str = msg;
           logline(log, LOG_PROFILING, str);
        }
    }

    /**
     *  profiling info if profiling flag is on...
     * @param msg  message string
     * @param ms   operation time in [ms]
     */
    public static void  profiling(String msg,long ms) {
        profiling("DradaNix",msg,ms);
    }

    
    /**
     * Switch logging off. If info or common debugging is on, this is tagged
     * by logging the text 'Logging was switched OFF...'!
     *
     * @param classname   name of the calling object/class
     * @param mes         optional: description of where the logging was switched off (e.g. ".. because of method xyz(..)")
     */
    public static void disableLogging(String classname, String mes) {
        // setupLogger runs before the early return so that initialisation also happens on this
        // path.
        Logger log = setupLogger(classname);
        
        // A repeated disable is a no-op, so the OFF note is written only once per switch.
        if (loggingON==false) return;
        else
            loggingON = false;

        if (commonDebug || infoDebug) {
             String msg = "Logging was switched OFF: no Logging till end of [";
             // A null or empty mes gives "...till end of []...".
             if (mes != null && !mes.equals("") ) msg += mes;
             msg += "]...";
             // loggingON is already false here, but logline does not check it, so this note is
             // still written.
             logline(log, LOG_NOTE, msg);
        }
    }
    
    /**
     * Switch logging off. If info or common debugging is on, this is tagged
     * by logging the text 'Logging was switched OFF...'!
     *
     * @param mes         optional: description of where the logging was switched off (e.g. ".. because of method xyz(..)")
     */
    public static void disableLogging(String mes) {
       disableLogging("DradaNix",mes);
    }
    

    /**
     * Switch logging on.
     */
    public static void enableLogging() {
        // Enabling writes no note, unlike disabling.
        if (loggingON==true) return;
        else
            loggingON = true;
    }
           
    /**
     * Any exception from removing handlers is swallowed.
     */
    private static void removeAllHandler() {
        try {
            logger.removeHandler(console) ;
            logger.removeHandler(logfile) ;
            logger.removeHandler(debugfile) ;
        }
        catch (Exception e) {
        }
    }

    /**
     * Logging close.
     */
    public static void close() {
        if (logger != null) {
             if (logfile != null) logfile.close();
             if (debugfile != null) debugfile.close();
             removeAllHandler();
        }
        // Resetting _init makes the next log call turn loggingON back on.
        _init = false;
    }


    /**
     * Set all debug flags at once.
     *
     * @param mode ... 0 = all flags off
     *                 1 = 'info' and 'profiling' flags on
     *                 2 = additionally 'common' debug flag on
     *                 3 = additionally 'protocol' debug flag on
     *                <0 = default flags ('info'+'common' on, 'protocol'+'profiling' off)
     */
    public static void setDebugmode(int mode)
    {
        // Written straight to stdout, bypassing the Java logger, the flags and loggingON.
        putline("NOTE","#### setDebugmode to " + mode + " ####");

        if(mode < 0)
        {
            infoDebug     = I_D_DEFAULT;
            commonDebug   = C_D_DEFAULT;
            protocolDebug = P_D_DEFAULT;
            // Profiling is forced off here, which is the same as its default.
            profilingDebug= false;
        }
        else if(mode == 0)
        {
            infoDebug     = false;
            commonDebug   = false;
            protocolDebug = false;
            profilingDebug= false;
        }
        else
        {
            // Modes 1 to 3 only switch flags on and never off. For example, mode 1 after mode 3
            // leaves common and protocol debugging on; use 0 first to reset.
            if(mode >= 1) 
            {
                infoDebug     = true;
                profilingDebug= true;
            }
            if(mode >= 2) commonDebug   = true;
            if(mode >= 3) protocolDebug = true;
        }
    }

    /**
     * Switch profiling on. Default its OFF.
     *
     */
    public static void setProfilingON() {
        profilingDebug = true;
    }

    
    /**
     * Switch single logger to new one with name "DradaNix".
     *
     */
    public static void setNewLoggingON() {
        newlogging = true;
        // Every convenience overload passes "DradaNix", which is non-empty, so setupLogger fetches
        // this same named Logger for those calls.
        log = Logger.getLogger("DradaNix");
    }
    
}
