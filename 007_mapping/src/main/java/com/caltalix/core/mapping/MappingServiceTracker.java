package com.caltalix.core.mapping;

import com.caltalix.core.mapping.api.MappingService;

import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;

@SuppressWarnings({"unchecked", "rawtypes"})
public class MappingServiceTracker extends ServiceTracker<MappingService, MappingService> {

	private static MappingServiceTracker instance;
	
	public static MappingServiceTracker getInstance() {
		
		if (instance == null) {
			
			// Assigned before open because open fires addingService, which may construct the aware
			// tracker. That tracker's field initializer calls getInstance again and must receive
			// this instance.
			instance = new MappingServiceTracker();
			instance.open();
		}
		return instance;
	}
	
	private MappingServiceTracker() {
		super(Activator.getContext(), MappingService.class, null);
	}
	
	@Override
	public void close() {
		super.close();
		// the next start of the bundle creates a new tracker for its new context
		instance = null;
	}
	
	@Override
	public MappingService addingService(ServiceReference<MappingService> reference) {
	
		// The new service is not in getTracked until this method returns, so it is handed over
		// explicitly.
		MappingService service = super.addingService(reference);
		
	    // tell each mapping service aware service to update itself
	    MappingServiceAwareTracker.getInstance().updateMappingServiceAwareEntries(reference, service);
		
		return service;
	}
	
	@Override
    public void modifiedService(ServiceReference<MappingService> reference, MappingService service) {
    	super.modifiedService(reference, service);
    	
	    // tell each mapping service aware service to update itself
	    MappingServiceAwareTracker.getInstance().updateMappingServiceAwareEntries(reference, service);
    }
    
	@Override
    public void removedService(ServiceReference<MappingService> reference, MappingService service) {
    	// The removed service has already left getTracked here, so aware services can only pick
    	// among the remaining ones.
    	super.removedService(reference, service);
    	
	    // tell each mapping service aware service to update itself
	    MappingServiceAwareTracker.getInstance().updateMappingServiceAwareEntries(null, null);
    }
}
