package com.caltalix.core.mapping.api;

/**
 * Declares a registry from string identifiers to classes, with add, remove and lookup by
 * identifier.
 */
public interface MappingTableService {

    public void addMappableClass(String identifier, Class<?> clazz);

    public void removeMappableClass(String identifier);

    public Class<?> getClassByIdentifier(String identifier);


}
