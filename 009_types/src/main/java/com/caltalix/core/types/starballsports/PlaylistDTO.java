/*
 * Holds a named, ordered list of BallConfigDTO entries. getPlaylist/set and
 * getBallConfigs/setBallConfigs are two pairs of accessors for the same ballConfigs field.
 */
package com.caltalix.core.types.starballsports;

import com.caltalix.core.types.CaltalixType;

import java.util.ArrayList;

public class PlaylistDTO extends CaltalixType {

	// playlist
	String name;
	ArrayList<BallConfigDTO> ballConfigs = new ArrayList<BallConfigDTO>();

	public PlaylistDTO() {
		super();
		type = PlaylistDTO.class.getName();
		// Replaces the list created at the field declaration, so a new playlist always starts with
		// an empty list.
		ballConfigs = new ArrayList<BallConfigDTO>();
	}

	public ArrayList<BallConfigDTO> getPlaylist() {
		return ballConfigs;
	}

	public void set(ArrayList<BallConfigDTO> playlist) {
		this.ballConfigs = playlist;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<BallConfigDTO> getBallConfigs() {
		return ballConfigs;
	}

	public void setBallConfigs(ArrayList<BallConfigDTO> ballConfigs) {
		this.ballConfigs = ballConfigs;
	}

}
