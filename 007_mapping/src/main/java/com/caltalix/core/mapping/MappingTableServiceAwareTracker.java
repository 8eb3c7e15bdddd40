/*
 * Hands one MappingTableService to every tracked MappingTableServiceAware service. Each aware
 * service receives it when it arrives or when its registration changes. setMappingTableService
 * stores a new table and pushes it to every service already tracked. Activator sets the table
 * before it opens this tracker, so services found during open are injected as soon as they are
 * added.
 */
package com.caltalix.core.mapping;

import com.caltalix.core.mapping.api.MappingTableService;
import com.caltalix.core.mapping.api.MappingTableServiceAware;

import java.util.Map;
import java.util.Set;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;

public class MappingTableServiceAwareTracker extends ServiceTracker<MappingTableServiceAware, MappingTableServiceAware> {

	/**
	 * The table shared by all aware services; it stays null until setMappingTableService runs, and
	 * while null addingService injects nothing.
	 */
	private MappingTableService mappingTableService;
	
	public MappingTableServiceAwareTracker(BundleContext context) {
		super(context, MappingTableServiceAware.class, null);
	}
	
	@Override
	public MappingTableServiceAware addingService(ServiceReference<MappingTableServiceAware> reference) {
	
		MappingTableServiceAware sv = super.addingService(reference);
		
		if (mappingTableService != null) {
			
			sv.setMappingTableService(mappingTableService);
		}
		
		return sv;
	}
	
	@Override
    public void modifiedService(ServiceReference<MappingTableServiceAware> reference, MappingTableServiceAware service) {
    	
    	super.modifiedService(reference, service);
    	// Injects again on every property change, so the service stays wired to the current table.
    	service.setMappingTableService(mappingTableService);
    }
    
	@Override
    public void removedService(ServiceReference<MappingTableServiceAware> reference, MappingTableServiceAware service) {
    	
    	super.removedService(reference, service);
    }

	public void setMappingTableService(MappingTableService mappingTableService) {
		
		this.mappingTableService = mappingTableService;
		
		Set<Map.Entry<ServiceReference<MappingTableServiceAware>, MappingTableServiceAware>> services = getTracked().entrySet();
		
		for (Map.Entry<ServiceReference<MappingTableServiceAware>, MappingTableServiceAware> entry : services) {
			
			entry.getValue().setMappingTableService(mappingTableService);
		}
	}
}
