package com.caltalix.core.auth;

import com.caltalix.core.auth.api.AuthService;
import com.caltalix.core.auth.api.ModuleAuthorizationService;
import com.caltalix.core.auth.impl.AuthServiceImpl;
import com.caltalix.core.auth.impl.ModuleAuthorizationServiceImpl;
import com.caltalix.core.auth.impl.permission.PermissionHandler;
import com.caltalix.core.auth.impl.ws.AccessViolationWS;
import com.caltalix.core.auth.impl.ws.PermissionWebService;
import com.caltalix.core.auth.impl.ws.UserWebService;
import com.caltalix.core.logger.LogServiceTracker;
import com.caltalix.core.mapping.api.MappingServiceAware;
import com.caltalix.core.webserver.api.HTTPService;

import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.service.log.LogService;

/**
 * Activator of the bundle.
 * 
 * 
 */
public class Activator implements BundleActivator {
	/**
	 * Static so the static getters can hand the context to code without a reference to the
	 * activator. It is null before start and after stop.
	 */
	private static BundleContext context;
	/** Reference to the tracker for the OSGi Log Service */
	private static LogServiceTracker logServiceTracker;

	/**
	 * Get the current log-service.
	 * 
	 * @return - the log service
	 */
	public static LogService getLog() {
		// The tracker field is set in start, so call this only between start and stop.
		return logServiceTracker.getService();
	}

	public static BundleContext getContext() {
		return context;
	}

	/**
	 * Start this activator.
	 * 
	 * - initialize the PermissionHandler (load the permission table)
	 * - register services (AuthService,
	 * 						ModuleAuthorizationService,
	 * 						PermissionWebService,
	 * 						UserWebService,
	 * 						AccessViolationWS)
	 * 
	 */
	@Override
	public void start(BundleContext bundleContext) throws Exception {
		context = bundleContext;
		
		// The tracker is opened before the permission table loads, because load and
		// getPermissionFile log through getLog().
		logServiceTracker = new LogServiceTracker(context);
		logServiceTracker.open();
		
		// loading the permission table
		PermissionHandler.getInstance().load();
		
		// publish AuthService
		context.registerService(AuthService.class, new AuthServiceImpl(), null);
		
		// publish ModuleAuthorizationService
		context.registerService(ModuleAuthorizationService.class, new ModuleAuthorizationServiceImpl(), null);
		
		// publish PermissionWebService
		Dictionary<String, String> properties = new Hashtable<String, String>();
		properties.put("auth", "true");
		properties.put("path", "/caltalix/permission");
		context.registerService(
				new String[] {
					HTTPService.class.getName(),
					MappingServiceAware.class.getName()
				},
				new PermissionWebService(), properties);
		
		// publish UserWebService
		properties.put("path", "/caltalix/user");
		context.registerService(
				new String[] {
					HTTPService.class.getName(),
					MappingServiceAware.class.getName() },
				new UserWebService(), 
				properties);
		
		// publish AccessViolationWS
		properties.put("path", "/caltalix/access");
		// The singleton is registered, so violations recorded elsewhere through getInstance() are
		// the ones this endpoint serves.
		context.registerService(
				new String[] {
					HTTPService.class.getName(),
					MappingServiceAware.class.getName() },
				AccessViolationWS.getInstance(), 
				properties);
	}

	/**
	 * Stop this bundle: 
	 * 
	 * - closing the log service tracker
	 * - nulling the bundle context
	 */
	@Override
	public void stop(BundleContext bundleContext) throws Exception {
		// The framework unregisters the services registered through the context when the bundle
		// stops, so only the tracker is closed here.
		logServiceTracker.close();
		// From here on getContext() returns null.
		context = null;
	}

}
