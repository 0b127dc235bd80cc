/*
 * Reads JSON strings for Gson and turns an empty string into null. Callers then see a single "no
 * value" case instead of telling empty and null apart.
 */
package com.elvinix.share.network.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class StringDeserializer
        implements JsonDeserializer<String>
{
    // Empty strings are read as null.
    @Override
    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
    {
        // getAsString also returns the text of a JSON number or boolean, so a number 12 in the
        // payload reads as "12".
        String str = json.getAsString();
        if (str == null || str.isEmpty()) {
            str = null;
        }
        return str;
    }
}
