package com.caltalix.core.types.starballsports;

import com.caltalix.core.types.CaltalixType;

/**
 * 
 *         The DTO for an event of a goal.
 */
public class StarballGoalEventDTO extends CaltalixType
{
	public static enum GoalEvent
	{
		UNKNOWN
	};

	public StarballGoalEventDTO()
	{
		super();
		type = StarballGoalEventDTO.class.getName();
	}

}
