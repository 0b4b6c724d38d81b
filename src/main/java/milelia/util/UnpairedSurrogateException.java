/*
 * Reports an unpaired surrogate, for example "Unpaired surrogate at index 3 of 10".
 */
package milelia.util;

public final class UnpairedSurrogateException extends IllegalArgumentException {
    public UnpairedSurrogateException(int index, int size) {
        super(GeneralHelpers.concatWithInts("Unpaired surrogate at index ", index, " of ", size));
    }
}
