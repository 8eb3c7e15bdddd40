/*
 * Starts the bundle: it opens a log tracker first, builds one AddressServiceImpl, and opens
 * trackers that push that instance, and the communication services each requester is allowed, into
 * the services that ask for them. The same instance is registered as AddressService and as a
 * persistent DataStoreServiceAware, and an AddressWS bound to it is registered as an HTTP handler.
 */
package com.caltalix.core.communication;

import com.caltalix.core.communication.api.AddressService;
import com.caltalix.core.communication.impl.AddressServiceImpl;
import com.caltalix.core.communication.impl.AddressWS;
import com.caltalix.core.datastore.api.DataStoreServiceAware;
import com.caltalix.core.logger.LogServiceTracker;
import com.caltalix.core.mapping.api.MappingServiceAware;
import com.caltalix.core.webserver.api.HTTPService;

import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.service.log.LogService;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator implements BundleActivator {

	/**
	 * Set in start and reset to null in stop, so getContext returns null while the bundle is not
	 * started.
	 */
	private static BundleContext context;
	
	private CommunicationServicesAwareTracker communicationServicesAwareTracker;
	private AddressServiceTracker addressServiceTracker;
	private AddressServiceAwareTracker awareTracker;
	
	private static LogServiceTracker logServiceTracker;
	public static LogService getLog(){
		return logServiceTracker.getService();
	}
	
	
	public static BundleContext getContext() {
		return context;
	}

	/*
	 * (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext bundleContext) throws Exception {
		context = bundleContext;
		//register Loggerservice as soon as possible
		logServiceTracker= new LogServiceTracker(context);
		// Opened before anything else because the AddressServiceImpl constructor and the tracker
		// callbacks call getLog.
		logServiceTracker.open();
		
		//create the address service and share it everywhere
		AddressServiceImpl addressService = new AddressServiceImpl();
		// The aware tracker must exist before the address service tracker, which forwards every
		// AddressService it sees into it.
		awareTracker = new AddressServiceAwareTracker(context, addressService);
		awareTracker.open();
		addressServiceTracker = new AddressServiceTracker(context, awareTracker);
		addressServiceTracker.open();
		
		//register service to inject communication services into aware services
		communicationServicesAwareTracker = new CommunicationServicesAwareTracker(context);
		communicationServicesAwareTracker.open();
		
		// Registered after both trackers are open, so the address service tracker picks this
		// registration up and the aware tracker re-injects it.
		context.registerService(AddressService.class, addressService, null);
		
		Dictionary<String, String> properties = new Hashtable<String, String>();
		properties.put("ds_type", "persistent");
		context.registerService(DataStoreServiceAware.class, addressService, properties);
		
		
		AddressWS addressWS = new AddressWS();
		// The same Hashtable is reused, so this registration also carries ds_type persistent next
		// to path and auth; the earlier registration keeps only ds_type because the framework
		// copies properties at registration.
		properties.put("path", "/caltalix/address");
		properties.put("auth", "true");
		context.registerService(new String[]{MappingServiceAware.class.getName(), HTTPService.class.getName()}, addressWS, properties);
		// AddressWS is not registered as AddressServiceAware, so the aware tracker never reaches
		// it and it is wired by hand here.
		addressWS.setAddressService(addressService);
	}

	/*
	 * (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext bundleContext) throws Exception {
		communicationServicesAwareTracker.close();
		logServiceTracker.close();
		addressServiceTracker.close();
		awareTracker.close();
		Activator.context = null;
	}
}
