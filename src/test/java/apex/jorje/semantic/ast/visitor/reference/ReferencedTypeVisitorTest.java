/*
 * Checks which types a ReferencedTypeVisitor reports for a given type, by having each type accept
 * the visitor and comparing the returned list with an expected one. Generic collections report the
 * sObject types they hold rather than themselves, and user generic types report their generic
 * definition plus any non-String arguments. Some system, label and flow types report only
 * themselves. Built-in collections of String, String itself and some internal types report
 * nothing.
 */
package apex.jorje.semantic.ast.visitor.reference;

import apex.jorje.semantic.symbol.type.ArgumentTypeInfos;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.GenericTypeInfoFactory;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.ReifiedTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.TestConstants;
import apex.jorje.semantic.tester.TestFlowInterviewTypeInfos;
import apex.jorje.semantic.tester.TestSObjectTypeInfos;
import apex.jorje.semantic.tester.TestStandardTypeInfos;
import apex.jorje.semantic.tester.matchers.IterableMatchers;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

import static apex.jorje.data.CompilationUnitBuilder.emptyClass;
import static apex.jorje.semantic.symbol.type.GenericTypeInfoFactory.createList;
import static apex.jorje.semantic.symbol.type.GenericTypeInfoFactory.createListIterator;
import static apex.jorje.semantic.symbol.type.GenericTypeInfoFactory.createMap;
import static apex.jorje.semantic.symbol.type.GenericTypeInfoFactory.createSet;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.empty;
import static org.hamcrest.Matchers.is;

public class ReferencedTypeVisitorTest {
    /**
     * A resolved generic class Foo with one type parameter T, used as the generic definition that
     * instantiations such as Foo<String> are expected to report.
     */
    private static final GenericTypeInfo FOO_OF_T = GenericTypeInfo.builder().setFileBase(TestConstants.EMPTY_SOURCE, emptyClass("Foo"))
            .setTypeArguments(new TypeInfo[] {ArgumentTypeInfos.T}).buildResolved();

    /**
     * Same shape as FOO_OF_T for a class named Bar; the builder calls run in the other order, so
     * both orders are exercised.
     */
    private static final GenericTypeInfo BAR_OF_T = GenericTypeInfo.builder().setTypeArguments(new TypeInfo[] {ArgumentTypeInfos.T})
            .setFileBase(TestConstants.EMPTY_SOURCE, emptyClass("Bar")).buildResolved();

    /**
     * A single visitor instance is shared by every row of both tests.
     */
    private static final ReferencedTypeVisitor REFERENCED_TYPE_VISITOR = new ReferencedTypeVisitor();

    @DataProvider
    Object[][] referencesData() {
        // Each row pairs a type with the references expected from it. Foo<String> yields only
        // FOO_OF_T and omits String, Foo<Account> adds Account, and Foo<Bar<String>> yields both
        // generic definitions through the nested argument.
        return new Object[][]{
            {
                createList(TestSObjectTypeInfos.ACCOUNT),
                ImmutableList.of(TestSObjectTypeInfos.ACCOUNT)
            },
            {
                createListIterator(TestSObjectTypeInfos.ACCOUNT),
                ImmutableList.of(TestSObjectTypeInfos.ACCOUNT)
            },
            {
                createSet(TestSObjectTypeInfos.ACCOUNT),
                ImmutableList.of(TestSObjectTypeInfos.ACCOUNT)
            },
            {
                createMap(TestSObjectTypeInfos.ACCOUNT, TestSObjectTypeInfos.CONTACT),
                ImmutableList.of(TestSObjectTypeInfos.ACCOUNT, TestSObjectTypeInfos.CONTACT)
            },
            {
                GenericTypeInfoFactory.create(FOO_OF_T, new TypeInfo[] {TypeInfos.STRING}),
                ImmutableList.of(FOO_OF_T)
            },
            {
                GenericTypeInfoFactory.create(FOO_OF_T, new TypeInfo[] {TestSObjectTypeInfos.ACCOUNT}),
                ImmutableList.of(FOO_OF_T, TestSObjectTypeInfos.ACCOUNT)
            },
            {
                GenericTypeInfoFactory.create(FOO_OF_T,
                        new TypeInfo[] {GenericTypeInfoFactory.create(BAR_OF_T, new TypeInfo[] {TypeInfos.STRING})}),
                ImmutableList.of(FOO_OF_T, BAR_OF_T)
            },
            {
                TestStandardTypeInfos.SYSTEM_PAGE,
                ImmutableList.of(TestStandardTypeInfos.SYSTEM_PAGE)
            },
            {
                TestStandardTypeInfos.SYSTEM_LABEL,
                ImmutableList.of(TestStandardTypeInfos.SYSTEM_LABEL)
            },
            {
                TestFlowInterviewTypeInfos.THE_FLOW,
                ImmutableList.of(TestFlowInterviewTypeInfos.THE_FLOW)
            }
        };
    }

    @Test(dataProvider = "referencesData")
    public void testReferences(TypeInfo type, List<TypeInfo> expectedReferences) {
        // accept dispatches to the visitor method for the type's kind, and that method builds the
        // returned list.
        List<TypeInfo> actualReferences = type.accept(REFERENCED_TYPE_VISITOR);

        // Order is ignored, so a visitor that reports a map's value type before its key type still
        // passes; the counts must still match.
        assertThat(actualReferences, IterableMatchers.containsInAnyOrder(expectedReferences));
    }

    /**
     * Each row is a type for which the visitor must return an empty list. This includes String
     * collections and the string-to-string map, whose String arguments add nothing.
     */
    @DataProvider
    Object[][] noReferencesData() {
        return new Object[][]{
            {InternalTypeInfos.SYSTEM_ITERATOR},
            {ReifiedTypeInfos.STRING_LIST},
            {ReifiedTypeInfos.STRING_SET},
            {ReifiedTypeInfos.STRING_TO_STRING_MAP},
            {TypeInfos.STRING},
            {InternalTypeInfos.APEX_PAGES_COMPONENT},
        };
    }

    @Test(dataProvider = "noReferencesData")
    public void testNoReferences(TypeInfo type) {
        List<TypeInfo> actualReferences = type.accept(REFERENCED_TYPE_VISITOR);

        assertThat(actualReferences, is(empty()));
    }
}
