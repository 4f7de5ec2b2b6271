/*
 * Builds every Signature from outside its package and copies the parameter types into an immutable
 * list. The create overloads leave the defining type null, which getApexValue then omits; the
 * createWithDefiningType overloads record it.
 */
package apex.jorje.semantic.symbol.member.method;

import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.Arrays;
import java.util.List;

/**
 * Makes signatures: of a call site, without a defining type, or of a method of a type.
 */
public final class SignatureFactory {

    private SignatureFactory() {
    }

    public static Signature create(String name, TypeInfo returnType, TypeInfo... parameterTypes) {
        // The varargs forms wrap the array with Arrays.asList and delegate, so the copy is made in
        // one place.
        return create(name, returnType, Arrays.asList(parameterTypes));
    }

    public static Signature create(String name, TypeInfo returnType, List<TypeInfo> parameterTypes) {
        // List.copyOf throws on a null list or a null element, and later changes to the caller's
        // list do not reach the signature.
        return new Signature(name, returnType, List.copyOf(parameterTypes), null);
    }

    public static Signature createWithDefiningType(String name, TypeInfo definingType, TypeInfo returnType,
            TypeInfo... parameterTypes) {
        return createWithDefiningType(name, definingType, returnType, Arrays.asList(parameterTypes));
    }

    /**
     * The defining type comes before the return type in these overloads, the reverse of the
     * constructor's order.
     */
    public static Signature createWithDefiningType(String name, TypeInfo definingType, TypeInfo returnType,
            List<TypeInfo> parameterTypes) {
        return new Signature(name, returnType, List.copyOf(parameterTypes), definingType);
    }
}
