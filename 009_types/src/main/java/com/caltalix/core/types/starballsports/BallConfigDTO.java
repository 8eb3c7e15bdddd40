/*
 * Holds the settings for one shot: speed, angles, spin, shoot delay and behavior, sound and light
 * effect choices, a list of colors and several numeric id fields. The constructor sets the
 * inherited type tag and an empty sound list, and the color list also starts empty.
 * firstColor(color) narrows the color list to one entry and firstColor() reads that entry back.
 * getRandomColorFromList picks from the same list or falls back to white when it is empty. The
 * list getters return the stored lists themselves, so a caller's edits change this object.
 */
package com.caltalix.core.types.starballsports;

import com.caltalix.core.types.CaltalixType;

import java.util.ArrayList;
import java.util.Random;

public class BallConfigDTO extends CaltalixType {

	public static enum Shoot {
		DIRECT, WAIT
	}

	public static enum BMSoundEffect {
		STANDARD, RANDOM, LONGRANDOM, COUNTDOWN, CUSTOM, OFF
	}

	public static enum BMLightEffect {
		ON, OFF, BLINK, TRAFFICLIGHT, INCREASING, DECREASING, RANDOM, LONGRANDOM, INDIVIDUAL
	}

	private String id;
	private String name;
	private int speed;

	/**
	 * Real and plain angles are separate fields with their own setters; nothing in this class
	 * converts one into the other.
	 */
	private int horizontalRealAngle;
	private int horizontalAngle;
	private int verticalRealAngle;
	private int verticalAngle;
	private int spin;

	/**
	 * Defaults for a fresh object: not engine adapted, zero delay, WAIT behavior, STANDARD sound
	 * and TRAFFICLIGHT light.
	 */
	private boolean engineAdapted = false;
	private double shootDelay = 0;
	private Shoot shootBehavior = Shoot.WAIT;

	private BMSoundEffect bmSoundEffect = BMSoundEffect.STANDARD;
	private ArrayList<String> soundList;

	private BMLightEffect bmLightEffect = BMLightEffect.TRAFFICLIGHT;

	/**
	 * Starts empty but setColorList can replace it with null, after which firstColor and
	 * getRandomColorFromList throw NullPointerException.
	 */
	private ArrayList<StarballColorDTO> colorList = new ArrayList<StarballColorDTO>(); // colors

	/**
	 * These id fields are stored apart from the enum and list fields above; no method here keeps
	 * the two in step.
	 */
	private int bmLightEffectColor_id;
	private int[] bmLightEffectColor_ids;
	private int bmLightEffect_id;
	private int sound_id;
	private int[] soundList_ids;

	public BallConfigDTO() {
		super();
		soundList = new ArrayList<String>();
		// The inherited type tag becomes the fully qualified class name,
		// "com.caltalix.core.types.starballsports.BallConfigDTO".
		type = BallConfigDTO.class.getName();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getHorizontalAngle() {
		return horizontalAngle;
	}

	public int getHorizontalRealAngle() {
		return horizontalRealAngle;
	}

	public void setHorizontalRealAngle(int horizontalRealAngle) {
		this.horizontalRealAngle = horizontalRealAngle;
	}

	public int getVerticalRealAngle() {
		return verticalRealAngle;
	}

	public void setVerticalRealAngle(int verticalRealAngle) {
		this.verticalRealAngle = verticalRealAngle;
	}

	public void setHorizontalAngle(int horizontalAngle) {
		this.horizontalAngle = horizontalAngle;
	}

	public int getVerticalAngle() {
		return verticalAngle;
	}

	public void setVerticalAngle(int verticalAngle) {
		this.verticalAngle = verticalAngle;
	}

	public int getSpin() {
		return spin;
	}

	public void setSpin(int spin) {
		this.spin = spin;
	}

	public Shoot getShootBehavior() {
		return shootBehavior;
	}

	public void setShootBehavior(Shoot shootBehavior) {
		this.shootBehavior = shootBehavior;
	}

	public boolean isEngineAdapted() {
		return engineAdapted;
	}

	public void setEngineAdapted(boolean engineAdapted) {
		this.engineAdapted = engineAdapted;
	}

	/**
	 * Reads index 0, so on an empty list this throws IndexOutOfBoundsException rather than
	 * returning a default.
	 */
	public StarballColorDTO firstColor() {
		return colorList.get(0);
	}

	/**
	 * Clearing first means the list holds exactly this one color afterwards, whatever it held
	 * before.
	 */
	public void firstColor(StarballColorDTO color) {
		colorList.clear();
		colorList.add(0, color);
	}

	/**
	 * The returned list is the stored one, so adding to it changes this config.
	 */
	public ArrayList<String> getSoundList() {
		return soundList;
	}

	public void setSoundList(ArrayList<String> soundList) {
		this.soundList = soundList;
	}

	public StarballColorDTO getRandomColorFromList() {
		if (colorList.size() > 0) {
			// A new Random is made on each call; nextInt(size) yields 0 to size-1, so a list of 3
			// colors gives index 0, 1 or 2.
			Random rand = new Random();
			return colorList.get(rand.nextInt(colorList.size()));
		} else {
			// default white color
			StarballColorDTO standardColor = new StarballColorDTO();
			// The fallback is a fresh object that is not added to colorList, so each call on an
			// empty list returns a new white instance.
			standardColor.setSBColor(StarballColorDTO.SBColor.WHITE);
			return standardColor;
		}
	}

	public ArrayList<StarballColorDTO> getColorList() {
		return colorList;
	}

	public void setColorList(ArrayList<StarballColorDTO> colorList) {
		this.colorList = colorList;
	}

	public double getShootDelay() {
		return shootDelay;
	}

	public int getShootDelayMillis() {
		// Seconds become milliseconds and the cast cuts toward zero: 0.75 gives 750, 0.0015 gives
		// 1, and delays too large for an int saturate at Integer.MAX_VALUE.
		return (int) (shootDelay * 1000);
	}

	public void setShootDelay(double shootDelay) {
		this.shootDelay = shootDelay;
	}

	public BMSoundEffect getBmSoundEffect() {
		return bmSoundEffect;
	}

	public void setBmSoundEffect(BMSoundEffect bmSoundEffect) {
		this.bmSoundEffect = bmSoundEffect;
	}

	public BMLightEffect getBmLightEffect() {
		return bmLightEffect;
	}

	public void setBmLightEffect(BMLightEffect bmLightEffect) {
		this.bmLightEffect = bmLightEffect;
	}

	public int getBmLightEffectColor_id() {
		return bmLightEffectColor_id;
	}

	public void setBmLightEffectColor_id(int bmLightEffectColor_id) {
		this.bmLightEffectColor_id = bmLightEffectColor_id;
	}

	public int[] getBmLightEffectColor_ids() {
		return bmLightEffectColor_ids;
	}

	public void setBmLightEffectColor_ids(int[] bmLightEffectColor_ids) {
		this.bmLightEffectColor_ids = bmLightEffectColor_ids;
	}

	public int getBmLightEffect_id() {
		return bmLightEffect_id;
	}

	public void setBmLightEffect_id(int bmLightEffect_id) {
		this.bmLightEffect_id = bmLightEffect_id;
	}

	public int getSound_id() {
		return sound_id;
	}

	public void setSound_id(int sound_id) {
		this.sound_id = sound_id;
	}

	public int[] getSoundList_ids() {
		return soundList_ids;
	}

	public void setSoundList_ids(int[] soundList_ids) {
		this.soundList_ids = soundList_ids;
	}

}
