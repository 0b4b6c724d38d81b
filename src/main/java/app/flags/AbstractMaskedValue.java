/*
 * Abstract subtype of BitFlagBase that adds no members of its own.
 */
package app.flags;

public abstract class AbstractMaskedValue extends BitFlagBase {
}
