/*
 * Checked exception without a message, used for failed currency loading and failed denomination
 * lookups.
 */
package com.cytenex.keteKambio;

public class LoadException extends Exception {
    public LoadException() {
        super();
    }
}
