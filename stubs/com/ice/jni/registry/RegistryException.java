/*
 * Stand-in for com.ice.jni.registry.RegistryException of ICE JNIRegistry (com.ice.jni.registry, Windows registry access through
 * ICE_JNIRegistry.dll), which no package registry serves. There is no Windows registry here:
 * it answers as a machine on which the keys asked for do not exist.
 */
package com.ice.jni.registry;

public class RegistryException extends Exception
{
	private final int errorCode;

	public RegistryException(String message, int errorCode)
	{
		super(message);
		this.errorCode = errorCode;
	}

	/** Windows error code, e.g. 2 = ERROR_FILE_NOT_FOUND */
	public int getErrorCode()
	{
		return errorCode;
	}
}
