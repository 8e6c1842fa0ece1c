/*
 * App-local name for javax.inject.Provider that adds no methods.
 */
package app.inject;

public interface Provider<T> extends javax.inject.Provider<T> {
}
