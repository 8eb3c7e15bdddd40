package com.caltalix.core.crypto.api;

import java.util.ArrayList;

/**
 * The cipher state of an Event for encryption and decryption.
 * 
 *
 */
public enum CipherMode {
	/** no encryption */
	PLAIN,
	/** key request */
	REQUEST,
	/** key response */
	RESPONSE,
	/** certificate request */
	CERTREQ,
	/** certificate response */
	CERTRESP,	
	CR_AUTH_REQUEST,

	CR_AUTH_RESPONSE,
	/** determine cipher and setup automatically */
	AUTO,
	
	/* AES/GCM mode */
	AES192_GCM,
	
	AES128_GCM,
	
	AES256_GCM,
	
	/* AES/CCM mode */
	AES128_CCM,
	
	AES192_CCM,
	
	AES256_CCM,
	
	AES128_CBC,
	
	AES192_CBC,
	
	AES256_CBC,
	
	AES128_CBC_HS256,
	
	AES192_CBC_HS384,
	
	AES256_CBC_HS512,
	
	RSA_ECB;
		
	/**
	 * Names are filled once, in declaration order, when the enum initializes.
	 */
	static ArrayList<String> entries = new ArrayList<String>();
	
	static {
		for(CipherMode cm : CipherMode.values()) {
			entries.add(cm.name());
		}
	}
	
	static boolean contains(String name) {
		return entries.contains(name);
	}
	
	static CipherMode get(String name) {
		// valueOf throws IllegalArgumentException for unknown names and NullPointerException for
		// null.
		return CipherMode.valueOf(name);
	}
	
	public static ArrayList<String> getModes() {
		// This returns the shared list itself, so a caller's changes also alter contains.
		return entries;
	}
	
	public boolean isAES() {
		// These test a prefix of the constant name, so AES128_CBC_HS256 counts as AES. Renaming
		// constants changes the results.
		return this.toString().startsWith("AES");
	}
	
	public boolean isRSA() {
		return this.toString().startsWith("RSA");
	}
	
	public boolean isKeyRequest() {
		return this.toString().startsWith("REQUEST");
	}
	
	public boolean isKeyResponse() {
		return this.toString().startsWith("RESPONSE");
	}
	
	public boolean isCertRequest() {
		return this.equals(CipherMode.CERTREQ);
	}
	
	public boolean isCertResponse() {
		return this.equals(CipherMode.CERTRESP);
	}
	
}
