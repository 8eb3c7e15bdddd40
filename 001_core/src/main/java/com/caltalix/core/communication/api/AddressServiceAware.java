package com.caltalix.core.communication.api;

/**
 * Defines the access to an {@link AddressService}.
 * 
 *
 */
public interface AddressServiceAware {
	
	/**
	 * @param addressService the {@link AddressService} to set
	 */
	void setAddressService(AddressService addressService);

}
