/*
 * Declares registration of HTTPService instances at a path with an authentication flag, plus
 * removal and close.
 */
package com.caltalix.core.webserver.api;

public interface HTTPServiceProvider {

    public void addService(HTTPService service, String path, boolean authRequired);

    public void removeService(HTTPService service);

    public void close();

}
