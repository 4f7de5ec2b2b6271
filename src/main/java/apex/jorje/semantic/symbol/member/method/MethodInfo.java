/*
 * Describes one method or constructor: the parts of its signature, its modifiers and origin, and
 * the data used when emitting code (the ASM method, the canonical name, the invocation type). The
 * canonical name and the method interface are the only parts with setters; everything else is
 * read-only. MethodNameMangler reads getSignature, isConstructor and getGenerated to decide
 * whether a name needs mangling, and MethodTable looks methods up by signature.
 */
package apex.jorje.semantic.symbol.member.method;

import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.member.Parameter;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.bcl.AsmMethod;
import apex.jorje.semantic.bcl.DmlOperation;
import apex.jorje.semantic.bcl.validators.JavaSfdcOnlyAnnotation;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.List;

/**
 * A method or constructor of a type. Methods are compared by identity.
 */
public interface MethodInfo {
    String getName();

    Loc getLoc();

    TypeInfo getDefiningType();

    TypeInfo getReturnType();

    List<TypeInfo> getParameterTypes();

    /**
     * The declared parameters themselves, whereas getParameterTypes gives only their types.
     */
    List<Parameter> getParameters();

    ModifierGroup getModifiers();

    Generated getGenerated();

    Signature getSignature();

    boolean isConstructor();

    boolean isPropertyAccessor();

    /** Whether this is the static initializer, {@code <clinit>}. */
    boolean isStaticInitialization();

    /** The name used for the method in emitted code; the name unless set. */
    String getCanonicalName();

    /**
     * After this call, hasCanonicalName is true and getCanonicalName returns the given name.
     */
    void setCanonicalName(String canonicalName);

    /** Whether a canonical name was set. */
    boolean hasCanonicalName();

    /** The method this one was copied from or implements; null for none. */
    MethodInfo getMethodInterface();

    void setMethodInterface(MethodInfo methodInterface);

    /** Who may call this built-in method; null when unrestricted. */
    JavaSfdcOnlyAnnotation getJavaSfdcOnlyAnnotation();

    InvocationType getInvocationType();

    AsmMethod getAsmMethod();

    /** The DML operation a call runs on the records of its first argument; null for none. */
    DmlOperation getDmlOperation();
}
