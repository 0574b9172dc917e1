/*
 * Stand-in for com.apple.cocoa.foundation.NSDictionary of Apple's Cocoa-Java bridge (com.apple.cocoa.foundation,
 * /System/Library/Java on old Mac OS X), which is gone and no package registry serves.
 * Property lists are read with com.googlecode.plist:dd-plist.
 */
package com.apple.cocoa.foundation;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import com.dd.plist.NSObject;

public class NSDictionary
{
	private final Map<String, Object> map = new LinkedHashMap<>();

	/** Nested dictionaries become NSDictionary, other values their Java form (String, Number, ...). */
	NSDictionary(com.dd.plist.NSDictionary dict)
	{
		for (Map.Entry<String, NSObject> e : dict.entrySet())
		{
			NSObject v = e.getValue();
			map.put(e.getKey(), (v instanceof com.dd.plist.NSDictionary)
				? new NSDictionary((com.dd.plist.NSDictionary) v) : (v == null ? null : v.toJavaObject()));
		}
	}

	public Enumeration keyEnumerator()
	{
		return Collections.enumeration(map.keySet());
	}

	public Object objectForKey(Object key)
	{
		return map.get(String.valueOf(key));
	}
}
