/*
 * Supplies, from a parameter map and URI, an object exposed as updatable.
 */
package com.caltalix.core.webserver.api;

import java.util.Map;

public interface JSONUpdatable {

    public Object getUpdatableObject(Map<String, String> params, String uri);

}
