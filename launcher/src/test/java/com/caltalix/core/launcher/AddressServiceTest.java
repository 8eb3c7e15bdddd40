package com.caltalix.core.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caltalix.core.communication.api.AddressService;
import com.caltalix.core.communication.dto.AddressDTO;
import com.caltalix.core.datastore.api.DataStoreService;
import com.caltalix.core.datastore.api.DataStoreServiceAware;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.launch.Framework;

/**
 * The AddressService of 003_communication as its Activator registers it, keeping its table in the
 * DataStoreService handed to it: here the test's own, which records what is stored.
 */
class AddressServiceTest {

	@Test
	void storesTheEmptyTableAndKeepsAnUnreadableStore(@TempDir Path storage) throws Exception {
		Framework framework = EmbeddedFelix.start(storage, "com.caltalix.core.communication-");
		try {
			DataStoreServiceAware aware = EmbeddedFelix.service(framework, DataStoreServiceAware.class);
			AddressService addresses = EmbeddedFelix.service(framework, AddressService.class);

			Map<String, Object> stored = new HashMap<>();
			aware.setDataStoreService(store(stored, new FileNotFoundException("addressTable.json")));
			addresses.addAddress("a1", new AddressDTO().setTo("peer1"));
			assertEquals(Set.of("a1"), ((Map<?, ?>) stored.get("addressTable")).keySet());
			addresses.removeAddress("a1");
			assertEquals(Map.of(), stored.get("addressTable"));

			Map<String, Object> unreadable = new HashMap<>();
			aware.setDataStoreService(store(unreadable, new IOException("unreadable")));
			addresses.addAddress("a2", new AddressDTO().setTo("peer2"));
			assertTrue(unreadable.isEmpty());
		} finally {
			EmbeddedFelix.stop(framework);
		}
	}

	/** A store that keeps a copy of each stored table and throws the given error when it is read. */
	private static DataStoreService store(Map<String, Object> stored, Exception readError) {
		return new DataStoreService() {
			public <T> void store(String key, T value, Class<T> clazz) {
				stored.put(key, new HashMap<>((Map<?, ?>) value));
			}

			public <T> List<T> get(String key, Class<T> clazz) throws Exception {
				throw readError;
			}

			public boolean remove(String key) {
				return stored.remove(key) != null;
			}
		};
	}

}
