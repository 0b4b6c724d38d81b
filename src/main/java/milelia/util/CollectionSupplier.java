/*
 * One Supplier class serves several fixed factories, chosen by an integer kind given at
 * construction. Kinds 0, 1 and 3 produce fresh mutable containers (a Utf8Cache, LinkedHashMap or
 * LinkedHashSet), and the other kinds produce empty values from the JDK. The public constants
 * cover kinds 0 to 8, and get() switches on the kind on every call.
 */
package milelia.util;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.OptionalDouble;
import java.util.OptionalInt;
import java.util.OptionalLong;
import java.util.function.Supplier;
import java.util.stream.Stream;

public final class CollectionSupplier implements Supplier {

    public static final CollectionSupplier UTF8_CACHE = new CollectionSupplier(0);
    public static final CollectionSupplier LINKED_HASH_MAP = new CollectionSupplier(1);
    public static final CollectionSupplier EMPTY_LIST = new CollectionSupplier(2);
    public static final CollectionSupplier LINKED_HASH_SET = new CollectionSupplier(3);
    public static final CollectionSupplier EMPTY_SET = new CollectionSupplier(4);
    public static final CollectionSupplier EMPTY_OPTIONAL_INT = new CollectionSupplier(5);
    public static final CollectionSupplier EMPTY_OPTIONAL_DOUBLE = new CollectionSupplier(6);
    public static final CollectionSupplier EMPTY_STREAM = new CollectionSupplier(7);
    public static final CollectionSupplier EMPTY_OPTIONAL_LONG = new CollectionSupplier(8);

    /**
     * Selects the branch in get(); kind 8 and any value outside 0 to 7 fall through to the
     * default, an empty OptionalLong.
     */
    public final int kind;

    public CollectionSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            // Kinds 0, 1 and 3 build a new object on each call, so callers never share one mutable
            // container.
            case 0:
                return new Utf8Cache();
            case 1:
                return new LinkedHashMap();
            case 2:
                return Collections.emptyList();
            case 3:
                return new LinkedHashSet();
            case 4:
                return Collections.emptySet();
            case 5:
                return OptionalInt.empty();
            case 6:
                return OptionalDouble.empty();
            case 7:
                return Stream.empty();

            default:
                return OptionalLong.empty();
        }
    }
}
