/*
 * Captures a full generic type, either from an anonymous subclass's type argument or from a given
 * Type. The type is canonicalized by Gson's $Gson$Types so that tokens compare and hash by type.
 */
package app.reflect;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {
    public final Class<? super T> rawType;
    public final Type type;
    public final int typeHash;

    public TypeToken() {
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof Class) {
            // A raw or non-generic subclass, or a direct new TypeToken(), has a plain Class as
            // superclass and no type argument to read.
            throw new RuntimeException("Missing type parameter.");
        }
        Type canonical = $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
        this.type = canonical;
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(canonical);
        this.typeHash = this.type.hashCode();
    }

    public TypeToken(Type type) {
        // Calls getClass only so that a null type throws NullPointerException before
        // canonicalizing.
        type.getClass();
        Type canonical = $Gson$Types.canonicalize(type);
        this.type = canonical;
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(canonical);
        this.typeHash = this.type.hashCode();
    }

    public final boolean equals(Object obj) {
        if (obj instanceof TypeToken) {
            return $Gson$Types.equals(this.type, ((TypeToken) obj).type);
        }
        return false;
    }

    public final int hashCode() {
        return this.typeHash;
    }

    public final String toString() {
        return $Gson$Types.typeToString(this.type);
    }
}
