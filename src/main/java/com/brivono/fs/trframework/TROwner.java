/*
 * Holds an owner's profile fields, a logo file path and a map from image name to image file path,
 * and moves them through JSON for both storage and parceling. toJsonObject writes each field under
 * its OwnerKeys key and writes the image map as an array of key and val pairs; fillFromJson reads
 * them back by literal key names and rebuilds the map. writeToParcel sends that JSON as a single
 * string, and the Parcel constructor feeds it back through fillFromJson. The logo and image
 * methods act on the stored file paths: loading decodes the file into a Bitmap, deleting removes
 * the file, and failures in either are caught and not rethrown.
 */
package com.brivono.fs.trframework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import util.JsonUtils;

/**
 * Owner object containing name, addresses, contacts as well as the Owner logo/images.
 */
public final class TROwner implements Parcelable {
    public long id;
    public String name;
    public String address;
    public String webUrl;
    public String email;
    public String phone;
    public String systemCode;
    public Boolean inventoryOwner;
    public Boolean meteringRequired;
    public String logoPath;

    /**
     * Raw map from image name to file path; fillFromJson only puts pairs whose key and val are
     * both non-null strings.
     */
    public final HashMap images = new HashMap();

    public TROwner() {}

    public final JSONObject toJsonObject() {
        JSONObject j = new JSONObject();

        JsonUtils.put(j, OwnerKeys.id, id);
        JsonUtils.put(j, OwnerKeys.name, name);
        JsonUtils.put(j, OwnerKeys.systemCode, systemCode);

        JsonUtils.put(j, OwnerKeys.address, address);
        JsonUtils.put(j, OwnerKeys.webUrl, webUrl);
        JsonUtils.put(j, OwnerKeys.email, email);
        JsonUtils.put(j, OwnerKeys.phone, phone);
        JsonUtils.put(j, OwnerKeys.IsInventoryOwner, inventoryOwner);
        JsonUtils.put(j, OwnerKeys.MeteringRequired, meteringRequired);
        JsonUtils.put(j, OwnerKeys.logoPath, logoPath);

        JSONArray a = new JSONArray();
        // Each entry becomes one object; for example an entry banner to /a/b.png is written as
        // {"key":"banner","val":"/a/b.png"}. The array order follows the HashMap, so it is
        // unspecified.
        for (Map.Entry e : (Set<Map.Entry>) images.entrySet()) {
            JSONObject j2 = new JSONObject();
            JsonUtils.put(j2, "key", e.getKey());
            JsonUtils.put(j2, "val", e.getValue());
            a.put(j2);
        }
        JsonUtils.put(j, OwnerKeys.images, a);

        return j;
    }

    public final void fillFromJson(JSONObject j) {
        // These reads use literal key names while toJsonObject uses OwnerKeys constants, so a
        // round trip works only while each constant equals the literal used here.
        id = JsonUtils.getLong(j, "id");
        name = JsonUtils.getString(j, "name", null);
        systemCode = JsonUtils.getString(j, "systemCode", null);

        address = JsonUtils.getString(j, "address", null);
        webUrl = JsonUtils.getString(j, "webUrl", null);
        email = JsonUtils.getString(j, "email", null);
        phone = JsonUtils.getString(j, "phone", null);
        inventoryOwner = JsonUtils.getBoolean(j, "IsInventoryOwner");
        meteringRequired = JsonUtils.getBoolean(j, "MeteringRequired");
        logoPath = JsonUtils.getString(j, "logoPath", null);

        JSONArray a = JsonUtils.getJsonArray(j, "images");
        ArrayList kvps = JsonUtils.toObjectList(a);
        // Clearing first replaces the map instead of merging into it, so calling fillFromJson
        // again leaves no stale image names behind.
        images.clear();
        for (JSONObject j2 : (ArrayList<JSONObject>) kvps) {
            String key = JsonUtils.getString(j2, "key", null);
            String value = JsonUtils.getString(j2, "val", null);
            // Pairs that lack a key or a val are dropped rather than stored with null.
            if (key != null && value != null) {
                images.put(key, value);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gets Owner id.
     */
    public long getId() {
        return id;
    }

    /**
     * Gets Owner name.
     */
    @Nullable
    public final String getName() {
        return name;
    }

    /**
     * Gets Owner system code.
     */
    @Nullable
    public final String getSystemCode() {
        return systemCode;
    }

    /**
     * Gets Owner physical address.
     */
    @Nullable
    public final String getAddress() {
        return address;
    }

    /**
     * Gets Owner web URL.
     */
    @Nullable
    public final String getWebUrl() {
        return webUrl;
    }

    /**
     * Gets Owner contact email.
     */
    @Nullable
    public final String getEmail() {
        return email;
    }

    /**
     * Gets Owner contact phone.
     */
    @Nullable
    public final String getPhone() {
        return phone;
    }

    /**
     * Returns whether the Owner provides inventory items (true) or consumes inventory (false).
     */
    public Boolean getInventoryOwner() {
        return inventoryOwner;
    }

    /**
     * Returns whether or not the inventory requires metering (true) or not (false).
     */
    public Boolean getMeteringRequired() {
        return meteringRequired;
    }

    /**
     * Not supported; always throws a NullPointerException.
     */
    public final void invalidateLogo() {
        throw null;
    }

    /**
     * Deletes the Owner's logo image.
     */
    public final void deleteLogo() {
        // A null logoPath makes new File throw, and the catch absorbs it, so the call does
        // nothing. logoPath is kept after the file is deleted, so a later loadLogo finds no file
        // and returns null.
        String filePath = this.logoPath;
        try {
            File fileToDelete = new File(filePath);
            fileToDelete.delete();
            fileToDelete.getAbsolutePath();
            int logLevel = LogConfig.level;
        } catch (Exception exc) {
            int logLevel = LogConfig.level;
        }
    }

    /**
     * Returns cached logo image or null if no Owner logo image is available.
     */
    @Nullable
    public final Bitmap loadLogo() {
        Bitmap bitmap = null;
        try {
            String filePath = this.logoPath;
            if (filePath != null) {
                // decodeFile returns null when the file is missing or cannot be decoded, so null
                // covers both no path and no readable file.
                bitmap = BitmapFactory.decodeFile(filePath);
            }
        } catch (Exception exc) {
            int logLevel = LogConfig.level;
        }
        return bitmap;
    }

    /**
     * Gets a list of the image names available for retrieval.
     */
    @Nullable
    public final ArrayList<String> getImageNames() {
        ArrayList<String> retval = new ArrayList<>();
        // Returns a new list, so callers may change it without touching images; an empty map gives
        // an empty list, not null.
        retval.addAll(images.keySet());
        return retval;
    }

    /**
     * Not supported; always throws a NullPointerException.
     */
    public final void invalidateImage(@NonNull final String imageName) {
        throw null;
    }

    /**
     * Deletes the file of the named image.
     */
    public final void deleteImage(@NonNull final String imageName) {
        // An unknown name does nothing. The map entry is kept after the file is deleted, so
        // getImageNames still lists the name and loadImage then returns null for it.
        if (this.images.containsKey(imageName)) {
            String filePath = (String) this.images.get(imageName);
            try {
                File fileToDelete = new File(filePath);
                fileToDelete.delete();
                fileToDelete.getAbsolutePath();
                int logLevel = LogConfig.level;
            } catch (Exception exc) {
                int logLevel = LogConfig.level;
            }
        }
    }

    /**
     * Returns the named Image or null if no image exists with that name.
     */
    @Nullable
    public final Bitmap loadImage(@NonNull final String imageName) {
        Bitmap bitmap = null;
        try {
            // Both an unknown name and a file that cannot be decoded lead to a null result.
            if (this.images.containsKey(imageName)) {
                String filePath = (String) this.images.get(imageName);
                if (filePath != null) {
                    int logLevel = LogConfig.level;
                    bitmap = BitmapFactory.decodeFile(filePath);
                }
            }
        } catch (Exception exc) {
            int logLevel = LogConfig.level;
        }
        return bitmap;
    }

    @Override
    public String toString() {
        try {
          return String.format(Locale.US, "Id: %d, Name: %s, SystemCode: %s, Address: %s, WebUrl: %s, Email: %s, Phone: %s, IsInventoryOwner: %s, Meteringrequired: %s",
                id, name, systemCode, address, webUrl, email, phone, inventoryOwner, meteringRequired);
        } catch (Exception e) {
            return super.toString();
        }
        
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole owner goes into the parcel as one JSON string, so the Parcel constructor reads
        // exactly one string to match.
        dest.writeString(toJsonObject().toString());
    }

    /**
     * @see CREATOR
     */
    public TROwner(Parcel in) {
        // When the string does not parse, the owner keeps its defaults: id 0, every other field
        // null and images empty.
        JSONObject parceledJsonObject = JsonUtils.parseJson(in.readString());
        if (parceledJsonObject != null) {
            this.fillFromJson(parceledJsonObject);
        }
    }

    /**
     * Parcelable.Creator<T> implementation.
     */
    public static final Parcelable.Creator<TROwner> CREATOR
            = new TRParcelCreator(14);

}
