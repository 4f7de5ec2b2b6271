/*
 * Base class for the parent-table tests. Each test method gets a fresh symbol resolver, registers
 * the type under test and any extra types, and calls ParentTableFactory.resolve, which collects
 * errors into a multimap. assertInvalid expects the given error texts. assertValid expects no
 * errors, then matches the two interface lists and the superclass.
 */
package apex.jorje.semantic.symbol.type.parent;

import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.tester.TestSymbolResolvers;
import apex.jorje.semantic.tester.matchers.ErrorMatchers;
import apex.jorje.semantic.tester.matchers.IsType;
import apex.jorje.services.exception.CompilationException;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Multimap;

import java.util.List;

import org.hamcrest.Matcher;
import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;
import org.testng.annotations.BeforeMethod;

public class ParentTableCalculatorTest {
    private SymbolResolver symbols;

    /**
     * Runs before each test method, so types registered by one test cannot affect lookups in the
     * next.
     */
    @BeforeMethod
    public final void setUp() {
        symbols = TestSymbolResolvers.createTestSymbols();
    }

    void assertInvalid(String message, TypeInfo type, List<TypeInfo> additionalTypes, List<String> expectedErrors) {
        // Confirms the type starts unresolved, so that the resolve call below is what resolves it.
        MatcherAssert.assertThat(type.parents().isResolved(), Matchers.is(false));
        final Multimap<TypeInfo, CompilationException> errors = LinkedListMultimap.create();

        // Every type must be registered before resolve runs, because the resolver is handed
        // symbols to look the parent names up in.
        symbols.add(type);
        for (TypeInfo additionalType : additionalTypes) {
            symbols.add(additionalType);
        }

        // build parent table for the type
        // Verify the expected errors are reported
        ParentTableFactory.resolve(errors, symbols, type);
        MatcherAssert.assertThat(message, errors, ErrorMatchers.containsMultiErrors(expectedErrors));

        // Even when errors are reported, the type is expected to end up marked as resolved.
        MatcherAssert.assertThat(type.parents().isResolved(), Matchers.is(true));
    }

    void assertValid(TypeInfo type,
                     List<TypeInfo> additionalTypes,
                     Matcher<Iterable<? extends TypeInfo>> allInterfaces,
                     Matcher<Iterable<? extends TypeInfo>> immediateInterfaces,
                     TypeInfo superType) {
        MatcherAssert.assertThat(type.parents().isResolved(), Matchers.is(false));
        final Multimap<TypeInfo, CompilationException> errors = LinkedListMultimap.create();

        symbols.add(type);
        for (TypeInfo additionalType : additionalTypes) {
            symbols.add(additionalType);
        }

        // build parent table for the type
        // Verify no errors
        ParentTableFactory.resolve(errors, symbols, type);
        // asMap().values() yields one collection per key that has errors, so this is empty only
        // when no type got any error.
        MatcherAssert.assertThat(errors.asMap().values(), Matchers.empty());

        ParentTable parents = type.parents();

        // verify parent tables are valid / correct
        MatcherAssert.assertThat(parents.allInterfaces(), allInterfaces);
        MatcherAssert.assertThat(parents.immediateInterfaces(), immediateInterfaces);
        // The superclass is compared with IsType.isType against the expected type, unlike the two
        // interface lists, which use the matchers passed in.
        MatcherAssert.assertThat(parents.superType(), IsType.isType(superType));
    }
}
