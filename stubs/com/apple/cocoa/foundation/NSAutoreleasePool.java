/*
 * Stand-in for com.apple.cocoa.foundation.NSAutoreleasePool of Apple's Cocoa-Java bridge (com.apple.cocoa.foundation,
 * /System/Library/Java on old Mac OS X), which is gone and no package registry serves.
 */
package com.apple.cocoa.foundation;

/**
 * Java objects need no release: a pool is only a handle.
 */
public class NSAutoreleasePool
{
	/** Opens a pool; the handle is given back to pop. */
	public static int push()
	{
		return 0;
	}

	/**
	 * Empty in this stub, so no objects are released; in the Cocoa bridge, pop releases the
	 * objects of the pool.
	 */
	public static void pop(int handle)
	{
	}
}
