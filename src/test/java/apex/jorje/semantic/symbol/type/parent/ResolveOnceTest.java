/*
 * Checks that resolving the members of a cycle several times reports each circular error only
 * once. Bar and Foo extend each other. Bar is resolved, then Foo, then Bar again, all into one
 * shared error multimap, which should end up holding just the two circular.definition errors.
 */
package apex.jorje.semantic.symbol.type.parent;

import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.tester.TestSymbolResolvers;
import apex.jorje.semantic.tester.matchers.ErrorMatchers;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.exception.CompilationException;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Multimap;

import org.hamcrest.MatcherAssert;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class ResolveOnceTest {
    private SymbolResolver symbols;

    @BeforeMethod
    public final void setUp() {
        symbols = TestSymbolResolvers.createTestSymbols();
    }

    @Test
    public void testResolveOnce() {
        TypeInfo interfaceBarExtendsFoo = TypeInfoTester.createInterfaceBarExtendsFoo();
        TypeInfo interfaceFooExtendsBar = TypeInfoTester.createInterfaceFooExtendsBar();
        symbols.add(interfaceBarExtendsFoo);
        symbols.add(interfaceFooExtendsBar);
        // A single multimap collects the errors from all three calls, so any error repeated by a
        // later call would show up in it.
        final Multimap<TypeInfo, CompilationException> errors = LinkedListMultimap.create();


        // this is an error, but we want to make sure
        // the calculator only spins once and doesn't spew duplicate errors
        ParentTableFactory.resolve(errors, symbols, interfaceBarExtendsFoo);
        ParentTableFactory.resolve(errors, symbols, interfaceFooExtendsBar);
        ParentTableFactory.resolve(errors, symbols, interfaceBarExtendsFoo);

        // These labels are built from the TypeInfo objects themselves rather than from name
        // strings, as IllegalCircularReferenceTest does.
        MatcherAssert.assertThat(errors, ErrorMatchers.containsMultiErrors(
                I18nSupport.getLabel("circular.definition", interfaceBarExtendsFoo),
                I18nSupport.getLabel("circular.definition", interfaceFooExtendsBar)));
    }
}
