/*
 * Collects the types that a type info refers to by dispatching on each kind of type info through
 * the visitor. Each visit returns a list, possibly empty. A generic instance merges what its
 * arguments give through recursive accept calls. The visitor keeps no fields, so one instance can
 * walk any number of types, nested or not.
 */
package apex.jorje.semantic.ast.visitor.reference;

import apex.jorje.semantic.symbol.type.ArgumentTypeInfo;
import apex.jorje.semantic.symbol.type.FlowInterviewTypeInfo;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.InternalTypeInfo;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.JavaTypeInfo;
import apex.jorje.semantic.symbol.type.SObjectTypeInfo;
import apex.jorje.semantic.symbol.type.StandardTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.UnresolvedTypeInfo;
import apex.jorje.semantic.symbol.type.VfComponentTypeInfo;
import apex.jorje.semantic.symbol.type.WrapperTypeInfo;
import apex.jorje.semantic.symbol.type.visitor.TypeInfoVisitor;

import java.util.ArrayList;
import java.util.List;

/**
 * The types a type stands for that live outside the built-in library: types built from source,
 * SObjects, flow interviews, and the Page and Label types. A generic instance gives those of its
 * definition and of its arguments, so a built-in collection gives those of its elements.
 */
public class ReferencedTypeVisitor implements TypeInfoVisitor<List<TypeInfo>> {

    @Override
    public List<TypeInfo> visit(StandardTypeInfo type) {
        // A standard type is reported when it carries code unit details. Without them, it is
        // reported only when it is equivalent to the system Page or Label type.
        return type.getCodeUnitDetails() != null || isPageOrLabel(type) ? List.of(type) : List.of();
    }

    @Override
    public List<TypeInfo> visit(WrapperTypeInfo type) {
        return List.of();
    }

    @Override
    public List<TypeInfo> visit(GenericTypeInfo type) {
        List<TypeInfo> types = new ArrayList<>();
        // The root unreified type is added, not the instance itself, so two instances of one
        // generic definition report the same entry.
        if (type.getCodeUnitDetails() != null) {
            types.add(type.getRootUnreifiedType());
        }
        // The arguments are walked only when an unreified type exists. Each argument's results are
        // appended in order, skipping entries already present, so the arguments Foo and Foo give
        // Foo once.
        if (type.getUnreifiedType() != null) {
            type.getTypeArguments().forEach(argument -> argument.accept(this).stream()
                .filter(found -> !types.contains(found)).forEach(types::add));
        }
        return types;
    }

    @Override
    public List<TypeInfo> visit(ArgumentTypeInfo type) {
        return List.of();
    }

    @Override
    public List<TypeInfo> visit(InternalTypeInfo type) {
        // An internal type counts only when it is equivalent to Page or Label.
        return isPageOrLabel(type) ? List.of(type) : List.of();
    }

    @Override
    public List<TypeInfo> visit(JavaTypeInfo type) {
        return List.of();
    }

    @Override
    public List<TypeInfo> visit(SObjectTypeInfo type) {
        return List.of(type);
    }

    @Override
    public List<TypeInfo> visit(VfComponentTypeInfo type) {
        return List.of();
    }

    @Override
    public List<TypeInfo> visit(FlowInterviewTypeInfo type) {
        return List.of(type);
    }

    @Override
    public List<TypeInfo> visit(UnresolvedTypeInfo type) {
        return List.of();
    }

    /**
     * The check goes through TypeInfoEquivalence rather than identity, so any type info equivalent
     * to either constant matches.
     */
    private static boolean isPageOrLabel(TypeInfo type) {
        return TypeInfoEquivalence.isEquivalent(type, InternalTypeInfos.SYSTEM_PAGE)
            || TypeInfoEquivalence.isEquivalent(type, InternalTypeInfos.SYSTEM_LABEL);
    }
}
