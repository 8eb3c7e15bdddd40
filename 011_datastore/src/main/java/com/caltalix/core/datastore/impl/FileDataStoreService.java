package com.caltalix.core.datastore.impl;

import com.caltalix.core.datastore.api.DataStoreService;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * {@link DataStoreService} keeping each value as a JSON file <code>store/&lt;key&gt;.json</code>
 * in the working directory.
 *
 */
public class FileDataStoreService implements DataStoreService {
	
	private static final String STORE_DIR = "store";
	
	private ObjectMapper mapper = new ObjectMapper();

	@Override
	public <T> void store(String key, T value, Class<T> clazz) throws Exception {
		new File(STORE_DIR).mkdirs();
		mapper.writerFor(clazz).writeValue(getFile(key), value);
	}

	/**
	 * Returns a list holding the stored value.
	 * @throws java.io.FileNotFoundException if nothing is stored for the key
	 */
	@Override
	public <T> List<T> get(String key, Class<T> clazz) throws Exception {
		List<T> values = new ArrayList<T>();
		values.add(mapper.readValue(getFile(key), clazz));
		return values;
	}

	@Override
	public boolean remove(String key) throws Exception {
		return getFile(key).delete();
	}
	
	private File getFile(String key) {
		return new File(STORE_DIR, key + ".json");
	}

}
