/*
 * Starts a console logger when the bundle starts, registers it under the configuration service
 * interfaces with a fixed PID, and attaches it as a listener to every log reader service the
 * tracker sees. The bundle context sits in a static field so other classes can reach it; it is set
 * on start and cleared on stop, so getContext returns null outside that span.
 */
package com.caltalix.core.log;

import com.caltalix.core.config.api.ConfiguredService;
import com.caltalix.core.log.impl.SimpleConsoleLogger;

import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.service.cm.ManagedService;
import org.osgi.service.log.LogReaderService;
import org.osgi.util.tracker.ServiceTracker;

public class Activator implements BundleActivator {

	private static BundleContext context;

	private ServiceTracker<LogReaderService, LogReaderService> serviceReaderTracker;

	public static BundleContext getContext() {
		return context;
	}

	public void start(BundleContext bundleContext) throws Exception {
		// Set before registering the logger, because its updated method reads the context through
		// getContext and may run as soon as the service is registered.
		Activator.context = bundleContext;

		final SimpleConsoleLogger simpleConsoleLogger = new SimpleConsoleLogger();

		// register configuration
		Dictionary<String, Object> properties = new Hashtable<String, Object>();
		properties.put(Constants.SERVICE_PID, "com.caltalix.core.log");
		// register logger
		context.registerService(new String[] {
				ManagedService.class.getName(),
				ConfiguredService.class.getName() }, simpleConsoleLogger,
				properties);

		// attaches the logger to every log reader, so it also receives
		// events of other bundles
		serviceReaderTracker = new ServiceTracker<LogReaderService, LogReaderService>(
				context, LogReaderService.class, null) {
			@Override
			public LogReaderService addingService(
					ServiceReference<LogReaderService> reference) {
				LogReaderService sv = super.addingService(reference);
				sv.addLogListener(simpleConsoleLogger);
				return sv;
			}
		};
		// Opening the tracker calls addingService for log readers that already exist as well as
		// for ones registered later.
		serviceReaderTracker.open();

	}

	public void stop(BundleContext bundleContext) throws Exception {
		// Stops tracking log readers before the shared context is cleared.
		serviceReaderTracker.close();
		Activator.context = null;
	}

}
