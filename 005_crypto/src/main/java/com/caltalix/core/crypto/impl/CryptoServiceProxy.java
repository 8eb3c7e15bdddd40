/*
 * Implements CryptoService for one bundle. sendMessage settles on a cipher mode, resolving AUTO
 * through a per-recipient KeyStorage entry. It then sends the event unchanged, passes it to the
 * CryptoManager as a challenge request, or builds an RSA- or AES-encrypted copy and hands that to
 * the CommunicationService. AES session keys come from the shared String KeyStorage and are
 * created on first use. getSSLContext builds a TLSv1.2 context from the manager's keystore and
 * trust store settings, and falls back to a default context when those cannot be loaded.
 */
package com.caltalix.core.crypto.impl;

import com.caltalix.core.DTOFactory;
import com.caltalix.core.communication.api.CommunicationService;
import com.caltalix.core.communication.dto.AddressDTO;
import com.caltalix.core.crypto.Activator;
import com.caltalix.core.crypto.algorithms.aes.AESProvider;
import com.caltalix.core.crypto.algorithms.rsa.RSAManager;
import com.caltalix.core.crypto.api.CipherMode;
import com.caltalix.core.crypto.api.CipherSuite;
import com.caltalix.core.crypto.api.CryptoService;
import com.caltalix.core.crypto.keys.KeyStorage;
import com.caltalix.core.exception.io.ContentTooLongException;
import com.caltalix.core.messaging.dto.EventDTO;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.osgi.framework.Bundle;
import org.osgi.service.log.LogService;

public class CryptoServiceProxy implements CryptoService
{
	/**
	 * Its symbolic name replaces "[bundlename]" in the configured store paths and appears in the
	 * SSL log line.
	 */
	private Bundle bundle;
	private CryptoManager cryptoServiceManager;
	private CipherSuite cipherSuite;

	public CryptoServiceProxy(CryptoManager cryptoServiceManager, Bundle bundle)
	{
		this.cryptoServiceManager = cryptoServiceManager;
		this.bundle = bundle;
	}

	@Override
	public boolean sendMessage(AddressDTO address, EventDTO eventDTO,
			CipherMode cipherMode, CommunicationService communicationService)
	{
		if (Activator.getDeviceId().equals("00000000"))
			Activator.getLog().log(LogService.LOG_WARNING, "\n======================================================================================" + "\nHINT: YOUR SYSTEM IS NOT SECURE. YOU ARE PROBABLY USING THE DEFAULT CALTALIX KEYSTORE!" + "\n======================================================================================");
		CipherMode mode = cipherMode;
		if (mode.equals(CipherMode.AUTO))
		{
			// The lookup key is the recipient followed by "~AUTOMODE", so recipient "dev1" reads
			// "dev1~AUTOMODE". If there is no entry, the event is sent plain. A stored name that
			// is not a CipherMode constant makes valueOf throw IllegalArgumentException.
			String modeString = (String) KeyStorage.getInstance(String.class).get(eventDTO.getTo() + "~" + "AUTOMODE");
			if (modeString == null)
				mode = CipherMode.PLAIN;
			else
				mode = CipherMode.valueOf(modeString);
		}
		if (mode.equals(CipherMode.PLAIN))
		{
			return communicationService.sendMessage(address, eventDTO);
		}
		else if (mode.equals(CipherMode.CR_AUTH_REQUEST))
		{
			// Challenge requests go to the manager and do not pass through communicationService
			// here; the manager's result is returned as the send result.
			return cryptoServiceManager.createChallenge(eventDTO);
		} else
		{
			EventDTO encryptedDTO = null;
			try
			{
				// The AES session key is keyed on the address identifier, while the AUTO lookup
				// above is keyed on the event's recipient.
				encryptedDTO = encryptEventDTO(address.getIdentifier(),
						eventDTO, mode);
			} catch (ContentTooLongException e)
			{
				Activator.getLog().log(LogService.LOG_ERROR,
						"Encrypted EventDTO content to long", e);
				return false;
			}
			// Null means no AES key was obtained or the mode is neither RSA nor AES; nothing is
			// sent in that case.
			if (encryptedDTO == null)
				return false;
			return communicationService.sendMessage(address, encryptedDTO);
		}
	}

	/**
	 * Creates a new event with the same sender, recipient, topic and body, tagged with the cipher
	 * mode. It then replaces the body of that new event with ciphertext, so eventDTO itself is not
	 * modified.
	 */
	private static EventDTO encryptEventDTO(String uniqueIdentifier,
			EventDTO eventDTO, CipherMode cipherMode)
			throws ContentTooLongException
	{

		EventDTO encryptedDTO = DTOFactory.createEvent(eventDTO.getFrom(),
				eventDTO.getTo(), eventDTO.getTopic(), cipherMode,
				eventDTO.getBody());

		// RSA encrypts for the recipient named in the event, not for the address identifier.
		if (cipherMode.isRSA())
		{
			// This call can throw a ContentTooLongException
			encryptedDTO.setBody(RSAManager.encrypt(encryptedDTO.getBody(),
					eventDTO.getTo(), null));

		} else if (cipherMode.isAES())
		{
			String key = getKey(uniqueIdentifier, cipherMode);
			if (key == null)
				return null;
			encryptedDTO.setBody(AESProvider
					.getCryptoInstance(cipherMode)
					.setKey(key)
					.encrypt(encryptedDTO.getBody()));

		} else
		{
			Activator.getLog().log(LogService.LOG_ERROR,
					"Unknown CipherMode " + cipherMode
							+ " for EventDTO encryption.");
			return null;
		}
		Activator.getLog().log(LogService.LOG_INFO,
				"Encrypting EventDTO with " + cipherMode);
		return encryptedDTO;

	}

	/**
	 * Looks the key up under identifier + "~" + the mode name up to its first underscore. For
	 * "peer" and a mode named X_1 the entry is "peer~X", which a mode X_2 would share. If no key
	 * is stored, one is generated for the mode and stored, so later sends reuse it. Any Throwable
	 * is logged, and sessionKey is returned as it stands at that point, which may be null.
	 */
	private static String getKey(String uniqueIdentifier, CipherMode cipherMode)
	{
		String sessionKey = null;
		try
		{
			if (KeyStorage.getInstance(String.class) != null)
			{
				sessionKey = (String) KeyStorage.getInstance(String.class).get(
						uniqueIdentifier + "~"
								+ cipherMode.toString().split("_")[0]);
			}
			if (sessionKey == null)
			{
				sessionKey = AESProvider.generateKeyString(cipherMode);
				KeyStorage.getInstance(String.class).store(
						uniqueIdentifier + "~"
								+ cipherMode.toString().split("_")[0],
						sessionKey);
			}
		} catch (Throwable e)
		{
			Activator.getLog().log(LogService.LOG_ERROR, "exception in crypto ",
					e);

		}
		return sessionKey;
	}

	@Override
	public SSLContext getSSLContext()
	{
		SSLContext sslContext = null;
		// First try to get a private SSL context
		KeyManagerFactory kmf = null;
		try
		{
			// The private key store is optional. If loading fails with one of the caught
			// exceptions, kmf stays null and the context is later built with trust managers only.
			char[] keyPassphrase = cryptoServiceManager.configProperties.get(
					"keystore.password").toString().toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			// "[bundlename]" in the path becomes the bundle's symbolic name, so
			// "keys/[bundlename].p12" for bundle "a.b" opens "keys/a.b.p12". The stream is closed
			// after loading.
			try (FileInputStream keyStream = new FileInputStream(
							cryptoServiceManager.configProperties.get(
									"keystore.path")
									.toString()
									.replace("[bundlename]",
											bundle.getSymbolicName())))
			{
				ks.load(keyStream, keyPassphrase);
			}
			kmf = KeyManagerFactory.getInstance("SunX509");
			kmf.init(ks, keyPassphrase);
		} catch (
				NoSuchAlgorithmException
				| CertificateException
				| KeyStoreException
			| UnrecoverableKeyException e)
		{
			Activator.getLog()
					.log(LogService.LOG_ERROR, "SSL failed", e);

		} catch(IOException e) { }

		try
		{
			char[] trustedPassphrase = cryptoServiceManager.configProperties
					.get("trustedcertstore.password").toString().toCharArray();
			KeyStore tks = KeyStore.getInstance("JKS");

			try (FileInputStream trustStream = new FileInputStream(
							cryptoServiceManager.configProperties.get(
									"trustedcertstore.path")
									.toString()
									.replace("[bundlename]",
											bundle.getSymbolicName())))
			{
				tks.load(trustStream, trustedPassphrase);
			}
			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance("SunX509");
			tmf.init(tks);
			sslContext = SSLContext.getInstance("TLSv1.2");
			// A null key manager array makes init take the default key managers from the installed
			// providers.
			if(kmf == null){
				sslContext.init(null, tmf.getTrustManagers(),
						null);
			} else {
				sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(),
						null);
			}
		} catch (NoSuchAlgorithmException | KeyStoreException
				| CertificateException | IOException | KeyManagementException e)
		{
			// Any trust store failure drops the private setup, including a key store that did
			// load. The fallback is a TLSv1.2 context whose key and trust managers come from the
			// installed providers.
			Activator.getLog().log(LogService.LOG_DEBUG, "Private SSL failed. Providing general SSL Context");
			//If we can not get a private SSL context we will try to get a general one
			try
			{
				sslContext = SSLContext.getInstance("TLSv1.2");
				sslContext.init(null, null, null);
			} catch (NoSuchAlgorithmException | KeyManagementException e1)
			{
				Activator.getLog().log(LogService.LOG_ERROR, "General SSL failed.", e);
				// Null is returned only when even the fallback context cannot be created.
				return null;
			}
		}
		Activator.getLog().log(LogService.LOG_INFO,
				"providing SSLContext for bundle " + bundle.getSymbolicName()
						+ " and crypto manager " + cryptoServiceManager);
		return sslContext;
	}

	@Override
	public CipherSuite getCipherSuite()
	{
		// Created lazily on first request
		if (this.cipherSuite == null)
		{
			this.cipherSuite = new CipherSuiteImpl();
		}
		return this.cipherSuite;
	}

}
