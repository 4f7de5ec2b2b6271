/*
 * Models a method, constructor or accessor node in two phases that must run in order: resolve
 * builds methodInfo, and validate reads it. validate pushes the method on the scope, sets the
 * static context from the STATIC modifier and opens a local variable scope. It then checks the
 * return type, the parameters, a constructor's implicit super call and the body, and undoes the
 * three settings in reverse. Declaration rules run only for members with a name.
 */
package apex.jorje.semantic.ast.member;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.Stmt;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.expression.SuperMethodCallExpression;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.modifier.rule.ModifierContext;
import apex.jorje.semantic.ast.modifier.rule.ModifierRules;
import apex.jorje.semantic.ast.statement.BlockStatement;
import apex.jorje.semantic.ast.statement.Statement;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfoBuilder;
import apex.jorje.semantic.symbol.member.variable.LocalVariableScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * A method, constructor or property accessor. Resolving builds its MethodInfo, looking up the
 * return type and parameter types written in source; validating runs its body with the method on
 * the scope, its parameters as locals and the static context of its modifiers.
 */
public class Method extends AstNode {

    /**
     * Over 32 parameters is an error; exactly 32 passes.
     */
    private static final int MAX_PARAMETERS = 32;

    private final Identifier name;
    private final StandardMethodInfoBuilder builder;
    private final TypeRef returnTypeRef;
    private final List<Parameter> parameters;
    /**
     * Null for a declaration with no body; it can be Statement.NOOP in the builder-made form.
     */
    private final Statement body;
    private MethodInfo methodInfo;

    /**
     * Builder form, used by MethodFactory for its builder-and-body create and the default
     * constructor: no name, no return type reference, no parameters, at the parent's location.
     */
    Method(AstNode parent, StandardMethodInfoBuilder builder, Statement body) {
        super(parent, parent.getLoc());
        name = null;
        this.builder = builder;
        returnTypeRef = null;
        parameters = List.of();
        this.body = body;
    }

    /**
     * The name is the one written, null for an accessor. Without a return type reference the
     * builder holds the return type; a method without a body has a null body.
     */
    Method(AstNode parent, Identifier name, Loc loc, StandardMethodInfoBuilder builder, TypeRef returnTypeRef,
            List<apex.jorje.data.ast.Parameter> parameters, Optional<Stmt.BlockStmt> body) {
        super(parent, loc);
        this.name = name;
        this.builder = builder;
        this.returnTypeRef = returnTypeRef;
        this.parameters = parameters.stream().map(p -> new Parameter(this,
            ModifierGroup.builder().addAstModifiers(p.modifiers).setLoc(p.loc).build(), p.type, p.name))
            .collect(Collectors.toList());
        // A missing body becomes null, which validate and traverse both check for.
        this.body = body.map(block -> new BlockStatement(this, block)).orElse(null);
    }

    public MethodInfo getMethodInfo() {
        return methodInfo;
    }

    List<Parameter> getParameters() {
        return parameters;
    }

    public void resolve(SymbolResolver symbols) {
        // Only a written return type is looked up; otherwise the builder's own return type stands.
        if (returnTypeRef != null) {
            builder.setReturnType(symbols.lookupTypeInfo(getDefiningType(), returnTypeRef));
        }
        // Each parameter resolves before the list goes to the builder. With no parameters the
        // builder is left unchanged.
        if (!parameters.isEmpty()) {
            parameters.forEach(parameter -> parameter.resolve(symbols));
            builder.setParameters(parameters);
        }
        methodInfo = builder.build();
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        // Nameless members skip the modifier and declaration checks.
        if (name != null) {
            ModifierRules.validate(ModifierContext.forMethod(methodInfo, symbols), getLoc(), scope);
            checkDeclaration(scope);
        }
        scope.push(this);
        // This static flag decides whether this and super in the body report static-context
        // errors.
        symbols.staticContext().set(methodInfo.getModifiers().has(ModifierTypeInfos.STATIC));
        symbols.variables().push(new LocalVariableScope());
        // Only a written return type is checked, at its source location.
        if (returnTypeRef != null) {
            scope.checkDeclaredType(returnTypeRef.getLoc(), methodInfo.getReturnType());
        }
        validateAll(parameters, symbols, scope);
        // Runs before the body is validated. validateImplicitCall returns early when the body
        // starts with this(..) or super(..).
        if (methodInfo.isConstructor()) {
            SuperMethodCallExpression.validateImplicitCall(this, body, scope);
        }
        if (body != null) {
            body.validate(symbols, scope);
        }
        // Undone in reverse order of the settings made above.
        symbols.variables().pop();
        symbols.staticContext().clear();
        scope.pop();
    }

    /** The name, a body only when not abstract, and at most 32 parameters. */
    private void checkDeclaration(ValidationScope scope) {
        Names.check(scope, name);
        String typeName = getDefiningType().getCodeUnitDetails().getName();
        // Constructor names are compared ignoring case, so a constructor written account in class
        // Account passes.
        if (methodInfo.isConstructor() && !name.value.equalsIgnoreCase(typeName)) {
            scope.error(name.loc, "invalid.constructor.name", name.value);
        }
        if (body != null && methodInfo.getModifiers().has(ModifierTypeInfos.ABSTRACT)) {
            scope.error(name.loc, "abstract.methods.cannot.have.body");
        }
        // With 33 parameters this reports, and the message carries the limit 32.
        if (parameters.size() > MAX_PARAMETERS) {
            scope.error(name.loc, "invalid.number.parameters", MAX_PARAMETERS);
        }
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            traverseAll(parameters, visitor, scope);
            if (body != null) {
                body.traverse(visitor, scope);
            }
        }
        visitor.visitEnd(this, scope);
    }
}
