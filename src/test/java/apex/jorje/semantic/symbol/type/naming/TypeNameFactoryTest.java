/*
 * Checks that TypeNameFactory.create turns a source file, an optional enclosing type and a
 * compilation unit into a pair of names: the dotted Apex name on the left and the slash-and-dollar
 * bytecode name on the right. Shared static fixtures build sources in a plain namespace, in the
 * empty namespace and in two Flow namespaces, plus enclosing types from the first two sources.
 * Each test calls create with one combination and checks both halves through assertName. The
 * AssertionError tests pin the combinations create refuses.
 */
package apex.jorje.semantic.symbol.type.naming;

import static apex.jorje.data.CompilationUnitBuilder.anonymous;
import static apex.jorje.data.CompilationUnitBuilder.emptyClass;
import static apex.jorje.data.CompilationUnitBuilder.emptyEnum;
import static apex.jorje.data.CompilationUnitBuilder.emptyInterface;
import static apex.jorje.data.CompilationUnitBuilder.emptyTrigger;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;

import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.semantic.common.iterator.Pair;
import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class TypeNameFactoryTest {
    /**
     * Only the first part of this namespace, Global, shows up in the expected names below; Module
     * never appears in them.
     */
    private static final Namespace SOME_NAMESPACE = Namespaces.create("Global", "Module");
    private static final Namespace SOME_OTHER_NAMESPACE = Namespaces.create("Global", "");

    private static final SourceFile NAMESPACE_SOURCE = SourceFile.builder()
            .setBody("")
            .setNamespace(SOME_NAMESPACE)
            .build();
    private static final SourceFile SOURCE = SourceFile.builder()
            .setBody("")
            .setNamespace(Namespaces.EMPTY)
            .build();
    private static final SourceFile FLOW_SOURCE = SourceFile.builder()
            .setBody("")
            .setNamespace(Namespaces.create(Namespaces.FLOW.toString(), "Interview"))
            .build();
    /**
     * The module part is Interview plus the other namespace's string form, and
     * testFlowWithNamespace expects this to add Global after Interview.
     */
    private static final SourceFile NAMESPACE_FLOW_SOURCE = SourceFile.builder()
            .setBody("")
            .setNamespace(Namespaces.create(Namespaces.FLOW.toString(),
                    "Interview." + SOME_OTHER_NAMESPACE))
            .build();

    /**
     * A null enclosing type is how these tests ask for a top-level name.
     */
    private static final TypeInfo NO_TYPE = null;

    private static final TypeInfo NAMESPACE_ENCLOSING_TYPE =
            StandardTypeInfoImpl.builder()
                    .setFileBase(NAMESPACE_SOURCE, emptyClass("Parent"))
                    .build();
    /**
     * The same Parent class as above but in the empty namespace, so pairing it with
     * NAMESPACE_SOURCE, or the namespaced parent with SOURCE, gives the mismatches the last two
     * tests expect to be rejected.
     */
    private static final TypeInfo ENCLOSING_TYPE = StandardTypeInfoImpl.builder()
            .setFileBase(SOURCE, emptyClass("Parent"))
            .build();

    private static final CompilationUnit CLASS = emptyClass("Foo");
    private static final CompilationUnit INTERFACE = emptyInterface("Foo");
    private static final CompilationUnit ENUM = emptyEnum("Foo");
    private static final CompilationUnit TRIGGER = emptyTrigger("Foo");
    private static final CompilationUnit ANONYMOUS = anonymous();

    /**
     * Overwritten by every create call, so each assertName checks only the most recent result.
     */
    private Pair<String, String> name;

    @DataProvider
    Object[][] compilationUnitData() {
        return new Object[][]{
                {CLASS},
                {INTERFACE},
                {ENUM}
        };
    }

    /**
     * Runs once per compilationUnitData row, so classes, interfaces and enums must be named the
     * same way. For example, namespace Global, parent Parent and unit Foo give Global.Parent.Foo
     * in Apex and Global/Parent$Foo in bytecode, with a slash after the namespace and a dollar
     * sign for nesting.
     */
    @Test(dataProvider = "compilationUnitData")
    public void testStandardType(CompilationUnit unit) {
        name = TypeNameFactory.create(NAMESPACE_SOURCE, NAMESPACE_ENCLOSING_TYPE, unit);
        assertName("Global.Parent.Foo", "Global/Parent$Foo", name);

        name = TypeNameFactory.create(SOURCE, ENCLOSING_TYPE, unit);
        assertName("Parent.Foo", "Parent$Foo", name);

        name = TypeNameFactory.create(NAMESPACE_SOURCE, NO_TYPE, unit);
        assertName("Global.Foo", "Global/Foo", name);

        name = TypeNameFactory.create(SOURCE, NO_TYPE, unit);
        assertName("Foo", "Foo", name);
    }

    @Test
    public void testTrigger() {
        name = TypeNameFactory.create(NAMESPACE_SOURCE, NO_TYPE, TRIGGER);
        // A trigger keeps the plain Apex name, but its bytecode name gains a __sfdc_trigger/
        // prefix ahead of any namespace.
        assertName("Global.Foo", "__sfdc_trigger/Global/Foo", name);

        name = TypeNameFactory.create(SOURCE, NO_TYPE, TRIGGER);
        assertName("Foo", "__sfdc_trigger/Foo", name);
    }

    @Test
    public void testFlowWithoutNamespace() {
        name = TypeNameFactory.create(FLOW_SOURCE, NO_TYPE, CLASS);
        // Both parts of the Flow namespace go in front of the class name, dotted for Apex and
        // slashed for bytecode.
        assertName("Flow.Interview.Foo", "Flow/Interview/Foo", name);
    }

    @Test
    public void testFlowWithNamespace() {
        name = TypeNameFactory.create(NAMESPACE_FLOW_SOURCE, NO_TYPE, CLASS);
        assertName("Flow.Interview.Global.Foo", "Flow/Interview/Global/Foo", name);
    }

    @Test(expectedExceptions = AssertionError.class)
    public void testTriggerCannotBeInnerType() {
        TypeNameFactory.create(NAMESPACE_SOURCE, NAMESPACE_ENCLOSING_TYPE, TRIGGER);
    }

    @Test
    public void testAnonymous() {
        name = TypeNameFactory.create(NAMESPACE_SOURCE, NO_TYPE, ANONYMOUS);
        // Anonymous units are named anon whatever the source namespace.
        assertName("anon", "anon", name);

        name = TypeNameFactory.create(SOURCE, NO_TYPE, ANONYMOUS);
        assertName("anon", "anon", name);
    }

    @Test(expectedExceptions = AssertionError.class)
    public void testAnonymousCannotBeInnerType() {
        TypeNameFactory.create(NAMESPACE_SOURCE, NAMESPACE_ENCLOSING_TYPE, ANONYMOUS);
    }

    @Test(expectedExceptions = AssertionError.class)
    public void testEnclosingTypeDifferentNamespace() {
        TypeNameFactory.create(NAMESPACE_SOURCE, ENCLOSING_TYPE, CLASS);
    }

    @Test(expectedExceptions = AssertionError.class)
    public void testInnerTypeDifferentNamespace() {
        TypeNameFactory.create(SOURCE, NAMESPACE_ENCLOSING_TYPE, CLASS);
    }

    /**
     * Puts a label on each failure that says whether the Apex half or the bytecode half was wrong.
     */
    private void assertName(String apexName, String bytecodeName, Pair<String, String> name) {
        assertThat("wrong apexName", name.left, is(apexName));
        assertThat("wrong bytecodeName", name.right, is(bytecodeName));
    }
}
