/*
 * Models both a generic definition and its instantiations, which form a chain through
 * unreifiedType that ends at the definition. The builder fills an instantiation's names from the
 * root definition and its arguments, and takes the other settings from the root. It installs
 * reifying initializers so that members are computed on first use. parents() builds and caches a
 * table whose supertype and interfaces are passed through reify(), which replaces the root's type
 * parameters with this type's arguments. reify() looks a parameter up by name and rebuilds nested
 * generic types whose arguments change.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.symbol.type.naming.TypeNameUtil;
import apex.jorje.semantic.symbol.type.parent.ParentTable;
import apex.jorje.semantic.symbol.type.parent.StandardParentTable;
import apex.jorje.semantic.symbol.type.visitor.TypeInfoVisitor;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * A generic type. A definition (no unreified type) holds its type parameters as type arguments;
 * an instantiation holds the type it instantiates and the arguments that replace that type's
 * parameters. An instantiation's members and parents are those of the unreified type with the
 * parameters replaced, made on first use.
 */
public class GenericTypeInfo extends AbstractTypeInfo implements StandardTypeInfo {

    /** The deepest nesting of instantiations a type may have. */
    public static final int MAX_SIZE = 5;

    private final TypeInfo unreifiedType;
    /**
     * Cached only once the unreified type's parents are resolved; null until then.
     */
    private ParentTable reifiedParents;

    protected GenericTypeInfo(Builder builder) {
        super(builder);
        unreifiedType = builder.unreifiedType;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** The type this one instantiates; null for a definition. */
    public TypeInfo getUnreifiedType() {
        return unreifiedType;
    }

    /** The definition this type ultimately instantiates; a definition returns itself. */
    public TypeInfo getRootUnreifiedType() {
        return rootOf(this);
    }

    private static TypeInfo rootOf(TypeInfo type) {
        // Walks the chain to its end. If A instantiates B and B instantiates the definition D,
        // rootOf(A) returns D, and rootOf(D) returns D itself.
        while (type instanceof GenericTypeInfo && ((GenericTypeInfo) type).unreifiedType != null) {
            type = ((GenericTypeInfo) type).unreifiedType;
        }
        return type;
    }

    /** 0 for a non-generic type, else one more than its deepest argument. */
    public static int depth(TypeInfo type) {
        // Example: Map<String, List<Integer>> has depth 2, because String and Integer give 0 and
        // List<Integer> gives 1. A definition whose only argument is its parameter t has depth 1.
        int max = 0;
        for (TypeInfo argument : type.getTypeArguments()) {
            max = Math.max(max, depth(argument));
        }
        return type.getTypeArguments().isEmpty() ? 0 : max + 1;
    }

    @Override
    public CodeUnitDetails getCodeUnitDetails() {
        // Every instantiation reports its root definition's details, so all of them point at the
        // definition's source.
        return unreifiedType == null ? super.getCodeUnitDetails() : getRootUnreifiedType().getCodeUnitDetails();
    }

    @Override
    public ParentTable parents() {
        // Definitions use their own table. The isResolved() test only matters if a subclass
        // overrides it.
        if (unreifiedType == null || !isResolved()) {
            return super.parents();
        }
        if (reifiedParents == null) {
            ParentTable parents = unreifiedType.parents();
            // Returned uncached when the unreified parents are not yet resolved, so a later call
            // tries again.
            if (!parents.isResolved()) {
                return parents;
            }
            Set<TypeInfo> interfaces = new LinkedHashSet<>();
            // Each interface is reified. The set keeps the order and drops interfaces that reify
            // to equal types.
            parents.immediateInterfaces().forEach(type -> interfaces.add(reify(type)));
            StandardParentTable table = new StandardParentTable();
            TypeInfo superType = parents.superType();
            // A null supertype stays null, and the visibility flag is copied from the unreified
            // table.
            table.resolve(superType == null ? null : reify(superType), interfaces, parents.checkSuperVisibility());
            reifiedParents = table;
        }
        return reifiedParents;
    }

    /**
     * The type with each parameter of the unreified type replaced by the matching argument of
     * this instantiation; generic types are instantiated anew with replaced arguments.
     */
    public TypeInfo reify(TypeInfo type) {
        // Needs an instantiation: the parameters are read from unreifiedType, which is null on a
        // definition.
        if (type instanceof ArgumentTypeInfo) {
            List<TypeInfo> parameters = unreifiedType.getTypeArguments();
            // Bounded by both list sizes, so a parameter with no matching argument falls through
            // and the type is returned unchanged.
            for (int i = 0; i < parameters.size() && i < getTypeArguments().size(); i++) {
                TypeInfo parameter = parameters.get(i);
                // Example: if this is List<String> over a definition with parameter t, reify(t)
                // returns String.
                if (parameter instanceof ArgumentTypeInfo && parameter.getApexName().equals(type.getApexName())) {
                    return getTypeArguments().get(i);
                }
            }
        } else if (type instanceof GenericTypeInfo && type.isResolved()) {
            // Example: if t maps to String, reify(Set<t>) returns a new Set<String> made from
            // Set's root. When no argument changes, the same instance is returned and no type is
            // created.
            List<TypeInfo> arguments = type.getTypeArguments().stream().map(this::reify).collect(Collectors.toList());
            if (!arguments.equals(type.getTypeArguments())) {
                return GenericTypeInfoFactory.create(((GenericTypeInfo) type).getRootUnreifiedType(), arguments);
            }
        }
        return type;
    }

    @Override
    public <T> T accept(TypeInfoVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public static class Builder extends AbstractTypeInfo.Builder<Builder, GenericTypeInfo> {
        private TypeInfo unreifiedType;

        protected Builder() {
        }

        public Builder setUnreifiedType(TypeInfo unreifiedType) {
            this.unreifiedType = unreifiedType;
            return this;
        }

        @Override
        public Builder setResolvedDefaults() {
            // The instantiation settings must be filled first, or the base class would install
            // empty method and field tables in place of the reifying initializers.
            fillInstantiation();
            return super.setResolvedDefaults();
        }

        @Override
        public GenericTypeInfo build() {
            // Also runs after setResolvedDefaults(); the second call finds everything set and
            // changes nothing.
            fillInstantiation();
            return new GenericTypeInfo(this);
        }

        /** An instantiation takes its names from its root and its arguments, and the rest from the root. */
        protected void fillInstantiation() {
            if (unreifiedType == null) {
                return;
            }
            // Names and settings come from the root definition, not from the immediate unreified
            // type.
            TypeInfo root = rootOf(unreifiedType);
            if (apexName == null) {
                // Example: root "Map" with arguments String and Integer gives "Map<String,
                // Integer>".
                apexName = root.getApexName() + "<"
                    + typeArguments.stream().map(TypeInfo::getApexName).collect(Collectors.joining(", ")) + ">";
            }
            if (bytecodeName == null) {
                bytecodeName = TypeNameUtil.createBytecodeName(root.getBytecodeName(),
                    typeArguments.stream().map(TypeInfo::getBytecodeName).toArray(String[]::new));
            }
            namespace = namespace == null ? root.getNamespace() : namespace;
            basicType = basicType == null ? root.getBasicType() : basicType;
            unitType = unitType == null ? root.getUnitType() : unitType;
            modifiers = modifiers == null ? root.getModifiers() : modifiers;
            enclosingType = enclosingType == null ? root.getEnclosingType() : enclosingType;
            // Unless set, members come from initializers that run on first use, as described for
            // the class.
            methods = methods == null ? new ReifiedMethodsInitializer() : methods;
            fields = fields == null ? new ReifiedFieldsInitializer() : fields;
        }
    }
}
