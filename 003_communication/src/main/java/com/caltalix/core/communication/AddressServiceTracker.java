/*
 * Watches AddressService registrations and forwards each newly added or modified instance to the
 * aware tracker, which stores it and re-injects it into every AddressServiceAware service.
 */
package com.caltalix.core.communication;

import com.caltalix.core.communication.api.AddressService;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;

public class AddressServiceTracker extends ServiceTracker<AddressService, AddressService> {

	public AddressService addressService;
	
	private AddressServiceAwareTracker awareTracker;
	
	
	public AddressServiceTracker(BundleContext context, AddressServiceAwareTracker awareTracker) {
		super(context, AddressService.class, null);
		this.awareTracker = awareTracker;
	}

	@Override
	public AddressService addingService(ServiceReference<AddressService> reference) {
		AddressService sv = super.addingService(reference);
		// With several AddressService registrations, the most recently added or modified one is
		// what the aware services end up holding.
		awareTracker.updateAll(sv);
		return sv;	
	}
	@Override
	public void modifiedService(ServiceReference<AddressService> reference, AddressService service) {
		super.modifiedService(reference, service);
		awareTracker.updateAll(service);
	}
	
	


}
