/*
 * Contract exposing an int value together with an int mask.
 */
package app.flags;

public interface MaskedValue {
    int getValue();
    
    int getMask();
}
