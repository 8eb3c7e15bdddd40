/*
 * Both methods only print a fixed line to standard output and never read the event argument.
 */
package com.caltalix.core.crypto.service.api;

import com.caltalix.core.messaging.dto.EventDTO;

public class CryptoAPI {
	
	public void encrypt(EventDTO event){
		System.out.println("This is an encryption test");
	}
	
	public static void decrypt(EventDTO event){
		System.out.println("This is just a test");
	}

}
