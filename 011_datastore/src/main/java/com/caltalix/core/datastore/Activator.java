package com.caltalix.core.datastore;

import com.caltalix.core.datastore.impl.FileDataStoreService;
import com.caltalix.core.logger.LogServiceTracker;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.service.log.LogService;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator implements BundleActivator {

	private DataStoreServiceAwareTracker awareTracker;
	
	private static LogServiceTracker logServiceTracker;
	public static LogService getLog(){
		return logServiceTracker.getService();
	}

	/*
	 * (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext bundleContext) throws Exception {
		logServiceTracker = new LogServiceTracker(bundleContext);
		logServiceTracker.open();
		
		//create the file store and hand it to every data store aware service
		awareTracker = new DataStoreServiceAwareTracker(bundleContext, new FileDataStoreService());
		awareTracker.open();
	}

	/*
	 * (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext bundleContext) throws Exception {
		awareTracker.close();
		logServiceTracker.close();
	}
}
