/*
 * Checked exception with no message, cause or extra state.
 */
package com.cytenex.keteKambio;

public class NoChangeException extends Exception {

	public NoChangeException(){
		super();
	}


}
