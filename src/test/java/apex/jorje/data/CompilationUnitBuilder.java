/*
 * Builds class and interface units for tests, with an optional super type, interfaces and
 * modifiers, no members, and a synthetic location. Static helpers build empty enums, triggers and
 * anonymous blocks directly, without the builder's settings. Setters return the builder for
 * chaining. A builder can be built more than once, and each unit it builds shares its lists.
 */
package apex.jorje.data;

import apex.jorje.data.ast.ClassDecl;
import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.data.ast.EnumDecl;
import apex.jorje.data.ast.InterfaceDecl;
import apex.jorje.data.ast.Modifier;
import apex.jorje.data.ast.TriggerUsage;
import apex.jorje.data.ast.TypeRef;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Makes compilation units without members for the tests.
 */
public final class CompilationUnitBuilder {

    private static final Loc LOC = Loc._SyntheticLoc();

    private final String name;
    private Optional<TypeRef> superType = Optional.empty();
    private List<TypeRef> interfaces = Collections.emptyList();
    /**
     * All defaults are empty, so a builder with nothing set yields a unit with no modifiers and no
     * parents.
     */
    private List<Modifier> modifiers = Collections.emptyList();

    private CompilationUnitBuilder(String name) {
        this.name = name;
    }

    public static CompilationUnitBuilder builder(String name) {
        return new CompilationUnitBuilder(name);
    }

    public static CompilationUnit emptyClass(String name) {
        return builder(name).buildClass();
    }

    public static CompilationUnit emptyInterface(String name) {
        return builder(name).buildInterface();
    }

    public static CompilationUnit emptyEnum(String name) {
        return CompilationUnit._EnumDeclUnit(
            EnumDecl._EnumDecl(LOC, Collections.emptyList(), JadtFactory.identifier(name), Collections.emptyList()));
    }

    public static CompilationUnit emptyTrigger(String name) {
        // The trigger names the type Account and has BEFORE_INSERT as its one usage.
        return CompilationUnit._TriggerDeclUnit(LOC, JadtFactory.identifier(name), JadtFactory.identifiers("Account"),
            Collections.singletonList(TriggerUsage.BEFORE_INSERT), Collections.emptyList());
    }

    public static CompilationUnit anonymous() {
        return CompilationUnit._AnonymousBlockUnit(LOC, Collections.emptyList());
    }

    public CompilationUnitBuilder setSuperType(TypeRef superType) {
        this.superType = Optional.of(superType);
        return this;
    }

    public CompilationUnitBuilder setInterfaces(TypeRef... interfaces) {
        // Arrays.asList wraps the caller's array without copying, so later writes to that array
        // show in units built afterwards.
        this.interfaces = Arrays.asList(interfaces);
        return this;
    }

    public CompilationUnitBuilder setModifiers(Modifier... modifiers) {
        this.modifiers = Arrays.asList(modifiers);
        return this;
    }

    public CompilationUnit buildClass() {
        return CompilationUnit._ClassDeclUnit(ClassDecl._ClassDecl(LOC, modifiers, JadtFactory.identifier(name),
            Optional.empty(), superType, interfaces, Collections.emptyList()));
    }

    /**
     * The super type given, if any, is the interface this one extends.
     */
    public CompilationUnit buildInterface() {
        // setInterfaces has no effect on an interface unit. The extends list is the super type as
        // a one-element list, or empty when there is none.
        return CompilationUnit._InterfaceDeclUnit(InterfaceDecl._InterfaceDecl(LOC, modifiers,
            JadtFactory.identifier(name), Optional.empty(), superType.map(Collections::singletonList)
                .orElse(Collections.emptyList()), Collections.emptyList()));
    }
}
