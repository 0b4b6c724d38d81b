package app.cli;

/**
 * Abstract base for iterable collections.
 */
public abstract class ParameterIterable implements Iterable {
}
