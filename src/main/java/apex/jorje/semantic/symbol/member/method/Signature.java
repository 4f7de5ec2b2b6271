/*
 * Holds a method's name, return type and parameter types, and serves as the key for method tables
 * and as printable text. equalsSignature ignores the return type and equals adds it, while
 * hashCode uses only the lowercased name and the parameter count, which keeps it consistent with
 * both. It also renders a JVM descriptor and Apex-style text. Instances come from SignatureFactory
 * because the constructor is package-private.
 */
package apex.jorje.semantic.symbol.member.method;

import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * A method's name, return type and parameter types, and the type defining it when known. Equal
 * signatures have the same name in any case and equivalent types; the defining type is only
 * printed.
 */
public class Signature {

    /**
     * isConstructor compares against this exactly, so case matters there, unlike in equality.
     */
    private static final String CONSTRUCTOR = "<init>";

    private final String name;
    private final TypeInfo returnType;
    private final List<TypeInfo> parameterTypes;
    private final TypeInfo definingType;

    /**
     * Stores the list as given; SignatureFactory always passes an immutable copy.
     */
    Signature(String name, TypeInfo returnType, List<TypeInfo> parameterTypes, TypeInfo definingType) {
        this.name = name;
        this.returnType = returnType;
        this.parameterTypes = parameterTypes;
        this.definingType = definingType;
    }

    public String getName() {
        return name;
    }

    public TypeInfo getReturnType() {
        return returnType;
    }

    public List<TypeInfo> getParameterTypes() {
        return parameterTypes;
    }

    /** The JVM method descriptor. */
    public String getValue() {
        // The layout is "(", then each parameter's type signature with no separator, then ")" and
        // the return type's signature; with no parameters it is "()" followed by the return
        // signature.
        return parameterTypes.stream().map(TypeInfo::getTypeSignature).collect(Collectors.joining("", "(", ")"))
            + returnType.getTypeSignature();
    }

    public boolean isConstructor() {
        return CONSTRUCTOR.equals(name);
    }

    /** Same name in any case and equivalent parameter types; the return type is ignored. */
    public boolean equalsSignature(Signature other) {
        // Comparing sizes first keeps the loop from indexing past the end of the shorter list.
        if (!name.equalsIgnoreCase(other.name) || parameterTypes.size() != other.parameterTypes.size()) {
            return false;
        }
        for (int i = 0; i < parameterTypes.size(); i++) {
            if (!TypeInfoEquivalence.isEquivalent(parameterTypes.get(i), other.parameterTypes.get(i))) {
                return false;
            }
        }
        return true;
    }

    /** The parameter types as written in Apex, such as {@code (Integer, String)}. */
    public String getSignatureParameters() {
        return parameterTypes.stream().map(TypeInfo::getApexName).collect(Collectors.joining(", ", "(", ")"));
    }

    /** The signature as written in Apex, such as {@code void Foo.bar(Integer)}. */
    public String getApexValue() {
        // Without a defining type, as for call-site signatures, the prefix and its dot are
        // dropped, for example "void bar(Integer)".
        return returnType.getApexName() + " " + (definingType == null ? "" : definingType.getApexName() + ".") + name
            + getSignatureParameters();
    }

    @Override
    public boolean equals(Object o) {
        // Return types must also be equivalent, so two signatures that equalsSignature accepts can
        // still be unequal here.
        return o instanceof Signature && equalsSignature((Signature) o)
            && TypeInfoEquivalence.isEquivalent(returnType, ((Signature) o).returnType);
    }

    @Override
    public int hashCode() {
        // Equivalent but distinct types and names differing only in case must hash alike, so only
        // the lowercased name and the parameter count are used. Locale.ROOT keeps the lowercasing
        // independent of the default locale.
        return Objects.hash(name.toLowerCase(Locale.ROOT), parameterTypes.size());
    }

    @Override
    public String toString() {
        return getApexValue();
    }
}
