package com.caltalix.core.mapping.api;

public interface MappingService {

    public Object mapToObject(String moduleId, Class<?> clas) throws Exception;

    public String mapToString(Object instance) throws Exception;

    public Object mapToObject(String moduleId, String data) throws Exception;

    public Object mergeObject(String moduleId, Object data) throws Exception;

}
