package com.caltalix.core;

import com.caltalix.core.crypto.api.CipherMode;
import com.caltalix.core.exception.io.ContentTooLongException;
import com.caltalix.core.messaging.dto.EventDTO;

/**
 * Factory class for generating Data Transport Objects (DTO) used normally by the Caltalix framework.
 * 
 *
 */
public class DTOFactory {
	
	/**
	 * Creates an EventDTO
	 * @param from the from value
	 * @param to the to value
	 * @param topic the topic value
	 * @param cipherState the cipherMode
	 * @param body the body
	 * @return the created EventDTO
	 */
	public static EventDTO createEvent(String from, String to, String topic, CipherMode cipherState, String body) {
		EventDTO event = new EventDTO();
		
		// Each field is tried as given, then cut to its maximum and tried again. A second failure
		// is swallowed and leaves that field unset.
		try {
			event.setBody(body);
		} catch (ContentTooLongException e) {
			try {
				// For example, a 600000-character body keeps its first 500000 characters.
				event.setBody(body.substring(0, Constants.MAX_MESSAGE_LENGTH));
			} catch (ContentTooLongException ex) {}
		}
		
		event.setCipherState(cipherState);
		
		try {
			event.setTo(to);
		} catch (ContentTooLongException e) {
			try {
				event.setTo(to.substring(0, Constants.MAX_TO_FROM_LENGTH));
			} catch (ContentTooLongException ex) {}
		}
		
		try {
			event.setTopic(topic);
		} catch (ContentTooLongException e) {
			try {
				event.setTopic(topic.substring(0, Constants.MAX_TOPIC_LENGTH));
			} catch (ContentTooLongException ex) {}
		}
		
		try {
			event.setFrom(from);
		} catch (ContentTooLongException e) {
			try {
				event.setFrom(from.substring(0, Constants.MAX_TO_FROM_LENGTH));
			} catch (ContentTooLongException ex) {}
		}

		// This never throws, so callers cannot tell whether a field was truncated or left unset.
		return event;
	}

}
