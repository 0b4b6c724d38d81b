package defaults;

/**
 * Marker object for the secondary default value; SharedUtils keeps one instance, and callers
 * compare against it by identity.
 */
public final class SecondaryDefault {
}
