/*
 * Asks for a bridge when the generic declaration behind the implemented interface method returns a
 * non-reified type, and builds it with the interface method's name and parameter types but an
 * Object return type.
 */
package apex.jorje.semantic.ast.member.bridge;

import apex.jorje.semantic.ast.member.Method;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.common.GenericTypeInfoUtil;

/**
 * A method implementing a method of a generic interface whose declaration returns a type
 * parameter is also reachable with that return type erased to Object.
 */
public final class InterfaceErasedBridge implements Bridge {

    private static final InterfaceErasedBridge INSTANCE = new InterfaceErasedBridge();

    private InterfaceErasedBridge() {
    }

    public static InterfaceErasedBridge get() {
        return INSTANCE;
    }

    @Override
    public boolean required(MethodInfo method) {
        MethodInfo iface = method.getMethodInterface();
        // Two steps: the implemented interface method, then its own generic declaration; either
        // one missing means no bridge.
        MethodInfo generic = iface == null ? null : iface.getMethodInterface();
        return generic != null && !GenericTypeInfoUtil.isReifiedType(generic.getReturnType());
    }

    @Override
    public Method create(BridgeMethodCreator creator, MethodInfo method) {
        MethodInfo iface = method.getMethodInterface();
        // Only the return type is erased; parameters stay as the interface method has them.
        // InterfaceBridge may also fire for the same method, giving it two bridges.
        return creator.create(method, iface.getName(), TypeInfos.OBJECT, iface.getParameterTypes());
    }
}
