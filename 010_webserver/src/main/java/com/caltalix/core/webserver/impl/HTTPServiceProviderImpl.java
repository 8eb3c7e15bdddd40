/*
 * Turns each HTTPService handed over by HTTPServiceTracker into registrations on every OSGi
 * HttpService. For each service, addService opens its own ServiceTracker on HttpService. When an
 * HttpService appears, it registers either static resources or a servlet under the given path,
 * with the open or authenticated context from HTTPContextFactory, and it unregisters that path
 * when the HttpService goes away. The servlet picks its behaviour for each HTTP method from the
 * JSON service interfaces the HTTPService implements. It converts parameters and body, and maps
 * exceptions to status codes. trackerList links each service to its tracker for removeService and
 * close, and the injected MappingService handles typed POST and PUT bodies.
 */
package com.caltalix.core.webserver.impl;

import com.caltalix.core.exception.CaltalixException;
import com.caltalix.core.exception.general.BadFormatException;
import com.caltalix.core.exception.general.BadRequestException;
import com.caltalix.core.exception.general.NotFoundException;
import com.caltalix.core.exception.general.NotImplementedException;
import com.caltalix.core.exception.security.AuthenticationFailedException;
import com.caltalix.core.exception.security.ForbiddenException;
import com.caltalix.core.exception.security.UnauthorizedException;
import com.caltalix.core.mapping.api.MappingService;
import com.caltalix.core.mapping.api.MappingServiceAware;
import com.caltalix.core.webserver.Activator;
import com.caltalix.core.webserver.api.HTTPService;
import com.caltalix.core.webserver.api.HTTPServiceProvider;
import com.caltalix.core.webserver.api.HTTPServiceRedirect;
import com.caltalix.core.webserver.api.HTTPServiceResource;
import com.caltalix.core.webserver.api.JSONServiceDELETE;
import com.caltalix.core.webserver.api.JSONServiceGET;
import com.caltalix.core.webserver.api.JSONServicePOST;
import com.caltalix.core.webserver.api.JSONServicePUT;
import com.caltalix.core.webserver.api.JSONUpdatable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.osgi.framework.ServiceReference;
import org.osgi.service.http.HttpService;
import org.osgi.service.log.LogService;
import org.osgi.util.tracker.ServiceTracker;

/**
 * 
 * provider for HTTP services
 * adds JSONServices produced by other bundles to the  HttpService instances
 */
public class HTTPServiceProviderImpl implements  HTTPServiceProvider, MappingServiceAware{

	
	/**
	 * Holds one HttpService tracker per HTTPService instance, looked up by that same instance in
	 * removeService.
	 */
	private HashMap<HTTPService, ServiceTracker<HttpService,HttpService>> trackerList = new HashMap<>();
	
	/**
	 * Set through setMappingService. While it is null, typed POST and PUT bodies fail and
	 * handleException answers 500.
	 */
	private MappingService mappingService;
	
	/**
	 * register new service for the given path
	 * @param sv service provided by another bundle
	 * @param path
	 * @param authRequired
	 */
	@Override
	public void addService(final HTTPService sv, final String path, final boolean authRequired) {
		// A single servlet instance is built per service and registered on every HttpService that
		// appears.
		final HttpServlet servlet = createServlet(sv);
		
		ServiceTracker<HttpService,HttpService> httpTracker= new ServiceTracker<HttpService,HttpService>(Activator.getContext(), HttpService.class, null){

			@Override
			public void removedService(ServiceReference<HttpService> reference, HttpService service) {
				try {
					// An IllegalArgumentException here means the path is not registered on that
					// HttpService, for example because registration failed earlier.
					service.unregister(path);
				} catch (IllegalArgumentException e) {
					// dont care, service is no longer running 
				}
			}

			@Override
			public HttpService addingService(ServiceReference<HttpService> reference) {
				// If registration fails, for instance because the path is already taken, the error
				// is logged but the HttpService stays tracked.
				HttpService httpService = context.getService(reference);
				try {
					// Resource services take precedence. getLocalPath becomes the prefix of the
					// names passed to the context's getResource, so "bundle<id>" prefixes and
					// local paths resolve as HTTPContextFactory describes.
					if(sv instanceof HTTPServiceResource){
						HTTPServiceResource res = (HTTPServiceResource)sv;
						httpService.registerResources(path, res.getLocalPath(), HTTPContextFactory.getContext(authRequired));
						Activator.getLog().log(LogService.LOG_INFO, "register static resource " + path + " - " + res.getLocalPath() + " Auth: " + authRequired);
					}else{
						httpService.registerServlet(path, servlet, null, HTTPContextFactory.getContext(authRequired));
						Activator.getLog().log(LogService.LOG_INFO, "register servlet via " + path + " Auth: " + authRequired);
					}
				}catch(Exception e){
					Activator.getLog().log(LogService.LOG_ERROR, "could not register " + path, e);
				}
				return httpService;
			}
			
		};
		
		// Opening immediately registers on any HttpService that is already running.
		httpTracker.open();
		
		trackerList.put(sv, httpTracker);
		
	}

	/**
	 * generate the servlet from the interfaces implemented by the service
	 * @param sv the service
	 * @return servlet
	 */
	private HttpServlet createServlet(HTTPService sv) {
		HttpServlet servlet = new HttpServlet(){
			private static final long serialVersionUID = 1L;
			
			
			@Override
			protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
				
				
				// Redirect services only answer GET, and their redirects carry no CORS headers.
				if(sv instanceof HTTPServiceRedirect){
					HTTPServiceRedirect redirect = (HTTPServiceRedirect)sv;
					String forwardPath = redirect.getRedirectPath();
					resp.sendRedirect(forwardPath);
					return;
				}
				
				// CORS headers are added before the service call, so error responses carry them
				// too.
				addAccessControlHeaders(resp);
				if(sv instanceof JSONServiceGET){
					JSONServiceGET svc = ((JSONServiceGET)sv);
					HashMap<String,String> params = generateParamsMapFromRequest(req);
					try {
						// The GET result is serialised with toString rather than the mapping
						// service. The JSON content type is only set once the call has succeeded.
						String response = svc.get(params, getRequestUriExtension(req)).toString();
						resp.setContentType("application/json");
						resp.setStatus(HttpServletResponse.SC_OK);
						resp.getWriter().write(response);
					} catch (Exception e) {
						handleException(req, resp, e);
					}
				}else{
					// A GET on a service without JSONServiceGET goes through handleException and
					// becomes 405.
					handleException(req, resp, new NotImplementedException());
				}
			}
			
			@Override
			protected void doDelete(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
				addAccessControlHeaders(resp);
				if(sv instanceof JSONServiceDELETE){
					JSONServiceDELETE svc = ((JSONServiceDELETE)sv);
					HashMap<String,String> params = generateParamsMapFromRequest(req);
					try {
						svc.delete(params, getRequestUriExtension(req));
						resp.setStatus(HttpServletResponse.SC_OK);
					} catch (Exception e) {
						handleException(req, resp, e);
					}
				}else{
					// Unsupported DELETE, POST and PUT are all reported as 405 through this
					// exception type.
					handleException(req, resp, new com.caltalix.core.exception.general.ClassNotFoundException());
				}
			}
			
			@Override
			protected void doOptions(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
				// HttpServlet's default handling writes the Allow header. The CORS headers added
				// afterwards list only the methods that sv implements.
				super.doOptions(req, resp);
				addAccessControlHeaders(resp);
			}

			@SuppressWarnings({ "rawtypes", "unchecked" })
			@Override
			protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
				addAccessControlHeaders(resp);
				if(sv instanceof JSONServicePOST){
					JSONServicePOST svc = ((JSONServicePOST)sv);
					HashMap<String,String> params = generateParamsMapFromRequest(req);
					try {
						String bodyFromRequest = getBodyFromRequest(req);
						String response = "";
						
						// Set before the service call, so error responses written by
						// handleException also carry this content type.
						resp.addHeader("Content-Type", "application/json");
						
						// A String type receives the raw body. A JSONUpdatable service first loads
						// the existing object and merges the JSON body onto it. Any other type
						// gets a new object mapped from the body. Only the last two branches
						// serialise the result through the mapping service.
						if(svc.getType() == String.class){
							response = svc.post(bodyFromRequest, params, getRequestUriExtension(req)).toString();
						}else if(svc instanceof JSONUpdatable){
							JSONUpdatable upd = (JSONUpdatable)svc;
							
							Object updatableObject = upd.getUpdatableObject(params, getRequestUriExtension(req));
							updatableObject = mappingService.mergeObject(bodyFromRequest, updatableObject);
							
							response = mappingService.mapToString(svc.post(updatableObject, params, getRequestUriExtension(req)));
						}else{	
							Object o = mappingService.mapToObject(bodyFromRequest , svc.getType());
							response = mappingService.mapToString(svc.post(svc.getType().cast(o), params, getRequestUriExtension(req)));
						}
						
						resp.getWriter().write(response);
						resp.setStatus(HttpServletResponse.SC_OK);
					} catch (Exception e) {
						handleException(req, resp, e);
					}
				
				}else{
					handleException(req, resp, new com.caltalix.core.exception.general.ClassNotFoundException());
				}
			}
			
			@SuppressWarnings({ "rawtypes", "unchecked" })
			@Override
			protected void doPut(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
				addAccessControlHeaders(resp);
				// Mirrors doPost, calling put instead of post.
				if(sv instanceof JSONServicePUT){
					JSONServicePUT svc = ((JSONServicePUT)sv);
					HashMap<String,String> params = generateParamsMapFromRequest(req);
					try {
						String bodyFromRequest = getBodyFromRequest(req);
						String response = "";
						
						resp.addHeader("Content-Type", "application/json");
						
						if(svc.getType() == String.class){
							response = svc.put(bodyFromRequest, params, getRequestUriExtension(req)).toString();
						}else if(svc instanceof JSONUpdatable){
							JSONUpdatable upd = (JSONUpdatable)svc;
							
							Object updatableObject = upd.getUpdatableObject(params, getRequestUriExtension(req));
							
							updatableObject = mappingService.mergeObject(bodyFromRequest, updatableObject);
							
							response = mappingService.mapToString(svc.put(updatableObject, params, getRequestUriExtension(req)));
						}else{
							Object o = mappingService.mapToObject(bodyFromRequest , svc.getType());
							response = mappingService.mapToString(svc.put(svc.getType().cast(o), params, getRequestUriExtension(req)));
						}
						
						resp.getWriter().write(response);
						resp.setStatus(HttpServletResponse.SC_OK);
					} catch (Exception e) {
						handleException(req, resp, e);
					}
				
				}else{
					handleException(req, resp, new com.caltalix.core.exception.general.ClassNotFoundException());
				}
				
			}
			
			@Override
			public void log(String message, Throwable t) {
				// Servlet log output goes to the OSGi log at info level whatever the cause.
				Activator.getLog().log(LogService.LOG_INFO, message, t);
			}
			
			@Override
			public void log(String msg) {
				Activator.getLog().log(LogService.LOG_INFO, msg);
			}
			
			// Rethrowing lets the catch clauses choose the status: 404, 400, 403 (including
			// java.lang.SecurityException), 405 or 401. Any other CaltalixException becomes 500
			// logged at info with its trace. Any other exception, such as a NullPointerException,
			// becomes 500 at warning level.
			private void handleException(HttpServletRequest req, HttpServletResponse resp, Exception ex) throws IOException{
				try {
					throw ex;
				} catch (NotFoundException e) {
					Activator.getLog().log(LogService.LOG_DEBUG, e.getClass().getSimpleName()   + " from " + req.getLocalName() + ", requested uri: " + req.getRequestURI());
					resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
					resp.getWriter().write("not found");
				}
				catch(BadRequestException | BadFormatException e){
					Activator.getLog().log(LogService.LOG_DEBUG, e.getClass().getSimpleName()   + " from " + req.getLocalName() + ", requested uri: " + req.getRequestURI());
					resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
					resp.getWriter().write("bad request");
				}
				catch(ForbiddenException | SecurityException e){
					Activator.getLog().log(LogService.LOG_INFO, e.getClass().getSimpleName()   + " from " + req.getLocalName() + ", requested uri: " + req.getRequestURI());
					resp.setStatus(HttpServletResponse.SC_FORBIDDEN);
					resp.getWriter().write("forbidden");
				}
				catch (NotImplementedException | com.caltalix.core.exception.general.ClassNotFoundException e){
					Activator.getLog().log(LogService.LOG_DEBUG, e.getClass().getSimpleName()   + " from " + req.getLocalName() + ", requested uri: " + req.getRequestURI());
					// Only the 405 case adds the CORS headers again, so the allowed methods appear
					// next to the refusal.
					addAccessControlHeaders(resp);
					resp.setStatus(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
					resp.getWriter().write("method not allowed");
				}
				catch (UnauthorizedException | AuthenticationFailedException e){
					Activator.getLog().log(LogService.LOG_DEBUG, e.getClass().getSimpleName()   + " from " + req.getLocalName() + ", requested uri: " + req.getRequestURI());
					resp.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
					resp.getWriter().write("unauthorized");
				}
				catch(CaltalixException e){
					Activator.getLog().log(LogService.LOG_INFO, e.getClass().getSimpleName()   + " from " + req.getLocalName() + ", requested uri: " + req.getRequestURI(), e);
					resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
					resp.getWriter().write("internal server error");
				}
				catch(Exception e){
					Activator.getLog().log(LogService.LOG_WARNING, e.getClass().getSimpleName()   + " from " + req.getLocalName() + ", requested uri: " + req.getRequestURI(), e);
					resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
					resp.getWriter().write("internal server error");
				}
			}
			
			// For example, URI /api/users/42 with servlet path /api/users gives "42". With an
			// empty servlet path, only the leading slash is removed. The servlet path is used as a
			// regular expression.
			private String getRequestUriExtension(HttpServletRequest req){
				String uri = req.getRequestURI();
				uri = uri.replaceFirst(req.getServletPath(), "");
				if(uri.startsWith("/"))
					uri = uri.replaceFirst("/", "");
				return uri;
			}
			
			// For example, a service implementing GET and POST gets "GET, POST, OPTIONS". OPTIONS
			// is always appended.
			private void addAccessControlHeaders(HttpServletResponse resp){
				StringBuilder methods = new StringBuilder();
				
				if(sv instanceof JSONServiceGET){
					methods.append("GET, ");
				}
				if(sv instanceof JSONServicePOST){
					methods.append("POST, ");
				}
				if(sv instanceof JSONServiceDELETE){
					methods.append("DELETE, ");
				}
				if(sv instanceof JSONServicePUT){
					methods.append("PUT, ");
				}
					
				resp.addHeader("Access-Control-Allow-Origin", "*");
				resp.addHeader("Access-Control-Allow-Methods", methods.toString()  + "OPTIONS");
				resp.addHeader("Access-Control-Allow-Headers", "X-Requested-With, Content-Type, X-Codingpedia, Authorization, origin");
				resp.addHeader("Access-Control-Allow-Credentials", "true");
			}
			
		
		};
		return servlet;
	}

	@Override
	public void removeService(HTTPService sv) {
		// An unknown service makes remove return null, so close throws a NullPointerException.
		// HTTPServiceTracker catches and logs it.
		trackerList.remove(sv).close();
	}

	/**
	 * Closing each tracker unregisters its path from every HttpService. The map itself is not
	 * cleared.
	 */
	public void close() {
		
		for(Map.Entry<HTTPService, ServiceTracker<HttpService, HttpService>> serviceTrackerEntry : trackerList.entrySet()) {
			serviceTrackerEntry.getValue().close();
		}
	}

	/**
	 * read all parameters from request into a map of name and value
	 * @param req
	 * @return
	 */
	private static HashMap<String, String> generateParamsMapFromRequest(HttpServletRequest req) {
		HashMap<String,String> params = new HashMap<String,String>();
		// getParameter keeps only the first value of a repeated parameter.
		for(String paramName : Collections.list(req.getParameterNames())){
			params.put(paramName, req.getParameter(paramName));
		}
		return params;
	}

	/**
	 * get the body from the request
	 * @param req
	 * @return request body as string
	 * @throws Exception
	 */
	private static String getBodyFromRequest(HttpServletRequest req) throws Exception{
		StringBuffer body = new StringBuffer();
		String line = "";
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(req.getInputStream(), StandardCharsets.UTF_8));
	        // readLine drops line terminators, so a multi-line body is joined without line breaks.
	        while ((line = reader.readLine()) != null)
	          body.append(line);
		} catch (Exception e) {
			Activator.getLog().log(LogService.LOG_DEBUG, "IncReq: " + body.toString());
			// A read failure becomes a BadRequestException, which handleException answers with
			// 400.
			throw new BadRequestException("Error while reading request body", e); 
		}
		return body.toString();
	}

	
	@Override
	public void setMappingService(MappingService mappingService) {
		this.mappingService = mappingService;		
	}

}
