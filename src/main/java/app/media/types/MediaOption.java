/*
 * Mutable holder pairing a MIME type with a label; both fields are public.
 */
package app.media.types;

public final class MediaOption {

    public String label;

    public String mimeType;

    public MediaOption(String mimeType, String label) {
        this.mimeType = mimeType;
        this.label = label;
    }
}
