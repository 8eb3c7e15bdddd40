package com.caltalix.core.crypto.impl;

import com.caltalix.core.config.api.ConfiguredService;
import com.caltalix.core.crypto.Activator;
import com.caltalix.core.crypto.keys.KeyStorage;
import com.caltalix.core.messaging.dto.EventDTO;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;
import org.osgi.service.log.LogService;

/**
 * Holds the settings of the key stores and the challenges of the crypto services.
 * 
 */
public class CryptoManager implements ConfiguredService, ManagedService {
	
	/** the paths and passwords of the key store and the trusted certificate store */
	Dictionary<String, ?> configProperties = getDefaultConfiguration();

	@Override
	public void updated(Dictionary<String, ?> properties)
			throws ConfigurationException {
		if (properties != null) {
			configProperties = properties;
		}
	}

	@Override
	public Dictionary<String, ?> getDefaultConfiguration() {
		Dictionary<String, Object> properties = new Hashtable<String, Object>();
		properties.put("keystore.path", "./keystore/keystore_end2end.p12");
		properties.put("keystore.password", "caltalix");
		properties.put("trustedcertstore.path", "./keystore/truststore.jks");
		properties.put("trustedcertstore.password", "caltalix");
		return properties;
	}
	
	/**
	 * Loads the end-to-end key store: its key entry is this device,
	 * its certificate entries are the peers.
	 * @return the key store
	 * @throws Exception if the key store cannot be read
	 */
	public KeyStore getKeyStore() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(configProperties.get("keystore.path").toString())) {
			keyStore.load(in, getPassword());
		}
		return keyStore;
	}
	
	/**
	 * @return the password of the end-to-end key store and its key entry
	 */
	public char[] getPassword() {
		return configProperties.get("keystore.password").toString().toCharArray();
	}
	
	/**
	 * @return the alias of the key entry in the end-to-end key store, 00000000 if there is none
	 */
	public String getDeviceId() {
		try {
			return getDeviceId(getKeyStore());
		} catch (Exception e) {
			Activator.getLog().log(LogService.LOG_DEBUG, "no end-to-end key store: " + e.getMessage());
			return "00000000";
		}
	}
	
	/**
	 * @param keyStore the end-to-end key store
	 * @return the alias of its key entry, 00000000 if there is none
	 * @throws KeyStoreException if the key store is not loaded
	 */
	public static String getDeviceId(KeyStore keyStore) throws KeyStoreException {
		for (String alias : Collections.list(keyStore.aliases())) {
			if (keyStore.isKeyEntry(alias)) {
				return alias;
			}
		}
		return "00000000";
	}
	
	/**
	 * Creates a random challenge for the receiver of an event and keeps it in the {@link KeyStorage}.
	 * @param event the event naming the receiver
	 * @return true if the challenge is kept
	 */
	public boolean createChallenge(EventDTO event) {
		byte[] challenge = new byte[32];
		new SecureRandom().nextBytes(challenge);
		KeyStorage.getInstance(String.class).store(event.getTo() + "~" + "CHALLENGE",
				Base64.getEncoder().encodeToString(challenge));
		return true;
	}

}
