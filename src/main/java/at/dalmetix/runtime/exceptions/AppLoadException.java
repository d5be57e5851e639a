/*
 * Checked exception that carries a message and the cause of a failed load of the app definition.
 */
package at.dalmetix.runtime.exceptions;

/**
 * The app definition could not be read or parsed.
 */
public class AppLoadException extends Exception {

    public AppLoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
