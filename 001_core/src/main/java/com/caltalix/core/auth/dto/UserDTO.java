package com.caltalix.core.auth.dto;

/**
 * Caltalix DTO for a user of the web services.
 * 
 *
 */
public class UserDTO {
	
	/** the name of the user */
	private String name;
	
	/**
	 * Returns the name of the user.
	 * @return the name of the user
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Sets the name of the user.
	 * @param name the name of the user
	 */
	public UserDTO setName(String name) {
		this.name = name;
		return this;
	}

}
