/*
 * Writes a default configuration into Configuration Admin for each tracked ConfiguredService whose
 * PID has no stored properties yet. It tracks ConfiguredService registrations and, through an
 * inner tracker, the ConfigurationAdmin service. Whichever service arrives second triggers the
 * write, so the order in which the two appear does not matter. The inner tracker is opened in the
 * constructor, before this tracker's own open, and it is closed together with this tracker.
 */
package com.caltalix.core.config;

import com.caltalix.core.config.api.ConfiguredService;

import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;
import org.osgi.service.log.LogService;
import org.osgi.util.tracker.ServiceTracker;

public class ConfiguredServiceTracker extends
		ServiceTracker<ConfiguredService,ConfiguredService> {

	/**
	 * Inner tracker whose add and modify callbacks push the admin service to every
	 * ConfiguredService already tracked.
	 */
	private ServiceTracker<ConfigurationAdmin,ConfigurationAdmin> configAdminTracker;

	public ConfiguredServiceTracker(BundleContext context) {
		super(context, ConfiguredService.class, null);
		configAdminTracker = new ServiceTracker<ConfigurationAdmin,ConfigurationAdmin>(context,ConfigurationAdmin.class,null){
			@Override
			public ConfigurationAdmin addingService(
					ServiceReference<ConfigurationAdmin> reference) {
				ConfigurationAdmin sv = super.addingService(reference);
				// Passes the new instance directly, because it is not yet returned by
				// configAdminTracker.getService.
				updateCurrent(sv);
				return sv;
			}
			@Override
			public void modifiedService(ServiceReference<ConfigurationAdmin> reference, ConfigurationAdmin service) {
				updateCurrent(service);
				super.modifiedService(reference, service);
			}
		};
		configAdminTracker.open();
	}

	@Override
	protected void finalize() throws Throwable {
		configAdminTracker.close();
	}
	
	@Override
	public void close() {
		super.close();
		configAdminTracker.close();
	}
	
	@Override
	public ConfiguredService addingService(
			ServiceReference<ConfiguredService> reference) {
		ConfiguredService sv = super.addingService(reference);
		// If no admin is available yet, getService returns null and updateConfig only logs; the
		// write happens later through updateCurrent.
		updateConfig(reference, sv, configAdminTracker.getService());
		return sv;
	}
	@Override
	public void modifiedService(ServiceReference<ConfiguredService> reference,
			ConfiguredService service) {
		super.modifiedService(reference, service);
		updateConfig(reference, service, configAdminTracker.getService());
	}

	/**
	 * Method to do all the init stuff for service if needed (called on behalf
	 * of configAdminTracker, which does not hold the added service yet)
	 * 
	 * @param configurationAdmin the configuration admin service
	 */
	@SuppressWarnings("unchecked") 
	protected void updateCurrent(ConfigurationAdmin configurationAdmin) {
		// ServiceTracker returns null rather than an empty array when nothing is tracked.
		ServiceReference<ConfiguredService>[] services = getServiceReferences();
		if (services!=null){
			for (ServiceReference<ConfiguredService> serviceReference : services) {
				updateConfig(serviceReference,getService(serviceReference),configurationAdmin);
			}
		}
	}
	
	private void updateConfig(ServiceReference<ConfiguredService> reference, ConfiguredService sv, ConfigurationAdmin configurationAdmin) {
		if (configurationAdmin==null){
			Activator.getLog().log(LogService.LOG_ERROR,"ConfigurationAdminService not found!");
			return;
		}
		String pid = null;
		// Without a service.pid property, pid stays null and is passed as is to getConfiguration.
		if (reference.getProperty(Constants.SERVICE_PID)!=null){
			pid = reference.getProperty(Constants.SERVICE_PID).toString();
		}
		try {
			Configuration config = configurationAdmin.getConfiguration(pid, "?");
			// Existing properties are never overwritten, so defaults are written only while a PID
			// has no properties, and values later saved through the web service are kept.
			if (config.getProperties()!=null){
				return;
			}
			config.update(sv.getDefaultConfiguration());
		} catch (Exception e) {
			Activator.getLog().log(LogService.LOG_ERROR, "default configuration of " + pid + " not written", e);
		}
	}

}
