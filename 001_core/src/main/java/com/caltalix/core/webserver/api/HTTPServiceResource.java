/*
 * HTTPService variant that supplies a local path through getLocalPath.
 */
package com.caltalix.core.webserver.api;

public interface HTTPServiceResource extends HTTPService {

    public String getLocalPath();

}
