// Stand-in for r.k_2, a library class of the build whose real name cannot be told: app.inject.DataHolder asks its a(Class) for an instance of the class it names.
package r;

public final class k_2 {
    private k_2() {
    }

    public static Object a(Class<?> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
