package com.caltalix.core.types;

/**
 * 
 *         The super class of all Caltalix DTOs. The type names the class of the DTO
 *         in the MappingTableService.
 */
public abstract class CaltalixType
{
	protected String	type;

	public String getType()
	{
		return type;
	}

}
