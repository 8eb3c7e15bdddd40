package com.caltalix.core;

import com.caltalix.core.exception.general.BadFormatException;
import com.caltalix.core.exception.general.ServiceMissingException;

/**
 * Class for conducting checks over various parameters.
 * 
 *
 */
public class Check {
	
	/**
	 * Checks the services if they are all not null.
	 * @param services the services to check
	 * @return true if all services are not null
	 * @throws ServiceMissingException if a service is missing
	 */
	public static boolean serviceNotNull(Object ... services) throws ServiceMissingException {
		// A null array returns false instead of throwing; an empty array has nothing to check and
		// returns true.
		if(services == null) {
			return false;
		}
		
		for(Object service : services) {
			// A single null element throws, so a non-null array yields either true or this
			// exception.
			if(service == null) {
				throw new ServiceMissingException("Service is null");
			}
		}
		
		return true;
	}
	
	/**
	 * Checks if the topic has valid String format.
	 * @param topic the topic to check
	 * @return true if valid
	 * @throws BadFormatException if no valid topic format
	 */
	public static boolean validMessagingTopic(String topic) throws BadFormatException {
		// Only lowercase letters, digits and dots pass, so "a.b1" is accepted and "A.b" or "a-b"
		// throws. The empty check is needed because the pattern alone would match "".
		if(topic == null || topic.equals("") || !topic.matches("^([a-z0-9\\.]*)$")) {
			throw new BadFormatException("invalid messaging topic format");
		}
		return true;
	}

}
