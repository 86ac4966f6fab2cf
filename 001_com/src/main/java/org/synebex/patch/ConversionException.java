/*
 * An unchecked exception carrying a conversion message, so code that throws it need not declare
 * it.
 */
package org.synebex.patch;

public class ConversionException extends RuntimeException {
    public ConversionException(String message) {
        super(message);
    }
}
