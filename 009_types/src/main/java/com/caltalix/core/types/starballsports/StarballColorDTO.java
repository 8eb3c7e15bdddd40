/*
 * Holds a color as red, green and blue channel values (0-4095 per the comment below) plus an
 * SBColor label kept in step with them. setSBColor writes a preset's channels and name, and each
 * channel setter derives the label again through parseSBColor. A new object has full white
 * channels, an empty name and the CUSTOM label.
 */
package com.caltalix.core.types.starballsports;

import com.caltalix.core.types.CaltalixType;

public class StarballColorDTO extends CaltalixType {

	/**
	 * Default for both activation fields below.
	 */
	public static final int DISABLE_VAL = 60000;

	public static enum SBColor {
		RED, GREEN, BLUE, YELLOW, PINK, CYAN, WHITE, BLACK, ORANGE, CUSTOM;
	}

	private int red = 4095; // color values are 0-4095
	private int green = 4095;
	private int blue = 4095;

	private String name = "";
	private int activateLightBarrier = DISABLE_VAL;
	private int activateVibDetection = DISABLE_VAL;

	/**
	 * Starts as CUSTOM even though the default channels are full white; the label only becomes
	 * WHITE once setSBColor or a channel setter runs.
	 */
	private SBColor sbColor = SBColor.CUSTOM;

	public StarballColorDTO() {
		super();
		type = StarballColorDTO.class.getName();
	}

	public StarballColorDTO(StarballColorDTO.SBColor standardColor) {
		super();
		type = StarballColorDTO.class.getName();
		setSBColor(standardColor);
	}

	public SBColor getSBColor() {
		return sbColor;
	}

	public void setSBColor(StarballColorDTO.SBColor sbColor) {
		// A null argument makes this enum switch throw NullPointerException.
		switch (sbColor) {
		case RED:
			red = 4095;
			green = 0;
			blue = 0;
			name = "red";
			break;
		case GREEN:
			red = 0;
			green = 4095;
			blue = 0;
			name = "green";
			break;
		case BLUE:
			red = 0;
			green = 0;
			blue = 4095;
			name = "blue";
			break;
		case YELLOW:
			red = 4095;
			green = 4095;
			blue = 0;
			name = "yellow";
			break;
		case PINK:
			red = 4095;
			green = 0;
			blue = 4095;
			name = "pink";
			break;
		case CYAN:
			red = 0;
			green = 4095;
			blue = 4095;
			name = "cyan";
			break;
		case WHITE:
			red = 4095;
			green = 4095;
			blue = 4095;
			name = "white";
			break;
		case BLACK:
			red = 0;
			green = 0;
			blue = 0;
			name = "black";
			break;
		case ORANGE:
			red = 4095;
			// Orange uses green 3500, the same value parseSBColor tests for, so setGreen(3500) on
			// a yellow color yields ORANGE.
			green = 3500;
			blue = 0;
			name = "orange";
			break;
		// CUSTOM leaves the channels and name as they were and only changes the label.
		case CUSTOM:
			break;
		}
		this.sbColor = sbColor;
	}

	public String getName() {
		return name;
	}

	/**
	 * Changing the name leaves the channels and label alone, and the channel setters never update
	 * the name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public int getRed() {
		return red;
	}

	public void setRed(int red) {
		this.red = red;
		// Each channel change derives the label again: from RED (4095,0,0), setBlue(4095) gives
		// (4095,0,4095) and so PINK, while the name stays "red".
		sbColor = parseSBColor();
	}

	public int getGreen() {
		return green;
	}

	public void setGreen(int green) {
		this.green = green;
		sbColor = parseSBColor();
	}

	public int getBlue() {
		return blue;
	}

	public void setBlue(int blue) {
		this.blue = blue;
		sbColor = parseSBColor();
	}

	public int getActivateLightBarrier() {
		return activateLightBarrier;
	}

	public void setActivateLightBarrier(int activateLightBarrier) {
		this.activateLightBarrier = activateLightBarrier;
	}

	public int getActivateVibDetection() {
		return activateVibDetection;
	}

	public void setActivateVibDetection(int activateVibDetection) {
		this.activateVibDetection = activateVibDetection;
	}

	/**
	 * Only exact matches with the nine presets give a named label; anything else, such as
	 * (4095,3000,0), is CUSTOM. Values are not range checked.
	 */
	private SBColor parseSBColor() {
		SBColor parsedColor = SBColor.CUSTOM;
		if (red == 4095 && green == 4095 && blue == 4095) {
			parsedColor = SBColor.WHITE;
		} else if (red == 4095 && green == 4095 && blue == 0) {
			parsedColor = SBColor.YELLOW;
		} else if (red == 4095 && green == 0 && blue == 4095) {
			parsedColor = SBColor.PINK;
		} else if (red == 4095 && green == 3500 && blue == 0) {
			parsedColor = SBColor.ORANGE;
		} else if (red == 0 && green == 4095 && blue == 4095) {
			parsedColor = SBColor.CYAN;
		} else if (red == 4095 && green == 0 && blue == 0) {
			parsedColor = SBColor.RED;
		} else if (red == 0 && green == 4095 && blue == 0) {
			parsedColor = SBColor.GREEN;
		} else if (red == 0 && green == 0 && blue == 4095) {
			parsedColor = SBColor.BLUE;
		} else if (red == 0 && green == 0 && blue == 0) {
			parsedColor = SBColor.BLACK;
		}
		return parsedColor;
	}
}
