/*
 * A minimal bean with one int property and one enum property; its constructor records the class
 * name in the inherited type field.
 */
package com.caltalix.core.types.starbonaut;

import com.caltalix.core.types.CaltalixType;

public class TemplateDTO extends CaltalixType {
	
	public enum EnumProp{
		FIRST,
		SECOND,
		ETC
	}
	
	private int property;
	/**
	 * Starts as ETC until setEnumProperty is called, while the int property starts at 0.
	 */
	private EnumProp enumProperty = EnumProp.ETC;
	
	public TemplateDTO() {
		super();
		type = TemplateDTO.class.getName();
	}
	
	public int getProperty() {
		return this.property;
	}
	
	public void setProperty(int property){
		this.property=property;
	}
	
	public EnumProp getEnumProperty() {
		return this.enumProperty;
	}
	
	public void setEnumProperty(EnumProp enumProperty){
		this.enumProperty = enumProperty;
	}
}
