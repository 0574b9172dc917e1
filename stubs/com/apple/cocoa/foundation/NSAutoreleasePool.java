/*
 * Stand-in for com.apple.cocoa.foundation.NSAutoreleasePool of Apple's Cocoa-Java bridge (com.apple.cocoa.foundation,
 * /System/Library/Java on old Mac OS X), which is gone and no package registry serves.
 * Property lists are read with com.googlecode.plist:dd-plist.
 */
package com.apple.cocoa.foundation;

/**
 * Nesting of autorelease pools; Java objects need no release, so only the nesting is kept.
 */
public class NSAutoreleasePool
{
	private static int depth = 0;

	/** Opens a pool; the handle is given back to pop. */
	public static synchronized int push()
	{
		return ++depth;
	}

	/** Closes the pool of the handle and the pools opened after it. */
	public static synchronized void pop(int handle)
	{
		depth = Math.min(depth, handle - 1);
	}
}
