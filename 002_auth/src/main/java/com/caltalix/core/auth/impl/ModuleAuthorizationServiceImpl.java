package com.caltalix.core.auth.impl;

import com.caltalix.core.auth.api.ModuleAuthorizationService;

import org.osgi.framework.Bundle;

/**
 * Class ModuleAuthorizationServiceImpl
 * Implements {@link ModuleAuthorizationService}. This implementation essentially returns only true.
 * 
 */
public class ModuleAuthorizationServiceImpl implements
		ModuleAuthorizationService {

	/**
	 * Essentially return only true.
	 * 
	 * @param bundle 	- 		bundle, that requests authorization
	 * @param topic 	-		name of the topic that shall be accessed
	 * @param accessLevel	-	type of access
	 * 
	 * @return always true
	 * 
	 */
	@Override
	public boolean authorizeMessagingTopic(Bundle bundle, String topic,
			int accessLevel) {
		return true;
	}

	/**
	 * Essentially return only true
	 * 
	 * @param bundle 	- 		bundle, that requests access
	 * @param servicePid - 		service PID, that describes the service that requests permission to access
	 * @return always true
	 */
	@Override
	public boolean authorizeCommunicationService(Bundle bundle,
			String servicePid) {
		return true;
	}


}
