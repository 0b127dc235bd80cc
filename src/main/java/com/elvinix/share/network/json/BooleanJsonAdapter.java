/*
 * Converts Boolean values for Gson to and from numeric JSON: false is written as 0 and true as 1.
 * Reading treats only the number 1 as true.
 */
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
        implements JsonDeserializer<Boolean>, JsonSerializer<Boolean>
{
    @Override
    public JsonElement serialize(Boolean src, Type typeOfSrc, JsonSerializationContext context)
    {
        // For a Boolean, anything that is not Boolean.FALSE is true, so this writes 1 for true and
        // 0 for false.
        return new JsonPrimitive(src.equals(Boolean.FALSE) ? 0 : 1);
    }

    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
    {
        // Only exactly 1 gives true. Values such as 0, 2 or -1 all read as false.
        return json.getAsInt() == 1;
    }
}
