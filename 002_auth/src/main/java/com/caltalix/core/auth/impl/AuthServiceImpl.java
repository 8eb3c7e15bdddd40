/*
 * Checks credentials and user membership against the user-to-password map held by the shared
 * PermissionHandler singleton.
 */
package com.caltalix.core.auth.impl;

import com.caltalix.core.auth.api.AuthService;
import com.caltalix.core.auth.dto.UserDTO;
import com.caltalix.core.auth.impl.permission.PermissionHandler;

import java.util.Map;

public class AuthServiceImpl implements AuthService {
	
	@Override
	public UserDTO authenticate(String username, String password) {
		// Scans every entry and returns the first user whose name and password both match exactly;
		// returns null when none does.
		for(Map.Entry<UserDTO, String> entry : PermissionHandler.getInstance().getUsers().entrySet()){
			UserDTO userDTO = entry.getKey();
			if(userDTO.getName().equals(username) && entry.getValue().equals(password))
				return userDTO;
		}
		return null;
	}

	@Override
	public boolean authorize(UserDTO user) {
		// Lookup relies on UserDTO equality.
		if(PermissionHandler.getInstance().getUsers().get(user) != null)
			return true;
		return false;
	}

}
