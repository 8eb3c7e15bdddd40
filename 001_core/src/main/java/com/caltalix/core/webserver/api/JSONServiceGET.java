/*
 * HTTPService variant whose get takes a parameter map and URI and returns an Object.
 */
package com.caltalix.core.webserver.api;

import java.util.Map;

public interface JSONServiceGET extends HTTPService {

    public Object get(Map<String, String> params, String uri) throws Exception;

}
