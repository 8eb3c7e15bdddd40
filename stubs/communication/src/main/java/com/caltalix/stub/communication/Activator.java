package com.caltalix.stub.communication;

import com.caltalix.core.communication.api.CommunicationService;
import com.caltalix.core.communication.dto.AddressDTO;
import com.caltalix.core.logger.LogServiceTracker;
import com.caltalix.core.messaging.dto.EventDTO;

import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.service.log.LogService;

/**
 * STAND-IN: takes the place of a technology bundle (a radio, bus or network driver), which is
 * not part of Caltalix core. It registers one {@link CommunicationService} with the service PID
 * {@value #SERVICE_PID}, whose sendMessage logs the address and the event it is given and
 * answers true. It sends nothing anywhere.
 */
public class Activator implements BundleActivator, CommunicationService {
	
	/** the service PID of the stand-in transport */
	public static final String SERVICE_PID = "com.caltalix.stub.communication";

	private LogServiceTracker logServiceTracker;

	public void start(BundleContext context) throws Exception {
		logServiceTracker = new LogServiceTracker(context);
		logServiceTracker.open();
		
		Dictionary<String, Object> properties = new Hashtable<String, Object>();
		properties.put(Constants.SERVICE_PID, SERVICE_PID);
		context.registerService(CommunicationService.class, this, properties);
	}

	public void stop(BundleContext context) throws Exception {
		logServiceTracker.close();
	}

	@Override
	public boolean sendMessage(AddressDTO address, EventDTO event) {
		logServiceTracker.getService().log(LogService.LOG_INFO, "sendMessage to " + address.getTo()
				+ " (" + address.getTech() + ", " + address.getIdentifier() + "): to=" + event.getTo()
				+ " topic=" + event.getTopic() + " cipherState=" + event.getCipherState()
				+ " body=" + event.getBody());
		return true;
	}

}
