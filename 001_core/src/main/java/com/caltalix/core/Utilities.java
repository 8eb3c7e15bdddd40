package com.caltalix.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import org.osgi.framework.Bundle;
import org.osgi.service.log.LogService;

/**
 * The Utilities class for different Caltalix related tasks.
 * 
 *
 */
public class Utilities {

	/**
	 * Converts a {@link Date} into a timestamp string.
	 * @param date the {@link Date} to convert
	 * @return the generated timestamp string in {@value Constants#DATE_FORMAT}
	 */
	public static String dateToTimestamp(Date date) {
		// A new SimpleDateFormat is made per call because instances are not thread-safe and must
		// not be shared across threads.
		return new SimpleDateFormat(Constants.DATE_FORMAT)
				.format(date);
	}

	/**
	 * Converts a timestamp string into a date object.
	 * @param timestamp a timestamp string in {@value Constants#DATE_FORMAT}
	 * @return the generated date object, null if the timestamp is not in that format
	 */
	public static Date timestampToDate(String timestamp) {
		try {
			// Parsing stops after a valid prefix, so trailing text after a full timestamp is
			// ignored.
			return new SimpleDateFormat(Constants.DATE_FORMAT)
					.parse(timestamp);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Unparseable input yields null, which callers must check for.
		return null;
	}
	
	/**
	 * Cleans a user input string from invalid user input characters.
	 * @param in the user input
	 * @return a filtered string
	 */
	public static String filterUserInputForSpecChars(String in) {
		// Only ASCII letters, digits, '.', '-' and '_' remain, so "a b/c" becomes "abc". Null
		// input throws.
		return in.replaceAll("[^a-zA-Z0-9\\.\\-\\_]+", "");
	}
	
	/**
	 * Generates a caltalix usable type out of a java class.
	 * @param clazz the java class
	 * @return the generated caltalix type
	 */
	public static String generateCaltalixType(Class<?> clazz) {
		// The prefix is removed, so com.caltalix.core.types.Foo becomes "Foo". Classes outside
		// that package keep their full name.
		return clazz.getName().replaceFirst(Pattern.quote("com.caltalix.core.types."), "");
	}
	
	public static String truncate(String input, int maxLen) {
		return (input.length() <= maxLen ? input : input.substring(0, maxLen));
	}
    
    /**
     * Takes a plain number, or ';'-separated entries that are either a global number or
     * name=level. Entries apply left to right, so later matches override. For example,
     * "3;com.foo.*=4" gives 4 for com.foo.bar and 3 otherwise.
     */
    public static int getLogLevelForBundle(Bundle bundle, String logLevel) {
        try {
            return Integer.valueOf(logLevel);
        } catch(NumberFormatException e) {
            
            int defaultLogLevel = Constants.LOG_LEVEL_FRAMEWORK;
            String[] logLevels = logLevel.split(";");
            
            // An empty string falls back to LOG_LEVEL_FRAMEWORK (5).
            if((logLevels != null) && !logLevel.equals("")) {
                
                for (String levelEntry : logLevels) {
                    try {
                        defaultLogLevel = Integer.valueOf(levelEntry);
                    } catch(NumberFormatException e1) {
                        String[] parts = levelEntry.split("=", 2);
                        String bundleName = parts[0];
                        bundleName = bundleName.replace("*", "(.*)");
                        // The name is used as a regex matched against the whole symbolic name,
                        // with '*' matching anything. Dots also match any character.
                        if(bundle.getSymbolicName().matches(bundleName)) {
                            try {
                                defaultLogLevel = Integer.valueOf(parts[1]);
                            } catch(NumberFormatException | ArrayIndexOutOfBoundsException e2) {
                                // A matching entry with a missing or bad number stops the scan and
                                // returns the level reached so far.
                                return defaultLogLevel;
                            }
                        }
                    }
                }
                
                return defaultLogLevel;
                
            } else {
                return defaultLogLevel;
            }
            
        }
    }
    
    /**
     * Values other than the four LogService levels and 5 give "UNKNOWN".
     */
    public static String getLogLevel(int level) {
        String result = "";
        
        switch (level) {
        case LogService.LOG_ERROR: result = "ERROR"; break;
        case LogService.LOG_WARNING: result = "WARNING"; break;
        case LogService.LOG_INFO: result = "INFO"; break;
        case LogService.LOG_DEBUG: result = "DEBUG"; break;
        case Constants.LOG_LEVEL_FRAMEWORK: result = "OSGI"; break;
        default: result = "UNKNOWN"; break;
        }
        
        return result;
    }
    
}
