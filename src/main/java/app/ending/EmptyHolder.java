package app.ending;

/**
 * Final class with no members.
 */
public final class EmptyHolder {
}
