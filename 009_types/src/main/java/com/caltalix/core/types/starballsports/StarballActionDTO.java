/*
 * Joins one address named ballmachine with a list of goal addresses and a goal event. A new action
 * is named "Standard", has no goals and has the UNKNOWN event.
 */
package com.caltalix.core.types.starballsports;

import com.caltalix.core.communication.dto.AddressDTO;
import com.caltalix.core.types.CaltalixType;

import java.util.ArrayList;

public class StarballActionDTO extends CaltalixType {

	private String name;
	private AddressDTO ballmachine;
	private ArrayList<AddressDTO> goals;
	private StarballGoalEventDTO.GoalEvent goalEvent = StarballGoalEventDTO.GoalEvent.UNKNOWN;

	public StarballActionDTO() {
		super();
		type = StarballActionDTO.class.getName();
		name = "Standard";
		goals = new ArrayList<AddressDTO>();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public AddressDTO getBallmachine() {
		return ballmachine;
	}

	public void setBallmachine(AddressDTO ballmachine) {
		this.ballmachine = ballmachine;
	}

	/**
	 * Only the first goal is returned; with no goals added this throws IndexOutOfBoundsException.
	 */
	public AddressDTO getGoal() {
		return goals.get(0);
	}

	/**
	 * Clears the list first, so exactly one goal remains; addGoal appends instead and accepts
	 * duplicates.
	 */
	public void setGoal(AddressDTO goal) {
		goals.clear();
		goals.add(0, goal);
	}

	public void addGoal(AddressDTO goal) {
		goals.add(goal);
	}

	public ArrayList<AddressDTO> getGoals() {
		return goals;
	}

	public void setGoals(ArrayList<AddressDTO> goals) {
		this.goals = goals;
	}

	public StarballGoalEventDTO.GoalEvent getGoalEvent() {
		return goalEvent;
	}

	public void setGoalEvent(StarballGoalEventDTO.GoalEvent goalEvent) {
		this.goalEvent = goalEvent;
	}

}
