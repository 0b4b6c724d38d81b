package base;

/** Common base of the Clay SDK's constant holders ({@code Config}, {@code Config.Keystore}). */
public class RequestBuilder {
}
