package com.caltalix.core.types.http;

import com.caltalix.core.Utilities;
import com.caltalix.core.types.CaltalixType;

/**
 * 
 *         The DTO for a HTTP request or response.
 */
public class HttpDTO extends CaltalixType
{
	public HttpDTO()
	{
		type = Utilities.generateCaltalixType(HttpDTO.class);
	}

}
