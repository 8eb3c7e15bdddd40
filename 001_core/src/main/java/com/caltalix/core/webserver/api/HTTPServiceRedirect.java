/*
 * HTTPService variant that supplies a redirect path through getRedirectPath.
 */
package com.caltalix.core.webserver.api;

public interface HTTPServiceRedirect extends HTTPService {

    String getRedirectPath();

}
