package com.cytenex.keteKambio;

/**
 * Checked exception with no message or cause attached.
 */
public class ScrollException extends Exception {

	public ScrollException(){
		super();
	}


}
