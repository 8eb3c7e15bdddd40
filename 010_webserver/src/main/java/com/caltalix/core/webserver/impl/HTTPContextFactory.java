package com.caltalix.core.webserver.impl;

import com.caltalix.core.auth.api.AuthService;
import com.caltalix.core.auth.dto.UserDTO;
import com.caltalix.core.webserver.Activator;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Base64;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.osgi.framework.Bundle;
import org.osgi.service.http.HttpContext;
import org.osgi.service.log.LogService;

public class HTTPContextFactory {
	
	private static HttpContext defaultContext;
	private static HttpContext authContext;
	
	
	/**
	 * For example, getContext(true) returns the Basic-auth context and getContext(false) returns
	 * the open one, each built at most once.
	 */
	public static HttpContext getContext(boolean authRequired){
		createContext();
		if(authRequired)
			return authContext;
		return defaultContext;
	}
	
	public static void createContext(){
		if(defaultContext == null){
			defaultContext = createDefaultContext();
		}
		
		if(authContext == null){
			authContext = createAuthContext();
		}
	}
	
	private static HttpContext createAuthContext() {
		return new HttpContext() {
			
			@Override
			public boolean handleSecurity(HttpServletRequest req, HttpServletResponse res) throws IOException {
				// A missing header gets a 401 response with a Basic challenge so browsers prompt
				// for credentials. A header with rejected credentials gets a 401 response with no
				// challenge.
				if (req.getHeader("Authorization") == null) {
					res.addHeader("WWW-Authenticate", "Basic realm=\"CALTALIX Restricted Area\"");
					res.sendError(HttpServletResponse.SC_UNAUTHORIZED);
					return false;
				}
				
				if(authenticated(req))
					return true;
				
				res.sendError(HttpServletResponse.SC_UNAUTHORIZED);
				return false;
			}
			
			/**
			 * check authorization via HTTP basic auth and set remote user for further calls
			 * @param request
			 * @return
			 */
			private boolean authenticated(HttpServletRequest request) {
				try {
					String authContent = request.getHeader("Authorization");
					String basicAuthPrefix = "Basic ";
					// Any scheme other than Basic is refused.
					if (!authContent.startsWith(basicAuthPrefix))
					{
						return false;
					}
					
					authContent = authContent.replaceFirst(basicAuthPrefix, "");
					
					
					request.setAttribute(HttpContext.AUTHENTICATION_TYPE, HttpServletRequest.BASIC_AUTH);
					// Both the encoding and the decoding use the platform default charset.
					String authString = new String(Base64.getDecoder().decode(authContent.getBytes()));
					// A limit of 2 keeps colons inside the password, so "user:pa:ss" splits into
					// "user" and "pa:ss". Input with no colon gives one element, and
					// credentials[1] then throws, which the catch turns into false.
					String credentials[] = authString.split(":", 2);
					
					AuthService authService = Activator.getAuth();
					if(authService == null){
						Activator.getLog().log(LogService.LOG_ERROR, "Auth Service is null, all requests requiring authentication will be denied");
						return false;
					}
					UserDTO currentUser = authService.authenticate(credentials[0], credentials[1]);
					
					if (currentUser == null) {
						Activator.getLog().log(LogService.LOG_WARNING, "user not found");
						return false;
					}
					
					if(!authService.authorize(currentUser))
						return false;
					
					// Sets the user name for servlets handling this request.
					request.setAttribute(HttpContext.REMOTE_USER, currentUser.getName());
					return true;
				} catch (Throwable e) {
					Activator.getLog().log(LogService.LOG_ERROR, "error in authentication method",e);
				}
				
				return false;
			}

			@Override
			public URL getResource(String name) {
				
				URL res= getBundleResource(name);
				if(res != null)
					return res;
				
				// open local files
				try {
					// A name that is not a bundle reference is used as a file path. A URL is
					// returned even if the file does not exist.
					File file = new File(name);
					if(file.isDirectory())
						file = new File(name + "/index.html");
					
					return file.toURI().toURL();
				} catch (MalformedURLException e) {
					return null;
				}
			}

			@Override
			public String getMimeType(String name) {
				// Returning null leaves the content type to the HTTP service.
				return null;
			}
		};
	}

	/**
	 * load a resource from a bundle
	 * @param name accepted format is bundle<bundleid>/<filename>, looked up below /resources of that bundle
	 * @return url if resource exists or null
	 */
	private static URL getBundleResource(String name) {
		// For example, "bundle12/css/a.css" gives id 12 and the entry /resources/css/a.css. A bare
		// "bundle12" serves /resources/index.html. A non-numeric id or an unknown bundle throws,
		// and the catch turns that into null.
		try {
			if(!name.startsWith("bundle"))
				return null;
			
			String tmp = name;
			int slashIndex = name.indexOf("/");
			if(slashIndex >= 0){
				tmp = tmp.substring(0, slashIndex);
			}
			tmp = tmp.replaceFirst("bundle", "");
			long bundleId = Long.valueOf(tmp);
			Bundle bundle = Activator.getContext().getBundle(bundleId);
			 
			tmp = name.replaceFirst("bundle" + bundleId, "");
			if(tmp.startsWith("/"))
				tmp = tmp.replaceFirst("/", "");
			
			URL res= bundle.getEntry("/resources/" + tmp);
			// An empty file name or a missing entry falls back to the bundle's index.html.
			if(res == null || tmp.isEmpty()){
				res= bundle.getEntry("/resources/index.html");
			}
			return res;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Same resource lookup as the auth context, but every request passes security and a malformed
	 * file URL prints a stack trace.
	 */
	private static HttpContext createDefaultContext() {
		return new HttpContext() {
			
			@Override
			public boolean handleSecurity(HttpServletRequest req, HttpServletResponse res) throws IOException {
				return true;
			}
			
			@Override
			public URL getResource(String name) {
				
				URL res= getBundleResource(name);
				if(res != null)
					return res;
				
				// open local files
				try {
					File file = new File(name);
					if(file.isDirectory())
						file = new File(name + "/index.html");
					
					return file.toURI().toURL();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			public String getMimeType(String name) {
				return null;
			}
		};
	}

}
