package app.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {
    public final Class<? super T> rawType;
    public final Type type;
    public final int typeHash;

    /**
     * Must run through a subclass such as new TypeToken<List<String>>() {} so the type argument
     * survives erasure; a subclass without one throws.
     */
    public TypeToken() {
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        Type canonical = com.google.gson.internal.a_2.a(((ParameterizedType) superclass).getActualTypeArguments()[0]);
        this.type = canonical;
        this.rawType = (Class<? super T>) com.google.gson.internal.a_2.e(canonical);
        // Cached once, since type is final.
        this.typeHash = this.type.hashCode();
    }

    public TypeToken(Type type) {
        // Throws NullPointerException for a null type before any other work.
        type.getClass();
        Type canonical = com.google.gson.internal.a_2.a(type);
        this.type = canonical;
        this.rawType = (Class<? super T>) com.google.gson.internal.a_2.e(canonical);
        this.typeHash = this.type.hashCode();
    }

    public final boolean equals(Object obj) {
        if (obj instanceof TypeToken) {
            return com.google.gson.internal.a_2.c(this.type, ((TypeToken) obj).type);
        }
        return false;
    }

    public final int hashCode() {
        return this.typeHash;
    }

    public final String toString() {
        return com.google.gson.internal.a_2.h(this.type);
    }
}
