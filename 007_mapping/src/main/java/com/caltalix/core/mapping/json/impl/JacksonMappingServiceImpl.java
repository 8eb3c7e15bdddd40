/*
 * Turns JSON text into objects and back with a Jackson ObjectMapper, choosing the target class
 * from a field inside the data. The field-based mapToObject parses the tree, looks up the class
 * for the object or for each array element in the injected table, and passes the work to the
 * class-based overload. mergeObject writes JSON values into an existing object.
 */
package com.caltalix.core.mapping.json.impl;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.caltalix.core.exception.general.BadRequestException;
import com.caltalix.core.exception.general.ServiceMissingException;
import com.caltalix.core.mapping.api.MappingService;
import com.caltalix.core.mapping.api.MappingTableService;
import com.caltalix.core.mapping.api.MappingTableServiceAware;

import java.util.ArrayList;
import java.util.Iterator;

public class JacksonMappingServiceImpl implements MappingService, MappingTableServiceAware {
	
	private ObjectMapper mapper;
	
	private MappingTableService mappingTable;
	
	public JacksonMappingServiceImpl() {
		mapper = new ObjectMapper();
		
		// be robust against unknown properties
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	
	public Object mapToObject(String data, String classIdentifierField) throws Exception {

		// Checked before parsing, so without an injected table even valid JSON fails.
		if (mappingTable == null) {

			throw new ServiceMissingException("mapping table not injected");
		}
		
		JsonNode rootNode = mapper.readTree(data);
		
		if (rootNode.isArray()) {
			
			ArrayList<Object> list = new ArrayList<Object>();
			
			Iterator<JsonNode> elements = rootNode.iterator(); 
			
			while(elements.hasNext()) {
				
				JsonNode jsonNode = elements.next();
				
				// Each element is written back to a string and mapped on its own, so elements may
				// differ in class; for example, [{"t":"a"},{"t":"b"}] with field t yields two
				// objects of the classes registered for a and b.
				list.add(mapToObject(mapper.writeValueAsString(jsonNode), mappingTable.getClassByIdentifier(jsonNode.path(classIdentifierField).asText())));
			}
			
			return list;
		} else 
		if (rootNode.isObject()) {
			
			return mapToObject(data, mappingTable.getClassByIdentifier(rootNode.path(classIdentifierField).asText()));
		}

		throw new BadRequestException("Neither array nor object!");
	}
	
	public Object mapToObject(String data, Class<?> clazz) throws Exception {
		
		// Also reached when the identifier field names a type that is not registered in the table.
		if (clazz == null) {
			
			throw new BadRequestException("no registered type in the data");
		}
		
		return mapper.readValue(data, clazz);
	}

	public String mapToString(Object obj) throws Exception {

		return mapper.writeValueAsString(obj);
	}
	
	public Object mergeObject(String data, Object obj) throws Exception {

		// readerForUpdating sets the fields present in data onto obj itself and returns that same
		// instance.
		return mapper.readerForUpdating(obj).readValue(data);
	}

	@Override
	public void setMappingTableService(MappingTableService mappingTableService) {

		mappingTable = mappingTableService;
	}
}
