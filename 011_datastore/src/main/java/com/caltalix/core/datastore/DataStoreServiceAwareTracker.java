/*
 * Tracks every DataStoreServiceAware service and hands each one the single DataStoreService given
 * at construction, both when the service appears and when its properties change.
 */
package com.caltalix.core.datastore;

import com.caltalix.core.datastore.api.DataStoreService;
import com.caltalix.core.datastore.api.DataStoreServiceAware;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.log.LogService;
import org.osgi.util.tracker.ServiceTracker;

public class DataStoreServiceAwareTracker extends ServiceTracker<DataStoreServiceAware, DataStoreServiceAware>{

	/**
	 * This one instance is shared by all tracked services.
	 */
	private DataStoreService dataStoreService;

	public DataStoreServiceAwareTracker(BundleContext context, DataStoreService dataStoreService) {
		super(context, DataStoreServiceAware.class, null);
		this.dataStoreService = dataStoreService;
	}

	@Override
	public DataStoreServiceAware addingService(ServiceReference<DataStoreServiceAware> reference) {
		Activator.getLog().log(LogService.LOG_DEBUG, "new datastoreserviceaware object");
		DataStoreServiceAware sv = super.addingService(reference);
		sv.setDataStoreService(dataStoreService);
		return sv;
	}

	@Override
	public void modifiedService(
			ServiceReference<DataStoreServiceAware> reference,
			DataStoreServiceAware service) {
		super.modifiedService(reference, service);
		// Setting it again on each modification leaves the service holding this store after every
		// property change, not only after it first appears.
		service.setDataStoreService(dataStoreService);
	}

}
