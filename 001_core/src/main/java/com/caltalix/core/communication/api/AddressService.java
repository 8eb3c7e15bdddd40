package com.caltalix.core.communication.api;

import com.caltalix.core.communication.dto.AddressDTO;

import java.util.Map;

/**
 * The API specification for a communication service providing address information
 * for sending Events through different communication technologies.
 * 
 *
 */
public interface AddressService {

	/**
	 * Adds an {@link AddressDTO} for an address
	 * @param topic the topic for that address (identifier)
	 * @param address the {@link AddressDTO}
	 * @return the topic for that address
	 */
	public String addAddress(String topic, AddressDTO address);
	
	/**
	 * Returns the {@link AddressDTO} for an topic.
	 * @param topic the topic to which the {@link AddressDTO} should be returned
	 * @return the {@link AddressDTO}
	 */
	public AddressDTO getAddress(String topic);
	
	/**
	 * Updates an address for an topic.
	 * @param topic the topic of the address that should be updated
	 * @param address the address that should be used instead
	 * @return the topic for that address
	 */
	public String updateAddress(String topic, AddressDTO address);
	
	/**
	 * Removes an address for an topic.
	 * @param topic the topic of the address that should be removed
	 * @return true if removed
	 */
	public boolean removeAddress(String topic);
	
	/**
	 * Returns a Map of all addresses that are registered for a certain target.
	 * @param to the target to search for
	 * @return the addresses in a map form with the topic as key
	 */
	public Map<String, AddressDTO> getAddressList(String to);
	
	/**
	 * Returns a Map of all addresses that are registered for a certain technology.
	 * @param tech the technology to search for
	 * @return the addresses in a map form with the topic as key
	 */
	public Map<String, AddressDTO> getAddressListByTechnology(String tech);
	
}
