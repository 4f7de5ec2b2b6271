/*
 * Checks JavaTypeInfoUtil's mapping between Java classes and Apex type infos, and how JavaTypeInfo
 * builds its method table from a Java class. The util field is a Mockito spy, so real methods run
 * unless stubbed. testCreate stubs lookupClass so that five runtime class names resolve to the
 * local nested classes. This lets MyType's methods use those classes as parameter types and
 * annotation. Each method of MyType covers one rule: private, annotated, ignorable parameters,
 * overloads and the implicit constructor.
 */
package apex.jorje.semantic.symbol.type;

import static apex.jorje.semantic.symbol.type.TypeInfos.VOID;
import static apex.jorje.semantic.tester.matchers.IsType.isType;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.core.IsNull.notNullValue;
import static org.hamcrest.core.IsNull.nullValue;

import apex.jorje.semantic.symbol.member.method.SignatureFactory;
import apex.jorje.semantic.symbol.type.common.JavaTypeInfoUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;
import org.mockito.Spy;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class JavaTypeInfoTest {

    /**
     * initMocks fills this field with a spy over a JavaTypeInfoUtil made by its no-argument
     * constructor.
     */
    @Spy
    private JavaTypeInfoUtil util;

    @BeforeMethod
    public void setUp() {
        // This has to run before each test, because the spy field stays null until initMocks
        // populates it.
        MockitoAnnotations.initMocks(this);
    }

    @Test
    public void testVoid() {
        // Both the primitive void class and the boxed Void class map to VOID.
        assertThat(util.createJava(Void.TYPE), isType(VOID));
        assertThat(util.createJava(Void.class), isType(VOID));

        // As a parameter type, primitive void yields null while boxed Void still maps to VOID.
        assertThat(util.fromJavaType(Void.TYPE, JavaTypeInfoUtil.TypeUsage.AS_PARAMETER), nullValue());
        assertThat(util.fromJavaType(Void.class, JavaTypeInfoUtil.TypeUsage.AS_PARAMETER), isType(VOID));
    }

    @Test
    public void testCreate() {
        // Each stub maps a runtime class name to one of the local nested classes, so the type
        // builder treats those classes as the named runtime classes.
        Mockito.when(util.lookupClass("apex.bytecodeinterpreter.ExceptionProvider$CallingFrameProvider")).thenReturn(FrameProvider.class);
        Mockito.when(util.lookupClass("apex.bytecodeinterpreter.ExecutionContext")).thenReturn(ExecutionContext.class);
        Mockito.when(util.lookupClass("apex.ast.PositionProvider")).thenReturn(Position.class);
        Mockito.when(util.lookupClass("common.apex.runtime.ApexExecutionContext")).thenReturn(Context.class);
        Mockito.when(util.lookupClass("common.apex.runtime.ApexJavaBindingIgnore")).thenReturn(ApexIgnore.class);

        // The spied util is passed to the builder, so method building goes through the stubbed
        // lookupClass.
        JavaTypeInfo type = JavaTypeInfo.builder().setClass(MyType.class).setUtil(util).build();

        // Private
        assertThat(type.methods().get(SignatureFactory.create("ignoredPrivate", VOID)), nullValue());

        // Has known ignored parameters
        assertThat(type.methods().get(SignatureFactory.create("ignoredParametersOne", VOID)), notNullValue());
        // Both methods take two parameters, yet they are found under no-parameter signatures.
        // Parameters whose classes match the looked-up names are therefore left out of the
        // signature.
        assertThat(type.methods().get(SignatureFactory.create("ignoredParametersTwo", VOID)), notNullValue());

        // Overloads
        assertThat(type.methods().get(SignatureFactory.create("foo", TypeInfos.VOID, new TypeInfo[] {ReifiedTypeInfos.STRING_SET})), notNullValue());
        // The overloads get separate entries: Set<String> maps to ReifiedTypeInfos.STRING_SET and
        // String maps to STRING.
        assertThat(type.methods().get(SignatureFactory.create("foo", TypeInfos.VOID, new TypeInfo[] {TypeInfos.STRING})), notNullValue());

        // Annotated
        assertThat(type.methods().get(SignatureFactory.create("ignoredMethod", VOID)), nullValue());

        // Constructors
        assertThat(type.methods().get(SignatureFactory.create("<init>", VOID)), notNullValue());
    }

    /**
     * Unparameterized Apex LIST, SET and MAP map to the raw Java collection interfaces, and STRING
     * maps to java.lang.String.
     */
    @DataProvider
    Object[][] fromApexTypeData() {
        return new Object[][] {
            { TypeInfos.LIST, List.class },
            { TypeInfos.SET, Set.class },
            { TypeInfos.MAP, Map.class },
            { TypeInfos.STRING, String.class },
        };
    }

    @Test(dataProvider = "fromApexTypeData")
    public void testFromApexType(TypeInfo type, Class<?> clazz) {
        assertThat(util.fromApexType(type), is(clazz));
    }

    /**
     * These four empty classes exist only to be returned by the stubbed lookupClass calls.
     */
    private static class Context { }

    private static class Position { }

    private static class ExecutionContext { }

    private static class FrameProvider { }

    /**
     * RUNTIME retention keeps the annotation visible to reflection, which the method builder needs
     * to drop annotated methods.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(value={ElementType.METHOD})
    private @interface ApexIgnore { }

    /**
     * This is the class JavaTypeInfo is built from in testCreate. It has no declared constructor,
     * so its implicit public constructor is what shows up as <init>.
     */
    public static class MyType {
        @ApexIgnore
        public void ignoredMethod() { }

        /**
         * Private methods are left out of the method table.
         */
        private void ignoredPrivate() { }

        // Context and Position stand in for ApexExecutionContext and PositionProvider
        public void ignoredParametersOne(Context ctx, Position p) { }

        // ExecutionContext and FrameProvider stand in for ExecutionContext and ExceptionProvider$CallingFrameProvider
        public void ignoredParametersTwo(ExecutionContext ctx, FrameProvider p) { }

        public void foo(String s) { }

        public void foo(Set<String> set) { }
    }
}
