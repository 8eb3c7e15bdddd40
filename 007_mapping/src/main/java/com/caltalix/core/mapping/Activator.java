package com.caltalix.core.mapping;

import com.caltalix.core.logger.LogServiceTracker;
import com.caltalix.core.mapping.api.MappingService;
import com.caltalix.core.mapping.api.MappingTableService;
import com.caltalix.core.mapping.api.MappingTableServiceAware;
import com.caltalix.core.mapping.impl.MappingTableServiceImpl;
import com.caltalix.core.mapping.json.impl.JacksonMappingServiceImpl;

import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.service.log.LogService;

/**
 * mapping basis component.
 * 
 * <I>Activator is a BundleActivator for OSGi. It starts the mapping bundle on OSGi.</I> 
 */
public class Activator implements BundleActivator {

	/**
	 * Set in start and cleared in stop. Both tracker singletons read it in their constructors, so
	 * they can only be built while the bundle is started.
	 */
	private static BundleContext context;
	
    private static LogServiceTracker logServiceTracker;
	
	private static MappingTableServiceAwareTracker mappingTableServiceAwareTracker;
	
	/**
	 * gets the log service
	 * 
	 * @return the tracked log service
	 */
	public static LogService getLog(){
		
		return logServiceTracker.getService();
	}

	/**
	 * gets the OSGi bundle context.
	 * 
	 * @return the bundle context
	 */
	public static BundleContext getContext() {
		
		return context;
	}

	/**
	 * registers the mapping services and starts their trackers in the OSGi bundle context.
	 *
	 * @param bundleContext
	 * @throws Exception
	 */
	public void start(BundleContext bundleContext) throws Exception {
		
		// save the bundle context for requests.
		Activator.context = bundleContext;

	    // track the log service.
	    Activator.logServiceTracker = new LogServiceTracker(context);
	    // Opened first because the tracker callbacks triggered further down log through getLog.
	    Activator.logServiceTracker.open();
	    
	    // create and track mapping table service.
	    MappingTableServiceImpl mappingTableService = new MappingTableServiceImpl();
	    context.registerService(MappingTableService.class, mappingTableService, null);
	    mappingTableServiceAwareTracker = new MappingTableServiceAwareTracker(context);
	    // Set before open, while getTracked is still empty. Each service found by open then gets
	    // the table in addingService.
	    mappingTableServiceAwareTracker.setMappingTableService(mappingTableService);
	    mappingTableServiceAwareTracker.open();
	    
	    // add JSON implementation
		Dictionary<String, Object> properties = new Hashtable<String, Object>();
		properties.put(org.osgi.framework.Constants.SERVICE_PID, "com.caltalix.core.mapping.json");
		properties.put("map_type", "JSON");
	    // Registered after the table tracker is open, so this service receives the table too. The
	    // mapping service tracker must be created before the aware tracker: its instance then
	    // already exists when the aware tracker's field initializer asks for it. The reverse order
	    // would build and open a second aware tracker.
	    context.registerService(new String[] {MappingService.class.getName(), MappingTableServiceAware.class.getName()}, new JacksonMappingServiceImpl(), properties);
	    
	    // create Mapping Service Tracker singleton
	    MappingServiceTracker.getInstance();
	    
	    // create Mapping Service Aware Tracker singleton
	    MappingServiceAwareTracker.getInstance();
	}

	/**
	 * closes the trackers of this component.
	 *
	 * @param bundleContext
	 * @throws Exception
	 */
	public void stop(BundleContext bundleContext) throws Exception {
		
		mappingTableServiceAwareTracker.close();
	    
        // Closed before the aware tracker because its removedService calls
        // MappingServiceAwareTracker.getInstance(), which would otherwise open a fresh one.
        MappingServiceTracker.getInstance().close();
        
        MappingServiceAwareTracker.getInstance().close();
		
		// Closed last because the removal callbacks above still log through getLog.
		logServiceTracker.close();
		
		Activator.context = null;
	}

}
