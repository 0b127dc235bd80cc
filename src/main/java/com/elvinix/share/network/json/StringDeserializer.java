package com.elvinix.share.network.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Registered for String.class, so every string field goes through this deserializer.
 */
public class StringDeserializer
        implements JsonDeserializer
{
    // Empty strings are read as null.
    public String deserializeString(JsonElement paramJsonElement, Type paramType, JsonDeserializationContext paramJsonDeserializationContext)
    {
        // Numbers and booleans come back as their text. An empty string becomes null, not "".
        String str = paramJsonElement.getAsString();
        if ((str == null) || (str.isEmpty())) {
            str = null;
        }
        return str;
    }

    @Override
    public Object deserialize(JsonElement paramJsonElement, Type paramType, JsonDeserializationContext paramJsonDeserializationContext) {
        return deserializeString(paramJsonElement, paramType, paramJsonDeserializationContext);
    }


}
