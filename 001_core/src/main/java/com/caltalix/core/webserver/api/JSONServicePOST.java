/*
 * Typed HTTPService variant: getType exposes the class T, and post returns a T from input,
 * parameters and URI.
 */
package com.caltalix.core.webserver.api;

import java.util.Map;

public interface JSONServicePOST<T> extends HTTPService {

    public Class<T> getType();

    public T post(Object input, Map<String, String> params, String uri) throws Exception;

}
