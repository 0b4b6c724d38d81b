package converter;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Base of the model converters: a model goes to and from a JSON object, lists go to and from
 * JSON arrays, and a model is parcelled as the text of its JSON object.
 *
 * <p>A converter implements toJson and one of fromJson / parseRequest (the two names read the
 * same way; each defaults to the other).
 */
public abstract class JsonConverter {

    public abstract JSONObject toJson(Object value);

    public Object fromJson(JSONObject json) {
        return parseRequest(json);
    }

    public Object parseRequest(JSONObject json) {
        return fromJson(json);
    }

    /** The same as toJson, under the name the capability map uses. */
    public JSONObject serialize(Object value) {
        return toJson(value);
    }

    /** Each element's object, in order; an element that fails leaves an empty array. */
    public JSONArray toJsonArray(ArrayList list) {
        JSONArray array = new JSONArray();
        if (list == null) {
            return array;
        }
        try {
            for (Object item : list) {
                array.put(toJson(item));
            }
            return array;
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /** The models of the array's object entries, in order; null gives an empty list. */
    public ArrayList fromJsonArray(JSONArray array) {
        ArrayList list = new ArrayList();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(fromJson(item));
            }
        }
        return list;
    }

    public ArrayList listFromJson(JSONArray array) {
        return fromJsonArray(array);
    }

    /** Writes value as its JSON text; null is written as a null string. */
    public void write(Object value, Parcel dest) {
        JSONObject json = value == null ? null : toJson(value);
        dest.writeString(json == null ? null : json.toString());
    }

    public void writeParcel(Object value, Parcel dest) {
        write(value, dest);
    }

    /** Reads what write wrote; a null or unparsable string gives null. */
    public Object fromParcel(Parcel source) {
        String text = source.readString();
        if (text == null) {
            return null;
        }
        try {
            return fromJson(new JSONObject(text));
        } catch (JSONException e) {
            return null;
        }
    }
}
