package format;

/** Appends a build value, then the SDK level under its label, then the label of the next value. */
public final class BuildFormatter {
    private BuildFormatter() {
    }

    public static StringBuilder appendWithSdk(StringBuilder builder, String value, String sdkLabel, int sdk, String nextLabel) {
        return builder.append(value).append(sdkLabel).append(sdk).append(nextLabel);
    }
}
