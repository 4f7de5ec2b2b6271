/*
 * For a method that has a canonical name, requests a bridge carrying the method's own name, return
 * type and parameter types; one shared instance serves every type.
 */
package apex.jorje.semantic.ast.member.bridge;

import apex.jorje.semantic.ast.member.Method;
import apex.jorje.semantic.symbol.member.method.MethodInfo;

/**
 * A method emitted under a canonical name of its own is also reachable under its name.
 */
public final class InheritanceBridge implements Bridge {

    private static final InheritanceBridge INSTANCE = new InheritanceBridge();

    private InheritanceBridge() {
    }

    public static InheritanceBridge get() {
        return INSTANCE;
    }

    @Override
    public boolean required(MethodInfo method) {
        return method.hasCanonicalName();
    }

    @Override
    public Method create(BridgeMethodCreator creator, MethodInfo method) {
        // Name and types come straight from the method, so the bridge's signature matches the
        // declaration exactly.
        return creator.create(method, method.getName(), method.getReturnType(), method.getParameterTypes());
    }
}
