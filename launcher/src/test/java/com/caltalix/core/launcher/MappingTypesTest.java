/*
 * Checks in an embedded framework that the mapping service, with the Jackson and types bundles
 * installed, turns JSON into instances of the type classes named by a given property, for single
 * objects and for arrays. It then restarts the mapping bundle and checks that a
 * MappingServiceAware registered afterwards is handed a mapping service.
 */
package com.caltalix.core.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.caltalix.core.exception.general.BadRequestException;
import com.caltalix.core.mapping.api.MappingService;
import com.caltalix.core.mapping.api.MappingServiceAware;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;
import org.osgi.framework.launch.Framework;

/** 007_mapping and 009_types as their Activators join them: JSON to the DTO registered under its type. */
class MappingTypesTest {

	@Test
	void mapsJsonToRegisteredTypes(@TempDir Path storage) throws Exception {
		Framework framework = EmbeddedFelix.start(storage, "jackson-", "com.caltalix.core.mapping-", "com.caltalix.core.types-");
		try {
			MappingService mapping = EmbeddedFelix.service(framework, MappingService.class);

			// A short type value such as bmengine.SwitchDTO still yields the class in
			// com.caltalix.core.types.bmengine; its getter is reached by reflection.
			Object switchDTO = mapping.mapToObject("{\"type\":\"bmengine.SwitchDTO\",\"state\":\"ON\"}", "type");
			assertEquals("com.caltalix.core.types.bmengine.SwitchDTO", switchDTO.getClass().getName());
			assertEquals("ON", switchDTO.getClass().getMethod("getState").invoke(switchDTO).toString());

			// A JSON array maps to a List with one element per entry, each typed on its own; a
			// fully qualified type name works as well.
			List<?> list = (List<?>) mapping.mapToObject("[{\"type\":\"bmengine.TemperatureDTO\",\"temperature\":21.5},"
					+ "{\"type\":\"com.caltalix.core.types.starballsports.StarballGoalEventDTO\"}]", "type");
			assertEquals(21.5, list.get(0).getClass().getMethod("getTemperature").invoke(list.get(0)));
			assertEquals("com.caltalix.core.types.starballsports.StarballGoalEventDTO", list.get(1).getClass().getName());

			// A bare number has no type property and is refused with BadRequestException.
			assertThrows(BadRequestException.class, () -> mapping.mapToObject("42", "type"));

			// started again, the bundle injects the mapping service into a new MappingServiceAware
			Bundle bundle = Arrays.stream(framework.getBundleContext().getBundles())
					.filter(b -> "com.caltalix.core.mapping".equals(b.getSymbolicName())).findFirst().get();
			// Stopping and starting the bundle runs its activator again.
			bundle.stop();
			bundle.start();
			AtomicReference<MappingService> injected = new AtomicReference<>();
			// The method reference stores the service it is given; a non-null value right after
			// registration shows the restarted bundle injected it before registerService returned.
			framework.getBundleContext().registerService(MappingServiceAware.class, injected::set, null);
			assertNotNull(injected.get());
		} finally {
			EmbeddedFelix.stop(framework);
		}
	}

}
