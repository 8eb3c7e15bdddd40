/*
 * Empty marker type; the redirect, resource and JSON service interfaces extend it.
 */
package com.caltalix.core.webserver.api;

public interface HTTPService {


}
