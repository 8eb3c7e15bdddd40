/*
 * Serves address entries over HTTP: GET returns one entry or the whole list as a mapped string,
 * POST stores the mapped request body under the identifier taken from the URI, and DELETE removes
 * an existing entry. The mapping and address services are set from outside, and each handler
 * throws ServiceMissingException while one it needs is absent.
 */
package com.caltalix.core.communication.impl;

import com.caltalix.core.communication.api.AddressService;
import com.caltalix.core.communication.api.AddressServiceAware;
import com.caltalix.core.communication.dto.AddressDTO;
import com.caltalix.core.exception.general.BadRequestException;
import com.caltalix.core.exception.general.NotFoundException;
import com.caltalix.core.exception.general.ServiceMissingException;
import com.caltalix.core.mapping.api.MappingService;
import com.caltalix.core.mapping.api.MappingServiceAware;
import com.caltalix.core.webserver.api.JSONServiceDELETE;
import com.caltalix.core.webserver.api.JSONServiceGET;
import com.caltalix.core.webserver.api.JSONServicePOST;

import java.util.Map;

public class AddressWS implements JSONServiceGET, JSONServicePOST<String>, JSONServiceDELETE, MappingServiceAware, AddressServiceAware {
	
	
	private MappingService mappingService;
	private AddressService addressService;

	public Object get(Map<String, String> params, String uri) throws Exception {
		if(mappingService == null){
			throw new ServiceMissingException("mapping service is missing");
		}
		
		if(addressService == null){
			throw new ServiceMissingException("address service is missing");
		}
		
		
		
		
		String identifier = getIdentifier(uri);
		
		// An empty identifier lists every entry; an unknown identifier passes the null lookup
		// result to the mapper.
		if(identifier.equals("")){
			return mappingService.mapToString(addressService.getAddressList(""));
		}else{
			return mappingService.mapToString(addressService.getAddress(identifier));
		}
	}

	

	
	/**
	 * This method is used to extract the address object identifier from the uri
	 * @param uri URI where address identifier (key) will be extracted from
	 * @return address identifier (key) of address object reference
	 */
	private String getIdentifier(String uri){
		// Removes every slash rather than just the leading one, so /home/ gives home and /a/b
		// gives ab.
		return uri.replace("/","");
	}
	
	
	public void setMappingService(MappingService mappingService) {
		this.mappingService = mappingService;
	}



	@Override
	public void setAddressService(AddressService addressService) {
		this.addressService = addressService;		
	}



	/**
	 * Declares String as the POST payload type; post reads the body through toString.
	 */
	public Class<String> getType() {
		return String.class;
	}



	@Override
	public String post(Object object, Map<String, String> params, String uri) throws Exception {
		if(mappingService == null){
			throw new ServiceMissingException("mapping service is missing");
		}
		
		if(addressService == null){
			throw new ServiceMissingException("address service is missing");
		}
		
		String identifier = getIdentifier(uri);

		if(identifier.equals("")){
			throw new NotFoundException("No identifier key given, cannot store address object");
		}
		
		String incJSON = object.toString();
		AddressDTO dto = null;
		
		try{
			dto = (AddressDTO) mappingService.mapToObject(incJSON, AddressDTO.class);
		}catch(Exception e){
			// Any mapping failure becomes a bad request; the original exception is not passed on.
			throw new BadRequestException("Unable to create object from request");
		}
		

		// Removing first lets addAddress keep the requested key: without it, posting to an
		// existing home would store a new entry as home1.
		if(addressService.getAddress(identifier) != null){
			addressService.removeAddress(identifier);
		}	
		
		addressService.addAddress(identifier, dto);
		
		// Reads the entry back so the response shows it as stored, including the identifier set by
		// addAddress.
		return mappingService.mapToString(addressService.getAddress(identifier));
	}
	

	public void delete(Map<String, String> params, String uri) throws Exception {
		
		// Unlike get and post, delete does not need the mapping service.
		if(addressService == null){
			throw new ServiceMissingException("address service is missing");
		}
		
		String identifier = getIdentifier(uri);

		if(identifier.equals("")){
			throw new NotFoundException("No identifier key given, cannot delete address object");
		}

		// A missing entry is reported as not found instead of reaching removeAddress.
		if(addressService.getAddress(identifier) == null){
			throw new NotFoundException("Given identifier ("+identifier+") not found, cannot delete address object");
		}		
		
		addressService.removeAddress(identifier);
		
	}
	
	
	
	

}
