package com.cytenex.keteKambio;

/**
 * Checked exception that ChangeMaker catches to fall back to bestChange or raise ScrollException.
 */
public class CacheMissException extends Exception {
    public CacheMissException() {
        super();
    }
}
