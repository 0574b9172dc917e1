/*
 * Stand-in for com.ice.jni.registry.Registry of ICE JNIRegistry (com.ice.jni.registry, Windows registry access through
 * ICE_JNIRegistry.dll), which no package registry serves. There is no Windows registry here:
 * it answers as a machine on which the keys asked for do not exist.
 */
package com.ice.jni.registry;

public class Registry
{
	public static RegistryKey HKEY_LOCAL_MACHINE = new RegistryKey(0x80000002, "HKEY_LOCAL_MACHINE");

	/** The top-level key of that name, null if there is none. */
	public static RegistryKey getTopLevelKey(String keyName)
	{
		return "HKEY_LOCAL_MACHINE".equals(keyName) ? HKEY_LOCAL_MACHINE : null;
	}
}
