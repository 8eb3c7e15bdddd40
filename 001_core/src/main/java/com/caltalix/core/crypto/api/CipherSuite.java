/*
 * Declares the RSA operations, each taking from, to and secret strings, plus a lookup that returns
 * a public-key certificate by name.
 */
package com.caltalix.core.crypto.api;

public interface CipherSuite {
	
	public String encryptWithRSA(String from, String to, String secret);
			
	public String decryptWithRSA(String from, String to, String secret);
	
	public String signWithRSA(String from, String to, String secret);
	
	public boolean verifyRSASignature(String from, String to, String secret);
	
	public String getPublicKeyCertificate(String certName);

}
