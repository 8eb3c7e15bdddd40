package com.caltalix.core.communication;

import com.caltalix.core.auth.api.ModuleAuthorizationService;
import com.caltalix.core.communication.api.CommunicationService;
import com.caltalix.core.communication.api.CommunicationServicesAware;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.log.LogService;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Gives each CommunicationServicesAware a map from service.pid to CommunicationService. The map
 * holds only pids listed in its "services" property that the ModuleAuthorizationService allows for
 * its bundle. All aware services are re-injected whenever a communication service or the
 * authorization service changes.
 */
public class CommunicationServicesAwareTracker extends ServiceTracker<CommunicationServicesAware, CommunicationServicesAware>{

	//all currently available services
	private ServiceTracker<CommunicationService, CommunicationService> communicationServicesTracker;
	//ModuleAuthorizationService
	private ModuleAuthorizationService moduleAuthorizationService;
	private ServiceTracker<ModuleAuthorizationService, ModuleAuthorizationService> modAuthTracker;
	//list of recently added and modified services
	private Map<ServiceReference<CommunicationService>, CommunicationService> recentlyModifiedOrAdded;

	public CommunicationServicesAwareTracker(BundleContext context) {
		super(context, CommunicationServicesAware.class, null);
		// Holds services passed to addingService or modifiedService. ServiceTracker adds a new
		// service to getTracked() only after addingService returns, so updateAll would miss it
		// without this map. The map is cleared at the end of every updateAll.
		this.recentlyModifiedOrAdded = new HashMap<ServiceReference<CommunicationService>, CommunicationService>();
		this.communicationServicesTracker = new ServiceTracker<CommunicationService, CommunicationService>(context, CommunicationService.class, null){
			@Override
			public CommunicationService addingService(ServiceReference<CommunicationService> reference) {
				CommunicationService sv = super.addingService(reference);
				recentlyModifiedOrAdded.put(reference, sv);
				updateAll();
				return sv;
			}
			
			@Override
			public void modifiedService(
					ServiceReference<CommunicationService> reference,
					CommunicationService service) {
				recentlyModifiedOrAdded.put(reference, service);
				super.modifiedService(reference, service);
				updateAll();
			}
			
			@Override
			public void removedService(
					ServiceReference<CommunicationService> reference,
					CommunicationService service) {
				// ServiceTracker has already dropped the reference from getTracked() here, so
				// updateAll builds maps without it.
				super.removedService(reference, service);
				updateAll();
			}
		};
		
		this.modAuthTracker = new ServiceTracker<ModuleAuthorizationService, ModuleAuthorizationService>(context, ModuleAuthorizationService.class, null){
			@Override
			public ModuleAuthorizationService addingService(
					ServiceReference<ModuleAuthorizationService> reference) {
				ModuleAuthorizationService service = super.addingService(reference);
				moduleAuthorizationService = service;
				
				// The field is set before updateAll so that isAllowed consults the new service.
				updateAll();
				
				return service;
			}
			
			@Override
			public void modifiedService(
					ServiceReference<ModuleAuthorizationService> reference,
					ModuleAuthorizationService service) {
				super.modifiedService(reference, service);
				moduleAuthorizationService = service;
				
				updateAll();
				
			}
			
			@Override
			public void removedService(
					ServiceReference<ModuleAuthorizationService> reference,
					ModuleAuthorizationService service) {
				super.removedService(reference, service);
				
				// No re-injection happens here, so aware services keep their last map until
				// another change triggers updateAll.
				moduleAuthorizationService = null;
			}
			
			
			
		};
		// The authorization tracker is opened first so that it can be consulted as soon as
		// communication services are gathered. Both trackers are opened before this tracker
		// itself, so their early updateAll calls find no aware services.
		modAuthTracker.open();
		
		this.communicationServicesTracker.open();
	}

	@Override
	public CommunicationServicesAware addingService(ServiceReference<CommunicationServicesAware> reference) {
		CommunicationServicesAware sv = super.addingService(reference);

		injectCommunicationServices(reference, sv);
		
		return sv;
	}
	
	@Override
	public void modifiedService(ServiceReference<CommunicationServicesAware> reference, CommunicationServicesAware service) {
		super.modifiedService(reference, service);
		injectCommunicationServices(reference, service);
	}
	
	@Override
	public void removedService(
			ServiceReference<CommunicationServicesAware> reference,
			CommunicationServicesAware service) {
		// Nothing is withdrawn from the aware service; it keeps the last map it was given.
		super.removedService(reference, service);
	}
	
	@Override
	public void close() {
		super.close();
		modAuthTracker.close();
		communicationServicesTracker.close();
	}
	
	/**
	 * Reinject all available Services
	 */
	protected void updateAll(){

		
		Set<Entry<ServiceReference<CommunicationServicesAware>, CommunicationServicesAware>> services = getTracked().entrySet();

		for (Entry<ServiceReference<CommunicationServicesAware>, CommunicationServicesAware> entry : services) {
			injectCommunicationServices(entry.getKey(), entry.getValue());
		}

		
		//now when all old services are readded to the aware services clear the map so that a spare another try we can see if there are new added or modified services
		recentlyModifiedOrAdded.clear();
	}

	/**
	 * Inject and update all services
	 * @param srAware reference of the CommunicationServicesAware service which needs to be updated
	 * @param svAware CommunicationServicesAware service which needs to be updated
	 */
	private void injectCommunicationServices(ServiceReference<CommunicationServicesAware> srAware, CommunicationServicesAware svAware){
		//get requested services
		String[] requestedServices = (String[])srAware.getProperty("services"); 
		
		
		//contains all services that will be injected
		Map<String, CommunicationService> map = new HashMap<String, CommunicationService>();
		
		//gather all actual availale services
		Set<Entry<ServiceReference<CommunicationService>, CommunicationService>> services = communicationServicesTracker.getTracked().entrySet();
		//bundle of service which are updated
		Bundle bundleAware = srAware.getBundle();
		// The "services" property must be a String[]; when it is absent, every pid counts as
		// requested.
		for (Entry<ServiceReference<CommunicationService>, CommunicationService> entry : services) {
			// Every tracked CommunicationService must carry a service.pid property, since toString
			// is called on it.
			String servicePid = entry.getKey().getProperty("service.pid").toString();
			
			//check that services are in service list and are allowed to access
			if(isRequested(servicePid, requestedServices) && isAllowed(bundleAware, servicePid)){
				map.put(servicePid, entry.getValue());
			}
		}

		//additionally check the map of recently modified and added services so that we have current list of services
		for (Entry<ServiceReference<CommunicationService>, CommunicationService> entry : recentlyModifiedOrAdded.entrySet()) {
			String servicePid = entry.getKey().getProperty("service.pid").toString();
			
			//check that services are in service list and are allowed to access
			if(isRequested(servicePid, requestedServices) && isAllowed(bundleAware, servicePid)){
				// Keyed by pid, so a recent entry replaces a tracked one with the same pid.
				map.put(servicePid, entry.getValue());
			}
		}
		

		
		//set all values in the service
		svAware.setCommunicationService(map);
	}
	
	
	/**
	 * A null list requests every pid, while an empty array requests none. For example, {"sms"}
	 * admits only the pid "sms".
	 */
	private boolean isRequested(String servicePid, String[] requestedServices){
		//no requested services given, allow all
		if(requestedServices == null){
			return true;
		}
		//check if this services is in the list of requested services
		return Arrays.asList(requestedServices).contains(servicePid);
	}
	
	
	/**
	 * Without an authorization service every pid is denied, and aware services receive an empty
	 * map with one warning logged per candidate.
	 */
	private boolean isAllowed(Bundle bundle, String servicePid){
		
		if(this.moduleAuthorizationService == null){
			Activator.getLog().log(LogService.LOG_WARNING,"ModuleAuthorizationService is null, denying all access" );
			return false;
		}
		//check allowed services
		return moduleAuthorizationService.authorizeCommunicationService(bundle, servicePid);
		 
		
		
	}
	
}
