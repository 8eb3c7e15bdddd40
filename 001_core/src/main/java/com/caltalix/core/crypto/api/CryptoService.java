package com.caltalix.core.crypto.api;

import com.caltalix.core.communication.api.CommunicationService;
import com.caltalix.core.communication.dto.AddressDTO;
import com.caltalix.core.messaging.dto.EventDTO;

import javax.net.ssl.SSLContext;

/**
 * API specification for services able to encrypt Events.
 * 
 *
 */
public interface CryptoService {
	
	/**
	 * Extends the {@link CommunicationService} with encryption
	 * and a fall back for key requests.
	 * @param address the address that should get the message
	 * @param msg the message that should be sent
	 * @param mode the cipher mode that should be used for encryption
	 * @param communicationService which {@link CommunicationService} should be used
	 * for the low level communication with the receiver without encryption
	 * @return true if sending was successful
	 */
	public boolean sendMessage(AddressDTO address, EventDTO msg, CipherMode mode, CommunicationService communicationService);
	
	/**
	 * Returns an SSL Context built with the identity stored in the key store.
	 * @return the created SSL Context
	 */
	public SSLContext getSSLContext();
	
	/**
	 * Exposes the RSA operations directly, so encryption, signing or verification can be done
	 * without going through sendMessage. The SSL context and sendMessage are separate entry
	 * points.
	 */
	public CipherSuite getCipherSuite();
	

}
