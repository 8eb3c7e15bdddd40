/*
 * Starts the web server bundle by opening trackers for the log and auth services, registering one
 * HTTPServiceProviderImpl as a JSON mapping-aware service, and opening an HTTPServiceTracker that
 * hands each registered HTTPService to that provider. Static getters give the rest of the bundle
 * the bundle context, log service and auth service; they return null before start, and the context
 * is null again after stop. A redirect service registered at "/" sends browsers to the UI index
 * page.
 */
package com.caltalix.core.webserver;

import com.caltalix.core.auth.api.AuthService;
import com.caltalix.core.logger.LogServiceTracker;
import com.caltalix.core.mapping.api.MappingServiceAware;
import com.caltalix.core.webserver.api.HTTPService;
import com.caltalix.core.webserver.api.HTTPServiceRedirect;
import com.caltalix.core.webserver.impl.HTTPServiceProviderImpl;
import com.caltalix.core.webserver.impl.HTTPServiceTracker;

import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.service.log.LogService;
import org.osgi.util.tracker.ServiceTracker;

/**
 * bundle activator for HTTP server
 * provides static method to get the log service
 *
 */
public class Activator implements BundleActivator {

	private static BundleContext context;
	private ServiceTracker<HTTPService, HTTPService> httpServiceTracker;
	private static ServiceTracker<AuthService,AuthService> authServiceTracker;
	private static LogServiceTracker logServiceTracker = null;
	
	/**
	 * Returns null until start has created the tracker, otherwise whatever log service is
	 * currently tracked, which may also be null.
	 */
	public static LogService getLog(){
		return logServiceTracker == null? null : logServiceTracker.getService();
	}

	public static AuthService getAuth(){
		return authServiceTracker == null? null : authServiceTracker.getService();
	}
	
	
	public static BundleContext getContext() {
		return context;
	}

	@Override
	public void start(BundleContext bundleContext) throws Exception {
		Activator.context = bundleContext;
		
		// init log service tracker
		logServiceTracker = new LogServiceTracker(Activator.context);
		logServiceTracker.open();
		
		// Opened before any HTTP service is tracked, so authenticated contexts can look the auth
		// service up through getAuth.
		authServiceTracker = new ServiceTracker<AuthService, AuthService>(bundleContext, AuthService.class, null){};
		authServiceTracker.open();
		
	
		HTTPServiceProviderImpl provider = new HTTPServiceProviderImpl();
		
		// register mapping service as json
		Dictionary<String,String> properties = new Hashtable<>();
		properties.put("map_type", "JSON");
		context.registerService(MappingServiceAware.class, provider, properties);
		
		// The same dictionary is reused for the redirect registration below, so the map_type key
		// is removed to leave only "path".
		properties.remove("map_type");
		
		// tracker for all HTTP services
		httpServiceTracker = new HTTPServiceTracker(bundleContext, provider);
		// The HTTPServiceTracker constructor logs through getLog, so the log tracker must already
		// be open; opening this tracker also handles HTTPServices that were registered earlier.
		httpServiceTracker.open();
		
		
		// default page
		properties.put("path","/");
		// No "auth" property is set here, so HTTPServiceTracker registers this redirect with the
		// open context.
		context.registerService(HTTPService.class, new HTTPServiceRedirect() {
			
			@Override
			public String getRedirectPath() {
				return "/caltalix/ui/index.html";
			}
		}, properties);
	}

	@Override
	public void stop(BundleContext bundleContext) throws Exception {
		// Closing this tracker runs removedService for each tracked HTTPService, which closes the
		// provider's per-service trackers.
		httpServiceTracker.close();
		authServiceTracker.close();
		logServiceTracker.close();
		Activator.context = null;
	}

}
