/*
 * Stand-in for com.apple.cocoa.foundation.NSPropertyListSerialization of Apple's Cocoa-Java bridge (com.apple.cocoa.foundation,
 * /System/Library/Java on old Mac OS X), which is gone and no package registry serves.
 * Property lists are read with com.googlecode.plist:dd-plist.
 */
package com.apple.cocoa.foundation;

import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

public class NSPropertyListSerialization
{
	/**
	 * Parses a binary, XML or ASCII property list.
	 *
	 * @param mutabilityOption ignored: the result is read only
	 * @param format not filled
	 * @param errorString if not empty, [0] receives the error message
	 * @return NSDictionary for a dictionary, else the Java form of the root, null on error
	 */
	public static Object propertyListFromData(NSData data, int mutabilityOption, int[] format, String[] errorString)
	{
		try
		{
			NSObject root = PropertyListParser.parse(data.bytes());
			return (root instanceof com.dd.plist.NSDictionary)
				? new NSDictionary((com.dd.plist.NSDictionary) root) : root.toJavaObject();
		}
		catch (Exception e)
		{
			if (errorString != null && errorString.length > 0)
				errorString[0] = String.valueOf(e.getMessage());
			return null;
		}
	}
}
