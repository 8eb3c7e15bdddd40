package com.caltalix.core.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caltalix.core.Constants;
import com.caltalix.core.communication.api.CommunicationService;
import com.caltalix.core.communication.api.CommunicationServicesAware;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;

/**
 * 003_communication injects the communication services that a service names in its services property
 * and that the permissions of its bundle (002_auth, permissions.txt in the working directory) allow.
 */
class CommunicationServicesAwareTest {

	@Test
	void injectsOnlyTheRequestedAndAllowedServices(@TempDir Path storage) throws Exception {
		Path permissions = Paths.get("permissions.txt");
		Files.writeString(permissions, "C|org.apache.felix.framework|test.transport\n");
		Framework framework = EmbeddedFelix.start(storage, "com.caltalix.core.auth-", "com.caltalix.core.communication-");
		try {
			BundleContext context = framework.getBundleContext();
			CommunicationService transport = (address, event) -> true;
			for (String pid : new String[] { "test.transport", "other.transport" }) {
				Hashtable<String, Object> properties = new Hashtable<>();
				properties.put(Constants.SERVICE_PID, pid);
				context.registerService(CommunicationService.class, transport, properties);
			}

			Map<String, Map<String, CommunicationService>> injected = new HashMap<>();
			for (String pid : new String[] { "test.transport", "missing.transport", "other.transport" }) {
				Hashtable<String, Object> awareProperties = new Hashtable<>();
				awareProperties.put(Constants.CS_PIDS, new String[] { pid });
				CommunicationServicesAware aware = services -> injected.put(pid, services);
				context.registerService(CommunicationServicesAware.class, aware, awareProperties);
			}

			assertEquals(Map.of("test.transport", transport), injected.get("test.transport"));
			assertEquals(Map.of(), injected.get("missing.transport"));
			assertEquals(Map.of(), injected.get("other.transport"));
		} finally {
			EmbeddedFelix.stop(framework);
			Files.delete(permissions);
		}
	}

}
