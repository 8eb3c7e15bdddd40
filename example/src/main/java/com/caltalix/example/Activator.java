package com.caltalix.example;

import com.caltalix.core.Constants;
import com.caltalix.core.communication.api.AddressServiceAware;
import com.caltalix.core.communication.api.CommunicationServicesAware;
import com.caltalix.core.crypto.api.CryptoServiceAware;
import com.caltalix.core.logger.LogServiceTracker;

import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.service.log.LogService;

/**
 * Example of an application bundle: it registers an {@link ExampleApplication}, which the
 * platform hands a communication service, the address service and a crypto service.
 */
public class Activator implements BundleActivator {

	private static LogServiceTracker logServiceTracker;
	
	public static LogService getLog() {
		return logServiceTracker.getService();
	}

	public void start(BundleContext context) throws Exception {
		logServiceTracker = new LogServiceTracker(context);
		logServiceTracker.open();
		
		// ask for the communication service of the stand-in transport only
		Dictionary<String, Object> properties = new Hashtable<String, Object>();
		properties.put(Constants.CS_PIDS, new String[] { ExampleApplication.TRANSPORT_PID });
		context.registerService(new String[] {
				CommunicationServicesAware.class.getName(),
				AddressServiceAware.class.getName(),
				CryptoServiceAware.class.getName() }, new ExampleApplication(), properties);
	}

	public void stop(BundleContext context) throws Exception {
		logServiceTracker.close();
	}

}
