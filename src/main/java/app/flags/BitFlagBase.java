package app.flags;

/**
 * Base of the masked-value flags (AbstractMaskedValue); its subclasses use no member of it.
 */
public abstract class BitFlagBase {
}
