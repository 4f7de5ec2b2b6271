/*
 * Decides whether a method implementing an interface method needs a bridge carrying the interface
 * method's name, return type and parameter types, and builds it from those. The interface method
 * is found through getMethodInterface, and that method's own getMethodInterface, when present, is
 * taken as its generic declaration.
 */
package apex.jorje.semantic.ast.member.bridge;

import apex.jorje.semantic.ast.member.Method;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.common.GenericTypeInfoUtil;

import java.util.List;

/**
 * A method implementing an interface method is also reachable under the interface method's exact
 * name and types, when it differs from it in any of them, is static, implements a generic
 * interface declared in Apex source, or the interface method's generic declaration takes a type
 * parameter.
 */
public final class InterfaceBridge implements Bridge {

    private static final InterfaceBridge INSTANCE = new InterfaceBridge();

    private InterfaceBridge() {
    }

    public static InterfaceBridge get() {
        return INSTANCE;
    }

    @Override
    public boolean required(MethodInfo method) {
        MethodInfo iface = method.getMethodInterface();
        // A method implementing no interface method never needs this bridge.
        if (iface == null) {
            return false;
        }
        MethodInfo generic = iface.getMethodInterface();
        // The first && pair binds before the ||s, so it needs a generic declaration with some
        // non-reified parameter type; any later test alone also suffices. E.g. run implementing
        // Run needs a bridge, since the names are compared case-sensitively.
        return generic != null && !generic.getParameterTypes().stream().allMatch(GenericTypeInfoUtil::isReifiedType)
            || GenericTypeInfoUtil.isUserGenericInterface(iface.getDefiningType())
            || method.getModifiers().has(ModifierTypeInfos.STATIC)
            || !method.getName().equals(iface.getName())
            || !TypeInfoEquivalence.isEquivalent(method.getReturnType(), iface.getReturnType())
            || !equivalent(method.getParameterTypes(), iface.getParameterTypes());
    }

    /**
     * Pairwise and order-sensitive; lists of different lengths are never equivalent.
     */
    private static boolean equivalent(List<TypeInfo> left, List<TypeInfo> right) {
        if (left.size() != right.size()) {
            return false;
        }
        for (int i = 0; i < left.size(); i++) {
            if (!TypeInfoEquivalence.isEquivalent(left.get(i), right.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Method create(BridgeMethodCreator creator, MethodInfo method) {
        // Takes the interface method's exact name and types; the modifiers still come from the
        // implementing method.
        MethodInfo iface = method.getMethodInterface();
        return creator.create(method, iface.getName(), iface.getReturnType(), iface.getParameterTypes());
    }
}
