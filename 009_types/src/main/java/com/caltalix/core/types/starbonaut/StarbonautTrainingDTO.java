/*
 * Holds Starbonaut training settings in the same bean shape as the config class, but with a
 * playlist in place of a ball speed and with no stored mode. The static factory builds an instance
 * through the no-arg constructor and its setters, and the color and sound lists are filled
 * afterward with the add methods or replaced with the set methods. The nested enums are distinct
 * types from the config class's enums of the same names. To move a value between the two, it must
 * be converted, for example with name() and then valueOf().
 */
package com.caltalix.core.types.starbonaut;

import com.caltalix.core.types.CaltalixType;
import com.caltalix.core.types.starballsports.PlaylistDTO;
import com.caltalix.core.types.starballsports.StarballColorDTO;

import java.util.ArrayList;

/**
 * The settings required for the Starbonaut settings screen.
 *
 */
public class StarbonautTrainingDTO extends CaltalixType {
	private String playerName;

	private int numberOfBalls;
	/**
	 * The factory never sets this, so it stays null until setPlaylist is called.
	 */
	private PlaylistDTO playlist;
	
	private double cycleDuration;
	/**
	 * These defaults hold only when the setters are skipped; the factory overwrites them with
	 * whatever the caller passes, including 0.
	 */
	private double orientationTime = 0.5;
	private int activeGoals = 1;
	
	private ArrayList<StarballColorDTO> colors;
	private ArrayList<String> sounds;
	
	private GoalSelection goalSelection = GoalSelection.MODERATE;
	private GoalColor goalColor = GoalColor.STANDARD;
	private BMSelect bmSelect = BMSelect.RANDOM;

	public enum GoalSelection {
		SIMPLE, MODERATE, DIFFICULT, FRONT, BACK
	}

	public enum GoalColor {
		STANDARD, SINGLECOLOR, MULTICOLOR
	}

	/**
	 * No field of this class holds a Mode; the enum only types the factory's mode parameter.
	 */
	public enum Mode {
		LOW, RANDOM, GOALKEEPER, CHIP, MANUAL, PLAYLIST
	}
	
	public enum BMSelect {
		RANDOM, ALTERNATE, SINGLE
	}
	
	// Factory method that builds a training config; ballSpeed and mode are not stored
	public static StarbonautTrainingDTO createStarbonautConfig(String playerName, int numberOfBalls, int ballSpeed,
			double cycleDuration, double orientationTime, int activeGoals, GoalSelection goalSelection,
			GoalColor goalColor, Mode mode, BMSelect bmSelect) {
		// The setters are plain assignments, so their order does not matter. Playlist, colors and
		// sounds stay in their constructor state: null, empty and empty.
		StarbonautTrainingDTO starbonautConfig = new StarbonautTrainingDTO();

		starbonautConfig.setPlayerName(playerName);
		starbonautConfig.setNumberOfBalls(numberOfBalls);
		starbonautConfig.setCycleDuration(cycleDuration);
		starbonautConfig.setOrientationTime(orientationTime);
		starbonautConfig.setGoalSelection(goalSelection);
		starbonautConfig.setGoalColor(goalColor);
		starbonautConfig.setBmSelect(bmSelect);
		//Set active goals
		starbonautConfig.setActiveGoals(activeGoals);

		return starbonautConfig;
	}

	public StarbonautTrainingDTO() {
		super();
		// Sets the inherited type field to
		// "com.caltalix.core.types.starbonaut.StarbonautTrainingDTO".
		type = StarbonautTrainingDTO.class.getName();
		this.colors = new ArrayList<StarballColorDTO>();
		this.sounds = new ArrayList<String>();
	}

	
	/**
	 * Returns the live list, so the caller's edits change this object.
	 */
	public ArrayList<StarballColorDTO> getColors() {
		return colors;
	}

	
	/**
	 * Stores the caller's reference, so the list is shared. If null is stored, later addColor or
	 * removeColors calls throw NullPointerException.
	 */
	public void setColors(ArrayList<StarballColorDTO> colors) {
		this.colors = colors;
	}

	public void addColor(StarballColorDTO standardColor) {
		this.colors.add(standardColor);
	}

	public void removeColors() {
		this.colors.clear();
	}

	public ArrayList<String> getSounds() {
		return sounds;
	}

	public void setSounds(ArrayList<String> sounds) {
		this.sounds = sounds;
	}
	
	public void addSound(String sound) {
		this.sounds.add(sound);
	}

	/**
	 * Clears the list in place, which also empties a list that was shared through setSounds or
	 * getSounds.
	 */
	public void removeSounds() {
		this.sounds.clear();
	}

	public int getNumberOfBalls() {
		return numberOfBalls;
	}

	public void setNumberOfBalls(int numberOfBalls) {
		this.numberOfBalls = numberOfBalls;
	}

	public PlaylistDTO getPlaylist() {
		return playlist;
	}

	public void setPlaylist(PlaylistDTO playlist) {
		this.playlist = playlist;
	}
	
	public double getCycleDuration() {
		return cycleDuration;
	}

	public void setCycleDuration(double cycleDuration) {
		this.cycleDuration = cycleDuration;
	}

	public double getOrientationTime() {
		return orientationTime;
	}

	public void setOrientationTime(double orientationTime) {
		this.orientationTime = orientationTime;
	}
	
	public int getActiveGoals() {
		return activeGoals;
	}

	public void setActiveGoals(int activeGoals) {
		this.activeGoals = activeGoals;
	}

	public GoalSelection getGoalSelection() {
		return goalSelection;
	}

	public void setGoalSelection(GoalSelection goalSelection) {
		this.goalSelection = goalSelection;
	}

	public GoalColor getGoalColor() {
		return goalColor;
	}

	public void setGoalColor(GoalColor goalColor) {
		this.goalColor = goalColor;
	}

	public BMSelect getBmSelect() {
		return bmSelect;
	}

	public void setBmSelect(BMSelect bmSelect) {
		this.bmSelect = bmSelect;
	}

	public String getPlayerName() {
		return playerName;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

}
