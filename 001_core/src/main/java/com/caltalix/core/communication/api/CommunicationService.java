package com.caltalix.core.communication.api;

import com.caltalix.core.communication.dto.AddressDTO;
import com.caltalix.core.messaging.dto.EventDTO;

/**
 * Service for sending {@link EventDTO} objects.
 * 
 *
 */
public interface CommunicationService {
	
	/**
	 * Sends an {@link EventDTO} to an {@link AddressDTO}.
	 * @param address the address for sending the event
	 * @param event the event to send
	 * @return true if sending was successful
	 */
	public boolean sendMessage(AddressDTO address, EventDTO event);

}
