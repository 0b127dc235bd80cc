/*
 * Builds a Gson instance configured for this app's JSON. Field names come from a naming strategy
 * that reads field annotations. Booleans and Strings go through the two adapters in this package.
 * Maps with non-primitive keys and date formatting are also configured. Each call creates a new
 * builder and a new instance, so callers that want one shared Gson must keep the result
 * themselves.
 */
package com.elvinix.share.network.json;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;

public final class GsonFactory
{
    public static Gson create()
    {
        // The chain registers BooleanJsonAdapter for Boolean and StringDeserializer for String. It
        // also makes maps with object keys serialize as arrays of key-value pairs instead of using
        // the key's toString. The Date pattern is fourteen digits with no separators, running from
        // year to second.
        return new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy()
        {
            // JsonAttribute takes precedence over SerializedName, then the plain field name.
            @Override
            public String translateName(Field field) {
                JsonAttribute jsonAttribute = field.getAnnotation(JsonAttribute.class);
                String nameStr = null;
                if (jsonAttribute == null) {
                    SerializedName nameAttr = field.getAnnotation(SerializedName.class);
                    if (nameAttr == null) {
                        // With neither annotation present, the Java field name is used unchanged,
                        // so renaming such a field changes its JSON key.
                        nameStr = field.getName();
                    } else {
                        nameStr = nameAttr.value();
                    }
                } else {
                    nameStr = jsonAttribute.value();
                }

                return nameStr;
            }
        }).enableComplexMapKeySerialization().registerTypeAdapter(Boolean.class, new BooleanJsonAdapter()).registerTypeAdapter(String.class, new StringDeserializer())
                .setDateFormat("yyyyMMddHHmmss").create();
    }
}
