package com.caltalix.core.communication.api;

import java.util.Map;

/**
 * Defines the access to {@link CommunicationService}s.
 * 
 *
 */
public interface CommunicationServicesAware {
	
	/**
	 * @param communicationService the map of {@link CommunicationService}s
	 */
	void setCommunicationService(Map<String, CommunicationService> communicationService);

}
