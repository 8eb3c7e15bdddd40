package com.caltalix.core.auth.impl.permission;

/**
 * Class MessagingPermission
 * Represents a messaging permission
 * 
 */
public class MessagingPermission {
	private String topic;
	/**
	 * A bit mask, tested with & against the requested level.
	 */
	private int accessLevel;
	
	/**
	 * Returns the topic of a permission
	 * 
	 * @return topic
	 * 
	 */
	public String getTopic(){
		return topic;
	}
	
	/**
	 * Returns the access level
	 * 
	 * @return access level
	 * 
	 */
	public int getAccessLevel(){
		return accessLevel;
	}
	
	/**
	 * Sets the topic of a permission to given topic t
	 * @param t - topic to set
	 * @return this object with edited topic
	 * 
	 */
	public MessagingPermission setTopic(String t){
		topic = t;
		return this;
	}
	
	/**
	 * Sets the access level of a permission to given access level readwrite
	 * @param readwrite - access level to set
	 * @return this object with edited access level
	 * 
	 */
	public MessagingPermission setAccess(int readwrite){
		accessLevel = readwrite;
		return this;
	}
	
	/**
	 * Checks if a messaging permission is equal to another by checking
	 * if access level and topic are equal
	 * @param obj - other messaging permission
	 * 
	 */
	@Override
	public boolean equals(Object obj){
		if(!(obj instanceof MessagingPermission))
			return false;
		MessagingPermission other = (MessagingPermission)obj;
		// Both topic and level must match, so one topic with levels 1 and 2 gives two separate set
		// entries.
		return accessLevel == other.accessLevel && topic.equals(other.topic);
	}
	
	/**
	 * Get a hash code of a messaging permission by
	 * appending the access level to the topic
	 * 
	 */
	@Override
	public int hashCode(){
		// Topic "a1" with level 2 and topic "a" with level 12 both hash "a12". equals still tells
		// them apart.
		return (topic+accessLevel).hashCode();
	}

}
