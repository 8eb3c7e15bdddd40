/*
 * HTTPService variant whose delete takes a parameter map and URI and returns nothing.
 */
package com.caltalix.core.webserver.api;

import java.util.Map;

public interface JSONServiceDELETE extends HTTPService {

    public void delete(Map<String, String> params, String uri) throws Exception;

}
