/*
 * Each method reports one of these through MethodInfo.getInvocationType.
 */
package apex.jorje.semantic.symbol.member.method;

/**
 * How a method is called: statically, directly (constructors, property accessors) or virtually.
 */
public enum InvocationType {
    STATIC, SPECIAL, VIRTUAL
}
