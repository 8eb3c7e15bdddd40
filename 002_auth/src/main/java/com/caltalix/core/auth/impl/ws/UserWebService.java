package com.caltalix.core.auth.impl.ws;

import com.caltalix.core.auth.impl.permission.PermissionHandler;
import com.caltalix.core.exception.general.NotImplementedException;
import com.caltalix.core.mapping.api.MappingService;
import com.caltalix.core.mapping.api.MappingServiceAware;
import com.caltalix.core.webserver.api.JSONServiceGET;
import com.caltalix.core.webserver.api.JSONServicePOST;

import java.util.Map;

/**
 * Class UserWebService
 * Publishes a webservice for handling users (read+write)
 * 
 * 
 */
public class UserWebService implements JSONServicePOST<String>, JSONServiceGET, MappingServiceAware {
	
	private MappingService mappingService;
	
	/**
	 * Returns a list of all users
	 * 
	 * @return mapped String
	 */
	@Override
	public Object get(Map<String, String> params, String uri) throws Exception {
		// Only the user keys are mapped, so the passwords held as map values are not part of the
		// response.
		return mappingService.mapToString(PermissionHandler.getInstance().getUsers().keySet());
	}

	/**
	 * This webservice works on {@link String}.class
	 * 
	 * @return String.class
	 * 
	 */
	@Override
	public Class<String> getType() {
		return String.class;
	}
	
	/**
	 * @TODO: implement POST hook for this WebService
	 */
	@Override
	public String post(Object object, Map<String, String> params, String uri) throws Exception {
		// Every POST throws, so this service never changes the users map.
		throw new NotImplementedException();
	}
	
	/**
	 * Setter for the mapping service according to {@link MappingServiceAware}
	 * 
	 */
	@Override
	public void setMappingService(MappingService mappingService) {
		this.mappingService = mappingService;
	}
}
