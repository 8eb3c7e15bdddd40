/*
 * Holds one dim intensity as an int, 0 until set; its accessors are named getIntensity and
 * setIntensity, not after the field.
 */
package com.caltalix.core.types.bmengine;

import com.caltalix.core.Utilities;
import com.caltalix.core.types.CaltalixType;

public class DimDTO extends CaltalixType
{
	private int dimIntensity;
	
	public DimDTO(){
		type = Utilities.generateCaltalixType(DimDTO.class);
	}
	
	public int getIntensity(){
		return dimIntensity;
	}
	
	public void setIntensity(int dim){
		dimIntensity = dim;
	}
}
