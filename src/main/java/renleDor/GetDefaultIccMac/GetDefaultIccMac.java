/*
 * Command-line tool that reads the system global preferences property list through the Cocoa Java
 * bridge. It follows the ColorSync entries to the default monitor's default profile and writes
 * that profile's location, as a plain path, into the file named by the first argument. tellFile
 * does the lookup and returns an empty string when any step is missing. main strips the URL prefix
 * and writes only a non-empty result, and progress is printed to standard output through tell.
 */
package renleDor.GetDefaultIccMac;

import com.apple.cocoa.foundation.NSAutoreleasePool;
import com.apple.cocoa.foundation.NSData;
import com.apple.cocoa.foundation.NSDictionary;
import com.apple.cocoa.foundation.NSPropertyListSerialization;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;

public class GetDefaultIccMac {
    public static void main(String[] args) {
        // Without an output filename the tool prints a message and exits before reading the plist.
        if (args == null || args.length == 0) {
            tell("missing compulsory argument: output filename");
            return;
        }

        String dsn = args[0];
        String icc = "";

        tell("Output file: " + dsn);
	    // The pool is pushed before the lookup and popped in finally, so it is released even if
	    // tellFile throws.
	    int pool = NSAutoreleasePool.push();
        try {
		    icc = tellFile("/Library/Preferences/.GlobalPreferences.plist");
            if (icc.startsWith("file://localhost")) {
                icc = icc.substring("file://localhost".length());
            }
        }
        finally {
            NSAutoreleasePool.pop(pool);
        }
        tell("Default ICC: " + icc);

        // An empty result means the lookup failed, so no output file is created or touched.
        if (!icc.equals("")) {
            FileWriter fw;
            try {
                // FileWriter replaces any existing content, and the path is written with no
                // trailing newline. If the write throws, close is skipped, a stack trace is
                // printed and no success line appears.
                fw = new FileWriter(dsn);
                fw.write(icc);
                fw.close();
                tell("Default ICC successfully written in the output file");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * Walks ColorSyncDevices -> default monitor device -> DeviceProfiles -> default profile
	 * in the given plist and returns its ProfileLocURL, or "" if not found.
	 */
	private static String tellFile(String pathname) {
        String icc = "";
		NSData data = new NSData(new File(pathname));
		int options = 1;
		// These one-element arrays act as out-parameters for the parse call; errorString starts as
		// "OK", and that text is what gets printed unless the call puts something else there.
		int[] formatRef = new int[1];
		String[] errorString = { "OK" };
		Object result = NSPropertyListSerialization.propertyListFromData(data,
				options, formatRef, errorString);
		tell("For " + pathname + ":");
		tell("...opts: " + options);
		tell("..state: " + errorString[0]);
		// An unparseable or unreadable plist ends the lookup here with the empty result.
		if (result == null) {
			tell("..result: " + result);
			return (icc);
		}
		if (result instanceof NSDictionary) {
			NSDictionary dict = (NSDictionary) result;
			for (Enumeration enum1 = dict.keyEnumerator(); enum1.hasMoreElements();) {
				Object key = enum1.nextElement();
				if (!key.toString().equals("ColorSyncDevices")) continue;
				tell("ColorSyncDevices found");
				Object val = dict.objectForKey(key);
				if (val instanceof NSDictionary) {
					NSDictionary dict1 = (NSDictionary) val;
					// Two passes are needed because the device key depends on DefaultDevice-mntr.
					// The first pass finds that id and the second pass uses it. If the id is
					// absent, defaultMonitor stays empty and the second pass looks for the bare
					// key "Device-mntr".
					String defaultMonitor = "";
					for (Enumeration enum2 = dict1.keyEnumerator(); enum2.hasMoreElements();) {
						Object key2 = enum2.nextElement();
						if (!key2.toString().equals("DefaultDevice-mntr")) continue;
						defaultMonitor = String.valueOf(dict1.objectForKey(key2));
						tell("DefaultDevice-mntr found: " + defaultMonitor);
					}
					// Matches the key formed from the monitor id, e.g. id 7 gives "Device-mntr7".
					for (Enumeration enum2 = dict1.keyEnumerator(); enum2.hasMoreElements();) {
						Object key2 = enum2.nextElement();
						if (!key2.toString().equals("Device-mntr" + defaultMonitor)) continue;
						tell("Device-mntr" + defaultMonitor + " found");
						Object val2 = dict1.objectForKey(key2);
						if (val2 instanceof NSDictionary) {
							NSDictionary dict2 = (NSDictionary) val2;
							// Works like the monitor lookup: DefaultProfileID is read in one pass,
							// and the next pass searches DeviceProfiles for the entry keyed by
							// that id.
							String defaultProfile = "";
							for (Enumeration enum3 = dict2.keyEnumerator(); enum3.hasMoreElements();) {
								Object key3 = enum3.nextElement();
								if (!key3.toString().equals("DefaultProfileID")) continue;
								defaultProfile = String.valueOf(dict2.objectForKey(key3));
								tell("DefaultProfileID found: " + defaultProfile);
							}
							for (Enumeration enum3 = dict2.keyEnumerator(); enum3.hasMoreElements();) {
								Object key3 = enum3.nextElement();
								if (!key3.toString().equals("DeviceProfiles")) continue;
								tell("DeviceProfiles found");
								Object val3 = dict2.objectForKey(key3);
								if (val3 instanceof NSDictionary) {
									NSDictionary dict3 = (NSDictionary) val3;
									for (Enumeration enum4 = dict3.keyEnumerator(); enum4.hasMoreElements();) {
										Object key4 = enum4.nextElement();
										if (!key4.toString().equals(defaultProfile)) continue;
										tell("defaultProfile " + defaultProfile + " found");
										Object val4 = dict3.objectForKey(key4);
										if (val4 instanceof NSDictionary) {
											NSDictionary dict4 = (NSDictionary) val4;
											for (Enumeration enum5 = dict4.keyEnumerator(); enum5.hasMoreElements();) {
												Object key5 = enum5.nextElement();
												// The first ProfileLocURL found returns at once,
												// which ends every enclosing loop.
												if (!key5.toString().equals("ProfileLocURL")) continue;
												tell("ProfileLocURL found");
												Object val5 = dict4.objectForKey(key5);
												tell("ProfileLocURL: " + val5.toString());
                                                icc = val5.toString();
                                                return (icc);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
        // Reached when any key is absent or any level is not a dictionary; icc is still empty
        // then.
        return (icc);
	}

	private static void tell(String text) {
		System.out.println(text);
	}

}
