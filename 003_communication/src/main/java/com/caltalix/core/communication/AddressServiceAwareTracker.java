/*
 * Keeps every registered AddressServiceAware service supplied with the current address service:
 * each one is injected when it appears or changes, and updateAll swaps the held instance and
 * re-injects it into all of them.
 */
package com.caltalix.core.communication;

import com.caltalix.core.communication.api.AddressService;
import com.caltalix.core.communication.api.AddressServiceAware;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.log.LogService;
import org.osgi.util.tracker.ServiceTracker;

public class AddressServiceAwareTracker extends ServiceTracker<AddressServiceAware, AddressServiceAware>{

	private AddressService addressService;
	/**
	 * A copy-on-write list so updateAll can iterate while tracker callbacks add or remove entries
	 * from other threads.
	 */
	private List<AddressServiceAware> awareList;

	public AddressServiceAwareTracker(BundleContext context, AddressService addressService) {
		super(context, AddressServiceAware.class, null);
		this.addressService = addressService;
		this.awareList = new CopyOnWriteArrayList<AddressServiceAware>();
	}

	public void updateAll(AddressService addressService){
		// Stored first so aware services that arrive after this call receive the new instance in
		// addingService.
		this.addressService = addressService;
		
		for (AddressServiceAware addressServiceAware : awareList) {
			addressServiceAware.setAddressService(addressService);
		}
	}


	@Override
	public AddressServiceAware addingService(ServiceReference<AddressServiceAware> reference) {
		Activator.getLog().log(LogService.LOG_DEBUG, "new addresserviceaware object");
		AddressServiceAware sv = super.addingService(reference);
		awareList.add(sv);
		sv.setAddressService(addressService);
		return sv;
	}


	@Override
	public void modifiedService(
			ServiceReference<AddressServiceAware> reference,
			AddressServiceAware service) {
		super.modifiedService(reference, service);
		service.setAddressService(addressService);
	}
	
	@Override
	public void removedService(
			ServiceReference<AddressServiceAware> reference,
			AddressServiceAware service) {
		// Dropped from the list so later updateAll calls no longer inject into a departed service.
		awareList.remove(service);
		super.removedService(reference, service);
	}
	
	
	
	
}
