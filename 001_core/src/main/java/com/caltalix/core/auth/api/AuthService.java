package com.caltalix.core.auth.api;

import com.caltalix.core.auth.dto.UserDTO;

/**
 * Service for authenticating client and service users.
 * 
 *
 */
public interface AuthService {
	
	/**
	 * This produces the UserDTO that authorize takes as input.
	 */
	public UserDTO authenticate(String name, String secret);
	
	public boolean authorize(UserDTO user);

}
