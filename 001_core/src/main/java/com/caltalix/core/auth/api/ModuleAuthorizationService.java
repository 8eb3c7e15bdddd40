package com.caltalix.core.auth.api;

import org.osgi.framework.Bundle;

/**
 * Service for authorizing user access for messaging topics.
 * 
 *
 */
public interface ModuleAuthorizationService {
	
	/**
	 * Tries to authorize the given bundle to access a given messaging topic.
	 * READ, WRITE, DELETE and CREATE permissions are set using the constants in {@link Constants}.
	 * @param bundle the bundle requesting the topic
	 * @param topic the topic to request (without wildcards)
	 * @param permission the permission
	 * @return true if authorized, otherwise false
	 */
	boolean authorizeMessagingTopic(Bundle bundle, String topic, int permission);
	
	/**
	 * Tries to authorize the given bundle to use a certain Communication service.
	 * @param bundle the bundle requesting the service
	 * @param service the communication service to request
	 * @return true if authorized, otherwise false
	 */
	boolean authorizeCommunicationService(Bundle bundle, String service);

}
