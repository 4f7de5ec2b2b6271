/*
 * Checks the static helpers of TypeNameUtil that build and classify type name strings: JVM type
 * signatures, erased bytecode names of type infos, inner-type and namespace-qualified names,
 * checks on exception names, and generic bytecode names. Each helper gets its normal cases plus
 * the inputs it refuses. The signature builder refuses with AssertionError, while the inner-type
 * and namespace joiners throw IllegalArgumentException. createBytecodeName produces the $$l, $$c,
 * $$r form that TypeNameParser reads back.
 */
package apex.jorje.semantic.symbol.type.naming;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.collection.IsIterableContainingInOrder.contains;

import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.symbol.type.ReifiedTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfos;

import java.util.Arrays;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class TypeNameUtilTest {
    /**
     * A two-part namespace, which testNamespaceType expects to become its parts joined by a double
     * underscore.
     */
    private static final Namespace NAMESPACE = Namespaces.create("namespace", "module");
    /**
     * A typed null constant chooses which toNamespaceLower overload a null argument reaches: the
     * Namespace one or the String one. A bare null literal would be ambiguous between them.
     */
    private static final Namespace NULL_NAMESPACE = null;
    private static final String NULL_STRING = null;

    @Test(expectedExceptions = AssertionError.class)
    public void testNullCreateTypeSignature() {
        TypeNameUtil.createTypeSignature(null);
    }

    @Test(expectedExceptions = AssertionError.class)
    public void testEmptyCreateTypeSignature() {
        TypeNameUtil.createTypeSignature("");
    }

    /**
     * The signature wraps a bytecode name in L and ;, as in a JVM object type descriptor, so foo
     * becomes Lfoo;.
     */
    @DataProvider
    Object[][] createTypeSignatureData() {
        return new Object[][]{
                {"foo", "Lfoo;"},
        };
    }

    @Test(dataProvider = "createTypeSignatureData")
    public void testCreateTypeSignature(String input, String expected) {
        assertThat(TypeNameUtil.createTypeSignature(input), is(expected));
    }

    @Test
    public void testNonGenericBytecodeName() {
        // Erasure drops type arguments, so a list of strings maps to the bare list class name with
        // no trace of its element type.
        assertThat(TypeNameUtil.erasedBytecodeName(TypeInfos.STRING), is("java/lang/String"));
        assertThat(TypeNameUtil.erasedBytecodeName(ReifiedTypeInfos.STRING_LIST),
                is("com/salesforce/api/fast/List"));
    }

    @Test
    public void testNonGenericBytecodeNames() {
        // contains checks order as well as content. The expected order puts the list name first
        // although the list is passed second, so the result does not follow argument order.
        assertThat(Arrays.asList(TypeNameUtil.erasedBytecodeNames(TypeInfos.STRING,
                ReifiedTypeInfos.STRING_LIST)), contains("com/salesforce/api/fast/List",
                "java/lang/String"));
    }

    @Test
    public void testInnerType() {
        // The enclosing and inner names are joined with a dollar sign, the same nesting separator
        // TypeNameFactoryTest expects in bytecode names.
        assertThat(TypeNameUtil.toInnerTypeLower("outer", "inner"), is("outer$inner"));
    }

    /**
     * A null or empty name on either side is rejected, one case per test.
     */
    @Test(expectedExceptions = IllegalArgumentException.class)
    public void testInnerTypeNullEnclosingType() {
        TypeNameUtil.toInnerTypeLower(null, "inner");
    }

    @Test(expectedExceptions = IllegalArgumentException.class)
    public void testInnerTypeEmptyEnclosingType() {
        TypeNameUtil.toInnerTypeLower("", "inner");
    }

    @Test(expectedExceptions = IllegalArgumentException.class)
    public void testInnerTypeNullInnerType() {
        TypeNameUtil.toInnerTypeLower("outer", null);
    }

    @Test(expectedExceptions = IllegalArgumentException.class)
    public void testInnerTypeEmptyInnerType() {
        TypeNameUtil.toInnerTypeLower("outer", "");
    }

    @Test
    public void testNamespaceType() {
        // System and Schema become lowercase names before the slash, and the two-part namespace
        // becomes namespace__module. The empty namespace and a null one leave the type name bare.
        assertThat(TypeNameUtil.toNamespaceLower(Namespaces.SYSTEM, "type"), is("system/type"));
        assertThat(TypeNameUtil.toNamespaceLower(Namespaces.SCHEMA, "type"), is("schema/type"));
        assertThat(TypeNameUtil.toNamespaceLower(Namespaces.EMPTY, "type"), is("type"));
        assertThat(TypeNameUtil.toNamespaceLower(NAMESPACE, "type"), is("namespace__module/type"));
        assertThat(TypeNameUtil.toNamespaceLower(NULL_NAMESPACE, "type"), is("type"));
    }

    @Test
    public void testNamespaceString() {
        // The String overload puts the namespace string before a slash unchanged. Unlike the
        // Namespace overload, it rejects an empty or null namespace instead of returning the bare
        // type.
        assertThat(TypeNameUtil.toNamespaceLower("namespace", "type"), is("namespace/type"));
    }

    @Test(expectedExceptions = IllegalArgumentException.class)
    public void testNamespaceStringNull() {
        TypeNameUtil.toNamespaceLower("", "type");
    }

    @Test(expectedExceptions = IllegalArgumentException.class)
    public void testNamespaceStringEmpty() {
        TypeNameUtil.toNamespaceLower(NULL_STRING, "type");
    }

    /**
     * Both overloads reject a null type name, and the Namespace overload also rejects an empty
     * one.
     */
    @Test(expectedExceptions = IllegalArgumentException.class)
    public void testNamespaceNullType() {
        TypeNameUtil.toNamespaceLower(NAMESPACE, null);
    }

    @Test(expectedExceptions = IllegalArgumentException.class)
    public void testNamespaceStringNullType() {
        TypeNameUtil.toNamespaceLower("namespace", null);
    }

    @Test(expectedExceptions = IllegalArgumentException.class)
    public void testNamespaceEmptyType() {
        TypeNameUtil.toNamespaceLower(NAMESPACE, "");
    }

    @Test
    public void testIsApexBaseException() {
        // Matching ignores case but needs the system qualifier, so both the bare name and another
        // namespace fail.
        assertThat(TypeNameUtil.isApexBaseException("system.apexbaseexception"), is(true));
        assertThat(TypeNameUtil.isApexBaseException("System.ApexBaseException"), is(true));
        assertThat(TypeNameUtil.isApexBaseException("ApexBaseException"), is(false));
        assertThat(TypeNameUtil.isApexBaseException("foo.ApexBaseException"), is(false));
    }

    @Test
    public void testIsException() {
        // A name counts as an exception when it ends with exception in any case, including the
        // bare word. exceptionFoo fails because the word comes first there, not last.
        assertThat(TypeNameUtil.isException("fooEXCEPTION"), is(true));
        assertThat(TypeNameUtil.isException("fooException"), is(true));
        assertThat(TypeNameUtil.isException("exception"), is(true));
        assertThat(TypeNameUtil.isException("exceptionFoo"), is(false));
    }

    @Test
    public void testBytecodeNameWithStrings() {
        // A single name is returned unchanged, and each further argument becomes a type argument.
        // So foo, bar, car gives foo$$lbar$$ccar$$r.
        assertThat(TypeNameUtil.createBytecodeName("foo"), is("foo"));
        assertThat(TypeNameUtil.createBytecodeName("foo", "bar"), is("foo$$lbar$$r"));
        assertThat(TypeNameUtil.createBytecodeName("foo", "bar", "car"),
                is("foo$$lbar$$ccar$$r"));
    }

}
