/*
 * Keeps address entries in an in-memory map keyed by identifier and mirrors changes to an injected
 * data store under the key addressTable. Before a store is injected, changes stay in memory only;
 * on injection the stored table is loaded and merged with what is already held, and afterwards
 * each add, update and removal rewrites the whole table.
 */
package com.caltalix.core.communication.impl;

import com.caltalix.core.communication.Activator;
import com.caltalix.core.communication.api.AddressService;
import com.caltalix.core.communication.dto.AddressDTO;
import com.caltalix.core.datastore.api.DataStoreService;
import com.caltalix.core.datastore.api.DataStoreServiceAware;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.osgi.service.log.LogService;

public class AddressServiceImpl implements AddressService, DataStoreServiceAware{


	private AddressStore addressTable;
	
	private DataStoreService dataStoreService;
	
	public AddressServiceImpl(){
		this.addressTable = new AddressStore();
		Activator.getLog().log(LogService.LOG_DEBUG, "created service " + this.getClass().getSimpleName());
	}
	

	
	@Override
	public String addAddress(String identifier,  AddressDTO address) {
		int i = 0;
		String name = identifier;
		
		// Appends a growing counter to the original name until the key is free: with home and
		// home1 taken, home becomes home2.
		while(addressTable.containsKey(identifier)){
			identifier = name + "" + ++i;
		}
		
		
		addressTable.put(identifier, address);
		// The DTO records the identifier it was actually stored under, which may differ from the
		// requested one.
		address.setIdentifier(identifier);
		persist();
		return identifier;
	}

	@Override
	public boolean removeAddress(String identifier) {
		addressTable.remove(identifier);
		persist();
		return false;
	}

	public String updateAddress(String identifier, AddressDTO address) {
		if(addressTable.containsKey(identifier)){
			// Only tech and to are copied into the stored object; the incoming DTO itself is not
			// stored for an existing key.
			AddressDTO temp = addressTable.get(identifier);
			temp.setTech(address.getTech());
			temp.setTo(address.getTo());
			persist();
		}else{
			addAddress(identifier, address);
		}
		//returning the identifier by the current update implementation should be equal to the parameter identifier
		return identifier;
	}

	@Override
	public AddressDTO getAddress(String identifier) {
		// A missing key is only logged; the caller receives null from the map lookup.
		if(!addressTable.containsKey(identifier)){
			Activator.getLog().log(LogService.LOG_WARNING, "AddressObject " + identifier + " could not be found!");
		}
		return addressTable.get(identifier);
	}


	@Override
	public Map<String, AddressDTO> getAddressList(String filter) {
		// For an empty filter or * the stored table itself is returned; any other filter is a
		// regular expression that must match a whole key, so home.* matches home2 but ome does
		// not.
		if(filter.equals("") || filter.equals("*")){
			return addressTable;
		}else{		
			Map<String, AddressDTO> map = new HashMap<String, AddressDTO>();
			
			Set<String> keys = addressTable.keySet();
			for (String key : keys) {
				if(key.matches(filter)){
					map.put(key, addressTable.get(key));
				}
			}
			return map;
		}
	}

	public void setDataStoreService(DataStoreService dataStoreService) {
		Activator.getLog().log(LogService.LOG_INFO, "injected DSS " + dataStoreService.getClass().getSimpleName());
		this.dataStoreService = dataStoreService;
		restore();
	}
	
	private void restore(){
		if(dataStoreService != null){
			try{	
				List<AddressStore> oldStoreList = dataStoreService.get("addressTable", AddressStore.class);
				if(oldStoreList != null && !oldStoreList.isEmpty()){
					AddressStore oldStore = oldStoreList.get(0);
					
					// Entries already held in memory overwrite stored ones with the same key
					// before the loaded store replaces the table.
					oldStore.putAll(addressTable);
					
					addressTable = oldStore;
					
				}
	
			} catch (FileNotFoundException e) {
				// The in-memory table is kept and the store stays injected, so the next change is
				// written to the store.
				Activator.getLog().log(LogService.LOG_INFO, "Store of Address Management addressTable.json file not found. Normal on first start of if there are no Address Objects");
			
			}catch (Exception e) {
				// keep the stored addresses: without them, the next persist would overwrite them
				dataStoreService = null;
				Activator.getLog().log(LogService.LOG_ERROR, "failed to restore addresses, changes to them are not stored", e);
			}
			
		}
	}
	
	private void persist(){
		if(dataStoreService != null){
			if(addressTable == null){
				Activator.getLog().log(LogService.LOG_INFO,"address table is null");
				return;
			}
			if(addressTable.isEmpty()){
				Activator.getLog().log(LogService.LOG_INFO,"address table is empty");
			}
			try{
				// Store failures are only logged, so callers such as addAddress still return
				// normally.
				dataStoreService.store("addressTable", addressTable, AddressStore.class);
			}catch(Exception e){
				Activator.getLog().log(LogService.LOG_ERROR, "failed to store addresses", e);
			}
		}
	}



	public Map<String, AddressDTO> getAddressListByTechnology(String tech) {
		Map<String, AddressDTO> map = new HashMap<String, AddressDTO>();
		for(Entry<String, AddressDTO> entry : addressTable.entrySet()){
			// Exact, case-sensitive comparison of the technology value.
			if(entry.getValue().getTech().equals(tech)){
				map.put(entry.getKey(), entry.getValue());
			}
		}
		return map;
	}
}
