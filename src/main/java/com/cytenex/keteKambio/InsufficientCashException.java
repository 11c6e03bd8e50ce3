package com.cytenex.keteKambio;

/**
 * Checked exception that ChangeMaker catches to fall back to bestChange or raise NoChangeException.
 */
public class InsufficientCashException extends Exception {
    public InsufficientCashException() {
        super();
    }
}
