package com.caltalix.core.auth.impl.permission;

import java.util.Set;

/**
 * Class BundlePermissionContainer
 * A container class for handling bundle permissions
 *
 */
public class BundlePermissionContainer {
	/**
	 * Set of messaging permissions
	 */
	public Set<MessagingPermission> messagingPermissions;
	
	/**
	 * Set of communication permissions
	 */
	public Set<CommunicationPermission> communicationPermissions;

}
