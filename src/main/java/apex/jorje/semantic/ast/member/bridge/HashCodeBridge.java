/*
 * Detects an Apex hashCode() returning Integer, in any case, and asks for a bridge named exactly
 * hashCode with no parameters; one shared instance serves every type.
 */
package apex.jorje.semantic.ast.member.bridge;

import apex.jorje.semantic.ast.member.Method;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.TypeInfos;

import java.util.List;

/**
 * An Apex {@code Integer hashCode()} also answers the Java hashCode.
 */
public final class HashCodeBridge implements Bridge {

    private static final HashCodeBridge INSTANCE = new HashCodeBridge();

    private HashCodeBridge() {
    }

    public static HashCodeBridge get() {
        return INSTANCE;
    }

    @Override
    public boolean required(MethodInfo method) {
        // Any parameter rules the method out, e.g. HashCode(Integer x) gets no bridge.
        return method.getName().equalsIgnoreCase("hashCode") && method.getParameterTypes().isEmpty()
            && TypeInfoEquivalence.isEquivalent(method.getReturnType(), TypeInfos.INTEGER);
    }

    @Override
    public Method create(BridgeMethodCreator creator, MethodInfo method) {
        // Always emitted as hashCode in this exact case, whatever the source used.
        return creator.create(method, "hashCode", TypeInfos.INTEGER, List.of());
    }
}
