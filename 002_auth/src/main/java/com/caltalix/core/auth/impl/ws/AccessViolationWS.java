package com.caltalix.core.auth.impl.ws;

import com.caltalix.core.auth.impl.permission.BundlePermissionContainer;
import com.caltalix.core.auth.impl.permission.CommunicationPermission;
import com.caltalix.core.auth.impl.permission.MessagingPermission;
import com.caltalix.core.mapping.api.MappingService;
import com.caltalix.core.mapping.api.MappingServiceAware;
import com.caltalix.core.webserver.api.JSONServiceGET;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.osgi.framework.Bundle;

/**
 * Class AccessViolationWS
 * This class provides the web service for bundles to see if they
 * are violating communication or messaging permissions
 * 
 * 
 */
public class AccessViolationWS implements JSONServiceGET, MappingServiceAware{

	/**
	 * Hashtable for messaging violations per bundle, keyed by bundle symbolic name
	 */
	private Hashtable<String, Set<MessagingPermission>> messagingViolations;
	/**
	 * Hashtable for service violations per bundle, keyed by bundle symbolic name
	 */
	private Hashtable<String, Set<CommunicationPermission>> serviceViolations;
	
	/**
	 * Mapping service
	 */
	private MappingService mappingService;
	
	/**
	 * Instance
	 */
	public static AccessViolationWS instance;
	
	/**
	 * Private, so the single instance comes from getInstance().
	 */
	private AccessViolationWS(){
		messagingViolations = new Hashtable<String, Set<MessagingPermission>>();
		serviceViolations = new Hashtable<String, Set<CommunicationPermission>>();
	}
	
	/**
	 * Static getter for instance (singleton)
	 * 
	 * @return instance
	 */
	public static AccessViolationWS getInstance(){
		if(instance == null)
			instance = new AccessViolationWS();
		return instance;
	}

	/**
	 * Get the mapped result (JSON Object => String)
	 * Pulls both keysets (messaging-violations and communication-violations), creates
	 * the superset, adds the values to the corresponding keys,
	 * and maps the hashtable (with values as {@link BundlePermissionContainer} objects) to a string
	 * 
	 * @return mapped result (JSON object => String)
	 * 
	 */
	@Override
	public Object get(Map<String, String> params, String uri) throws Exception {
		// The result covers the union of both key sets. A bundle with only one kind of violation
		// gets null for the other field.
		Set<String> msgKeys = messagingViolations.keySet();
		Set<String> svcKeys = serviceViolations.keySet();
		
		Set<String> allKeys = new HashSet<String>();
		allKeys.addAll(msgKeys);
		allKeys.addAll(svcKeys);
		
		Hashtable<String, BundlePermissionContainer> ret = new Hashtable<String, BundlePermissionContainer>();
		
		for(String bundleName : allKeys){
			BundlePermissionContainer container = new BundlePermissionContainer();
			container.communicationPermissions = serviceViolations.get(bundleName);
			container.messagingPermissions = messagingViolations.get(bundleName);
			ret.put(bundleName, container);
		}
		
		// setMappingService must have been called before this, otherwise this line throws
		// NullPointerException.
		return mappingService.mapToString(ret);
	}

	/**
	 * Setter for the mapping service
	 * 
	 */
	@Override
	public void setMappingService(MappingService mappingService) {
		this.mappingService = mappingService;
		
	}
	
	
	/**
	 * Adds messaging-violations per bundle
	 * 
	 * @param bundle
	 * @param topic
	 * @param accessLevel
	 * 
	 */
	public void add(Bundle bundle, String topic, int accessLevel){
		// Gets or creates the bundle's set, then puts it back so a new set gets stored.
		Set<MessagingPermission> list = messagingViolations.get(bundle.getSymbolicName());
		
		if(list == null)
			list = new HashSet<MessagingPermission>();
		
		// Equality includes the level, so one topic recorded with different levels is kept as
		// separate violations.
		list.add(new MessagingPermission().setAccess(accessLevel).setTopic(topic));
		
		messagingViolations.put(bundle.getSymbolicName(), list);
	}
	
	/**
	 * Adds communication-violations per bundle
	 * @param bundle
	 * @param servicePid
	 * 
	 */
	public void add(Bundle bundle, String servicePid){
		Set<CommunicationPermission> list = serviceViolations.get(bundle.getSymbolicName());
		
		if(list == null)
			list = new HashSet<CommunicationPermission>();
		
		// Recording the same PID twice keeps a single entry.
		list.add(new CommunicationPermission().setServicePid(servicePid));
		
		serviceViolations.put(bundle.getSymbolicName(), list);
	}
	
	/**
	 * Removes messaging-violations per bundle
	 * 
	 * @param bundle
	 * @param topic
	 * @param accessLevel
	 * 
	 */
	public void remove(Bundle bundle, String topic, int accessLevel){
		Set<MessagingPermission> list = messagingViolations.get(bundle.getSymbolicName());
		
		if(list == null)
			return;
		
		// Removal needs the exact topic and level that were added. A set that becomes empty stays
		// in the table, so the bundle still appears in get with an empty set.
		list.remove(new MessagingPermission().setAccess(accessLevel).setTopic(topic));
	}
	
	/**
	 * Removes communication-violations per bundle
	 * 
	 * @param bundle
	 * @param servicePid
	 * 
	 */
	public void remove(Bundle bundle, String servicePid){
		Set<CommunicationPermission> list = serviceViolations.get(bundle.getSymbolicName());
		
		if(list == null)
			return;
		
		// The empty set is left in place, as in the messaging variant.
		list.remove(new CommunicationPermission().setServicePid(servicePid));
	}
}
