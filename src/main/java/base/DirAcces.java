package base;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class DirAcces
{
    private static final String sectionN = "DirAcces";
    public final static String DIR_ALL = "777";
    public final static String FILE_ALL = "666";
    public final static String READ_ONLY = "READ_ONLY";
    /**
     * This is shared by all callers and holds the result of whichever call set it last.
     */
    public static boolean done = false;

    private static void debug(final String msg)
    {
        ANlogger.debug(sectionN + ": " + msg);
    }

    static public boolean isShellMetaChar(final char c)
    {
        return (c == ' ' || c == '\t'
                || c == '`' || c == '!'
                || c == '#' || c == '$'
                || c == '&' || c == '|'
                || c == '\\' || c == ';'
                || c == '`' || c == '\''
                || c == '"' || c == '('
                || c == ')' || c == '{'
                || c == '}' || c == '['
                || c == ']' || c == '<'
                || c == '>' || c == '*'
                || c == '?');
    } // isShellMetaChar

    static public String escapeShellMetaChars(final String s)
    {
        if (s == null)
            return(null);

        // Each meta character gets a leading backslash, e.g. "a b" becomes "a\ b".
        String s2 = "";  // each shell meta character gets a leading backslash
        int count = 0;
        for (int i = 0; i < s.length();) {
            if (isShellMetaChar(s.charAt(i))) {
                s2 = s2 + '\\';
                s2 = s2 + s.charAt(i);
                count += 2;
            } else {
                s2 = s2 + s.charAt(i);
                count++;
            }
            i++;
        }
        return(s2);
    } // escapeShellMetaChars

    public static String stripLeadingSlash(final String name)
    {
        if (name == null)
            return(null);

        String strippedname = name;
        // Only one leading character is removed, so "//x" becomes "/x". File.pathSeparatorChar is
        // the separator between list entries, not between directories.
        if (name.length() > 0 && (
                name.charAt(0) == '/'
                || name.charAt(0) == File.pathSeparatorChar))
            strippedname = name.substring(1);
        return(strippedname);
    }

    public static String backslashToSlash(final String fname)
    {
        if (fname == null)
            return(null);

        return(fname.replace('\\', '/'));
    }
    
    public static void chMod(final String fname, final String mode)
    {
    	done = true;
        if (fname == null || mode == null) {
        	done = false;
            return;
        }

        // READ_ONLY is handled through the File API. Any other mode is passed to the external
        // chmod command as an argument array, without a shell.
        if (mode.equals(READ_ONLY)) {
            File f = new File(fname);
            f.setReadOnly();
            return;
        }

        String[] cmd = { "chmod", mode, fname };
        try {
            // done tells only whether chmod could be started and waited for. Its exit status is
            // not checked.
            Process p = Runtime.getRuntime().exec(cmd);
            p.waitFor();
        }
        catch (Exception e) {
        	done = false;
            debug("...failed: chmod " + mode + " " + fname);
            e.printStackTrace();
        }
    }

    public static boolean fileExists(final String fname)
    {
    	done = true;
        if (fname != null && fname.length() > 0) {
            File f = new File(fname);
            return f.exists();
        } 
        return false;
    } // fileExists

    /**
     * It tests whether the named directory exists in the file system or not.
     * @param dir 
     * The directory to be used by the application.
     * @return 
     * True if the directory exists, false if it does not exist or the parameter is empty.
     */
    public static boolean dirExists(final String dir)
    {
    	done = true;
        if (dir != null && dir.length() > 0) {
        	// This delegates to fileExists, so a plain file with this name also returns true.
        	return(fileExists(dir));
        } 
        
        return false;
    } // dirExists

    public static boolean mkDir(final String dir)
    {
    	done = true;
        if (dir != null && dir.length() > 0) {
            try {
                File f = new File(dir);
                // An existing directory leaves done true and does not get its mode changed.
                if (! f.exists()) {
                    done = f.mkdirs();
                    if(done) // The directory has been successfully created
                        chMod(dir, DirAcces.DIR_ALL);
                }
            }
            catch (Exception e) {
            	e.printStackTrace();
            	return(false);
            }
        } else 
        	done = false; 
        return(done);
    }

    /** Deletes the given file or directory including all of its content. */
    private static void deleteTree(final File path)
    {
        if(path == null) return;
        if(path.isDirectory()) {
            File[] fs = path.listFiles((java.io.FileFilter)null);
            // If the listing fails, the call returns and this directory is not deleted. Results of
            // delete() are ignored, so rmDir reports true even when parts remain.
            if(fs == null)return;
            for(int i = 0; i < fs.length; i++) {
                File file = fs[i];
                if(file == null) continue;
                if(file.isDirectory()) {
                    deleteTree(file);
                } else {
                    file.delete();
                }
            }
        }
        path.delete(); // Everything is deleted
    }

    public static boolean rmDir(final String dir)
    {
        if(dir == null) return false;
        try {
            deleteTree(new File(dir));
        }
        catch (Exception e) {
            e.printStackTrace();
            return(false);
        }
        return(true);
    }
    
    public static boolean rename(final String oldname, final String newname) {
        done = false;
        try {
        File f = new File(oldname);
        if (f != null) {
        	// An existing target is deleted first. If the rename then fails, the old target is
        	// gone and done is false.
        	if (! fileExists(newname))
        		done = f.renameTo(new File(newname));
        	else {
        		File n = new File(newname);
        		done = (n.delete() && f.renameTo(n));
        	}
        }
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
        return(done);
    }
    
    public static void copy(final String from, final String to) {
        done = false;
        try {    
            // Characters are copied one by one using the platform default charset. Any exception
            // ends the method quietly with done left false.
            FileReader fr = new FileReader(from);
            File f = new File(to);
            String dest = to;
            if (f.isDirectory())
            	dest = to + File.separator + new File(from).getName();
            FileWriter fw = new FileWriter(dest);

        int c;
        while ( (c=fr.read()) != -1)
          fw.write( (char) c );

            fr.close();
            fw.close();      
            done = true;
        }
        catch (FileNotFoundException ex) {}
        catch (IOException ex) {}
    }

    private static String separate(final String fullname, final boolean getname)
    {
        if(fullname != null && fullname.length() > 0) {
            String fn = "";
            // One trailing separator is removed first, so on Unix "/a/b/" gives name "b" and path
            // "/a".
            if(fullname.charAt(fullname.length() - 1) == File.separatorChar)
                fn = fullname.substring(0, fullname.length() - 1);
            else
                fn = fullname;

            if(getname) { // Eliminate the path, and return the plain name
                if(fn.lastIndexOf(File.separator) > -1) {
                    String name = fn.substring(fn.lastIndexOf(File.separator) + 1);
                    return(name);
                } else
                    return(fn);
            } else {      // Eliminate the filename, and return the path only
                if(fn.lastIndexOf(File.separator) > -1) {
                    String path = fn.substring(0, fn.lastIndexOf(File.separator));
                    return(path);
                } else
                    return("");
            }
        } else
            return("");
    }

    
    public static String includePath(final String path, final String name)
    {
        if(path == null || path.length() == 0)
            return(name);

        if(name == null || name.length() == 0)
            return(path);

        // A leading slash in the name is removed to avoid a doubled separator, e.g. "base" and
        // "/x" give "base" + separator + "x".
        return(path + File.separator + stripLeadingSlash(name));
    }

    /**
     * Excludes the directory path and returns the plain name
     * without a trailing file.separatorChar
     */
    public static String excludePath(final String fullname)
    {
        return(separate(fullname, true));
    }

    /**
     * Excludes the file name and returns the directory path
     * without the separating file.separatorChar
     * @param fullname
     * Complete path including file name
     */
    public static String excludeName(final String fullname)
    {
        return(separate(fullname, false));
    }

    /**
     * Returns the included file name suffix.
     * @param fullname
     * Name of file without any leading path name.
     */
    public static String suffixOf(final String fullname)
    {
        if(fullname != null && fullname.length() > 0 && fullname.lastIndexOf(".") > -1) {
            // The result includes the dot and only the last suffix counts, e.g. "a.tar.gz" gives
            // ".gz".
            return(fullname.substring(fullname.lastIndexOf(".")));
        }
        else
            return("");
    }

    /**
     * Strips off the file name suffix.
     * @param fullname
     * Name of file without any leading path name.
     */
    public static String stripAnySuffix(final String fullname)
    {
        if(fullname != null && fullname.length() > 0 && fullname.lastIndexOf(".") > -1)
            return(fullname.substring(0, fullname.lastIndexOf(".")));
        else
            return(fullname);
    }

    /**
     * Simply adds a suffix to the given name.
     * @return
     * Concatenated string.
     */
    public static String addSuffix(final String fullname, String suffix)
    {
        if(fullname == null)
        	return("");
        if(suffix == null)
        	return(fullname);
        // A suffix without a leading dot gets one, e.g. "txt" becomes ".txt".
        if(suffix.charAt(0) != '.')
        	suffix = "." + suffix;
        return(fullname + suffix);
    }


    /**
     * Replaces any file name suffix by the given one.
     * @param fullname
     * Name of file without any leading path name.
     */
    public static String requireExtension(final String fullname, String suffix)
    {
        if(fullname == null)
        	return("");
        if(suffix == null)
        	return(fullname);
        if(suffix.charAt(0) != '.')
        	suffix = "." + suffix;

        // Only the last suffix is replaced, e.g. "a.txt" with "md" gives "a.md".
        return stripAnySuffix(fullname) + suffix;
    }

    
    private static String align(final String str, final int maxleng, final boolean suffOff)
    {
        if(str != null && !str.equals("") && str.length() > maxleng) {
        	String head = "";
        	String tail = "";
        	String basename = str;
        	
        	if (suffOff) {
        		// No suffix to be displayed
        		basename = stripAnySuffix(str);
        		// With suffOff, a name that fits once the suffix is stripped is returned without
        		// its suffix.
        		if (basename.length() <= maxleng)
        			return(basename); // no adjustment necessary
        	}
        	
        	// The name is still to long, perform the adjustment:
        	// Max. number of characters minus 3 dots
        	int charsRemaining = basename.length() - (basename.length() - maxleng) - 3;
        	// If maxleng is below 6, the string is returned unchanged even though it is too long.
        	if (charsRemaining < 3)
        		return(str);
        	
        	head = basename.substring(0, charsRemaining/4);
        	int reststart = basename.length() - (charsRemaining - charsRemaining/4);
        	tail = basename.substring(reststart);
            
            return(head + "..." + tail);
        }
        else
            return(str);
    } // align
    
    /**
     * If the file name is too long, the string delivered will contain
     * three dots within the file name to indicate, that this part of the file name is missing.
     * @param fname 
     * The given file name.
     * @param maxleng 
     * Max. number of characters used for display.
     * @return 
     * The adjusted file name.
     */
    public static String alignFilename(final String fname, final int maxleng)
    {
        return(align(fname, maxleng, true));
    }

    /**
     * If a string is too long, the string delivered will contain
     * three dots within the string to indicate, that this part is missing.
     * @param str 
     * The given string.
     * @param maxleng 
     * Max. number of characters used for display.
     * @return 
     * The adjusted string.
     */
    public static String alignString(final String str, final int maxleng)
    {
        return(align(str, maxleng, false));
    }

    
    public static long size(final String fname) 
    {
    	done = true;
        File f = new File(fname);
        // A missing file reports length 0, so sizesDiffer treats a missing file and an empty file
        // as equal.
        return f.length();
    } // size

    public static long timeStamp(final String fname) 
    {
    	done = true;
        File f = new File(fname);

        // new File never returns null. A missing file yields 0 from lastModified.
        if(f == null)
            return -1;

        return f.lastModified();
    } // timeStamp


    public static boolean isNewer(final File f1, final File f2)
    {
        if(f1 == null || f2 == null) {
        	// Only the null case sets done. Otherwise it keeps its previous value.
        	done = false;
            return(false);
        }
        return(f1.lastModified() > f2.lastModified());
    } // isNewer

    public static boolean isNewer(final String name1, final String name2) 
    {
        return isNewer(new File(name1), new File(name2));
    } // isNewer

    public static boolean sizesDiffer(final String name1, final String name2) 
    {
        return size(name1) != size(name2);
    } // sizesDiffer

} // class DirAcces
