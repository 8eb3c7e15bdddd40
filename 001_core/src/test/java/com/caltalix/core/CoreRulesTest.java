package com.caltalix.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caltalix.core.crypto.api.CipherMode;
import com.caltalix.core.exception.general.BadFormatException;
import com.caltalix.core.messaging.dto.EventDTO;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

class CoreRulesTest {

	@Test
	void logLevelForBundle() {
		String config = "3;com.caltalix.core.a*=4";
		assertEquals(4, Utilities.getLogLevelForBundle(bundle("com.caltalix.core.auth"), config));
		assertEquals(3, Utilities.getLogLevelForBundle(bundle("com.caltalix.core.log"), config));
		assertEquals(2, Utilities.getLogLevelForBundle(bundle("com.caltalix.core.auth"), "2"));
		assertEquals(Constants.LOG_LEVEL_FRAMEWORK, Utilities.getLogLevelForBundle(bundle("org.apache.felix.log"), "com.caltalix*=1"));
	}

	@Test
	void messagingTopic() throws Exception {
		assertTrue(Check.validMessagingTopic("caltalix.example1"));
		for (String topic : new String[] { null, "", "Caltalix.example", "caltalix/example" }) {
			assertThrows(BadFormatException.class, () -> Check.validMessagingTopic(topic));
		}
	}

	@Test
	void createEventCutsOverLongFields() {
		String longName = "a".repeat(150);
		EventDTO event = DTOFactory.createEvent(longName, longName, longName, CipherMode.PLAIN, "b".repeat(Constants.MAX_MESSAGE_LENGTH + 1));
		assertEquals(Constants.MAX_TO_FROM_LENGTH, event.getFrom().length());
		assertEquals(Constants.MAX_TO_FROM_LENGTH, event.getTo().length());
		assertEquals(Constants.MAX_TOPIC_LENGTH, event.getTopic().length());
		assertEquals(Constants.MAX_MESSAGE_LENGTH, event.getBody().length());
		assertEquals(CipherMode.PLAIN, event.getCipherState());
	}

	private static Bundle bundle(String symbolicName) {
		return (Bundle) Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class<?>[] { Bundle.class },
				(proxy, method, args) -> symbolicName);
	}

}
