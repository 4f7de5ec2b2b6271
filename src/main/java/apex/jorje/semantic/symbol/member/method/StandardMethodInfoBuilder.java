/*
 * Collects the parts of a method through chained setters and passes itself to the
 * StandardMethodInfo constructor in build, which first checks the required parts. The constructor
 * copies the parameter list, so one builder can be changed and built again without affecting
 * methods it built before.
 */
package apex.jorje.semantic.symbol.member.method;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.ast.member.Parameter;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.bcl.validators.JavaSfdcOnlyAnnotation;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds methods. A builder may be changed and built again. The defining type, name, modifiers
 * and generated kind are required, and so is a return type except for constructors (void).
 */
public class StandardMethodInfoBuilder {
    TypeInfo definingType;
    String name;
    /**
     * Synthetic until a name is given as an identifier, which carries its own location.
     */
    Loc loc = Loc._SyntheticLoc();
    TypeInfo returnType;
    List<Parameter> parameters = new ArrayList<>();
    ModifierGroup modifiers;
    Generated generated;
    boolean constructor;
    boolean propertyAccessor;
    JavaSfdcOnlyAnnotation javaSfdcOnlyAnnotation;

    StandardMethodInfoBuilder() {
    }

    public StandardMethodInfoBuilder setDefiningType(TypeInfo definingType) {
        this.definingType = definingType;
        return this;
    }

    public StandardMethodInfoBuilder setName(String name) {
        this.name = name;
        // Resets the location so that a location left by an earlier identifier name does not stay
        // with this plain name.
        this.loc = Loc._SyntheticLoc();
        return this;
    }

    public StandardMethodInfoBuilder setName(Identifier name) {
        this.name = name.value;
        this.loc = name.loc;
        return this;
    }

    public StandardMethodInfoBuilder setReturnType(TypeInfo returnType) {
        this.returnType = returnType;
        return this;
    }

    /** Parameters of these types, in order. */
    public StandardMethodInfoBuilder setNamedParameterTypes(TypeInfo... types) {
        // Replaces, rather than extends, any parameters set before.
        parameters = new ArrayList<>();
        for (TypeInfo type : types) {
            parameters.add(new Parameter(type));
        }
        return this;
    }

    public StandardMethodInfoBuilder setParameters(List<Parameter> parameters) {
        // Copied, so later changes the caller makes to its list do not reach the builder.
        this.parameters = new ArrayList<>(parameters);
        return this;
    }

    public StandardMethodInfoBuilder setModifiers(ModifierGroup modifiers) {
        this.modifiers = modifiers;
        return this;
    }

    public StandardMethodInfoBuilder setGenerated(Generated generated) {
        this.generated = generated;
        return this;
    }

    /**
     * Nothing clears this flag, so once marked, the builder yields a constructor on every later
     * build.
     */
    public StandardMethodInfoBuilder setConstructor() {
        constructor = true;
        return this;
    }

    public StandardMethodInfoBuilder setPropertyAccessor() {
        propertyAccessor = true;
        return this;
    }

    public StandardMethodInfoBuilder setJavaSfdcOnlyAnnotation(JavaSfdcOnlyAnnotation javaSfdcOnlyAnnotation) {
        this.javaSfdcOnlyAnnotation = javaSfdcOnlyAnnotation;
        return this;
    }

    public MethodInfo build() {
        // && binds tighter than ||, so a missing return type fails only for a non-constructor.
        if (definingType == null || name == null || modifiers == null || generated == null
                || returnType == null && !constructor) {
            throw new AssertionError("method " + name + " needs a defining type, a name, modifiers, a generated kind"
                + " and, unless a constructor, a return type");
        }
        // A constructor given no return type gets void.
        return new StandardMethodInfo(this, returnType == null ? TypeInfos.VOID : returnType);
    }
}
