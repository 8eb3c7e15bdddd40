package com.caltalix.core.auth.impl;

import com.caltalix.core.auth.api.ModuleAuthorizationService;
import com.caltalix.core.auth.impl.permission.CommunicationPermission;
import com.caltalix.core.auth.impl.permission.MessagingPermission;
import com.caltalix.core.auth.impl.permission.PermissionHandler;

import java.util.Set;

import org.osgi.framework.Bundle;

/**
 * Class ModuleAuthorizationServiceImpl
 * Implements {@link ModuleAuthorizationService}. This implementation grants what the permission tables
 * of the {@link PermissionHandler} hold for the symbolic name of the bundle, and nothing else.
 * 
 */
public class ModuleAuthorizationServiceImpl implements
		ModuleAuthorizationService {

	/**
	 * Looks the topic up in the messaging permissions of the bundle.
	 * 
	 * @param bundle 	- 		bundle, that requests authorization
	 * @param topic 	-		name of the topic that shall be accessed
	 * @param accessLevel	-	type of access
	 * 
	 * @return true if a messaging permission of the bundle for the topic holds every bit of the access level
	 * 
	 */
	@Override
	public boolean authorizeMessagingTopic(Bundle bundle, String topic,
			int accessLevel) {
		// A bundle whose symbolic name has no entry in the table is granted nothing.
		Set<MessagingPermission> permissions = PermissionHandler.getInstance().getMessagingPermissions().get(bundle.getSymbolicName());
		if(permissions != null){
			for(MessagingPermission permission : permissions){
				// The granted level must contain every requested bit. Granted 3 with requested 1
				// passes, while granted 1 with requested 3 fails (1 & 3 = 1, not 3). A requested
				// level of 0 passes for any entry on the topic. Topics must match exactly.
				if(permission.getTopic().equals(topic) && (permission.getAccessLevel() & accessLevel) == accessLevel)
					return true;
			}
		}
		return false;
	}

	/**
	 * Looks the service PID up in the communication permissions of the bundle.
	 * 
	 * @param bundle 	- 		bundle, that requests access
	 * @param servicePid - 		service PID, that describes the service that requests permission to access
	 * @return true if the communication permissions of the bundle hold the service PID
	 */
	@Override
	public boolean authorizeCommunicationService(Bundle bundle,
			String servicePid) {
		Set<CommunicationPermission> permissions = PermissionHandler.getInstance().getCommunicationPermissions().get(bundle.getSymbolicName());
		// Equality uses only the service PID, so a probe object built from the PID is enough for
		// contains.
		return permissions != null && permissions.contains(new CommunicationPermission().setServicePid(servicePid));
	}


}
