/*
 * Runs after every type and member is resolved, visiting only compilation nodes: classes,
 * anonymous blocks and triggers, and the inner classes within them. For each class it first builds
 * the virtual method table, then, unless the class is abstract, checks each interface method
 * against the class's own methods and those of its superclasses. Errors go into the shared
 * multimap, keyed by the class's type.
 */
package apex.jorje.semantic.ast.compilation;

import static apex.jorje.services.I18nSupport.getLabel;

import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.exception.SemanticException;
import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.MethodLookupMode;
import apex.jorje.semantic.symbol.member.method.Signature;
import apex.jorje.semantic.symbol.member.method.SignatureFactory;
import apex.jorje.semantic.symbol.type.AnnotationTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.services.Version;
import apex.jorje.services.exception.CompilationException;

import com.google.common.collect.Multimap;

/**
 * The checks on the classes of a unit, its inner ones included, once all types and members are
 * resolved: their virtual methods, and that a concrete class implements every method of the
 * interfaces it implements (those of another namespace only when global) with the method a call
 * with the same name and parameter types binds to, of the same return type, visible outside the
 * class, and not deprecated for a global interface. Errors are keyed by the class.
 */
public class PostTypeResolveVisitor extends AstVisitor<Multimap<TypeInfo, CompilationException>> {

    @Override
    protected boolean defaultVisit() {
        // Returning false stops descent into members that are not compilations; the three kinds
        // below return true so inner classes are reached.
        return false;
    }

    @Override
    public boolean visit(UserClass node, Multimap<TypeInfo, CompilationException> errors) {
        TypeInfo type = node.getDefiningType();
        // Runs for abstract classes too, so their inherited abstract methods and override errors
        // are recorded.
        VirtualMethodsCreator.create(errors, type);
        // Abstract classes may leave interface methods unimplemented.
        if (!type.getModifiers().has(ModifierTypeInfos.ABSTRACT)) {
            for (TypeInfo iface : type.parents().allInterfaces()) {
                // The interface is checked only when it is global or shares the class's namespace.
                if (isVisible(type, iface)) {
                    iface.methods().all().forEach(method -> checkImplemented(errors, node, iface, method));
                }
            }
        }
        return true;
    }

    @Override
    public boolean visit(AnonymousClass node, Multimap<TypeInfo, CompilationException> errors) {
        return true;
    }

    @Override
    public boolean visit(UserTrigger node, Multimap<TypeInfo, CompilationException> errors) {
        return true;
    }

    private static boolean isVisible(TypeInfo type, TypeInfo iface) {
        // Namespaces compare without case; a null namespace counts as the empty string, so two
        // types without a namespace match.
        return iface.getModifiers().has(ModifierTypeInfos.GLOBAL)
            || global(iface.getNamespace()).equalsIgnoreCase(global(type.getNamespace()));
    }

    private static String global(Namespace namespace) {
        return namespace == null ? "" : namespace.getGlobal();
    }

    private static void checkImplemented(Multimap<TypeInfo, CompilationException> errors, UserClass node,
            TypeInfo iface, MethodInfo method) {
        TypeInfo type = node.getDefiningType();
        // A null here means either no binding method or one with a different return type; both are
        // reported as missing.
        MethodInfo implementation = implementation(type, method);
        String message = null;
        // Only the first failing check gives an error: a missing method is reported as missing,
        // and a private one as not visible, even if it is also deprecated.
        if (implementation == null) {
            message = getLabel("interface.implementation.missing.method", type, method.getSignature());
        } else if (!implementation.getModifiers().has(ModifierTypeInfos.PUBLIC)
                && !implementation.getModifiers().has(ModifierTypeInfos.GLOBAL)) {
            message = getLabel("interface.implementation.method.not.visible", type, method.getSignature(), iface);
        } else if (implementation.getModifiers().has(AnnotationTypeInfos.DEPRECATED)
                && iface.getModifiers().has(ModifierTypeInfos.GLOBAL)) {
            message = getLabel("interface.implementation.method.deprecated", method.getSignature());
        }
        if (message != null) {
            // The error is placed at the class's location, not at any method.
            errors.put(type, new SemanticException(node.getLoc(), message));
        }
    }

    /**
     * The instance method of the class or its nearest parent that a call with the method's
     * parameter types binds to, when it returns the method's return type.
     */
    private static MethodInfo implementation(TypeInfo type, MethodInfo method) {
        Version version = type.getCodeUnitDetails().getVersion();
        // The VOID return type is ignored by the lookup; the return type is compared separately
        // below.
        Signature call = SignatureFactory.create(method.getName(), TypeInfos.VOID, method.getParameterTypes());
        // Walks from the class up its superclass chain.
        for (TypeInfo owner = type; owner != null; owner = owner.parents().superType()) {
            Result<MethodInfo> found = owner.methods().getApproximate(version, call, MethodLookupMode.INSTANCE);
            // The first type where the lookup is not absent decides, so a wrong return type there
            // gives null rather than going on to a further parent.
            if (!found.absent()) {
                // A result that is neither absent nor present also gives null.
                return found.isPresent()
                    && TypeInfoEquivalence.isEquivalent(found.get().getReturnType(), method.getReturnType())
                    ? found.get() : null;
            }
        }
        return null;
    }
}
