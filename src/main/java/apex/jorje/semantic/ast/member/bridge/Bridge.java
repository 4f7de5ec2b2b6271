/*
 * Each implementation tests a method's info in required and, when that answers true, builds the
 * extra method through the BridgeMethodCreator passed to create.
 */
package apex.jorje.semantic.ast.member.bridge;

import apex.jorje.semantic.ast.member.Method;
import apex.jorje.semantic.symbol.member.method.MethodInfo;

/**
 * A kind of method the emitted class needs besides a user method, under another name or
 * signature, that calls through to it.
 */
public interface Bridge {

    boolean required(MethodInfo method);

    Method create(BridgeMethodCreator creator, MethodInfo method);
}
