package com.caltalix.core.mapping.api;

/**
 * Callback interface through which a MappingService is handed to the implementing object.
 */
public interface MappingServiceAware {

    public void setMappingService(MappingService mappingService);
}
