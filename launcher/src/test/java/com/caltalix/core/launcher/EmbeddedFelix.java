/*
 * Starts an in-process Felix framework whose storage directory is wiped on first init, then
 * installs every jar in target/dist/bundle whose name starts with one of the given prefixes and
 * starts them only after all are installed. The system bundle's extra packages are the
 * Export-Package header of the first com.caltalix.core- jar plus the log and config admin
 * packages, so bundle code and test code share those classes. Tests fetch services through service
 * and call stop when done.
 */
package com.caltalix.core.launcher;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.felix.framework.Felix;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

/**
 * An embedded Felix (without security) running bundles of the distribution. Its system bundle
 * exports the core API (001_core, the Log and Config Admin APIs) from the test's class path, so
 * the tests and the bundles share those classes.
 */
final class EmbeddedFelix {

	static final Path BUNDLES = Paths.get("target", "dist", "bundle");

	/**
	 * Needs at least one jar named com.caltalix.core- in the bundle directory, since get(0) throws
	 * on an empty list; with several, the first in listing order is used.
	 */
	static Framework start(Path storage, String... bundlePrefixes) throws Exception {
		Map<String, String> config = new HashMap<>();
		config.put(Constants.FRAMEWORK_STORAGE, storage.toString());
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		try (JarFile core = new JarFile(bundles("com.caltalix.core-").get(0).toFile())) {
			config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, core.getManifest().getMainAttributes().getValue("Export-Package")
					+ ",org.osgi.service.log;version=1.3,org.osgi.service.cm;version=1.5");
		}
		Framework framework = new Felix(config);
		framework.start();
		List<Bundle> installed = new ArrayList<>();
		for (String prefix : bundlePrefixes) {
			for (Path file : bundles(prefix)) {
				installed.add(framework.getBundleContext().installBundle(file.toUri().toString()));
			}
		}
		// Starting after every install lets each bundle resolve imports against bundles installed
		// later in the list.
		for (Bundle bundle : installed) {
			bundle.start();
		}
		return framework;
	}

	static <T> T service(Framework framework, Class<T> type) {
		return framework.getBundleContext().getService(framework.getBundleContext().getServiceReference(type));
	}

	static void stop(Framework framework) throws Exception {
		framework.stop();
		// Waits at most 10 seconds for the framework to finish stopping.
		framework.waitForStop(10000);
	}

	private static List<Path> bundles(String prefix) throws Exception {
		try (Stream<Path> files = Files.list(BUNDLES)) {
			return files.filter(file -> file.getFileName().toString().startsWith(prefix)).collect(Collectors.toList());
		}
	}

}
