/*
 * Tracks CommunicationService registrations and mirrors them in a list: each service is appended
 * when the tracker adds it and taken out again when it goes away.
 */
package com.caltalix.core.communication;

import com.caltalix.core.communication.api.CommunicationService;

import java.util.ArrayList;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;

public class CommunicationServiceTracker extends ServiceTracker<CommunicationService, CommunicationService> {

	
	//all currently available services
	private ArrayList<CommunicationService> serviceList;

	public CommunicationServiceTracker(BundleContext context) {
		super(context, CommunicationService.class, null);
		this.serviceList = new ArrayList<CommunicationService>();
	}

	


	@Override
	public CommunicationService addingService(ServiceReference<CommunicationService> reference) {
		CommunicationService sv = super.addingService(reference);
		serviceList.add(sv);
		return sv;
	}
	
	@Override
	public void removedService(
			ServiceReference<CommunicationService> reference,
			CommunicationService service) {
		// Taken out of the list before the superclass releases the service object.
		serviceList.remove(service);
		super.removedService(reference, service);
	}

	
	
}
