/*
 * Media kinds, each carrying a MIME pattern: a wildcard for DEFAULT, otherwise a top-level type.
 */
package app.media.types;

public enum MediaType {
    DEFAULT("*/*"),
    IMAGE("image"),
    VIDEO("video");

    public final String mimeType;

    MediaType(String mimeType) {
        this.mimeType = mimeType;
    }
}
