/*
 * Converts a parsed map into a new HashMap through the parse context. When the target type is
 * parameterized, its key and value types are passed along.
 */
package org.synebex.patch;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class MapConverter implements Converter {
    @Override
    public Object convert(ParseContext context, Object data, Type type, Class mClass) {
        Object result = null;
        if(type!=null&& type instanceof ParameterizedType){
            ParameterizedType parameterizedType=(ParameterizedType)type;
            Type keyType=parameterizedType.getActualTypeArguments()[0];
            Type valueType=parameterizedType.getActualTypeArguments()[1];
            // A type argument of Object is passed as null, as in the raw case. For example,
            // Map<String,Object> gives key type String and value type null.
            result=context.convertMap((Map)data, createMap(), keyType==Object.class?null:keyType,valueType==Object.class?null:valueType);
        }else{
            result=context.convertMap((Map)data, createMap(),null,null);
        }
        return result;
    }
    /**
     * Protected, so a subclass can return a different HashMap.
     */
    protected HashMap<Object, Object> createMap() {
        return new HashMap<Object, Object>();
    }
}
