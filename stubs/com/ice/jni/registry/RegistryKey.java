/*
 * Stand-in for com.ice.jni.registry.RegistryKey of ICE JNIRegistry (com.ice.jni.registry, Windows registry access through
 * ICE_JNIRegistry.dll), which no package registry serves. There is no Windows registry here:
 * it answers as a machine on which the keys asked for do not exist.
 */
package com.ice.jni.registry;

import java.util.Collections;
import java.util.Enumeration;

public class RegistryKey
{
	private final String name;

	/** @param hKey handle of the key, e.g. 0x80000002 for HKEY_LOCAL_MACHINE */
	public RegistryKey(int hKey, String name)
	{
		this.name = name;
	}

	/** No sub-key exists. */
	public RegistryKey openSubKey(String subkeyName, int access) throws NoSuchKeyException, RegistryException
	{
		throw new NoSuchKeyException("key '" + name + "\\" + subkeyName + "' does not exist");
	}

	/** Names of the sub-keys: none. */
	public Enumeration keyElements() throws RegistryException
	{
		return Collections.emptyEnumeration();
	}

	/** Names of the values: none. */
	public Enumeration valueElements() throws RegistryException
	{
		return Collections.emptyEnumeration();
	}

	public RegistryValue getValue(String valueName) throws RegistryException
	{
		// Always throws in this stub; the library returns the value when it exists.
		throw new RegistryException("value '" + name + "\\" + valueName + "' does not exist", 2);
	}
}
