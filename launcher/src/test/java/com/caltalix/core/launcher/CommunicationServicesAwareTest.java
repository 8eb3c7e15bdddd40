package com.caltalix.core.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caltalix.core.Constants;
import com.caltalix.core.communication.api.CommunicationService;
import com.caltalix.core.communication.api.CommunicationServicesAware;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;

/** 003_communication injects the communication services that a service names in its services property. */
class CommunicationServicesAwareTest {

	@Test
	void injectsOnlyTheRequestedServices(@TempDir Path storage) throws Exception {
		Framework framework = EmbeddedFelix.start(storage, "com.caltalix.core.auth-", "com.caltalix.core.communication-");
		try {
			BundleContext context = framework.getBundleContext();
			CommunicationService transport = (address, event) -> true;
			Hashtable<String, Object> properties = new Hashtable<>();
			properties.put(Constants.SERVICE_PID, "test.transport");
			context.registerService(CommunicationService.class, transport, properties);

			Map<String, Map<String, CommunicationService>> injected = new HashMap<>();
			for (String pid : new String[] { "test.transport", "missing.transport" }) {
				Hashtable<String, Object> awareProperties = new Hashtable<>();
				awareProperties.put(Constants.CS_PIDS, new String[] { pid });
				CommunicationServicesAware aware = services -> injected.put(pid, services);
				context.registerService(CommunicationServicesAware.class, aware, awareProperties);
			}

			assertEquals(Map.of("test.transport", transport), injected.get("test.transport"));
			assertEquals(Map.of(), injected.get("missing.transport"));
		} finally {
			EmbeddedFelix.stop(framework);
		}
	}

}
