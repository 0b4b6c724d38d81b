package com.brivono.fs.trframework;

/**
 * Contains data about owner permissions associated with a module
 */
@SuppressWarnings("unused")
public final class DKOwnerPermission {
    /**
     * Plain holder; the fields are public and returned unchanged.
     */
    public long ownerId;
    public long systemCode;
    public boolean systemWideAccess;
    public boolean nextGenCredential;

    /**
     * Gets the ownerId for a permission.
     * @return A numerical value containing the ownerId associated with the permission.
     */
    public long getOwnerId() {
        return ownerId;
    }

    /**
     * Gets the systemCode for a permission.
     * @return a numerical value containing the systemCode for the permission.
     */
    public long getSystemCode() {
        return systemCode;
    }

    /**
     * Gets whether or not this permission is a next generation credential.
     * @return true if it is next generation credentials, false otherwise.
     */
    public boolean isNextGenCredential() {
        return nextGenCredential;
    }

    /**
     * Gets whether or not this permission provides access to all access control modules on the system.
     * @return true if it provides access to all modules on the system, otherwise false.
     */
    public boolean isSystemWideAccess() {
        return systemWideAccess;
    }
}
