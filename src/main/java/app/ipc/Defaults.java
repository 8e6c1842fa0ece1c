/*
 * Holds one shared z3.d instance and a one-element array containing it.
 */
package app.ipc;

public final class Defaults {
    public static final z3.d DEFAULT = new z3.d();
    public static final z3.d[] DEFAULT_ARRAY = {DEFAULT};
}
