/*
 * Callback interface through which a MessagingService is handed to the implementing object.
 */
package com.caltalix.core.messaging.api;

public interface MessagingServiceAware {

    public void setMessagingService(MessagingService messagingService);
}
