package com.caltalix.core.crypto.algorithms.rsa;

import com.caltalix.core.crypto.Activator;
import com.caltalix.core.exception.io.ContentTooLongException;

import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

/**
 * RSA encryption (RSA/ECB/PKCS1Padding) for the peers in the end-to-end key store.
 * 
 */
public class RSAManager {
	
	/** the RSA transformation */
	public static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
	
	/**
	 * Encrypts a text for a peer.
	 * @param text the text to encrypt
	 * @param to the alias of the peer's certificate in the end-to-end key store
	 * @param publicKey the public key to use instead of the peer's certificate, or null
	 * @return the Base64 encoded cipher text
	 * @throws ContentTooLongException if the text is too long for the RSA key
	 */
	public static String encrypt(String text, String to, PublicKey publicKey) throws ContentTooLongException {
		try {
			if (publicKey == null) {
				Certificate certificate = Activator.getCryptoManager().getKeyStore().getCertificate(to);
				if (certificate == null) {
					throw new IllegalArgumentException("no certificate for " + to + " in the end-to-end key store");
				}
				publicKey = certificate.getPublicKey();
			}
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (IllegalBlockSizeException e) {
			throw new ContentTooLongException("text too long for RSA", e);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("RSA encryption for " + to + " failed", e);
		}
	}

}
