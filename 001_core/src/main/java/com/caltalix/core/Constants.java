package com.caltalix.core;

/**
 * Interface declaring a set of constants used throughout the Caltalix framework.
 * 
 *
 */
public interface Constants {
	/** the name of the topic property in the configuration */
	String MSG_TOPIC = "topic";
	/** the name of the datastore type property in the configuration */
	String DS_TYPE = "ds_type";
	/** the name of the Mappings type property in the configuration */
	String MAPPING_TYPE = "map_type";
	/** the service PIDs of the used services */
	String CS_PIDS = "services";
	/** the used date format */
	String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX";
	/** max topic length */
	int MAX_TOPIC_LENGTH = 100;
	/** max from/to length */
	int MAX_TO_FROM_LENGTH = 100;
	/** max message/event/payload body length */
	int MAX_MESSAGE_LENGTH = 500000;
	/** READ(1) */
	int READ = 1;
	/** WRITE(2) */
	int WRITE = 2;
	/** READ & WRITE (3) */
	int READWRITE = 3;
	/** DELETE(4) */
	int DELETE = 4;
	/** READ, WRITE & DELETE (7) */
	int READWRITEDELETE = 7;
	/** CREATE (8) */
	int CREATE = 8;
	
	/** The service PID property in a Config Dictionary */
    String SERVICE_PID = "service.pid";
    
    /**
     * This sits above the standard LogService levels, error 1 to debug 4. Utilities uses it as the
     * default level and prints it as "OSGI".
     */
    int LOG_LEVEL_FRAMEWORK = 5;

}
