/*
 * Prints log entries to standard output as a timestamp, level name, bundle symbolic name, bundle
 * id and message, dropping entries above a configurable level. logged receives entries from log
 * readers, and updated replaces the level string and the stack-trace flag. The level string is "2"
 * until configuration arrives, and getDefaultConfiguration offers "4" with exception printing on.
 */
package com.caltalix.core.log.impl;

import com.caltalix.core.Constants;
import com.caltalix.core.Utilities;
import com.caltalix.core.config.api.ConfiguredService;
import com.caltalix.core.log.Activator;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;
import org.osgi.service.log.LogEntry;
import org.osgi.service.log.LogListener;
import org.osgi.service.log.LogService;

public class SimpleConsoleLogger implements LogListener, ConfiguredService,
		ManagedService {
	
	private String logLevelConfig;
	
	private boolean printException = false;
	
	public SimpleConsoleLogger() {
		logLevelConfig = "2";
	}

	@Override
	public void logged(LogEntry entry) {
		int currentLevel = entry.getLevel();
		// Framework, bundle and service event messages are reclassified to the framework level,
		// whatever level they were logged at.
		if (entry.getMessage().startsWith("ServiceEvent") || entry.getMessage().startsWith("BundleEvent") || entry.getMessage().startsWith("FrameworkEvent")) {
			currentLevel = Constants.LOG_LEVEL_FRAMEWORK;
		}
		// The configuration admin bundle's "getProperties()" messages are dropped entirely.
		if (entry.getMessage().equals("getProperties()") && entry.getBundle().getSymbolicName().equals("org.apache.felix.configadmin")) {
			return;
		}
		// Prints only when the entry's level number is at most the threshold Utilities derives for
		// the entry's bundle; if it yields 2, an entry at level 3 is skipped.
		if (currentLevel <= Utilities.getLogLevelForBundle(entry.getBundle(), logLevelConfig)) {
			DateTimeFormatter timeStampPattern = DateTimeFormatter
					.ofPattern("yyyy-MM-dd_HH-mm-ss");
			// Uses the clock at print time, not the entry's own time.
			String timeString = timeStampPattern.format(LocalDateTime.now());
			System.out.println(timeString + "|" + Utilities.getLogLevel(currentLevel)
					+ ":" + entry.getBundle().getSymbolicName() + " "
					+ entry.getBundle().getBundleId() + "> " + entry.getMessage());
			if(printException) {
				if (entry.getException()!=null) {
					entry.getException().printStackTrace();
				}
			}
		}
	}

	@Override
	public void updated(Dictionary<String, ?> properties)
			throws ConfigurationException {
		// Null properties leave the current settings unchanged.
		if (properties == null) {
			return;
		}
		// Checked against the level in force before this update is applied.
		if (Utilities.getLogLevelForBundle(Activator.getContext().getBundle(),
				logLevelConfig) >= LogService.LOG_INFO) {
			System.out.println("INFO:com.caltalix.core.log> updating config: "
					+ properties);
		}
		if (properties.get("level")!=null) {
			logLevelConfig = properties.get("level").toString();
		}
		if (properties.get("print_exception")!=null) {
			boolean exc = false;
			try {
				// Boolean.valueOf is true only for "true" in any letter case, so any other text
				// turns exception printing off.
				exc = Boolean.valueOf(properties.get("print_exception").toString());
			} catch (Exception e) {
			}
			printException = exc;
		}
	}

	@Override
	public Dictionary<String, ?> getDefaultConfiguration() {
		Dictionary<String, Object> properties = new Hashtable<String, Object>();
		properties.put("level", "4");
		properties.put("print_exception", "true");
		return properties;
	}

}
