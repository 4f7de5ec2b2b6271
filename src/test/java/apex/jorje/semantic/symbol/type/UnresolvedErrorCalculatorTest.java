/*
 * Checks which error messages the unresolved-type error calculator produces for broken type
 * references. A data provider pairs each hand-built unresolved type with the exact list of
 * localized messages expected, and one parameterized test compares them for equality. A separate
 * test compiles two units through the validation tester to show that a missing type inside a
 * generic constructor parameter is reported as unresolved.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.Version;

import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.List;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class UnresolvedErrorCalculatorTest {
    private static final TypeInfo UNRESOLVED_FOO = UnresolvedTypeInfoFactory.create("foo");
    /**
     * Five nested List wrappers around Integer; wrapping it once more below gives six levels, the
     * depth the first case expects to be reported.
     */
    private static final TypeInfo FIVE_DEEP_LIST = GenericTypeInfoFactory.createList(
            GenericTypeInfoFactory.createList(
                    GenericTypeInfoFactory.createList(
                            GenericTypeInfoFactory.createList(GenericTypeInfoFactory.createList(TypeInfos.INTEGER))
                    )
            )
    );

    /**
     * A resolved generic type with two type parameters, so a use with two arguments has the right
     * count and only argument problems remain.
     */
    private static final TypeInfo GENERIC_TYPE_FOO = GenericTypeInfo.builder()
            .setApexBytecodeName("foo")
            .setTypeArguments(new TypeInfo[]{ArgumentTypeInfos.T, ArgumentTypeInfos.U})
            .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
            .buildResolved();

    @DataProvider
    Object[][] unresolvedErrors() {
        // Each row is an input type and the exact ordered message list expected; the label keys
        // and arguments must match the calculator's output precisely.
        return new Object[][]{
                {
                        UnresolvedTypeInfoFactory.create(TypeInfos.LIST, FIVE_DEEP_LIST),
                        ImmutableList
                                .of(I18nSupport.getLabel("parameterized.type.too.deep", GenericTypeInfoFactory.createList(FIVE_DEEP_LIST), 6))
                }, {
                        UNRESOLVED_FOO,
                        ImmutableList.of(I18nSupport.getLabel("invalid.unresolved.type", "foo"))
                }, {
                        UnresolvedTypeInfoFactory.create(TypeInfos.LIST),
                        ImmutableList.of(I18nSupport.getLabel("no.type.arguments.for.parameterized.type", TypeInfos.LIST))
                }, {
                        UnresolvedTypeInfoFactory.create(TypeInfos.STRING, TypeInfos.STRING),
                        ImmutableList.of(I18nSupport.getLabel("type.arguments.for.non.parameterized.type", TypeInfos.STRING))
                }, {
                        UnresolvedTypeInfoFactory.create(TypeInfos.LIST, TypeInfos.STRING, TypeInfos.STRING),
                        ImmutableList.of(I18nSupport.getLabel("invalid.parameterized.type.count", TypeInfos.LIST, 1, 2))
                }, {
                        UnresolvedTypeInfoFactory.create(TypeInfos.LIST, UNRESOLVED_FOO),
                        ImmutableList.of(I18nSupport.getLabel("invalid.unresolved.type", "foo"))
                }, {
                        UnresolvedTypeInfoFactory.create(TypeInfos.LIST, UnresolvedTypeInfoFactory.create(TypeInfos.LIST, UNRESOLVED_FOO)),
                        ImmutableList.of(I18nSupport.getLabel("invalid.unresolved.type", "foo"))
                },{
                        UnresolvedTypeInfoFactory.create(GENERIC_TYPE_FOO, TypeInfos.STRING, UNRESOLVED_FOO),
                        ImmutableList.of(I18nSupport.getLabel("invalid.unresolved.type", "foo"))
                }
        };
    }

    /**
     * The comparison uses list equality, so an extra, missing or reordered message fails the case.
     */
    @Test(dataProvider = "unresolvedErrors")
    public void testUnresolvedErrors(TypeInfo type, List<String> errors) {
        assertThat(UnresolvedErrorCalculator.getErrors(type), is(errors));
    }

    /**
     * An unresolved type argument in a constructor parameter must be reported as an unresolved type.
     */
    @Test
    public void testTypeParameterUnresolvedUserType() {
        final ValidationTester tester = new ValidationTester();
        tester.setParserType(ParserWrapper.Type.NAMED);
        // The outcome depends on this parser type and version.
        tester.setVersion(Version.V176);
        tester.assertFailure(ImmutableList.of("public interface IFace<T> { }", "public class Foo { public Foo(IFace<NonExistentType> t) { } }"),
                Collections.singletonList(I18nSupport.getLabel("invalid.unresolved.type", "NonExistentType")));
    }
}
