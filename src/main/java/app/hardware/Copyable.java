package app.hardware;

/**
 * An object that gives an independent copy of itself, so that a copied effect doesn't share
 * mutable state with the original.
 */
public interface Copyable {

    Object createCopy();
}
