package com.brivono.fs.trframework;

import org.json.JSONObject;

/**
 * A model that is stored as a JSON object and, for the parcelable ones, parcelled as that
 * object's text. Both methods have defaults so that a model with no state of its own (or one that
 * is only ever written, or only ever read) need not spell out the other direction.
 */
public interface JsonModel {

    /**
     * Writes this model's fields into a new JSON object; a model with no state writes an empty
     * object.
     */
    default JSONObject toJsonObject() {
        return new JSONObject();
    }

    /**
     * Reads this model's fields back from an object written by {@link #toJsonObject()}; a model
     * with no state has nothing to read.
     */
    default void fillFromJson(JSONObject json) {
    }
}
