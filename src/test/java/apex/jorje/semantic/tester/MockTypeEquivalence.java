/*
 * Supplies a type visitor that answers false for each of the ten kinds of type, for tests that
 * stub a mocked type's accept method. The class declares Object as the visitor's result, while
 * each visit method narrows it to Boolean, which Java allows as a covariant return. A single
 * instance is handed out by get.
 */
package apex.jorje.semantic.tester;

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
import apex.jorje.semantic.symbol.type.visitor.TypeInfoVisitor;

/**
 * An equivalence check that no type passes, for stubbing mocked types. Declared to give an Object,
 * so that stubbing accept with it on a mock whose accept answers a type does not fail a cast.
 */
public final class MockTypeEquivalence implements TypeInfoVisitor<Object> {

    /**
     * Holds no state, so one instance serves every stub.
     */
    private static final MockTypeEquivalence INSTANCE = new MockTypeEquivalence();

    private MockTypeEquivalence() {
    }

    public static MockTypeEquivalence get() {
        return INSTANCE;
    }

    @Override
    public Boolean visit(StandardTypeInfo type) {
        // Every visit returns a boxed false and never reads its argument, so the argument may be a
        // mock with nothing stubbed.
        return false;
    }

    @Override
    public Boolean visit(WrapperTypeInfo type) {
        return false;
    }

    @Override
    public Boolean visit(GenericTypeInfo type) {
        return false;
    }

    @Override
    public Boolean visit(ArgumentTypeInfo type) {
        return false;
    }

    @Override
    public Boolean visit(InternalTypeInfo type) {
        return false;
    }

    @Override
    public Boolean visit(JavaTypeInfo type) {
        return false;
    }

    @Override
    public Boolean visit(SObjectTypeInfo type) {
        return false;
    }

    @Override
    public Boolean visit(VfComponentTypeInfo type) {
        return false;
    }

    @Override
    public Boolean visit(FlowInterviewTypeInfo type) {
        return false;
    }

    @Override
    public Boolean visit(UnresolvedTypeInfo type) {
        // Even an unresolved type gets false, so no type passes this check.
        return false;
    }
}
