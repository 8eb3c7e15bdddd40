/*
 * Provides RSA encryption, decryption, signing and verification for the crypto services, reading
 * the end-to-end key store through the CryptoManager of the Activator on each call. Peers'
 * certificates encrypt and verify, and this device's key entry decrypts and signs. Each public
 * method catches any exception, logs it and returns null, or false for verification.
 */
package com.caltalix.core.crypto.impl;

import com.caltalix.core.crypto.Activator;
import com.caltalix.core.crypto.algorithms.rsa.RSAManager;
import com.caltalix.core.crypto.api.CipherSuite;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;

import javax.crypto.Cipher;

import org.osgi.service.log.LogService;

/**
 * RSA with the end-to-end key store: its key entry (this device) decrypts and signs,
 * the certificates of the peers encrypt and verify. A signed text is the text, followed
 * by {@value #SEPARATOR} and the Base64 encoded signature.
 * 
 */
public class CipherSuiteImpl implements CipherSuite {
	
	/**
	 * Verification splits at the last occurrence, and Base64 output never contains ~, so a signed
	 * text that itself contains ~ still splits correctly.
	 */
	private static final String SEPARATOR = "~";
	private static final String SIGNATURE = "SHA256withRSA";

	@Override
	public String encryptWithRSA(String from, String to, String secret) {
		try {
			// A null public key makes RSAManager use the certificate stored under the alias to;
			// from is only part of no call here.
			return RSAManager.encrypt(secret, to, null);
		} catch (Exception e) {
			Activator.getLog().log(LogService.LOG_ERROR, "RSA encryption for " + to + " failed", e);
			return null;
		}
	}

	@Override
	public String decryptWithRSA(String from, String to, String secret) {
		try {
			Cipher cipher = Cipher.getInstance(RSAManager.TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, getPrivateKey());
			// A secret that was not encrypted for this device's key makes doFinal throw, which
			// ends as null.
			return new String(cipher.doFinal(Base64.getDecoder().decode(secret)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			Activator.getLog().log(LogService.LOG_ERROR, "RSA decryption from " + from + " failed", e);
			return null;
		}
	}

	@Override
	public String signWithRSA(String from, String to, String secret) {
		try {
			Signature signature = Signature.getInstance(SIGNATURE);
			signature.initSign(getPrivateKey());
			signature.update(secret.getBytes(StandardCharsets.UTF_8));
			return secret + SEPARATOR + Base64.getEncoder().encodeToString(signature.sign());
		} catch (Exception e) {
			Activator.getLog().log(LogService.LOG_ERROR, "RSA signature failed", e);
			return null;
		}
	}

	@Override
	public boolean verifyRSASignature(String from, String to, String secret) {
		try {
			// For "hi~QUJD" the index is 2, so "hi" is checked against the decoded "QUJD"; without
			// ~ the index is -1, substring throws and false is returned.
			int index = secret.lastIndexOf(SEPARATOR);
			Signature signature = Signature.getInstance(SIGNATURE);
			signature.initVerify(Activator.getCryptoManager().getKeyStore().getCertificate(from));
			signature.update(secret.substring(0, index).getBytes(StandardCharsets.UTF_8));
			return signature.verify(Base64.getDecoder().decode(secret.substring(index + 1)));
		} catch (Exception e) {
			Activator.getLog().log(LogService.LOG_WARNING, "RSA signature of " + from + " not verified", e);
			return false;
		}
	}

	@Override
	public String getPublicKeyCertificate(String certName) {
		try {
			// The whole encoded certificate is returned, not only its public key.
			return Base64.getEncoder().encodeToString(
					Activator.getCryptoManager().getKeyStore().getCertificate(certName).getEncoded());
		} catch (Exception e) {
			Activator.getLog().log(LogService.LOG_ERROR, "no certificate for " + certName, e);
			return null;
		}
	}
	
	private PrivateKey getPrivateKey() throws Exception {
		CryptoManager manager = Activator.getCryptoManager();
		KeyStore keyStore = manager.getKeyStore();
		// The key entry uses the same configured password as the store.
		return (PrivateKey) keyStore.getKey(CryptoManager.getDeviceId(keyStore), manager.getPassword());
	}

}
