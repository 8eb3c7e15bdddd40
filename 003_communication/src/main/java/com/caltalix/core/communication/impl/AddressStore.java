/*
 * A concrete map type that the data store can load and save by class.
 */
package com.caltalix.core.communication.impl;

import com.caltalix.core.communication.dto.AddressDTO;

import java.util.HashMap;

public class AddressStore extends HashMap<String, AddressDTO>{

	private static final long serialVersionUID = 1L;

}
