/*
 * Lets a computation over types be written as one method per kind of type, each returning the
 * visitor's result type T. Adding a kind of type means adding a method here and in every
 * implementation.
 */
package apex.jorje.semantic.symbol.type.visitor;

import apex.jorje.semantic.symbol.type.ArgumentTypeInfo;
import apex.jorje.semantic.symbol.type.FlowInterviewTypeInfo;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.InternalTypeInfo;
import apex.jorje.semantic.symbol.type.JavaTypeInfo;
import apex.jorje.semantic.symbol.type.SObjectTypeInfo;
import apex.jorje.semantic.symbol.type.StandardTypeInfo;
import apex.jorje.semantic.symbol.type.UnresolvedTypeInfo;
import apex.jorje.semantic.symbol.type.VfComponentTypeInfo;
import apex.jorje.semantic.symbol.type.WrapperTypeInfo;

/**
 * A computation over the kinds of type; each kind's accept calls the visit for its kind.
 */
public interface TypeInfoVisitor<T> {
    /**
     * The interface declares no default methods, so every visitor must handle all ten kinds,
     * unresolved types included.
     */
    T visit(StandardTypeInfo type);

    T visit(WrapperTypeInfo type);

    T visit(GenericTypeInfo type);

    T visit(ArgumentTypeInfo type);

    T visit(InternalTypeInfo type);

    T visit(JavaTypeInfo type);

    T visit(SObjectTypeInfo type);

    T visit(VfComponentTypeInfo type);

    T visit(FlowInterviewTypeInfo type);

    T visit(UnresolvedTypeInfo type);
}
