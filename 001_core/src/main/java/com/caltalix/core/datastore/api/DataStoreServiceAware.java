package com.caltalix.core.datastore.api;

/**
 * Defines the access to a {@link DataStoreService}.
 * 
 *
 */
public interface DataStoreServiceAware {
	
	/**
	 * @param dataStoreService the {@link DataStoreService}
	 */
	void setDataStoreService(DataStoreService dataStoreService);

}
