package com.caltalix.core.auth.impl.ws;

import com.caltalix.core.auth.impl.permission.BundlePermissionContainer;
import com.caltalix.core.auth.impl.permission.CommunicationPermission;
import com.caltalix.core.auth.impl.permission.MessagingPermission;
import com.caltalix.core.auth.impl.permission.PermissionHandler;
import com.caltalix.core.mapping.api.MappingService;
import com.caltalix.core.mapping.api.MappingServiceAware;
import com.caltalix.core.webserver.api.JSONServiceGET;
import com.caltalix.core.webserver.api.JSONServicePOST;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Class PermissionWebService
 * Publishes a webservice for handling permissions (read+write)
 * 
 * 
 */
public class PermissionWebService implements JSONServicePOST<String>, JSONServiceGET, MappingServiceAware {
	
	private MappingService mappingService;
	
	/**
	 * Returns all communication- and messaging permissions for a given bundle
	 * 
	 * @return mapped string
	 */
	@Override
	public Object get(Map<String, String> params, String uri) throws Exception {
		// The uri itself is used as the symbolic name. For an unknown bundle, both fields are
		// null.
		String symbolicName = uri;
		BundlePermissionContainer container = new BundlePermissionContainer();
		container.communicationPermissions = PermissionHandler.getInstance().getCommunicationPermissions().get(symbolicName);
		container.messagingPermissions = PermissionHandler.getInstance().getMessagingPermissions().get(symbolicName);
		
		return mappingService.mapToString(container);
	}

	/**
	 * This webservices works on {@link String}-objects
	 * 
	 * @return String.class
	 * 
	 */
	@Override
	public Class<String> getType() {
		return String.class;
	}
	
	/**
	 * Replaces the communication and messaging permissions of a bundle and saves them
	 * 
	 * @param object		-		should be mapped into {@link BundlePermissionContainer}
	 * @param params		- 
	 * @param uri			-		bundle name to apply the permissions to							
	 * 
	 * @return copy of stored data
	 * 
	 */
	@Override
	public String post(Object object, Map<String, String> params, String uri)
			throws Exception {
		String name = uri;
		BundlePermissionContainer container = (BundlePermissionContainer) mappingService.mapToObject(object.toString(), BundlePermissionContainer.class);
		
		// Existing sets are cleared and refilled in place. A null field in the body therefore
		// clears that kind of permission for the bundle.
		Set<CommunicationPermission> commPerms = PermissionHandler.getInstance().getCommunicationPermissions().get(name);
		Set<MessagingPermission> messPerms = PermissionHandler.getInstance().getMessagingPermissions().get(name);
		
		// An entry is created even when the body holds none. An empty set writes no file lines, so
		// after a reload the entry is gone again.
		if(commPerms == null){
			commPerms = new HashSet<CommunicationPermission>();
			PermissionHandler.getInstance().getCommunicationPermissions().put(name, commPerms);
		}
		commPerms.clear();
		if(container.communicationPermissions != null)
			commPerms.addAll(container.communicationPermissions);
		
		if(messPerms == null){
			messPerms = new HashSet<MessagingPermission>();
			PermissionHandler.getInstance().getMessagingPermissions().put(name, messPerms);
		}
		messPerms.clear();
		
		if(container.messagingPermissions != null)
			messPerms.addAll(container.messagingPermissions);

		// The response is the mapped request container, not a fresh read of the tables.
		String out = mappingService.mapToString(container);
		// A failed save is only logged, so the response is still returned.
		PermissionHandler.getInstance().save();
		return out;
	}

	/**
	 * setter for mapping service according to {@link MappingServiceAware}
	 */
	@Override
	public void setMappingService(MappingService mappingService) {
		this.mappingService = mappingService;
	}
}
