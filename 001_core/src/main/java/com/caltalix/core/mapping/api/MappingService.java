/*
 * Declares conversion of string data to objects by class or by identifier field, back to strings,
 * and merging into existing objects.
 */
package com.caltalix.core.mapping.api;

public interface MappingService {

    public Object mapToObject(String data, Class<?> clazz) throws Exception;

    public String mapToString(Object instance) throws Exception;

    public Object mapToObject(String data, String classIdentifierField) throws Exception;

    public Object mergeObject(String data, Object obj) throws Exception;

}
