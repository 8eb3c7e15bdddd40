/*
 * Lists five method names; a static block copies each constant's name into entries, which contains
 * and getModes then read.
 */
package com.caltalix.core.types.http;

import java.util.ArrayList;

/**
 * 
 * 	Names as they are expected by the HTTP TYPES
 *
 */
public enum HttpMethod 
{	
	GET, 
	POST,
	PUT,
	DELETE
	,RESPONSE
	;
	
	static ArrayList<String> entries = new ArrayList<String>(); 
	
	static 
	{		
		for(HttpMethod hm : HttpMethod.values()){
			entries.add(hm.name());
		}
	}

	static boolean contains(String val) {
		return entries.contains(val);
	}

	/**
	 * valueOf throws IllegalArgumentException for an unknown name, unlike contains, which returns
	 * false.
	 */
	static HttpMethod get(String string) {
		return HttpMethod.valueOf(string);
	}
	
	public static ArrayList<String> getModes(){
		return entries;
	}
}
