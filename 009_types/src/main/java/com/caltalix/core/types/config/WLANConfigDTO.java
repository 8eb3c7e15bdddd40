package com.caltalix.core.types.config;

import com.caltalix.core.Utilities;
import com.caltalix.core.types.CaltalixType;

/**
 * 
 *         The DTO for a WLAN configuration.
 */
public class WLANConfigDTO extends CaltalixType
{
	public WLANConfigDTO()
	{
		type = Utilities.generateCaltalixType(WLANConfigDTO.class);
	}

}
