/*
 * Watches OSGi registrations of HTTPService and passes each one to the provider together with its
 * "path" and optional "auth" properties. When a service goes away, it calls removeService. The
 * constructor logs through Activator.getLog, so the log tracker must be open before this tracker
 * is created.
 */
package com.caltalix.core.webserver.impl;

import com.caltalix.core.webserver.Activator;
import com.caltalix.core.webserver.api.HTTPService;
import com.caltalix.core.webserver.api.HTTPServiceProvider;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.log.LogService;
import org.osgi.util.tracker.ServiceTracker;

public class HTTPServiceTracker extends ServiceTracker<HTTPService,HTTPService> {

	private HTTPServiceProvider provider;
	
	public HTTPServiceTracker(BundleContext context, HTTPServiceProvider provider) {
		super(context, HTTPService.class, null);
		this.provider = provider;
		Activator.getLog().log(LogService.LOG_INFO, "HTTPServiceTracker started");
	}
	
	@Override
	public HTTPService addingService(ServiceReference<HTTPService> reference) {
		HTTPService sv= super.addingService(reference);
		
		boolean authRequired = false;
		
		try{
			// Any value whose text is "true", ignoring case, turns auth on. A missing property
			// throws and leaves false. For example, "TRUE" enables auth, while 1 does not.
			authRequired = Boolean.valueOf(reference.getProperty("auth").toString());
		}catch(Exception e){
			// dont care - not mandatory
		}
		
		try {
			// A missing path throws and is logged. The service is still returned and tracked, so
			// its removal later goes through removedService.
			String path = reference.getProperty("path").toString();
			provider.addService(sv, path,authRequired);
		} catch (Exception e) {
			Activator.getLog().log(LogService.LOG_ERROR, "unable to add new http service due to wrong defined propertes (required: path) in bundle " + reference.getBundle().getSymbolicName());
		}
		
		return sv;
	}
	
	@Override
	public void removedService(ServiceReference<HTTPService> reference, HTTPService service) {
		try {
			String path = reference.getProperty("path").toString();
			provider.removeService(service);
			Activator.getLog().log(LogService.LOG_INFO, "removed http service " + path);
		} catch (Exception e) {
			Activator.getLog().log(LogService.LOG_ERROR, "unable to remove http service due to wrong defined propertes (required: path) in bundle " + reference.getBundle().getSymbolicName());
		}
		// The base class releases the service reference.
		super.removedService(reference, service);
	}


}
