/*
 * Holds fixed namespaces, source files and two resolved user types that tests share as constants.
 * userClass builds FOO and BAR from EMPTY_SOURCE, which must already be assigned when they are
 * created. Static fields initialize in textual order, so moving the types above the sources would
 * pass null to the builder.
 */
package apex.jorje.semantic.tester;

import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;

import static apex.jorje.data.CompilationUnitBuilder.emptyClass;

/**
 * Namespaces, sources and types shared by the tests.
 */
public final class TestConstants {

    public static final Namespace NAMESPACE_A = Namespaces.create("NamespaceA");
    public static final Namespace NAMESPACE_B = Namespaces.create("NamespaceB");
    /**
     * Two namespaces that share the first part NamespaceC and differ only in the second part,
     * ModuleA or ModuleB.
     */
    public static final Namespace NAMESPACE_C_MODULE_A = Namespaces.create("NamespaceC", "ModuleA");
    public static final Namespace NAMESPACE_C_MODULE_B = Namespaces.create("NamespaceC", "ModuleB");

    /** Plain code: not trusted, not file based, in no namespace. */
    public static final SourceFile EMPTY_SOURCE = SourceFile.builder().build();
    /** Trusted code that is still regular code, not file based. */
    public static final SourceFile TRUSTED_SOURCE = SourceFile.builder().setTrusted(true).build();
    /** File-based (hidden) code. */
    public static final SourceFile FILE_BASE_SOURCE = SourceFile.builder().setTrusted(true).setFileBased(true).build();

    /** Two resolved user classes of EMPTY_SOURCE, Foo and Bar; declared after the sources they use. */
    public static final TypeInfo FOO = userClass("Foo");
    public static final TypeInfo BAR = userClass("Bar");

    private TestConstants() {
    }

    /**
     * Builds a class type from an empty class body with the given name, backed by EMPTY_SOURCE and
     * with the built-in Apex object type as its parent, and returns it already resolved.
     */
    private static TypeInfo userClass(String name) {
        return StandardTypeInfoImpl.builder()
                .setFileBase(EMPTY_SOURCE, emptyClass(name))
                .setParents(InternalTypeInfos.APEX_OBJECT)
                .buildResolved();
    }
}
