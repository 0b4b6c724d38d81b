/*
 * Holds one or two int readings and whether they agree. A reading of -1 marks the slot invalid,
 * two readings are valid only when equal, and getValue returns -1 for any invalid slot. The
 * no-argument constructor leaves the slot invalid.
 */
package com.oblevex.justinmobile.obscured;

public class ValueSlot {
	
	public boolean valid;
	public int first;
	public int second;
	
	public ValueSlot() {
	}
	
	// if input == -1 => INVALID SLOT
	public ValueSlot(int valueOfTheOnlySlot) {
		
		valid = (valueOfTheOnlySlot != -1);
		first = valueOfTheOnlySlot;
		second = valueOfTheOnlySlot;
	}
	
	// valid only when both values are equal and not -1
	public ValueSlot(int valueOfTheFirstSlot, int valueOfTheSecondSlot) {
		
		valid = ((valueOfTheSecondSlot != -1) && (valueOfTheFirstSlot == valueOfTheSecondSlot));
		first = valueOfTheFirstSlot;
		second = valueOfTheSecondSlot;
	}
	
	public boolean isValid() {
		
		return valid;
	}
	
	public int getValue() {
		
		return (valid) ? second : -1;
	}
	
	public int getFirst() {
		
		return first;
	}
	
	public int getSecond() {
		
		return second;
	}
}
