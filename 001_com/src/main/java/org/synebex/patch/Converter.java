package org.synebex.patch;

import java.lang.reflect.Type;

/** Turns parsed JSON data into a value of the given type. */
public interface Converter {
    /**
     * Both type and mClass name the target; type can carry generic arguments.
     */
    Object convert(ParseContext context, Object data, Type type, Class mClass);
}
