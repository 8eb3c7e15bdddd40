/*
 * Keeps one in-memory, string-keyed map per type key, shared across the process. getInstance
 * returns the map for a type and creates it under a lock on the registry if needed; store puts
 * entries through an unchecked cast. init and backup both clear the whole registry, so stored key
 * material is gone after either call.
 */
package com.caltalix.core.crypto.keys;

import com.caltalix.core.crypto.Activator;

import java.security.KeyPair;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.osgi.service.log.LogService;

public class KeyStorage<T> extends HashMap<String, T>
{

	private static final long serialVersionUID = 1L;
	/**
	 * Read only by allows; getInstance and store do not consult it.
	 */
	private static ArrayList<Class<?>> allowedDataTypes = new ArrayList<>();
	private static HashMap<String, KeyStorage<?>> storages = new HashMap<String, KeyStorage<?>>();
	
	static
	{
		allowedDataTypes.add(String.class);
		allowedDataTypes.add(SecretKey.class);
		allowedDataTypes.add(SecretKeySpec.class);
		allowedDataTypes.add(KeyPair.class);
	}

	private KeyStorage(T type){
		
	}
	
	public static <T> KeyStorage<?> getInstance(T type){
		synchronized (storages)
		{ // thread safe or else the HashMap will be a nightmare
			// The registry key is type.toString(), so getInstance(String.class) files its map
			// under "class java.lang.String".
			if (storages.containsKey(type.toString()) == false)
			{
				KeyStorage<T> storage = new KeyStorage<T>(type);
				storages.put(type.toString(), storage);
				Activator.getLog().log(LogService.LOG_INFO,
						"Created new Hashmap for type: " + type.toString());
			}
			return storages.get(type.toString());
		}
		
	}
	
	public void store(String key, Object o){
		// Because the cast is unchecked, an object of another type is stored without error here.
		this.put(key, (T) o);
		Activator.getLog().log(LogService.LOG_INFO,
				"Storing key material for: " + key + ". Type: " + o.getClass().toString());
	}
	
	public static boolean allows(Class<?> clazz)
	{
		return allowedDataTypes.contains(clazz);
	}
	
	public static boolean init(){
		// Just a placeholder, if certificates get stored locally,
		// load them here.
		storages.clear();
		Activator.getLog().log(LogService.LOG_INFO,
				"Loading certificates into key storage.");
		return true;
	}
	
	public static boolean backup(){
		Activator.getLog().log(LogService.LOG_INFO,
				"Saving certificates from (volatile) key storage.");
		storages.clear();
		return true;
	}
}
