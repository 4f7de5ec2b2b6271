/*
 * Holds the state shared by every kind of type and supplies the fluent builder that subclasses
 * extend. A subclass builder's build() calls its constructor, which first runs fillDefaults() on
 * the builder, so every value left unset gets a default. When a file base is set, defaults are
 * first derived from the source and unit, and a second pass then fills whatever is still null.
 * Method and field tables are stored as initializers and run on the first methods() or fields()
 * call with this type as argument. The virtual method table starts empty and is created on its
 * first request.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.common.initializer.Initializer;
import apex.jorje.semantic.common.iterator.Pair;
import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.symbol.member.method.MethodTable;
import apex.jorje.semantic.symbol.member.method.StandardMethodTable;
import apex.jorje.semantic.symbol.member.variable.FieldTable;
import apex.jorje.semantic.symbol.member.variable.MultipleFieldTable;
import apex.jorje.semantic.symbol.member.variable.StandardFieldTable;
import apex.jorje.semantic.symbol.type.naming.TypeNameFactory;
import apex.jorje.semantic.symbol.type.naming.TypeNameUtil;
import apex.jorje.semantic.symbol.type.parent.ParentTable;
import apex.jorje.semantic.symbol.type.parent.StandardParentTable;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The state every kind of type shares. Member tables are made on first use, so an initializer may
 * refer to the type it belongs to.
 */
public abstract class AbstractTypeInfo implements TypeInfo {

    private final String apexName;
    private final String bytecodeName;
    private final Namespace namespace;
    private final BasicType basicType;
    private final UnitType unitType;
    private final ModifierGroup modifiers;
    private final TypeInfo enclosingType;
    private final List<TypeInfo> typeArguments;
    private final ParentTable parents;
    private final CodeUnitDetails codeUnitDetails;
    /**
     * Called with this type on the first methods() call; the table it returns is then cached in
     * methods.
     */
    private final Initializer<MethodTable, TypeInfo> methodsInitializer;
    private final Initializer<FieldTable, TypeInfo> fieldsInitializer;
    /**
     * Null until methods() first runs the initializer.
     */
    private MethodTable methods;
    /**
     * Never filled by an initializer: virtualMethods() always starts it as an empty table, and
     * callers add to it.
     */
    private MethodTable virtualMethods;
    private FieldTable fields;

    /**
     * fillDefaults() must run before the copies below, because it replaces nulls in the builder.
     * After it, only enclosingType and the source and unit may still be null.
     */
    protected AbstractTypeInfo(Builder<?, ?> builder) {
        builder.fillDefaults();
        apexName = builder.apexName;
        bytecodeName = builder.bytecodeName;
        namespace = builder.namespace;
        basicType = builder.basicType;
        unitType = builder.unitType;
        modifiers = builder.modifiers;
        enclosingType = builder.enclosingType;
        typeArguments = builder.typeArguments;
        parents = builder.parents;
        methodsInitializer = builder.methods;
        fieldsInitializer = builder.fields;
        // Passes this while it is still being constructed; CodeUnitDetails only stores the
        // reference. Types built without a unit have null details.
        codeUnitDetails = builder.unit == null ? null : new CodeUnitDetails(builder.source, builder.unit, this);
    }

    @Override
    public String getApexName() {
        return apexName;
    }

    @Override
    public String getBytecodeName() {
        return bytecodeName;
    }

    @Override
    public String getTypeSignature() {
        // Derived from the bytecode name on every call, not stored.
        return TypeNameUtil.createTypeSignature(getBytecodeName());
    }

    @Override
    public BasicType getBasicType() {
        return basicType;
    }

    @Override
    public Namespace getNamespace() {
        return namespace;
    }

    @Override
    public UnitType getUnitType() {
        return unitType;
    }

    @Override
    public ModifierGroup getModifiers() {
        return modifiers;
    }

    @Override
    public CodeUnitDetails getCodeUnitDetails() {
        return codeUnitDetails;
    }

    @Override
    public TypeInfo getEnclosingType() {
        return enclosingType;
    }

    @Override
    public List<TypeInfo> getTypeArguments() {
        return typeArguments;
    }

    @Override
    public ParentTable parents() {
        return parents;
    }

    @Override
    public MethodTable methods() {
        // The initializer may read this type's own state, because construction has finished by
        // now. If it returns null, it will run again on the next call.
        if (methods == null) {
            methods = methodsInitializer.get(this);
        }
        return methods;
    }

    @Override
    public MethodTable virtualMethods() {
        if (virtualMethods == null) {
            virtualMethods = new StandardMethodTable();
        }
        return virtualMethods;
    }

    @Override
    public FieldTable fields() {
        if (fields == null) {
            fields = fieldsInitializer.get(this);
        }
        return fields;
    }

    @Override
    public boolean isResolved() {
        // This base class always reports itself as resolved. GenericTypeInfo.parents() tests this
        // value, so it matters only where a subclass overrides it.
        return true;
    }

    @Override
    public String toString() {
        return getApexName();
    }

    /**
     * Builds a type. Names, parents and tables left unset get defaults at build(); a file base
     * derives them from the source and unit. buildResolved() makes missing parents and tables
     * resolved and empty.
     */
    public abstract static class Builder<B extends Builder<B, T>, T extends TypeInfo> {
        protected String apexName;
        protected String bytecodeName;
        protected Namespace namespace;
        protected BasicType basicType;
        protected UnitType unitType;
        protected ModifierGroup modifiers;
        protected TypeInfo enclosingType;
        /**
         * Defaults to an empty list, so a type without arguments never returns null here.
         */
        protected List<TypeInfo> typeArguments = Collections.emptyList();
        protected ParentTable parents;
        protected Initializer<MethodTable, TypeInfo> methods;
        protected Initializer<FieldTable, TypeInfo> fields;
        protected SourceFile source;
        protected CompilationUnit unit;

        protected Builder() {
        }

        @SuppressWarnings("unchecked")
        protected final B self() {
            return (B) this;
        }

        public abstract T build();

        /**
         * The resolved defaults are set first, so the constructor's fillDefaults() finds parents,
         * methods and fields already set and leaves them alone.
         */
        public T buildResolved() {
            setResolvedDefaults();
            return build();
        }

        /**
         * Fills only what is unset. Parents become the shared ParentTable.EMPTY rather than a new
         * table, and the empty field table is resolved before use.
         */
        public B setResolvedDefaults() {
            if (parents == null) {
                parents = ParentTable.EMPTY;
            }
            if (methods == null) {
                setMethods(new StandardMethodTable());
            }
            if (fields == null) {
                setFields(new StandardFieldTable().resolve());
            }
            return self();
        }

        public B setApexBytecodeName(String name) {
            // Uses one string for both names, e.g. "Foo" becomes both the Apex name and the
            // bytecode name.
            return setApexName(name).setBytecodeName(name);
        }

        public B setApexName(String apexName) {
            this.apexName = apexName;
            return self();
        }

        public B setBytecodeName(String bytecodeName) {
            this.bytecodeName = bytecodeName;
            return self();
        }

        public B setNamespace(Namespace namespace) {
            this.namespace = namespace;
            return self();
        }

        public B setBasicType(BasicType basicType) {
            this.basicType = basicType;
            return self();
        }

        public B setUnitType(UnitType unitType) {
            this.unitType = unitType;
            return self();
        }

        public B setModifiers(ModifierGroup modifiers) {
            this.modifiers = modifiers;
            return self();
        }

        public B setEnclosingType(TypeInfo enclosingType) {
            this.enclosingType = enclosingType;
            return self();
        }

        public B setTypeArguments(TypeInfo... typeArguments) {
            return setTypeArguments(Arrays.asList(typeArguments));
        }

        public B setTypeArguments(List<TypeInfo> typeArguments) {
            // Stores an unmodifiable view, so callers cannot change the list through the type. The
            // varargs overload passes a fixed-size list backed by the given array.
            this.typeArguments = Collections.unmodifiableList(typeArguments);
            return self();
        }

        public B setParents(ParentTable parents) {
            this.parents = parents;
            return self();
        }

        public B setParents(TypeInfo superType, TypeInfo... interfaces) {
            return setParents(superType, Arrays.asList(interfaces));
        }

        public B setParents(TypeInfo superType, Collection<TypeInfo> interfaces) {
            StandardParentTable table = new StandardParentTable();
            // The LinkedHashSet drops duplicate interfaces and keeps the first-seen order. The
            // final false fills the slot where GenericTypeInfo passes the unreified table's
            // checkSuperVisibility().
            table.resolve(superType, new LinkedHashSet<>(interfaces), false);
            return setParents(table);
        }

        public B setMethods(MethodTable methods) {
            // Wraps the table in an initializer that ignores the type, so every type built from
            // this builder gets the same table instance.
            return setMethods(type -> methods);
        }

        public B setMethods(Initializer<MethodTable, TypeInfo> methods) {
            this.methods = methods;
            return self();
        }

        public B setFields(FieldTable fields) {
            return setFields(type -> fields);
        }

        public B setFields(Initializer<FieldTable, TypeInfo> fields) {
            this.fields = fields;
            return self();
        }

        /**
         * The type is declared by this unit of this source: names, namespace, unit type and
         * modifiers come from them unless set explicitly.
         */
        public B setFileBase(SourceFile source, CompilationUnit unit) {
            this.source = source;
            this.unit = unit;
            return self();
        }

        void fillDefaults() {
            // Runs only when setFileBase() was called; any value already set explicitly wins over
            // the derived one.
            if (unit != null) {
                // The left name becomes the Apex name and the right one the bytecode name.
                // enclosingType is passed in, so it must be set before build() for a nested type
                // to get its names.
                Pair<String, String> names = TypeNameFactory.create(source, enclosingType, unit);
                apexName = apexName == null ? names.left : apexName;
                bytecodeName = bytecodeName == null ? names.right : bytecodeName;
                namespace = namespace == null ? source.getNamespace() : namespace;
                unitType = unitType == null ? Units.unitType(unit) : unitType;
                modifiers = modifiers == null ? Units.defaultModifiers(unit) : modifiers;
                parents = parents == null ? new StandardParentTable() : parents;
                // File-based types default to a MultipleFieldTable, while all other types get a
                // StandardFieldTable below.
                fields = fields == null ? type -> new MultipleFieldTable() : fields;
            }
            namespace = namespace == null ? Namespaces.EMPTY : namespace;
            // Example: a builder given only setApexBytecodeName("Foo") ends with the empty
            // namespace, APEX_OBJECT, CLASS, an empty modifier group, a new parent table and new
            // empty method and field tables.
            basicType = basicType == null ? BasicType.APEX_OBJECT : basicType;
            unitType = unitType == null ? UnitType.CLASS : unitType;
            modifiers = modifiers == null ? ModifierGroup.builder().build() : modifiers;
            parents = parents == null ? new StandardParentTable() : parents;
            // These initializers create a new table on each call. methods() and fields() cache the
            // result, so each type gets its own table.
            methods = methods == null ? type -> new StandardMethodTable() : methods;
            fields = fields == null ? type -> new StandardFieldTable() : fields;
        }
    }
}
