package com.caltalix.core.datastore.api;

import java.util.List;

/**
 * A Service for storing files of the Caltalix caused services.
 * 
 *
 */
public interface DataStoreService {
	
	/**
	 * Stores a value of specific type.
	 * @param key the key of the database entry
	 * @param value the value of the datastore entry
	 * @param clazz the type of the database entry
	 */
	public <T> void store(String key, T value, Class<T> clazz)  throws Exception;
	
	/**
	 * Returns the stored values for a key.
	 * @param key the key of the database entry
	 * @param clazz the type of the database entry
	 * @return The Class specific type
	 * @throws Exception
	 */
	public <T> List<T> get(String key, Class<T> clazz) throws Exception;
	
	/**
	 * Removes a value from the datastore
	 * @param key the key of the database entry
	 * @return true if remove was sucessful, false otherwise
	 */	
    public boolean remove(String key) throws Exception;
}
