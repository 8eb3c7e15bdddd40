package com.caltalix.core.config.api;

import java.util.Dictionary;

/**
 * Every service in Caltalix should implement this interface to automatically configure the service.
 * 
 *
 */
public interface ConfiguredService {
	
	/**
	 * Called for getting the default configuration
	 * for the service registered via this service method.
	 * @return the default configuration of the service
	 */
	public Dictionary<String, ?> getDefaultConfiguration();

}
