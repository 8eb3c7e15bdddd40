/*
 * Carries one message with sender, receiver, topic, body and cipher state, starting as empty
 * strings and PLAIN. Each string setter checks the length against a limit in Constants and throws
 * ContentTooLongException before assigning, so a rejected value leaves the old one in place.
 */
package com.caltalix.core.messaging.dto;

import com.caltalix.core.Constants;
import com.caltalix.core.crypto.api.CipherMode;
import com.caltalix.core.exception.io.ContentTooLongException;

public class EventDTO {

    private String from;
    private String to;
    private String topic;
    /**
     * setBody(null) fails on length() before assigning, so body is never null.
     */
    private String body = "";
    private CipherMode cipherState;

    public String getTo() {
        return to;
    }

    public void setTo(String to) throws ContentTooLongException {
        if (to.length() > Constants.MAX_TO_FROM_LENGTH) {
            throw new ContentTooLongException();
        }
        this.to = to;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) throws ContentTooLongException {
        // Only topic accepts null; to, from and body call length() directly and throw
        // NullPointerException on null.
        if (topic != null && topic.length() > Constants.MAX_TOPIC_LENGTH) {
            throw new ContentTooLongException();
        }
        this.topic = topic;
    }

    public EventDTO() {
        this.from = "";
        this.to = "";
        this.topic = "";
        this.cipherState = CipherMode.PLAIN;
    }

    public String getFrom() {
        return from;
    }

    /**
     * setFrom, setBody and setCipherState return this for chaining, unlike setTo and setTopic.
     */
    public EventDTO setFrom(String from) throws ContentTooLongException {
        if (from.length() > Constants.MAX_TO_FROM_LENGTH) {
            throw new ContentTooLongException();
        }
        this.from = from;
        return this;
    }

    public String getBody() {
        return body;
    }

    public EventDTO setBody(String message) throws ContentTooLongException {
        if (message.length() > Constants.MAX_MESSAGE_LENGTH) {
            throw new ContentTooLongException();
        }
        this.body = message;
        return this;
    }

    public CipherMode getCipherState() {
        return cipherState;
    }

    public EventDTO setCipherState(CipherMode cipherState) {
        this.cipherState = cipherState;
        return this;
    }

}
