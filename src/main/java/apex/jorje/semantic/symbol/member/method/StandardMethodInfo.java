/*
 * Holds one method: a builder supplies its parts, and the constructor fixes the return type and
 * computes the signature once from the name, defining type, return type and parameter types. Only
 * the canonical name and the method interface can change after construction, through their
 * setters. The invocation kind follows from the modifiers and from the constructor and accessor
 * flags. getAsmMethod combines that kind with the defining type and the signature to give the call
 * instruction emitted for the method.
 */
package apex.jorje.semantic.symbol.member.method;

import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.member.Parameter;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.bcl.AsmMethod;
import apex.jorje.semantic.bcl.DmlOperation;
import apex.jorje.semantic.bcl.validators.JavaSfdcOnlyAnnotation;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.UnitType;

import java.util.List;
import java.util.stream.Collectors;

import org.objectweb.asm.Opcodes;

/**
 * A method of a type, from source or built in.
 */
public class StandardMethodInfo implements MethodInfo {

    private final TypeInfo definingType;
    private final String name;
    private final Loc loc;
    private final TypeInfo returnType;
    private final List<Parameter> parameters;
    private final ModifierGroup modifiers;
    private final Generated generated;
    private final boolean constructor;
    private final boolean propertyAccessor;
    private final JavaSfdcOnlyAnnotation javaSfdcOnlyAnnotation;
    private final Signature signature;
    /**
     * Null until set; getCanonicalName then falls back to the name.
     */
    private String canonicalName;
    private MethodInfo methodInterface;

    StandardMethodInfo(StandardMethodInfoBuilder builder, TypeInfo returnType) {
        definingType = builder.definingType;
        name = builder.name;
        loc = builder.loc;
        this.returnType = returnType;
        // An unmodifiable copy, so later changes to the builder's list reach neither this method
        // nor its signature.
        parameters = List.copyOf(builder.parameters);
        modifiers = builder.modifiers;
        generated = builder.generated;
        constructor = builder.constructor;
        propertyAccessor = builder.propertyAccessor;
        javaSfdcOnlyAnnotation = builder.javaSfdcOnlyAnnotation;
        // Computed once here and reused by getSignature, getAsmMethod and toString, so the
        // parameters must not change afterwards.
        signature = SignatureFactory.createWithDefiningType(name, definingType, returnType, getParameterTypes());
    }

    public static StandardMethodInfoBuilder builder() {
        return new StandardMethodInfoBuilder();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Loc getLoc() {
        return loc;
    }

    @Override
    public TypeInfo getDefiningType() {
        return definingType;
    }

    @Override
    public TypeInfo getReturnType() {
        return returnType;
    }

    @Override
    public List<TypeInfo> getParameterTypes() {
        // Builds a new list on each call, in parameter order.
        return parameters.stream().map(Parameter::getType).collect(Collectors.toList());
    }

    @Override
    public List<Parameter> getParameters() {
        return parameters;
    }

    @Override
    public ModifierGroup getModifiers() {
        return modifiers;
    }

    @Override
    public Generated getGenerated() {
        return generated;
    }

    @Override
    public Signature getSignature() {
        return signature;
    }

    @Override
    public boolean isConstructor() {
        return constructor;
    }

    @Override
    public boolean isPropertyAccessor() {
        return propertyAccessor;
    }

    @Override
    public boolean isStaticInitialization() {
        // "<clinit>" is the name the JVM gives a class's static initializer.
        return "<clinit>".equals(name);
    }

    @Override
    public String getCanonicalName() {
        return canonicalName == null ? name : canonicalName;
    }

    @Override
    public void setCanonicalName(String canonicalName) {
        this.canonicalName = canonicalName;
    }

    @Override
    public boolean hasCanonicalName() {
        return canonicalName != null;
    }

    @Override
    public MethodInfo getMethodInterface() {
        return methodInterface;
    }

    @Override
    public void setMethodInterface(MethodInfo methodInterface) {
        this.methodInterface = methodInterface;
    }

    @Override
    public JavaSfdcOnlyAnnotation getJavaSfdcOnlyAnnotation() {
        return javaSfdcOnlyAnnotation;
    }

    @Override
    public InvocationType getInvocationType() {
        // Static wins over the flags, so a static method is STATIC even when it is also marked as
        // a constructor or accessor. Otherwise a constructor or property accessor is SPECIAL, and
        // anything else is VIRTUAL.
        return modifiers.has(ModifierTypeInfos.STATIC) ? InvocationType.STATIC
            : constructor || propertyAccessor ? InvocationType.SPECIAL : InvocationType.VIRTUAL;
    }

    @Override
    public AsmMethod getAsmMethod() {
        InvocationType type = getInvocationType();
        // Example: a non-static method that is not a constructor is VIRTUAL here. When its
        // defining type is an interface it is called with INVOKEINTERFACE, and on a class with
        // INVOKEVIRTUAL.
        int opcode = type == InvocationType.STATIC ? Opcodes.INVOKESTATIC
            : type == InvocationType.SPECIAL ? Opcodes.INVOKESPECIAL
            : definingType.getUnitType() == UnitType.INTERFACE ? Opcodes.INVOKEINTERFACE : Opcodes.INVOKEVIRTUAL;
        // The canonical name, not the plain name, is the emitted method name, so setting one
        // changes every call emitted afterwards.
        return new AsmMethod(opcode, definingType.getBytecodeName(), getCanonicalName(), signature.getValue());
    }

    /** The static built-in methods of Database named for a DML operation run that operation. */
    @Override
    public DmlOperation getDmlOperation() {
        // All three checks must hold; any other method, including a non-static Database method or
        // a source method of the same name, gets null.
        return generated == Generated.BUILT_IN && modifiers.has(ModifierTypeInfos.STATIC)
                && TypeInfoEquivalence.isEquivalent(definingType, InternalTypeInfos.DATABASE)
            ? DmlOperation.fromApexName(name) : null;
    }

    @Override
    public String toString() {
        return signature.toString();
    }
}
