package com.elvinix.share.network.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

// Booleans are exchanged as the integers 0 and 1.
public class BooleanJsonAdapter
        implements JsonDeserializer, JsonSerializer
{
    public JsonElement serializeBoolean(Boolean paramBoolean, Type paramType, JsonSerializationContext paramJsonSerializationContext)
    {
        // Only false writes 0; true writes 1.
        return new JsonPrimitive(Integer.valueOf(paramBoolean.equals(Boolean.valueOf(false)) ? 0 : 1));
    }

    public Boolean deserializeBoolean(JsonElement paramJsonElement, Type paramType, JsonDeserializationContext paramJsonDeserializationContext)
    {
        Boolean localBoolean = Boolean.valueOf(false);
        // Any number other than 1, such as 0, 2 or -1, reads as false. The text "1" also reads as
        // true. A non-numeric value such as "true" makes getAsInt throw.
        if (paramJsonElement.getAsInt() == 1) {
            localBoolean = Boolean.valueOf(true);
        } else {
            localBoolean = Boolean.valueOf(false);
        }
        return localBoolean;
    }

    @Override
    public Object deserialize(JsonElement paramJsonElement, Type paramType, JsonDeserializationContext paramJsonDeserializationContext)
    {
        return deserializeBoolean(paramJsonElement, paramType, paramJsonDeserializationContext);
    }

    @Override
    public JsonElement serialize(Object paramT, Type paramType, JsonSerializationContext paramJsonSerializationContext) {

        return serializeBoolean((Boolean) paramT, paramType, paramJsonSerializationContext);
    }


}
