/*
 * Checked exception with a message and a cause; RuntimeResources throws it with a null cause when
 * an asset is not an image.
 */
package at.dalmetix.runtime.exceptions;

/**
 * A resource of the app could not be read or decoded.
 */
public class ResourceException extends Exception {

    public ResourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
