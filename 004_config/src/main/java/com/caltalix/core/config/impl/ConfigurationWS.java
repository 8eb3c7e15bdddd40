/*
 * Exposes Configuration Admin over JSON. A GET with an empty path lists the PIDs of all stored
 * configurations, a GET with a PID returns that configuration's properties as strings, and a POST
 * with a PID merges the posted JSON keys into the stored properties and saves them. The PID is the
 * request URI with its first slash removed. Both directions of serialisation go through a mapping
 * service that must be injected through setMappingService first; otherwise each request fails with
 * ServiceMissingException.
 */
package com.caltalix.core.config.impl;

import com.caltalix.core.config.Activator;
import com.caltalix.core.exception.general.BadRequestException;
import com.caltalix.core.exception.general.NotFoundException;
import com.caltalix.core.exception.general.ServiceMissingException;
import com.caltalix.core.mapping.api.MappingService;
import com.caltalix.core.mapping.api.MappingServiceAware;
import com.caltalix.core.webserver.api.JSONServiceGET;
import com.caltalix.core.webserver.api.JSONServicePOST;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;
import org.osgi.service.log.LogService;

public class ConfigurationWS implements JSONServiceGET,
		JSONServicePOST<String>, MappingServiceAware {

	/**
	 * The same location string that ConfiguredServiceTracker uses when it writes default
	 * configurations.
	 */
	private static final String LOCATION = "?";
	private MappingService mappingService;

	public Object get(Map<String, String> params, String uri) throws Exception {
		if (mappingService == null) {
			throw new ServiceMissingException("mapping service is missing");
		}

		// Only the first slash is removed, so "/my.pid" becomes "my.pid" and "/" becomes the empty
		// string, which selects the listing.
		String pid = uri.replaceFirst("/", ""); // remove slash

		ConfigurationAdmin configurationAdmin = getConfigurationAdmin();
		if (pid.equals("")) {
			try {
				// A null filter selects all configurations; Configuration Admin returns null
				// rather than an empty array when none exist, hence the null check.
				Configuration[] config = configurationAdmin
						.listConfigurations(null);
				ArrayList<String> pids = new ArrayList<String>();
				if (config != null) {
					for (Configuration configuration : config) {
						pids.add(configuration.getPid());
					}
				}

				return mappingService.mapToString(pids);
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		} else {
			@SuppressWarnings("unchecked")
			Configuration config = configurationAdmin
					.getConfiguration(pid, LOCATION);
			Dictionary<String, Object> props = config.getProperties();
			// An empty dictionary is treated the same as a configuration that does not exist.
			if (props == null || props.isEmpty()) {
				throw new NotFoundException(
						"No configuration for given service PID (" + pid + ")");
			}
			return mappingService.mapToString(dictionaryToHashtable(props));
		}
	}

	@SuppressWarnings("rawtypes")
	private Hashtable dictionaryToHashtable(Dictionary<String, Object> props) {
		Enumeration<String> propsIterator = props.keys();
		@SuppressWarnings("unchecked")
		Hashtable<String, String> ht = new Hashtable();
		while (propsIterator.hasMoreElements()) {
			String key = propsIterator.nextElement();
			String content = props.get(key).toString();
			ht.put(key, content);
		}
		return ht;
	}

	@Override
	public String post(Object object, Map<String, String> params, String uri)
			throws Exception {
		if (mappingService == null) {
			throw new ServiceMissingException("mapping service is missing");
		}

		String pid = uri.replaceFirst("/", ""); // remove slash

		String incData = object.toString();

		if (pid.equals("")) {
			throw new BadRequestException("No PID given");
		} else {
			ConfigurationAdmin configurationAdmin = getConfigurationAdmin();
			@SuppressWarnings("unchecked")
			Configuration config = configurationAdmin
					.getConfiguration(pid, LOCATION);
			Dictionary<String, Object> props = config.getProperties();
			// A PID that was never configured gets a fresh dictionary, so a POST can create a new
			// configuration.
			if (props == null) {
				Activator.getLog().log(LogService.LOG_WARNING,
						"No configuration for given service PID (" + pid + ")");
				props = new Hashtable<String, Object>();
			}
			try {
				@SuppressWarnings("unchecked")
				Hashtable<String, String> ht = (Hashtable) mappingService.mapToObject(
						incData, Hashtable.class);
				// If the posted JSON contains service.pid, the stored properties are dropped and
				// only the posted keys are saved. Otherwise the posted keys are merged over the
				// stored ones: stored {a=1,b=2} plus posted {b=3} gives {a=1,b=3}.
				if (ht.get(Constants.SERVICE_PID) != null) {
					props = new Hashtable<String, Object>();
				}
				Set<String> keys = ht.keySet();
				for (String key : keys) {
					props.put(key, ht.get(key));
				}
			} catch (IOException e) {
				Activator.getLog().log(LogService.LOG_WARNING,
						"error reading incoming json structure", e);
				throw new BadRequestException("error reading incoming json structure", e);
			}

			// Persists the merged dictionary and hands it on to the service registered under this
			// PID.
			config.update(props);
			
			// The response echoes the saved properties in string form.
			return mappingService.mapToString(dictionaryToHashtable(props));
		}
	}

	/**
	 * Method to get configuration admin via services. It is not cached
	 * locally; the service is looked up fresh on every call.
	 */
	private ConfigurationAdmin getConfigurationAdmin() throws Exception {
		ServiceReference<ConfigurationAdmin> sr = Activator.getContext()
				.getServiceReference(ConfigurationAdmin.class);
		if (sr == null) {
			throw new ServiceMissingException(
					"ConfigurationAdmin is not available");
		}
		ConfigurationAdmin configurationAdmin = Activator.getContext()
				.getService(sr);
		if (configurationAdmin == null) {
			throw new ServiceMissingException(
					"ConfigurationAdmin is not available");
		}
		return configurationAdmin;
	}

	/**
	 * Declares the POST body type; post converts the body with toString before it maps the body as
	 * JSON.
	 */
	public Class<String> getType() {
		return String.class;
	}

	public void setMappingService(MappingService mappingService) {
		this.mappingService = mappingService;
	}

}
