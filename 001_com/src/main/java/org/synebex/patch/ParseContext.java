package org.synebex.patch;

import java.lang.reflect.Type;
import java.util.Map;

/** Where a conversion stands, and the conversion of a map's keys and values. */
public interface ParseContext {
    String at();

    /**
     * Fills result from data, with keys converted to keyType and values to valueType.
     */
    Object convertMap(Map data, Map result, Type keyType, Type valueType);
}
