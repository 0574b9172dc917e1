package base;

import dradanix.ANpagePool;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements static beased Class to handle page pools. <br>
 * <br>
 * The trick is that all existing pools are registered within the array  
 * '#list#'. So can search thru this array to get the matching pool to its 
 * id or simply loop thru all...<br>
 */
public class ANpools {

    //======================================> members
    private static final String sectionN = "ANpools";

    private static boolean _init = false;

    private static ANpools instance = new ANpools();

    private static String poolsdir = null;
    private static ArrayList list = new ArrayList();

    //======================================> methods

    private ANpools() {
    }

    private static void  debug(String msg) {
        ANlogger.debug(sectionN + ": " + msg);
    }

    /**
     * init needed..
     * Defines the pools directory below the application root and creates it if missing.
     *
     * @param applicationRootPath
     */
    public static void init(String applicationRootPath) { 
      
      if (_init) return; 
          
      if (instance == null) {
        instance = new ANpools();
      } 
      
      poolsdir = DirAcces.includePath(applicationRootPath,"pools");  
      
      File basedir = new File(poolsdir);
      if (!basedir.exists()) {
          basedir.mkdirs();
          DirAcces.chMod(basedir.getAbsolutePath(),"777");
      } 
    
      _init = true;
    }
    
    public static String getName() {
        return poolsdir;
    }

    public static ANpools getInstance() {
        if (instance == null) {
            instance = new ANpools();
        }
        return instance;
    }

    /**
     * Pool add hendle.
     *
     * @param *pool
     */
    public static void register( ANpagePool pool ) {
        if (instance == null) instance = new ANpools();

        if (list.size() > 0 && search(pool.getPagePoolID()) != null) {
            debug( "register: " + pool.getPagePoolID() + " already in list!" );
        } else {
            debug( "register: " +  pool.getPagePoolID() + " added to list!" );
            list.add( pool );
        }
    }

    /**
     * Pool search hendle.
     *
     * @param *id  ID of searched Pool
     */
     public static ANpagePool search(String pagePoolID) {
        if (instance != null && list != null) {
            for (int i = 0; i < list.size(); i++) {
                ANpagePool pool = (ANpagePool) list.get(i);

                if (pool != null && pool.getPagePoolID() != null && 
                                    pool.getPagePoolID().equals( pagePoolID ))
                {
                    return pool;
                }
            }
        }
        return null;
    }

    /**
     * Debug out: Pool list display hendle.
     *
     */
    public static void dumpPoolList() {
        if (instance == null || list == null) return;

        debug( "dumpPoolList:" );
        for (int i = 0; i < list.size(); i++) {
            ANpagePool pool = (ANpagePool) list.get(i);
            if (pool != null) {
               debug( "    pool[" + i + "] ID=" + pool.getPagePoolID() );
            } else {
                debug( "    pool[" + i + "] == null!" );
            }
        }
        debug( "...done [dumpPoolList]" );
    }

    /**
    * Special pool clean up hendle.
    *
    * Delete all Pool's for session (if *sessionID is null all Pool's will be deleted).
    *
    * @param *sessionID   session identifier or null (for clean up all sessions)
    */
    public static void deleteAll(String sessionID) {
        if (instance == null) return;

        boolean ok = true;
        debug( "deleteAll starting deletion for session [" + sessionID + "]..." );

        for (int i = 0; i < list.size(); i++) {
            ANpagePool pool = (ANpagePool) list.get(i);

            if (pool != null) {
                if (sessionID != null) {
                    // check if pool is for session or not...
                    if (pool.getSessionID() == null ||
                        !pool.getSessionID().
                                equals( sessionID )) continue; 
                }
                debug( "    deleting " + pool.getPagePoolID() +"...");
                
                ok = pool.rm();
                if (ok) debug( "    ...done." );
                else    debug( "    ...failed (non fatal)!" );

                list.remove( pool );
                // the next pool moved to index i
                i--;
            }
        }
        debug( "...done [deleteAll]." );
    }

    /**
     * Pool directory clean up hendle.
     *
     * At most once a day (checked via the '.lastcleanup' timestamp file) deletes all
     * entries in the pools directory which are older than one day.
     *
     */
    public static void cleanup() {
        if (instance == null) instance = new ANpools();

        debug( "cleanup: started..." );
        boolean ok = true;
        long oneday = (1000*60*60*24);

        debug( "cleanup: getting timestamp..." );

        //check .lastcleanup timestamp
        File timestamp = new File(DirAcces.includePath(poolsdir,".lastcleanup"));
        if (timestamp == null) {
            debug( "timestamp == null!!!" );
            return;
        }
        
        // now you get the right timestamp...
        if (!timestamp.exists()) {
            try {
                timestamp.createNewFile();
            } catch (Exception e) {
            }
        }
        if (!timestamp.exists()) return;

        // get stampDate and actualDate...
        Date stampDate = new Date( timestamp.lastModified() );
        Date yetBeforeOneday = new Date( (new Date()).getTime() - oneday );

        // check if it is old enough to begin with file cleanup...
        if ( stampDate == null || yetBeforeOneday == null ||
             stampDate.after( yetBeforeOneday ))
        {
            debug( "...done [cleanup], no check needed yet" );
            return;
        }
        
        // reset the timestamp to today..
        timestamp.setLastModified( (new Date()).getTime() );

        File file = null;
        File[] files = (new File(poolsdir)).listFiles((FileFilter)(null));

        // now check pool files. If an old pool found, delete it from filesystem.
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                file = files[i];
                if (file.exists() && (new Date(file.lastModified()))
                                                .before( yetBeforeOneday )) {
                    debug( "    deleting old pool "+file.getAbsolutePath());
                    if ( file.isDirectory()) ok = DirAcces.rmDir(file.getAbsolutePath());
                    else                     ok = file.delete();                    
                }
            }
        }
        
          // reset the timestamp to today..
        timestamp.setLastModified( (new Date()).getTime() );

        debug( "...done [cleanup]" );
    }
}
