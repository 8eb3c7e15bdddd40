package com.caltalix.core.auth.impl.permission;

import com.caltalix.core.auth.Activator;
import com.caltalix.core.auth.dto.UserDTO;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.osgi.service.log.LogService;

/**
 * Class PermissionHandler
 * This class is responsible for saving and restoring permissions data-sets and managing the permission data-structures.
 * 
 */
public class PermissionHandler {
	
	/**
	 * A relative path, resolved against the working directory of the process.
	 */
	private static final String PERMISSIONS_FILE = "permissions.txt";
	private static final String U_ID = "U"; // ID for users in permissions file
	private static final String M_ID = "M"; // ID for messaging permissions in permissions file
	private static final String C_ID = "C"; // ID for communication permissions in permissions file
	/**
	 * "|" is a regex metacharacter, hence Pattern.quote when splitting. A name, topic or password
	 * containing "|" would split into extra fields on reload.
	 */
	private static final String SEPARATOR = "|"; // separator for permissions lines
	
	// HashTables containing permissions
	private Hashtable<String, Set<MessagingPermission>> messagingPermissions;
	private Hashtable<String, Set<CommunicationPermission>> communicationPermissions;
	
	// HashMap containing users with their passwords
	private HashMap<UserDTO, String> users;
	
	// Instance (singleton)
	private static PermissionHandler instance;
	
	private PermissionHandler(){
		messagingPermissions = new Hashtable<String, Set<MessagingPermission>>();
		communicationPermissions = new Hashtable<String, Set<CommunicationPermission>>();
		users = new HashMap<UserDTO, String>();
	}
	
	/**
	 * 
	 * Method getter for the permission handler instance, singleton-pattern
	 * 
	 * @return The instance (singleton-pattern)
	 * 
	 */
	public static PermissionHandler getInstance(){
		// Created on the first call. Every caller then shares the same tables.
		if(instance == null)
			instance = new PermissionHandler();
		return instance;
	}
	
	
	/**
	 * Getter for messagingPermissions
	 * 
	 * @return the messaging permissions table
	 */
	public Hashtable<String, Set<MessagingPermission>> getMessagingPermissions(){
		return messagingPermissions;
	}
	
	/**
	 * Getter for communicationPermissions
	 * 
	 * @return the communications permission table
	 * 
	 */
	public Hashtable<String, Set<CommunicationPermission>> getCommunicationPermissions(){
		return communicationPermissions;
	}
	
	/**
	 * Getter for existing users
	 * 
	 * @return the map of existing users
	 * 
	 */
	public HashMap<UserDTO, String> getUsers(){
		return users;
	}
	
	/**
	 * Restores all permissions from PERMISSIONS_FILE
	 * 
	 * - if a permission file exists:
	 * 		- read all lines in a permission file
	 * 		- if a User-line is found: create new user with saved name and password, put it in users-HashMap
	 * 		- if a messaging permission line is found: parse the data
	 * 		- create a new corresponding messaging permission and add it to the messagingPermissions-table
	 * 		- if a communication permission line is found: parse the data
	 * 		- create a new corresponding communication permission and add it to the communicationPermissions-table
	 * - else:
	 * 		- add user admin with password admin to the users-map
	 * 		
	 */
	public void load(){
		File permissionFile = getPermissionFile();
		// Without a file, only the default user is added and both permission tables stay empty.
		if (permissionFile.exists()) {
			BufferedReader br = null;
			try {
				br = new BufferedReader(new FileReader(permissionFile));
				String line = "";
				while ((line = br.readLine()) != null) {
					// The limit of -1 keeps trailing empty fields, so "U|name|" yields an empty
					// password instead of an out-of-range index.
					String[] args = line.split(Pattern.quote(SEPARATOR), -1);
					// The record type is matched case-insensitively. Blank lines and unknown types
					// match no branch and are skipped.
					if (args[0].equalsIgnoreCase(U_ID)) {
						// Format: U|USER|PASS
						String user = args[1];
						// A line with fewer fields than its format throws
						// ArrayIndexOutOfBoundsException, which is caught below.
						String pass = args[2];
						users.put(new UserDTO().setName(user), pass);
					} else if(args[0].equalsIgnoreCase(M_ID)){
						// Format: M|BUNDLE|TOPIC|READWRITE
						String bundleName = args[1];
						String topic = args[2];
						// The mode must parse as a decimal integer, otherwise
						// NumberFormatException is thrown.
						String mode = args[3];
						
						Set<MessagingPermission> permissionList = messagingPermissions.get(bundleName);
						if(permissionList == null)
							permissionList = new HashSet<MessagingPermission>();
						permissionList.add(
								new MessagingPermission()
								.setTopic(topic)
								.setAccess(Integer.valueOf(mode)));
							
						// Putting the set back covers a newly created set. An existing set is
						// simply re-put.
						messagingPermissions.put(bundleName, permissionList);
					} else if(args[0].equalsIgnoreCase(C_ID)){
						// Format: C|BUNDLE|SVPID
						String bundleName = args[1];
						String servicePid = args[2];
						
						Set<CommunicationPermission> permissionList = communicationPermissions.get(bundleName);
						if(permissionList == null)
							permissionList = new HashSet<CommunicationPermission>();
						permissionList.add(
								new CommunicationPermission()
								.setServicePid(servicePid));
						
						communicationPermissions.put(bundleName, permissionList);
					}
				}
			} catch (NumberFormatException | ArrayIndexOutOfBoundsException | IOException e) {
				// The first bad line stops the loop. Lines read before it stay loaded and later
				// lines are dropped. The tables are never cleared, so loading again adds to what
				// is already there.
				Activator.getLog().log(LogService.LOG_ERROR, "error in permissions file "+PERMISSIONS_FILE+", unable to restore data", e);
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						// ignored, the file is only read
					}
				}
			}
		} else {
			// Add user 'admin' if no permission file exists by default
			users.put(new UserDTO().setName("admin"), "admin");
		}
	}
	
	/**
	 * Gets the permission file (without environment variables, whatsoever)
	 * 
	 * @return permission file
	 */
	private File getPermissionFile(){
		File file = new File(PERMISSIONS_FILE);
		// A missing file is also not a file, so it logs both this warning and the debug message
		// below. The file is returned either way.
		if (!file.isFile()) {
			Activator.getLog().log(LogService.LOG_WARNING,
					"Permission file is not a file");
		}
		if (!file.exists()) {
			Activator.getLog().log(LogService.LOG_DEBUG,
					"Permission file does not exist yet");
		}
		return file;
	}

	/**
	 * Saves all permissions to PERMISSIONS_FILE
	 * 
	 */
	public void save() {
		// The Boolean result is not passed to the caller, so a failed save shows only in the log.
		AccessController.doPrivileged(new PrivilegedAction<Boolean>() {
			public Boolean run() {
				PrintWriter writer = null;
				try {
					File permissionFile = getPermissionFile();
					if (!permissionFile.exists()) {
						permissionFile.createNewFile();
					}
					// Opening the writer truncates the file, so the whole file is rewritten from
					// the tables: users, then messaging, then communication lines, each in map
					// iteration order. A bundle with an empty set writes no lines.
					writer = new PrintWriter(permissionFile, "UTF-8");
					for(Map.Entry<UserDTO, String> userEntry : users.entrySet()){
						writer.println(U_ID+SEPARATOR+userEntry.getKey().getName()+SEPARATOR+userEntry.getValue());
					}
					for(Map.Entry<String, Set<MessagingPermission>> msgPerm : messagingPermissions.entrySet()){
						Set<MessagingPermission> perms = msgPerm.getValue();
						for(MessagingPermission messagingPermission : perms){
							writer.println(M_ID+SEPARATOR+msgPerm.getKey()+SEPARATOR+messagingPermission.getTopic()+SEPARATOR+messagingPermission.getAccessLevel());
						}
					}
					for(Map.Entry<String, Set<CommunicationPermission>> comPerm : communicationPermissions.entrySet()){
						Set<CommunicationPermission> perms = comPerm.getValue();
						for(CommunicationPermission communicationPermission : perms){
							writer.println(C_ID+SEPARATOR+comPerm.getKey()+SEPARATOR+communicationPermission.getServicePid());
						}
					}
					
					writer.flush();
				} catch (Exception e) {
					Activator.getLog().log(LogService.LOG_ERROR,
							"error while saving permissions file", e);
					return false;
				} finally {
					if (writer != null) {
						writer.close();
					}
				}
				// Reached only when every line was written without an exception.
				return true;
			}
		});
	}
	
	

}
