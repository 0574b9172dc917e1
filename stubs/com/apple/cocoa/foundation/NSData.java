/*
 * Stand-in for com.apple.cocoa.foundation.NSData of Apple's Cocoa-Java bridge (com.apple.cocoa.foundation,
 * /System/Library/Java on old Mac OS X), which is gone and no package registry serves.
 * Property lists are read with com.googlecode.plist:dd-plist.
 */
package com.apple.cocoa.foundation;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class NSData
{
	private final byte[] bytes;

	/** The contents of the file; empty if it cannot be read. */
	public NSData(File file)
	{
		byte[] b;
		try
		{
			b = Files.readAllBytes(file.toPath());
		}
		catch (IOException e)
		{
			b = new byte[0];
		}
		bytes = b;
	}

	byte[] bytes()
	{
		return bytes;
	}
}
