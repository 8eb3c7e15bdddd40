/*
 * Declares publish and subscribe messaging: publishMessage reports success as a boolean, and
 * consumers are added or removed for an array of topics.
 */
package com.caltalix.core.messaging.api;

import com.caltalix.core.messaging.dto.EventDTO;

public interface MessagingService {

    public boolean publishMessage(String from, EventDTO message);

    public void addSubscriber(MessageConsumer consumer, String topics[]);

    public void removeSubscriber(MessageConsumer consumer,  String topics[]);
}
