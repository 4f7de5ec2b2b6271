/*
 * The read side of every compiler type: names, descriptor, kind, namespace, modifiers, member
 * tables and resolution state. accept hands the type to the visitor method for its concrete kind,
 * and TypeInfoEquivalence branches on kind that way.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.symbol.member.method.MethodTable;
import apex.jorje.semantic.symbol.member.variable.FieldTable;
import apex.jorje.semantic.symbol.type.parent.ParentTable;
import apex.jorje.semantic.symbol.type.visitor.TypeInfoVisitor;

import java.util.List;

/**
 * A type the compiler knows. Types are compared by identity; structural comparison is
 * TypeInfoEquivalence. toString() is the apex name.
 */
public interface TypeInfo {

    /** The name as written in Apex, such as {@code List<Integer>}. */
    String getApexName();

    /** The name of the class that implements the type, such as {@code java/lang/String}. */
    String getBytecodeName();

    /** The JVM descriptor of the type. */
    String getTypeSignature();

    BasicType getBasicType();

    /**
     * SObject types strip the global name of this namespace from the front of their apex name.
     */
    Namespace getNamespace();

    UnitType getUnitType();

    ModifierGroup getModifiers();

    /** Where the type was declared; null for types not built from source. */
    CodeUnitDetails getCodeUnitDetails();

    TypeInfo getEnclosingType();

    /** The type parameters of a generic definition, or the arguments of an instantiation. */
    List<TypeInfo> getTypeArguments();

    /**
     * Unresolved generic types get ParentTable.EMPTY.
     */
    ParentTable parents();

    MethodTable methods();

    /** The instance methods a call on the type may dispatch to, its own and inherited; filled for source types. */
    MethodTable virtualMethods();

    /**
     * Unresolved generic types carry a fresh StandardFieldTable after resolve().
     */
    FieldTable fields();

    /** False for a name that could not be resolved. */
    boolean isResolved();

    <T> T accept(TypeInfoVisitor<T> visitor);
}
