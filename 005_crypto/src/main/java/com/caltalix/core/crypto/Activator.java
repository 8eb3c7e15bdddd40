package com.caltalix.core.crypto;

import com.caltalix.core.config.api.ConfiguredService;
import com.caltalix.core.crypto.api.CryptoServiceAware;
import com.caltalix.core.crypto.impl.CryptoManager;
import com.caltalix.core.crypto.impl.CryptoServiceProxy;
import com.caltalix.core.crypto.keys.KeyStorage;
import com.caltalix.core.logger.LogServiceTracker;

import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.service.cm.ManagedService;
import org.osgi.service.log.LogService;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Activator of the crypto bundle: hands every {@link CryptoServiceAware} service
 * a {@link CryptoServiceProxy} for its bundle.
 */
public class Activator implements BundleActivator {

	private static LogServiceTracker logServiceTracker;
	
	private static CryptoManager cryptoManager;
	
	private ServiceTracker<CryptoServiceAware, CryptoServiceAware> cryptoServiceAwareTracker;
	
	public static LogService getLog(){
		return logServiceTracker.getService();
	}
	
	public static CryptoManager getCryptoManager() {
		return cryptoManager;
	}
	
	/**
	 * Returns the id of this device.
	 * @return the alias of the key entry in the end-to-end key store, 00000000 if there is none
	 */
	public static String getDeviceId() {
		return cryptoManager.getDeviceId();
	}

	/*
	 * (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext bundleContext) throws Exception {
		logServiceTracker = new LogServiceTracker(bundleContext);
		logServiceTracker.open();
		
		KeyStorage.init();
		
		// register the crypto manager for its configuration
		cryptoManager = new CryptoManager();
		Dictionary<String, Object> properties = new Hashtable<String, Object>();
		properties.put(Constants.SERVICE_PID, "com.caltalix.core.crypto");
		bundleContext.registerService(new String[] {
				ManagedService.class.getName(),
				ConfiguredService.class.getName() }, cryptoManager,
				properties);
		
		// hands every crypto service aware service a proxy for its bundle
		cryptoServiceAwareTracker = new ServiceTracker<CryptoServiceAware, CryptoServiceAware>(
				bundleContext, CryptoServiceAware.class, null) {
			@Override
			public CryptoServiceAware addingService(
					ServiceReference<CryptoServiceAware> reference) {
				CryptoServiceAware sv = super.addingService(reference);
				sv.setCryptoService(new CryptoServiceProxy(cryptoManager, reference.getBundle()));
				return sv;
			}
		};
		cryptoServiceAwareTracker.open();
	}

	/*
	 * (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext bundleContext) throws Exception {
		cryptoServiceAwareTracker.close();
		KeyStorage.backup();
		logServiceTracker.close();
	}
}
