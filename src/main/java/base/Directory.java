/*
 * Manages a base directory and an optional working sub directory beneath it, creating both when
 * they are missing and setting their permissions through DirAcces.chMod with DIR_ALL. The File for
 * the sub directory is kept in newsubdir and shared by the listing and removal methods, each of
 * which checks it first. The class is also its own FilenameFilter, so getFileList returns only the
 * names ending in the optional suffix given to the constructor.
 */
package base;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;

/**
 * A working Directory to store user file data.
 * The base directory and the working sub directory are created if they do not yet exist.
 */
public class Directory implements FilenameFilter, Serializable
{
	private String basedirname = null;
	private String newsubdirname = null;
    private java.io.File newsubdir = null;
	/**
	 * Suffix tested by accept; empty means every name is accepted, and a null or empty constructor
	 * argument leaves it empty.
	 */
	private String filetype = "";

	private static void debug(final String msg)
	{
		ANlogger.debug("Directory: " + msg);
	}
	
    public Directory(final String basedirname, final String newdirname)
    {
    	this.mkDir(basedirname, newdirname);
    }
    
    public Directory(final String basedirname, final String newdirname, final String suffix)
    {
    	if (suffix != null) {
    		if (! suffix.equals("")) filetype = suffix;
		}
    	this.mkDir(basedirname, newdirname);
    }

    /**
     * Joins dir and name without its leading slash, then creates any missing directories; the File
     * is returned whether or not creation worked, so callers must check exists().
     */
    private File getNewDir(final File dir, final String name)
    {
        File f = null;

        boolean done = false;
        f = new File(dir.getPath() + File.separator 
        		+ DirAcces.stripLeadingSlash(name));
        done = true;

        if (done) {
            if (! f.exists()) {
                try {
                    f.mkdirs();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return(f);
    } // getNewDir

    public boolean mkDir(final String basedirname, final String newsubdirname)
    {
    	boolean okay = false;
    	
        this.basedirname = basedirname;

        File basedir = new File(this.basedirname);
        // The permission change is applied only when the base was missing on entry, so an existing
        // base keeps its permissions.
        if (! basedir.exists()) {
        	basedir.mkdirs();
        	DirAcces.chMod(basedir.getAbsolutePath(), DirAcces.DIR_ALL);
        }

        // The working sub directory
        if (newsubdirname == null || newsubdirname.equals("")) {
            // With no sub directory name, success depends only on the base, and newsubdir and
            // newsubdirname keep any values from an earlier call.
            return basedir.exists();
        }
        else {
            // Example: base "data" and name "/run1" give "data" plus the separator plus "run1",
            // since the leading slash is stripped.
            newsubdir = new File(basedir.getPath() + File.separator
            		+ DirAcces.stripLeadingSlash(newsubdirname));
            if (! newsubdir.exists()) {
            	try {
            		newsubdir.mkdirs();
            	}
            	catch (Exception e) {
            		e.printStackTrace();
            	}
            }

            if(newsubdir.exists()) {
                this.newsubdirname = newsubdirname;
                DirAcces.chMod(newsubdir.getAbsolutePath(), DirAcces.DIR_ALL);
                okay = newsubdir.exists();
            }
            else {
                // Clearing the name makes rmDir return false after a failed creation, even though
                // newsubdir still holds the File.
                this.newsubdirname = null;
                okay = false;
            }
        }
        return(okay);
    }

    public boolean mkDir()
    {
        // Repeats the creation with the stored names, for example after remove or an external
        // deletion.
        return(mkDir(this.getBasedirname(), this.getDirname()));
    }
    
    /**
     * Returns the installed directory in the File System.
     */
    public String getFullname() { return (newsubdir == null ? new File(basedirname).getAbsolutePath() : newsubdir.getAbsolutePath()); }

    /**
     * The installed directory in the File System.
     */
    public String getBasedirname() { return basedirname; }

    /**
     * The "normal" name of the chosen directory.
     */
    public String getDirname()     { return newsubdirname; }

    public String[] getFileList()
    {
        // Returns null when no working directory exists, which callers must tell apart from an
        // empty array.
        if(newsubdir == null || ! newsubdir.exists())
            return null;
        return newsubdir.list(this);
    }

    /** 
     * Removes all files and sub-directories located in this working directory,
     * but not the working directory itself.
     */
    public boolean removeContent()
    {
        boolean okay = true;

        if(newsubdir != null && newsubdir.exists()) {
            File[] f = newsubdir.listFiles((java.io.FileFilter)null);

            // Sub directories go through DirAcces.rmDir and plain files through File.delete; okay
            // holds only the latest rmDir result and ignores file deletions.
            for(int i = 0; i < f.length; i++) {
                if(f[i].isDirectory()) {
                    okay = DirAcces.rmDir(f[i].getAbsolutePath());
                }
                else {
                    f[i].delete();
                }
            }
        }
        return(okay);
    }

    /**
     * The base directory remains existing.
     * 
     */
    public boolean rmDir()
    {
        if(newsubdirname == null || newsubdir == null)
            return(false);
        return(DirAcces.rmDir(newsubdir.getAbsolutePath()));
    }
    
    /**
     * Removes all files and sub-directories located in this working directory
     * and the working directory itself.
     */
    public boolean remove()
    {
        // With no working directory set, removeContent returns true and newsubdir.delete() throws,
        // which the catch turns into false.
        if(removeContent()) {
            try {
                newsubdir.delete();
            }
            catch (Exception e) {
                e.printStackTrace();
                return(false);
            }
            // Clearing both fields makes later getFileList, rmDir and removeContent calls see no
            // working directory.
            newsubdir = null;
            newsubdirname = null;
            return true;
        } else
            return false;
    }

    public boolean accept(final File dir, final String name) 
    {
        // Example: with filetype ".txt", "a.txt" is accepted and "a.dat" is not; the test is a
        // plain endsWith, so a suffix given without a dot matches any name ending in those
        // letters.
        return(filetype.equals("") || name.endsWith(filetype));
    }

}
