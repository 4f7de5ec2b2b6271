/*
 * Checks which outside types and fields compiled Apex code is recorded as depending on, by
 * compiling small class and trigger sources and inspecting the compiler's reference results. Each
 * data provider feeds rows of source text and expected names into a matching test method. Every
 * test builds and compiles through the shared helper at the bottom of the file. It then takes the
 * single reference multimap, views it as a map from referring type to its dependencies, and uses
 * custom matchers to check for one expected dependency by type, field name or DML operation.
 */
package apex.jorje.semantic.ast.visitor.reference;

import apex.jorje.semantic.bcl.DmlOperation;
import apex.jorje.semantic.compiler.ApexCompiler;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.tester.ValidationTester;

import com.google.common.collect.ListMultimap;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

import static apex.jorje.semantic.tester.matchers.IsExternalDependency.dependencyWith;
import static apex.jorje.semantic.tester.matchers.IsExternalDependency.dependencyWithFieldName;
import static apex.jorje.semantic.tester.matchers.IsExternalDependency.dependencyWithType;
import static apex.jorje.semantic.tester.matchers.IsExternalDependency.userTypeDependencyWithFieldName;
import static apex.jorje.semantic.tester.matchers.IsTypeWithApexName.hasApexName;
import static com.google.common.collect.Iterables.getOnlyElement;
import static java.util.Arrays.asList;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.emptyIterable;
import static org.hamcrest.Matchers.hasEntry;
import static org.hamcrest.collection.IsMapWithSize.aMapWithSize;
import static org.hamcrest.core.IsCollectionContaining.hasItem;

public class ReferenceVisitorTest {
    /**
     * Recreated before every test invocation, so each data-provider row starts from a fresh tester
     * with no sources left over from the previous row.
     */
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    /**
     * Each row gives the referred class source, the referring class source, the referring type
     * name and the referred type name. The trailing comments name the syntax position in Bar that
     * should produce the dependency on Foo.
     */
    @DataProvider
    Object[][] referringUserTypeData() {
        return new Object[][]{
            {
                "public class Foo{ }",
                "public class Bar{ Foo f; }",
                "Bar", "Foo" // derived from class signature
            },

            {
                "public class Foo{ }",
                "public class Bar{ void method(){ Foo f;} }",
                "Bar", "Foo" // derived from local declaration
            },

            {
                "public class Foo{ }",
                "public class Bar{ void doSomethingToFoo(Foo f){} }",
                "Bar", "Foo" // derived from parameter type
            },

            {
                "public class Foo{ }",
                "public class Bar{ public Foo getNewFoo(){ return new Foo();} }",
                "Bar", "Foo" // derived from return type
            },

            {
                "public class FooException extends Exception{ }",
                "public class Bar{ public void doWrong(){ try{}catch(FooException f){} } }",
                "Bar", "FooException" // derived from exception catch
            },

            {
                "public class Foo { public static void doNothing(){} }",
                "public class Bar{ public void callDoNothing(){ Foo.doNothing(); } }",
                "Bar", "Foo" // derived from a method invocation
            },

            {
                "public class Foo{ }",
                "public class Bar{ void callMethod(){ new Foo();} }",
                "Bar", "Foo" // derived from new creator
            },

            {
                "public class Foo{ public Integer num; public Foo(){ num = 0; } }",
                "public class Bar{ void forMethod(){ Integer i =10; for(Foo f=new Foo(); i > f.num; i--){} } }",
                "Bar", "Foo" // derived from new creator
            },

            {
                "public class Foo{ public Foo(){ } }",
                "public class Bar{ List<Object> fooList; public Bar(){ for(Foo f : new List<Foo>()){} } }",
                "Bar", "Foo" // derived from new creator
            },

        };
    }

    @Test(dataProvider = "referringUserTypeData")
    public void testUserTypeReferences(String referredCode, String referringCode,
            String referringTypeName, String referredTypeName) {
        // Both sources are compiled together so that Bar's use of Foo resolves to the user class
        // Foo.
        ApexCompiler compiler = buildCompilerForSources(referredCode, referringCode);

        // getOnlyElement throws unless getReferences yields exactly one element. The raw cast lets
        // asMap present the multimap as referring type to a collection of its dependencies.
        Map<TypeInfo, Collection<ExternalDependency>> map
                = ((ListMultimap) getOnlyElement(compiler.getReferences())).asMap();

        // Exactly one key is required even though two classes are compiled: Foo refers to nothing
        // outside itself, so only Bar may appear.
        assertThat(map, aMapWithSize(1));
        // hasItem only needs the expected dependency to be present, so other dependencies recorded
        // for Bar, such as Integer or List in the loop rows, do not fail the test.
        assertThat(map, hasEntry(hasApexName(referringTypeName),
                hasItem(dependencyWithType(referredTypeName))));
    }

    /**
     * Each row gives one source, the referring type name and the sObject type it should depend on.
     * In the List<Account> row the element type Account is expected, not only the List.
     */
    @DataProvider
    Object[][] referringSObjectTypeData() {
        return new Object[][]{
            {
                "public class Foo { Account a; }",
                "Foo",
                "Account" // derived from class signature
            },

            {
                "public class Foo { List<Account> aList; }",
                "Foo",
                "Account" // derived from class signature
            },

            {
                "public class Foo { void method(){ Account a;} }",
                "Foo",
                "Account" // derived from local declaration
            },

            {
                "public class Foo { Account getAccount(){ return null;} }",
                "Foo",
                "Account" // derived from return type
            },

            {
                "public class Foo { void processAccount(Account a){ } }",
                "Foo",
                "Account" // derived from parameter type
            },

            {
                "trigger Bar on Account(before insert){  }",
                 "Bar",
                 "Account" // derived from trigger
            },

            {
                "trigger Bar on Account(before insert){ Contact c; }",
                 "Bar",
                 "Contact" // derived from local declaration
            },
        };
    }

    /**
     * Uses the same single-multimap, single-key checks as the user-type test, but compiles only
     * one source because the referred sObject types are built in.
     */
    @Test(dataProvider = "referringSObjectTypeData")
    public void testObjectReferences(String source, String referringTypeName, String referredTypeName) {
        ApexCompiler compiler = buildCompilerForSources(source);

        Map<TypeInfo, Collection<ExternalDependency>> map
                = ((ListMultimap) getOnlyElement(compiler.getReferences())).asMap();

        // For the trigger rows the trigger Bar itself is the one key; the trigger's own sObject
        // (Account) or a local's type (Contact) is the dependency.
        assertThat(map, aMapWithSize(1));
        assertThat(map, hasEntry(hasApexName(referringTypeName),
                hasItem(dependencyWithType(referredTypeName))));
    }

    /**
     * Each row expects a field dependency named Name even though the source writes lowercase name.
     * This covers reads, assignments, field initialisers, trigger bodies and the name='foo'
     * argument of new Account.
     */
    @DataProvider
    Object[][] referringFieldInfoData() {
        return new Object[][]{
            {
                "public class Foo { Account a; void method(){ String str = a.name;} }",
                "Foo",
                "Name" // derived from local variable expression
            },

            {
                "public class Foo { Account a; void method(){ String str = 'a'; a.name = str;} }",
                "Foo",
                "Name" // derived from variable statement
            },

            {
                "public class Foo { Account a; String str = a.name; }",
                "Foo",
                "Name" // derived from field
            },

            {
                "trigger Bar on Account(before insert){ Account a; System.debug(a.name); }",
                "Bar",
                "Name" // derived from field
            },

            {
                "trigger Bar on Account(before insert){ Account a = new Account(name='foo'); }",
                "Bar",
                "Name" // derived from new creator
            },

        };
    }

    @Test(dataProvider = "referringFieldInfoData")
    public void testFieldInfoReferences(String source, String referringTypeName, String referredVariableName) {
        ApexCompiler compiler = buildCompilerForSources(source);

        Map<TypeInfo, Collection<ExternalDependency>> map
                = ((ListMultimap) getOnlyElement(compiler.getReferences())).asMap();

        assertThat(map, aMapWithSize(1));
        // dependencyWithFieldName matches on the field name alone, without checking which type
        // declares it.
        assertThat(map, hasEntry(hasApexName(referringTypeName),
                hasItem(dependencyWithFieldName(referredVariableName))));
    }

    /**
     * Each row gives the declaring class (Foo), the using class (Bar), the using type name, the
     * declaring type name and the field name. It covers both a static field and an instance field
     * reached through a variable.
     */
    @DataProvider
    Object[][] referringUserTypeFieldInfoData() {
        return new Object[][]{
                {
                        "public class Foo { public static String fooString; }",
                        "public class Bar { public static String barString = Foo.fooString;   }",
                        "Bar", "Foo", "fooString" // derived from variable statement
                },

                {
                        "public class Foo { public String fooString; }",
                        "public class Bar { Foo f; public String barString = f.fooString;   }",
                        "Bar", "Foo", "fooString" // derived from field
                },
        };
    }

    @Test(dataProvider = "referringUserTypeFieldInfoData")
    public void testUserTypeFieldInfoReferences(String source, String referredSource, String referringTypeName, String referredTypeName,
                                                String referredVariableName) {
        // The first data string is the one declaring Foo and the second declares Bar; their order
        // here follows the row order.
        ApexCompiler compiler = buildCompilerForSources(source, referredSource);

        Map<TypeInfo, Collection<ExternalDependency>> map
                = ((ListMultimap) getOnlyElement(compiler.getReferences())).asMap();

        assertThat(map, aMapWithSize(1));
        // The matcher needs both the declaring type and the field name, so a dependency on Foo
        // without fooString, or on fooString under another type, would not match.
        assertThat(map, hasEntry(hasApexName(referringTypeName), hasItem(userTypeDependencyWithFieldName(referredTypeName, referredVariableName))));
    }

    /**
     * The numbered rows pair a DML form with its expected operation. Rows 0 to 3 use DML
     * statements inside a method, while rows 4 and 5 call Database methods from an instance
     * initializer block; Database.insert is expected to map to the same INSERT operation as the
     * insert statement.
     */
    @DataProvider
    Object[][] referringDmlData() {
        return new Object[][]{
            { // 0
                "public class Foo { Account a; void method(){ insert a; } }",
                "Foo", "Account", DmlOperation.INSERT
            },

            { // 1
                "public class Foo { Account a; void method(){ update a; } }",
                "Foo", "Account", DmlOperation.UPDATE
            },

            { // 2
                "public class Foo { Account a; void method(){ delete a; } }",
                "Foo", "Account", DmlOperation.DELETE
            },

            { // 3
                "public class Foo { Account a; void method(){ undelete a; } }",
                "Foo", "Account", DmlOperation.UNDELETE
            },

            { // 4
                "public class Foo { Account a; { Database.insert(a, false); } }",
                "Foo", "Account", DmlOperation.INSERT
            },

            { // 5
                "public class Foo { Account a; { Database.upsert(a, false); } }",
                "Foo", "Account", DmlOperation.UPSERT
            },

        };
    }

    @Test(dataProvider = "referringDmlData")
    public void testDmlOperationReferences(String source,
            String referringTypeName, String referredTypeName, DmlOperation dmlOperation) {
        ApexCompiler compiler = buildCompilerForSources(source);

        Map<TypeInfo, Collection<ExternalDependency>> map
                = ((ListMultimap) getOnlyElement(compiler.getReferences())).asMap();

        assertThat(map, aMapWithSize(1));
        // dependencyWith checks the referred type and the DML operation together, so Account
        // recorded without that operation does not match.
        assertThat(map, hasEntry(hasApexName(referringTypeName),
                hasItem(dependencyWith(referredTypeName, dmlOperation))));
    }

    /**
     * An enum that only uses its own constants must produce no reference entries at all.
     */
    @Test
    public void noSelfReference() {
        ApexCompiler compiler = buildCompilerForSources("public enum Foo { a, b }");

        // Unlike the other tests, this one expects no multimap at all, so getOnlyElement is not
        // used.
        assertThat(compiler.getReferences(), emptyIterable());
    }

    /**
     * Compiles the given sources with the NAMED parser type and returns the compiler for the
     * caller to query. Compilation has to have run before getReferences is read.
     */
    private ApexCompiler buildCompilerForSources(String... sources) {
        // The sources list must not be empty for the single-multimap checks to have anything to
        // inspect; every caller passes one or two strings.
        List<SourceFile> sourceFiles = tester.createSources(asList(sources));
        ApexCompiler compiler = tester.buildCompiler(ParserWrapper.Type.NAMED, sourceFiles);
        compiler.compileThrowErrors();
        return compiler;
    }
}
