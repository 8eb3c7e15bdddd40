package com.caltalix.core.mapping.api;

/**
 * Callback interface through which a MappingTableService is handed to the implementing object.
 */
public interface MappingTableServiceAware {

    public void setMappingTableService(MappingTableService mappingTableService);
}
