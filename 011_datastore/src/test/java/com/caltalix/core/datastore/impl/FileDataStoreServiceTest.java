package com.caltalix.core.datastore.impl;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.FileNotFoundException;

import org.junit.jupiter.api.Test;

class FileDataStoreServiceTest {

	@Test
	void keyNeverStored() throws Exception {
		FileDataStoreService store = new FileDataStoreService();
		assertThrows(FileNotFoundException.class, () -> store.get("neverStored", String.class));
		assertFalse(store.remove("neverStored"));
	}

}
