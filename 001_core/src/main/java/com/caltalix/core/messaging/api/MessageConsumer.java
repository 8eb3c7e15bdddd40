/*
 * Receiver contract: push delivers one EventDTO together with a topic string.
 */
package com.caltalix.core.messaging.api;

import com.caltalix.core.messaging.dto.EventDTO;

public interface MessageConsumer {

    public void push(EventDTO message, String topic);
}
