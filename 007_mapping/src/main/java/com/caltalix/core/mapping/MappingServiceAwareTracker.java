/*
 * Keeps every tracked MappingServiceAware service supplied with a MappingService whose map_type
 * property equals the aware service's own map_type, or with the JSON service when the aware
 * service sets none. A single instance, created and opened through getInstance, follows aware
 * registrations and injects a match as each one arrives or changes. MappingServiceTracker calls
 * updateMappingServiceAwareEntries whenever a mapping service is added, modified or removed, so it
 * does not matter which side registers first. Both trackers are built from the bundle context that
 * Activator.start stores, so they depend on that context being set first.
 */
package com.caltalix.core.mapping;

import com.caltalix.core.mapping.api.MappingService;
import com.caltalix.core.mapping.api.MappingServiceAware;
import com.caltalix.core.mapping.json.impl.JacksonMappingServiceImpl;

import java.util.Map;
import java.util.Set;

import org.osgi.framework.ServiceReference;
import org.osgi.service.log.LogService;
import org.osgi.util.tracker.ServiceTracker;

@SuppressWarnings({"unchecked", "rawtypes"})
public class MappingServiceAwareTracker extends ServiceTracker<MappingServiceAware, MappingServiceAware> {

	private static MappingServiceAwareTracker instance;
	
	// Holds the MappingServiceTracker singleton whose tracked services are searched for a match;
	// reading it here ensures that tracker exists before this one opens.
	private ServiceTracker<MappingService, MappingService> mappingServiceTracker = MappingServiceTracker.getInstance();
	
	// Opening on first use delivers the aware services already registered to addingService, so
	// they are injected at once.
	public static MappingServiceAwareTracker getInstance() {
		if (instance == null) {
			
			instance = new MappingServiceAwareTracker();
			instance.open();
		}
		return instance;
	}
	
	private MappingServiceAwareTracker() {
		super(Activator.getContext(), MappingServiceAware.class, null);
	}
	
	@Override
	public void close() {
		super.close();
		// the next start of the bundle creates a new tracker for its new context
		instance = null;
	}
	
	@Override
	public MappingServiceAware addingService(ServiceReference<MappingServiceAware> reference) {
		MappingServiceAware sv = super.addingService(reference);
		
		// No candidate is passed, so the new aware service is matched only against the mapping
		// services already tracked.
		updateSingleMappingServiceAware(reference, sv, null, null);
		
		return sv;
	}
	
	@Override
	public void modifiedService(ServiceReference<MappingServiceAware> reference, MappingServiceAware service) {
		super.modifiedService(reference, service);
		
		// A changed map_type on the aware service's registration leads to a fresh search here.
		updateSingleMappingServiceAware(reference, service, null, null);
	}
	
	/*
	 * iterate over all tracked mapping service aware services and
	 * update the injected mapping service of each, preferring the
	 * given mapping service if its map_type matches
	 */
	public void updateMappingServiceAwareEntries(ServiceReference<MappingService> reference, MappingService service) {
		// When called with a null reference and service after a removal, each aware service is
		// matched again against the mapping services that remain tracked.
		Set<Map.Entry<ServiceReference<MappingServiceAware>, MappingServiceAware>> services = getTracked().entrySet();
		
		for (Map.Entry<ServiceReference<MappingServiceAware>, MappingServiceAware> entry : services) {
			
			updateSingleMappingServiceAware(entry.getKey(), entry.getValue(), reference, service);
		}
	}
	
	private void updateSingleMappingServiceAware(ServiceReference<MappingServiceAware> reference, MappingServiceAware sv, ServiceReference<MappingService> mappingServiceReference, MappingService mappingService) {
		
		Object typeFilter = reference.getProperty("map_type");
		
		// if nothing specifies else, take the standard JSON type as default
		if (typeFilter == null) {
			
			// The candidate counts as the JSON default by its class, not by its map_type property,
			// so the Jackson service registered by Activator is injected directly.
			if (mappingService != null && mappingService instanceof JacksonMappingServiceImpl) {
				
				Activator.getLog().log(LogService.LOG_DEBUG, "injecting "+sv.getClass().getSimpleName() + " with Mapping Service type "+"JSON" + " (standard mapping service)");

				sv.setMappingService(mappingService);
				return;
			} else {
				
				// If no tracked service has map_type JSON, the aware service keeps its previous
				// mapping service and nothing is logged.
				typeFilter = "JSON";
				
				Set<Map.Entry<ServiceReference<MappingService>, MappingService>> services = mappingServiceTracker.getTracked().entrySet();
				
				for (Map.Entry<ServiceReference<MappingService>, MappingService> entry : services) {
					
					ServiceReference<MappingService> sr = entry.getKey();
					MappingService so = entry.getValue();
		
					if (sr.getProperty("map_type") != null && sr.getProperty("map_type").equals(typeFilter)) {
						
						Activator.getLog().log(LogService.LOG_DEBUG, "injecting "+sv.getClass().getSimpleName() + " with Mapping Service type "+typeFilter + " (standard mapping service)");
						
						sv.setMappingService(so);
						return;
					}
				}
			}
		} else {
		
			// A candidate whose map_type equals the filter wins; otherwise the search below may
			// still find a different tracked service. For example, an aware service with map_type
			// XML skips a newly added JSON service here and searches the tracked ones.
			if (mappingServiceReference != null && mappingService != null) {
				
				if (mappingServiceReference.getProperty("map_type") != null && mappingServiceReference.getProperty("map_type").equals(typeFilter)) {
					
					Activator.getLog().log(LogService.LOG_DEBUG, "injecting "+sv.getClass().getSimpleName() + " with Mapping Service type "+typeFilter);
					
					sv.setMappingService(mappingService);
					return;
				}
			}
			
			// The first match wins, and this code does not fix the order among several services
			// with the same map_type.
			Set<Map.Entry<ServiceReference<MappingService>, MappingService>> services = mappingServiceTracker.getTracked().entrySet();
			
			for (Map.Entry<ServiceReference<MappingService>, MappingService> entry : services) {
				
				ServiceReference<MappingService> sr = entry.getKey();
				MappingService so = entry.getValue();
	
				if (sr.getProperty("map_type") != null && sr.getProperty("map_type").equals(typeFilter)) {
					
					Activator.getLog().log(LogService.LOG_DEBUG, "injecting "+sv.getClass().getSimpleName() + " with Mapping Service type "+typeFilter);
					
					sv.setMappingService(so);
					return;
				}
			}
			
			// Reached only when a filter is set and no tracked service carries it; the aware
			// service keeps its previous mapping service.
			Activator.getLog().log(LogService.LOG_WARNING, "could not inject "+sv.getClass().getSimpleName());
		}
	}
}
