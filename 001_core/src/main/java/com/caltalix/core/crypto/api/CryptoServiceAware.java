package com.caltalix.core.crypto.api;

/**
 * Defines the access to an {@link CryptoService}.
 * 
 *
 */
public interface CryptoServiceAware {
	
	/**
	 * @param cryptoService the {@link CryptoService} to set
	 */
	void setCryptoService(CryptoService cryptoService);

}
