/*
 * Shared fixtures for the parent-table tests: ready-made TypeInfo constants plus small factories
 * that build compilation units with a chosen name, super type, interfaces and modifiers. The
 * constants are built resolved with ParentTable.EMPTY and EMPTY_SOURCE, so they carry no parents
 * of their own. They cover a plain Foo enum, class and interface, a Bar and a Baz class, and
 * generic Foo variants with one or two type arguments. The factories pass each unit to
 * TestTypeInfos.create and return a new TypeInfo per call, naming parents only by the strings
 * given to type(...). Two factories instead build unresolved system-namespace base types through
 * the builder directly.
 */
package apex.jorje.semantic.symbol.type.parent;

import apex.jorje.data.CompilationUnitBuilder;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.symbol.type.ArgumentTypeInfos;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;

import static apex.jorje.data.CompilationUnitBuilder.emptyClass;
import static apex.jorje.data.CompilationUnitBuilder.emptyEnum;
import static apex.jorje.data.CompilationUnitBuilder.emptyInterface;
import static apex.jorje.data.JadtTester.NO_LOC;
import static apex.jorje.data.JadtTester.type;
import static apex.jorje.data.ast.Modifier._VirtualModifier;
import static apex.jorje.semantic.ast.modifier.ModifierGroups.GLOBAL_VIRTUAL;
import static apex.jorje.semantic.tester.TestConstants.EMPTY_SOURCE;
import static apex.jorje.semantic.tester.TestTypeInfos.create;

final class TypeInfoTester {

    /**
     * Private and empty so the holder is never instantiated; every member is static.
     */
    private TypeInfoTester() {

    }

    /**
     * Shares the name Foo with CLASS_FOO and INTERFACE_FOO; this one is built from an enum unit
     * and sets no modifiers.
     */
    static final TypeInfo ENUM_FOO = StandardTypeInfoImpl.builder()
            .setFileBase(EMPTY_SOURCE, emptyEnum("Foo"))
            .setParents(ParentTable.EMPTY)
            .buildResolved();

    /**
     * GLOBAL_VIRTUAL sets it apart from CLASS_FINAL_BAR and CLASS_BAZ, which set no modifiers at
     * all.
     */
    static final TypeInfo CLASS_FOO = StandardTypeInfoImpl.builder()
            .setFileBase(EMPTY_SOURCE, emptyClass("Foo"))
            .setModifiers(GLOBAL_VIRTUAL)
            .setParents(ParentTable.EMPTY)
            .buildResolved();

    static final TypeInfo CLASS_FINAL_BAR = StandardTypeInfoImpl.builder()
            .setFileBase(EMPTY_SOURCE, emptyClass("Bar"))
            .setParents(ParentTable.EMPTY)
            .buildResolved();

    static final TypeInfo CLASS_BAZ = StandardTypeInfoImpl.builder()
            .setFileBase(EMPTY_SOURCE, emptyClass("Baz"))
            .setParents(ParentTable.EMPTY)
            .buildResolved();

    static final TypeInfo INTERFACE_FOO = StandardTypeInfoImpl.builder()
            .setFileBase(EMPTY_SOURCE, emptyInterface("Foo"))
            .setParents(ParentTable.EMPTY)
            .buildResolved();

    /**
     * Generic interface Foo with the single type argument U; INTERFACE_FOO_U_T below adds T,
     * giving U then T.
     */
    static final GenericTypeInfo INTERFACE_FOO_U = GenericTypeInfo.builder()
            .setFileBase(EMPTY_SOURCE, emptyInterface("Foo"))
            .setTypeArguments(ArgumentTypeInfos.U)
            .setParents(ParentTable.EMPTY)
            .buildResolved();

    static final GenericTypeInfo INTERFACE_FOO_U_T = GenericTypeInfo.builder()
            .setFileBase(EMPTY_SOURCE, emptyInterface("Foo"))
            .setTypeArguments(ArgumentTypeInfos.U, ArgumentTypeInfos.T)
            .setParents(ParentTable.EMPTY)
            .buildResolved();

    /**
     * Class counterparts of the generic interface fixtures, carrying GLOBAL_VIRTUAL like
     * CLASS_FOO.
     */
    static final GenericTypeInfo CLASS_FOO_U = GenericTypeInfo.builder()
            .setFileBase(EMPTY_SOURCE, emptyClass("Foo"))
            .setTypeArguments(ArgumentTypeInfos.U)
            .setModifiers(GLOBAL_VIRTUAL)
            .setParents(ParentTable.EMPTY)
            .buildResolved();

    static final GenericTypeInfo CLASS_FOO_U_T = GenericTypeInfo.builder()
            .setFileBase(EMPTY_SOURCE, emptyClass("Foo"))
            .setTypeArguments(ArgumentTypeInfos.U, ArgumentTypeInfos.T)
            .setModifiers(GLOBAL_VIRTUAL)
            .setParents(ParentTable.EMPTY)
            .buildResolved();

    /**
     * The super type is only a reference by the name Foo, not a link to CLASS_FOO;
     * _VirtualModifier marks Bar itself virtual.
     */
    static TypeInfo createClassBarExtendsFoo() {
        return create(CompilationUnitBuilder
                .builder("Bar")
                .setSuperType(type("Foo"))
                .setModifiers(_VirtualModifier(NO_LOC))
                .buildClass());
    }

    static TypeInfo createClassBarImplementsFoo() {
        return create(CompilationUnitBuilder
                .builder("Bar")
                .setInterfaces(type("Foo"))
                .setModifiers(_VirtualModifier(NO_LOC))
                .buildClass());
    }

    /**
     * The parameter named type does not hide the statically imported type method, because Java
     * keeps method and variable names apart, so the call below passes the argument after Foo.
     */
    static TypeInfo createClassBarImplementsFooType(String type) {
        return create(CompilationUnitBuilder
                .builder("Bar")
                .setInterfaces(type("Foo", type))
                .setModifiers(_VirtualModifier(NO_LOC))
                .buildClass());
    }

    /**
     * The only factory that sets both a super type reference and an interface reference on one
     * unit.
     */
    static TypeInfo createClassBazExtendsBarImplementsFooInteger() {
        return create(CompilationUnitBuilder
                .builder("Baz")
                .setSuperType(type("Bar"))
                .setInterfaces(type("Foo", "Integer"))
                .setModifiers(_VirtualModifier(NO_LOC))
                .buildClass());
    }

    /**
     * Reverses createClassBarExtendsFoo: here Foo is the subclass and Bar the named parent.
     */
    static TypeInfo createClassFooExtendsBar() {
        return create(CompilationUnitBuilder
                .builder("Foo")
                .setSuperType(type("Bar"))
                .setModifiers(_VirtualModifier(NO_LOC))
                .buildClass());
    }

    /**
     * Interfaces express their extends clause through setSuperType, the same setter the class
     * factories use; buildInterface instead of buildClass makes the unit an interface.
     */
    static TypeInfo createInterfaceBarExtendsFoo() {
        return create(CompilationUnitBuilder
                .builder("Bar")
                .setSuperType(type("Foo"))
                .setModifiers(_VirtualModifier(NO_LOC))
                .buildInterface());
    }

    static TypeInfo createInterfaceBazExtendsBar() {
        return create(CompilationUnitBuilder
                .builder("Baz")
                .setSuperType(type("Bar"))
                .setModifiers(_VirtualModifier(NO_LOC))
                .buildInterface());
    }

    /**
     * Reverses createInterfaceBarExtendsFoo, with Foo extending Bar.
     */
    static TypeInfo createInterfaceFooExtendsBar() {
        return create(CompilationUnitBuilder
                .builder("Foo")
                .setSuperType(type("Bar"))
                .setModifiers(_VirtualModifier(NO_LOC))
                .buildInterface());
    }

    /**
     * Passes Baz and String after Foo in the type reference; the _U_T constants are the Foo
     * fixtures that declare two type arguments.
     */
    static TypeInfo createInterfaceBarExtendsGenericFoo() {
        return create(CompilationUnitBuilder
                .builder("Bar")
                .setSuperType(type("Foo", "Baz", "String"))
                .setModifiers(_VirtualModifier(NO_LOC))
                .buildInterface());
    }

    static TypeInfo createClassBarImplementsGenericFoo() {
        return create(CompilationUnitBuilder
                .builder("Bar")
                .setInterfaces(type("Foo", "Baz", "String"))
                .setModifiers(_VirtualModifier(NO_LOC))
                .buildClass());
    }

    /**
     * Same reference as the two factories above, but used as a class extends clause.
     */
    static TypeInfo createClassBarExtendsGenericFoo() {
        return create(CompilationUnitBuilder
                .builder("Bar")
                .setSuperType(type("Foo", "Baz", "String"))
                .setModifiers(_VirtualModifier(NO_LOC))
                .buildClass());
    }

    /**
     * Unlike the constants, this uses build() rather than buildResolved(), sets no parent table,
     * and places the unit in a SourceFile with the SYSTEM namespace instead of EMPTY_SOURCE.
     */
    static TypeInfo createApexObject() {
        return StandardTypeInfoImpl.builder()
                .setFileBase(
                        SourceFile.builder()
                                .setNamespace(Namespaces.SYSTEM)
                                .build(),
                        CompilationUnitBuilder.builder("ApexBaseClass")
                                .buildClass())
                .build();
    }

    /**
     * Same construction as createApexObject, except that the unit names Exception as its super
     * type.
     */
    static TypeInfo createApexException() {
        return StandardTypeInfoImpl.builder()
                .setFileBase(
                        SourceFile.builder()
                                .setNamespace(Namespaces.SYSTEM)
                                .build(),
                        CompilationUnitBuilder.builder("ApexBaseException")
                                .setSuperType(type("Exception"))
                                .buildClass())
                .build();
    }

}
