/*
 * Wraps a Java class as an Apex type whose method table comes from reflection. Builder.build takes
 * the names from the class and sets global modifiers and the object basic type. It then installs a
 * function that calls reflect with the class and the JavaTypeInfoUtil captured at build time.
 * reflect walks the constructors, then the public methods, and skips synthetic and
 * ignore-annotated members. It drops context parameters and converts the remaining parameter and
 * return types through the util.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.symbol.member.method.Generated;
import apex.jorje.semantic.symbol.member.method.MethodTable;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfoBuilder;
import apex.jorje.semantic.symbol.member.method.StandardMethodTable;
import apex.jorje.semantic.symbol.type.common.JavaTypeInfoUtil;
import apex.jorje.semantic.symbol.type.common.JavaTypeInfoUtil.TypeUsage;
import apex.jorje.semantic.symbol.type.visitor.TypeInfoVisitor;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A Java class used from trusted code through {@code java:} references. Its methods are the
 * public methods and constructors of the class, read by reflection on first use; runtime context
 * parameters are left out of their signatures.
 */
public class JavaTypeInfo extends AbstractTypeInfo {

    /**
     * Looked up by name through the util; if the class cannot be found or is not an annotation, no
     * member is skipped on its account.
     */
    private static final String IGNORE_ANNOTATION = "common.apex.runtime.ApexJavaBindingIgnore";
    /**
     * Any parameter of one of these types is left out of the Apex signature; names the util cannot
     * look up are filtered out as null.
     */
    private static final String[] CONTEXT_PARAMETERS = {"common.apex.runtime.ApexExecutionContext",
        "apex.ast.PositionProvider", "apex.bytecodeinterpreter.ExecutionContext",
        "apex.bytecodeinterpreter.ExceptionProvider$CallingFrameProvider"};

    private final Class<?> javaClass;

    protected JavaTypeInfo(Builder builder) {
        super(builder);
        javaClass = builder.javaClass;
    }

    public static JavaTypeInfo create(Class<?> javaClass) {
        return builder().setClass(javaClass).build();
    }

    public static Builder builder() {
        return new Builder();
    }

    public Class<?> getJavaClass() {
        return javaClass;
    }

    @Override
    public <T> T accept(TypeInfoVisitor<T> visitor) {
        return visitor.visit(this);
    }

    private static MethodTable reflect(TypeInfo type, Class<?> javaClass, JavaTypeInfoUtil util) {
        Class<?> ignore = util.lookupClass(IGNORE_ANNOTATION);
        Set<Class<?>> context = Stream.of(CONTEXT_PARAMETERS).<Class<?>>map(util::lookupClass).filter(Objects::nonNull)
            .collect(Collectors.toSet());
        MethodTable table = new StandardMethodTable();
        List<Executable> members = new ArrayList<>(List.of(javaClass.getConstructors()));
        members.addAll(List.of(javaClass.getMethods()));
        for (Executable member : members) {
            // && binds tighter than ||, so synthetic members, which include bridge methods, are
            // always skipped. The annotation test runs only when the ignore type was found and is
            // an annotation, which keeps asSubclass from throwing.
            if (member.isSynthetic() || ignore != null && ignore.isAnnotation()
                    && member.isAnnotationPresent(ignore.asSubclass(Annotation.class))) {
                continue;
            }
            List<TypeInfo> parameters = new ArrayList<>();
            Class<?>[] raw = member.getParameterTypes();
            Type[] generic = member.getGenericParameterTypes();
            for (int i = 0; i < raw.length; i++) {
                // A context parameter maps to null and is not added, as is any parameter for which
                // fromJavaType returns null. Generic types are used when they line up with the raw
                // ones. For some constructors, such as those of inner classes, the two arrays can
                // differ in length, and then the raw types are read instead.
                TypeInfo parameter = context.contains(raw[i]) ? null
                    : util.fromJavaType(generic.length == raw.length ? generic[i] : raw[i], TypeUsage.AS_PARAMETER);
                if (parameter != null) {
                    parameters.add(parameter);
                }
            }
            // Constructors take the bytecode name <init> with a void return and are flagged
            // through setConstructor; static members get GLOBAL_STATIC, all others GLOBAL.
            boolean constructor = member instanceof Constructor;
            StandardMethodInfoBuilder method = StandardMethodInfo.builder()
                .setDefiningType(type)
                .setName(constructor ? "<init>" : member.getName())
                .setReturnType(constructor ? TypeInfos.VOID
                    : util.fromJavaType(((Method) member).getGenericReturnType(), TypeUsage.AS_RETURN))
                .setNamedParameterTypes(parameters.toArray(new TypeInfo[0]))
                .setGenerated(Generated.BUILT_IN)
                .setModifiers(Modifier.isStatic(member.getModifiers()) ? ModifierGroups.GLOBAL_STATIC
                    : ModifierGroups.GLOBAL);
            // Overloads that differ only in a context parameter reach this point with equal
            // parameter lists.
            table.addDuplicatesAllowed((constructor ? method.setConstructor() : method).build());
        }
        return table;
    }

    public static class Builder extends AbstractTypeInfo.Builder<Builder, JavaTypeInfo> {
        private Class<?> javaClass;
        /**
         * Defaults to the value of JavaTypeInfoUtil.get() when the builder is made; setUtil
         * replaces it for types built afterwards.
         */
        private JavaTypeInfoUtil util = JavaTypeInfoUtil.get();

        public Builder setClass(Class<?> javaClass) {
            this.javaClass = javaClass;
            return this;
        }

        public Builder setUtil(JavaTypeInfoUtil util) {
            this.util = util;
            return this;
        }

        @Override
        public JavaTypeInfo build() {
            // The class and util are copied to locals so that the method function keeps the values
            // current at build time, even if this builder is later changed and reused. A null
            // class fails just below, at getName.
            Class<?> javaClass = this.javaClass;
            JavaTypeInfoUtil util = this.util;
            setApexName(javaClass.getName());
            setBytecodeName(org.objectweb.asm.Type.getInternalName(javaClass));
            setBasicType(BasicType.OBJECT);
            setModifiers(ModifierGroups.GLOBAL);
            // The function is given the finished type, so every reflected method is defined on
            // this JavaTypeInfo.
            setMethods(type -> reflect(type, javaClass, util));
            setResolvedDefaults();
            return new JavaTypeInfo(this);
        }
    }
}
