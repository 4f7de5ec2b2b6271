/*
 * Checks how SignatureFactory.create builds method signatures from a name, a return type and any
 * parameter types, and what getValue, equalsSignature, getName and isConstructor report. The first
 * type argument is the return type and any further ones are parameters. The rendered value takes
 * the JVM descriptor form: parameter descriptors inside parentheses, then the return type.
 */
package apex.jorje.semantic.symbol.member.variable;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;

import apex.jorje.semantic.symbol.member.method.Signature;
import apex.jorje.semantic.symbol.member.method.SignatureFactory;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.UnresolvedTypeInfoFactory;

import org.testng.annotations.Test;

public class SignatureTest {
    private static final String FOO = "FOO";
    private static final String BAR = "BAR";

    @Test
    public void testBuild() {
        // Return OBJECT with one OBJECT parameter renders as
        // "(Ljava/lang/Object;)Ljava/lang/Object;": each type's descriptor is written in order
        // with no separator between them.
        assertThat(SignatureFactory.create(FOO, TypeInfos.OBJECT, TypeInfos.OBJECT).getValue(),
                is("(Ljava/lang/Object;)Ljava/lang/Object;"));
        assertThat(SignatureFactory.create(FOO, TypeInfos.OBJECT).getValue(), is("()Ljava/lang/Object;"));
        assertThat(SignatureFactory.create(FOO, TypeInfos.VOID, TypeInfos.OBJECT).getValue(),
                is("(Ljava/lang/Object;)V"));
        assertThat(SignatureFactory.create(FOO, TypeInfos.VOID).getValue(), is("()V"));

        // VOID is accepted as a parameter type and rendered as V in the parameter list, giving
        // "(V)V".
        assertThat(SignatureFactory.create(FOO, TypeInfos.VOID, TypeInfos.VOID).getValue(), is("(V)V"));
    }

    @Test
    public void testEquals() {
        Signature signature1 = SignatureFactory.create(FOO, TypeInfos.OBJECT, TypeInfos.OBJECT);
        Signature signature2 = SignatureFactory.create(FOO, TypeInfos.OBJECT);
        Signature signature3 = SignatureFactory.create(FOO, TypeInfos.OBJECT, TypeInfos.OBJECT, TypeInfos.OBJECT);
        Signature signature4 = SignatureFactory.create(BAR, TypeInfos.OBJECT, TypeInfos.OBJECT);
        Signature signature5 = SignatureFactory.create(FOO, TypeInfos.INTEGER, TypeInfos.OBJECT);
        Signature signature6 = SignatureFactory.create("foo", TypeInfos.INTEGER, TypeInfos.OBJECT);
        // Signature 2 has no parameters and signature 3 has two, so a different parameter count
        // alone is enough to make signatures unequal.
        assertThat(signature1.equalsSignature(signature2), is(false));
        assertThat(signature1.equalsSignature(signature3), is(false));
        assertThat(signature1.equalsSignature(signature4), is(false));
        // Signatures 1 and 5 differ only in return type yet compare equal, so equalsSignature
        // ignores the return type. Signature 6 also uses a lower-case name and is still equal, so
        // names compare case-insensitively.
        assertThat(signature1.equalsSignature(signature5), is(true));
        assertThat(signature1.equalsSignature(signature6), is(true));
    }

    @Test
    public void testConstructor() {
        // The name "<init>" marks a constructor; the factory keeps it unchanged as the signature's
        // name.
        Signature signature = SignatureFactory.create("<init>", TypeInfos.VOID);
        assertThat(signature.getName(), is("<init>"));
        assertThat(signature.getValue(), is("()V"));
        assertThat(signature.isConstructor(), is(true));
    }

    @Test
    public void testNotConstructor() {
        Signature signature = SignatureFactory.create("foo", TypeInfos.VOID);
        assertThat(signature.isConstructor(), is(false));
    }

    @Test
    public void testUnresolvedReturnType() {
        // Checks only that an unresolved return type is accepted without failing and that the name
        // is kept.
        Signature signature = SignatureFactory.create("foo", UnresolvedTypeInfoFactory.get());
        assertThat(signature.getName(), is("foo"));
    }

    @Test
    public void testUnresolvedParamType() {
        Signature signature = SignatureFactory.create("foo", TypeInfos.VOID, UnresolvedTypeInfoFactory.get());
        assertThat(signature.getName(), is("foo"));
    }
}
