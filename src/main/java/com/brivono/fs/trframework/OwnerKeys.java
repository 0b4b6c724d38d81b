package com.brivono.fs.trframework;

/**
 * JSON key names of a {@link TROwner}. Each value is the key name itself, so the writer in
 * TROwner.toJsonObject and the literal keys read back in TROwner.fillFromJson stay the same.
 */
public final class OwnerKeys {
    public static final String id = "id";
    public static final String name = "name";
    public static final String systemCode = "systemCode";
    public static final String address = "address";
    public static final String webUrl = "webUrl";
    public static final String email = "email";
    public static final String phone = "phone";
    public static final String IsInventoryOwner = "IsInventoryOwner";
    public static final String MeteringRequired = "MeteringRequired";
    public static final String logoPath = "logoPath";
    public static final String images = "images";

    private OwnerKeys() {
    }
}
