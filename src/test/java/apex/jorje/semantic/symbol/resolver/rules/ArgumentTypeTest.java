/*
 * Tests the ArgumentType rule, which resolves a one-part name against the type arguments of the
 * referencing type. symbols, referencingType and source are inherited from ResolveRuleTest. Two
 * tests replace referencingType with a generic type foo<T> so that T can be found.
 * testStaticContext shows that the same lookup returns null once the symbol table is in a static
 * context.
 */
package apex.jorje.semantic.symbol.resolver.rules;

import static apex.jorje.semantic.tester.matchers.IsType.isType;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.nullValue;

import apex.jorje.data.CompilationUnitBuilder;
import apex.jorje.semantic.symbol.type.ArgumentTypeInfos;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;

import com.google.common.collect.Lists;

import org.testng.annotations.Test;

public class ArgumentTypeTest extends ResolveRuleTest {

    /**
     * A two-part name does not fit this rule, and the lookup is expected to fail an assertion; the
     * test therefore relies on assertions being enabled in the JVM.
     */
    @Test(expectedExceptions = {AssertionError.class})
    public void testInvalidTypeName() {
        TypeNameResolveRules.ArgumentType.INSTANCE.lookup(
                symbols, referencingType, Lists.newArrayList("foo", "bar"));
    }

    @Test
    public void testValidType() {
        // Generic type foo with the single parameter T, given a file base built from an empty
        // class named foo.
        referencingType =
                GenericTypeInfo.builder()
                        .setApexBytecodeName("foo")
                        .setTypeArguments(ArgumentTypeInfos.T)
                        .setFileBase(source, CompilationUnitBuilder.emptyClass("foo"))
                        .build();

        // Looking up T by its Apex name returns T itself.
        assertThat(
                TypeNameResolveRules.ArgumentType.INSTANCE.lookup(
                        symbols, referencingType, Lists.newArrayList(ArgumentTypeInfos.T.getApexName())),
                isType(ArgumentTypeInfos.T));
    }

    @Test
    public void testStaticContext() {
        referencingType =
                GenericTypeInfo.builder()
                        .setApexBytecodeName("foo")
                        .setTypeArguments(ArgumentTypeInfos.T)
                        .setFileBase(source, CompilationUnitBuilder.emptyClass("foo"))
                        .build();
        // Same foo<T> as in testValidType; only this static flag differs, and it makes T resolve
        // to null.
        symbols.staticContext().set(true);

        assertThat(
                TypeNameResolveRules.ArgumentType.INSTANCE.lookup(
                        symbols, referencingType, Lists.newArrayList(ArgumentTypeInfos.T.getApexName())),
                nullValue());
    }

    /**
     * Keeps the inherited referencingType; bar names no type argument, so the lookup gives null.
     */
    @Test
    public void testNoType() {
        assertThat(
                TypeNameResolveRules.ArgumentType.INSTANCE.lookup(
                        symbols, referencingType, Lists.newArrayList("bar")),
                nullValue());
    }
}
