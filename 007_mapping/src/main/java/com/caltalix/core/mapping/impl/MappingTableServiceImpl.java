/*
 * Keeps the registry from string identifiers to classes that the mapping service looks up when the
 * data names its own type. Adding an identifier again replaces its class, and an unknown
 * identifier returns null.
 */
package com.caltalix.core.mapping.impl;

import com.caltalix.core.mapping.api.MappingTableService;

import java.util.HashMap;

public class MappingTableServiceImpl implements MappingTableService {

	private HashMap<String, Class<?>> mapTable;
	
	public MappingTableServiceImpl() {

		mapTable = new HashMap<String, Class<?>>();
	}
	
	public void addMappableClass(String identifier, Class<?> clazz) {

		mapTable.put(identifier, clazz);
	}

	public void removeMappableClass(String identifier) {

		mapTable.remove(identifier);
	}

	@Override
	public Class<?> getClassByIdentifier(String identifier) {

		return mapTable.get(identifier);
	}
}
