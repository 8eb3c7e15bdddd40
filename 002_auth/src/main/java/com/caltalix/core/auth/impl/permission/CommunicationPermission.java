package com.caltalix.core.auth.impl.permission;

/**
 * Class CommunicationPermission
 * A class for managing the service Pid as a communication permission
 *
 */
public class CommunicationPermission {
	/**
	 * Equality and hash depend only on this field. It must be set before the object goes into a
	 * set, or equals and hashCode throw NullPointerException.
	 */
	private String servicePid;
	
	/**
	 * Sets the servicePid
	 * @param svpid - servicePid
	 * @return this object
	 */
	public CommunicationPermission setServicePid(String svpid){
		servicePid = svpid;
		return this;
	}
	
	/**
	 * Gets the servicePid
	 * @return servicePid
	 * 
	 */
	public String getServicePid(){
		return servicePid;
	}
	
	/**
	 * Checks if a communication permission is equal to another by checking
	 * if the servicePid is equal
	 * 
	 * @param obj - other communication permission
	 */
	@Override
	public boolean equals(Object obj){
		if(!(obj instanceof CommunicationPermission))
			return false;
		CommunicationPermission other = (CommunicationPermission)obj;
		// Two permissions with the same PID are equal, so a bundle's set holds each PID once.
		return servicePid.equals(other.servicePid);
	}
	
	/**
	 * Hash already available from String object (servicePid)
	 * 
	 */
	@Override
	public int hashCode(){
		return servicePid.hashCode();
	}

}
