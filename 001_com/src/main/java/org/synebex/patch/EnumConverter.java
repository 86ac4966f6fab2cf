/*
 * Converts a string to the enum constant of the target type by exact name. Any other value raises
 * a ConversionException naming the parse position. Enum.valueOf throws IllegalArgumentException
 * for an unknown name.
 */
package org.synebex.patch;

import java.lang.reflect.Type;

public class EnumConverter implements Converter {
    @Override
    public Object convert(ParseContext  context,Object data, Type type, Class mClass) {
        Object result=null;
        if (data instanceof String){ 
            result= Enum.valueOf((Class) type, data.toString());
        }else{
            throw new ConversionException(String.format("%s:  Don't know how to convert %s to enumerated constant of %s",context.at(),data,type));
        }

        return result;
    }
}
