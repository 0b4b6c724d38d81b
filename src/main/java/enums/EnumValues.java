package enums;

/** The values of an enum of the given size, as switch-map tables count them (see {@link IntEnums}). */
public final class EnumValues {
    private EnumValues() {
    }

    public static Object[] values(int count) {
        Object[] values = new Object[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
