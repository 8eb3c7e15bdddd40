/*
 * Bundle entry point. On start it stores the bundle context in a static field, opens a log tracker
 * and a tracker that writes default configurations, and registers a configuration web service
 * under both the mapping-aware and HTTP service interfaces with a path and an auth property. Stop
 * closes both trackers and clears the context. Other classes reach the context and the log through
 * the static getters.
 */
package com.caltalix.core.config;

import com.caltalix.core.config.impl.ConfigurationWS;
import com.caltalix.core.logger.LogServiceTracker;
import com.caltalix.core.mapping.api.MappingServiceAware;
import com.caltalix.core.webserver.api.HTTPService;

import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.service.log.LogService;

public class Activator implements BundleActivator {

	private static BundleContext context;

	private static LogServiceTracker logServiceTracker;
	private static ConfiguredServiceTracker configuredServiceTracker;
	
	/**
	 * Method to get configured logService if available
	 * 
	 * @return
	 */
	public static LogService getLog() {
		// Null before start has created the tracker.
		return logServiceTracker==null?null:logServiceTracker.getService();
	}

	public static BundleContext getContext() {
		return context;
	}

	@SuppressWarnings("rawtypes")
	public void start(BundleContext bundleContext) throws Exception {
		context = bundleContext;
		logServiceTracker = new LogServiceTracker(context);
		logServiceTracker.open();
		
		// Created after the log tracker because its callbacks can fire while it opens, and they
		// log through getLog.
		configuredServiceTracker = new ConfiguredServiceTracker(context);
		configuredServiceTracker.open();

		
		ConfigurationWS configurationWS = new ConfigurationWS();
		Dictionary properties = new Hashtable();
		properties.put("path", "/caltalix/config");
		properties.put("auth", "true");
		context.registerService(
				new String[] { MappingServiceAware.class.getName(), HTTPService.class.getName() }, configurationWS,
				properties);
		
	}

	public void stop(BundleContext bundleContext) throws Exception {
		configuredServiceTracker.close();
		logServiceTracker.close();
		context = null;
	}
}
