/*
 * Sends one encrypted test event once the communication, address and crypto services are all
 * handed in, whatever order the platform calls the setters in. Each setter stores its service and
 * calls send, which returns early until all three are present and then sends exactly once.
 */
package com.caltalix.example;

import com.caltalix.core.DTOFactory;
import com.caltalix.core.communication.api.AddressService;
import com.caltalix.core.communication.api.AddressServiceAware;
import com.caltalix.core.communication.api.CommunicationService;
import com.caltalix.core.communication.api.CommunicationServicesAware;
import com.caltalix.core.communication.dto.AddressDTO;
import com.caltalix.core.crypto.api.CipherMode;
import com.caltalix.core.crypto.api.CryptoService;
import com.caltalix.core.crypto.api.CryptoServiceAware;
import com.caltalix.core.messaging.dto.EventDTO;

import java.util.Map;

import org.osgi.service.log.LogService;

/**
 * Once the communication, address and crypto services are handed in, it adds an address
 * and sends one event, encrypted in AES128_GCM, through the communication service.
 */
public class ExampleApplication implements CommunicationServicesAware, AddressServiceAware, CryptoServiceAware {
	
	/** the service PID of the communication service to use */
	public static final String TRANSPORT_PID = "com.caltalix.stub.communication";

	private CommunicationService communicationService;
	private AddressService addressService;
	private CryptoService cryptoService;
	/**
	 * Read and set only inside the synchronized send, so concurrent setter calls cannot send
	 * twice.
	 */
	private boolean sent = false;

	@Override
	public void setCommunicationService(Map<String, CommunicationService> communicationService) {
		// Only the service under TRANSPORT_PID is kept; if the map lacks it, the field becomes
		// null and send keeps waiting.
		this.communicationService = communicationService.get(TRANSPORT_PID);
		send();
	}

	@Override
	public void setAddressService(AddressService addressService) {
		this.addressService = addressService;
		send();
	}

	@Override
	public void setCryptoService(CryptoService cryptoService) {
		this.cryptoService = cryptoService;
		send();
	}

	private synchronized void send() {
		if (sent || communicationService == null || addressService == null || cryptoService == null) {
			return;
		}
		sent = true;
		// The returned identifier is used to read the address back as the receiver of the message.
		String identifier = addressService.updateAddress("example", new AddressDTO().setTo("stub").setTech("stub"));
		EventDTO event = DTOFactory.createEvent("example", "stub", "caltalix.example", CipherMode.AES128_GCM,
				"Hello from the Caltalix example");
		// The event is created and sent with the same AES128_GCM mode; the result is only logged.
		boolean result = cryptoService.sendMessage(addressService.getAddress(identifier), event,
				CipherMode.AES128_GCM, communicationService);
		Activator.getLog().log(LogService.LOG_INFO, "example event sent: " + result);
	}

}
