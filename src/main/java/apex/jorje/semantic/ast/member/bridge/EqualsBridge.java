/*
 * Detects an Apex method shaped like equals(Object) returning Boolean and asks for a bridge with
 * the exact lowercase name and those types; one shared instance serves every type.
 */
package apex.jorje.semantic.ast.member.bridge;

import apex.jorje.semantic.ast.member.Method;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.TypeInfos;

import java.util.List;

/**
 * An Apex {@code Boolean equals(Object)} also answers the Java equals.
 */
public final class EqualsBridge implements Bridge {

    private static final EqualsBridge INSTANCE = new EqualsBridge();

    private EqualsBridge() {
    }

    public static EqualsBridge get() {
        return INSTANCE;
    }

    @Override
    public boolean required(MethodInfo method) {
        // The name is matched ignoring case, so Equals or EQUALS qualifies, while equals(String)
        // or a second parameter does not.
        return method.getName().equalsIgnoreCase("equals")
            && TypeInfoEquivalence.isEquivalent(method.getReturnType(), TypeInfos.BOOLEAN)
            && method.getParameterTypes().size() == 1
            && TypeInfoEquivalence.isEquivalent(method.getParameterTypes().get(0), TypeInfos.OBJECT);
    }

    @Override
    public Method create(BridgeMethodCreator creator, MethodInfo method) {
        // Always emitted as lowercase equals, whatever case the source used.
        return creator.create(method, "equals", TypeInfos.BOOLEAN, List.of(TypeInfos.OBJECT));
    }
}
