package com.caltalix.core.mapping.api;

public interface MappingTableService {

    public void addMappableClass(String moduleId, Class<?> clas);

    public void removeMappableClass(String moduleId);

    public Class<?> getClassByIdentifier(String moduleId);


}
