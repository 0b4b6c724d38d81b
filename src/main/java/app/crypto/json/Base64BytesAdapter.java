/*
 * Gson adapter that writes byte arrays as base64 JSON strings and reads them back, so binary
 * fields round-trip through JSON text instead of Gson's default array-of-numbers form.
 */
package app.crypto.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.virgilsecurity.sdk.utils.ConvertionUtils;

import java.lang.reflect.Type;

/**
 * Implements JSON Serializer / De-Serializer to convert byte arrays to base64 strings in JSON and
 * back on deserialization.
 */
public final class Base64BytesAdapter implements JsonSerializer<byte[]> , JsonDeserializer<byte[]> {
    @Override
    public byte[] deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext
            context) {
        // Reads the element as text and decodes it; the typeOfT and context arguments are not
        // used.
        return ConvertionUtils.base64ToBytes(jsonElement.getAsString());
    }

    @Override
    public JsonElement serialize(byte[] bytes, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(ConvertionUtils.toBase64String(bytes));
    }
}
