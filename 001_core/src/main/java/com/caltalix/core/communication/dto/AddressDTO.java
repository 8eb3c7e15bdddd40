package com.caltalix.core.communication.dto;

/**
 * Caltalix DTO for storing addresses of communication technologies
 * keyed via a user used by the addressed application.
 * 
 *
 */
public class AddressDTO {
	
	/** the user accessible name of the addressed application for that address */
	private String to;
	/** the used technology for accessing that application */
	private String tech;
	/** the address of that application */
	private String identifier;
	
	/**
	 * Returns the target of that address.
	 * @return the target of that address
	 */
	public String getTo() {
		return to;
	}
	/**
	 * Sets the target of that address.
	 * @param to the target of that address
	 */
	public AddressDTO setTo(String to) {
		// Setters return this so they chain, e.g. new
		// AddressDTO().setTo(a).setTech(t).setIdentifier(i). Values, including null, are stored
		// unchecked.
		this.to = to;
		return this;
	}
	
	/**
	 * Returns the used technology.
	 * @return the used technology
	 */
	public String getTech() {
		return tech;
	}
	/**
	 * Sets the used technology.
	 * @param tech the used technology
	 */
	public AddressDTO setTech(String tech) {
		this.tech = tech;
		return this;
	}
	
	/**
	 * Returns the address of the application.
	 * @return the address of the application
	 */
	public String getIdentifier() {
		return identifier;
	}
	/**
	 * Sets the address of the application.
	 * @param identifier the address the application
	 */
	public AddressDTO setIdentifier(String identifier) {
		this.identifier = identifier;
		return this;
	}

}
