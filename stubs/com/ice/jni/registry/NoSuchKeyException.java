/*
 * Stand-in for com.ice.jni.registry.NoSuchKeyException of ICE JNIRegistry (com.ice.jni.registry, Windows registry access through
 * ICE_JNIRegistry.dll), which no package registry serves. There is no Windows registry here:
 * it answers as a machine on which the keys asked for do not exist.
 */
package com.ice.jni.registry;

public class NoSuchKeyException extends RegistryException
{
	public NoSuchKeyException(String message)
	{
		super(message, 2);
	}
}
