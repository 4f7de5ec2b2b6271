/*
 * Walks a validated tree with one ListMultimap as its scope. Each visit turns the node's resolved
 * type, bound method or fields into ExternalDependency values and adds them under the defining
 * type of the node. All type handling goes through dml, which expands a type with the shared
 * ReferencedTypeVisitor. Field handling keeps a field only when its owner survives that same
 * expansion. add then drops dependencies inside the same outermost type, as well as exact repeats.
 * Every visit returns true, so the walk never prunes any part of the tree.
 */
package apex.jorje.semantic.ast.visitor.reference;

import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.compilation.UserClass;
import apex.jorje.semantic.ast.compilation.UserInterface;
import apex.jorje.semantic.ast.compilation.UserTrigger;
import apex.jorje.semantic.ast.expression.CastExpression;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.expression.MethodCallExpression;
import apex.jorje.semantic.ast.expression.NewArrayExpression;
import apex.jorje.semantic.ast.expression.NewListInitExpression;
import apex.jorje.semantic.ast.expression.NewListLiteralExpression;
import apex.jorje.semantic.ast.expression.NewMapInitExpression;
import apex.jorje.semantic.ast.expression.NewMapLiteralExpression;
import apex.jorje.semantic.ast.expression.NewNameValueObjectExpression;
import apex.jorje.semantic.ast.expression.NewObjectExpression;
import apex.jorje.semantic.ast.expression.NewSetInitExpression;
import apex.jorje.semantic.ast.expression.NewSetLiteralExpression;
import apex.jorje.semantic.ast.expression.ReferenceExpression;
import apex.jorje.semantic.ast.expression.SoqlExpression;
import apex.jorje.semantic.ast.expression.SoslExpression;
import apex.jorje.semantic.ast.expression.VariableExpression;
import apex.jorje.semantic.ast.member.Field;
import apex.jorje.semantic.ast.member.Method;
import apex.jorje.semantic.ast.member.Parameter;
import apex.jorje.semantic.ast.statement.CatchBlockStatement;
import apex.jorje.semantic.ast.statement.DmlMergeStatement;
import apex.jorje.semantic.ast.statement.DmlStatement;
import apex.jorje.semantic.ast.statement.VariableDeclarationStatements;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.bcl.DmlOperation;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.variable.FieldInfo;
import apex.jorje.semantic.symbol.member.variable.Variable;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;

import com.google.common.collect.ListMultimap;

/**
 * Collects, from a validated unit, what its code uses outside the unit, keyed by the type whose code
 * uses it: the types it declares, creates, casts to, queries and calls (as ReferencedTypeVisitor
 * expands them), the fields it reads or writes, and the DML it runs, by statement or by a method
 * such as Database.insert. Types of the unit itself and built-in types are left out.
 */
public class ReferenceVisitor extends AstVisitor<ListMultimap<TypeInfo, ExternalDependency>> {

    /**
     * Shared by every call. type.accept(TYPES) gives the types that one type stands for, and that
     * result decides both which types dml records and whether a field's owner counts.
     */
    private static final ReferencedTypeVisitor TYPES = new ReferencedTypeVisitor();

    @Override
    public boolean visit(UserClass node, ListMultimap<TypeInfo, ExternalDependency> refs) {
        // Classes and interfaces depend on their superclass and their directly implemented
        // interfaces, recorded under the class or interface itself.
        return parents(node, refs);
    }

    @Override
    public boolean visit(UserInterface node, ListMultimap<TypeInfo, ExternalDependency> refs) {
        return parents(node, refs);
    }

    @Override
    public boolean visit(UserTrigger node, ListMultimap<TypeInfo, ExternalDependency> refs) {
        // A trigger depends on the type it is written on.
        return type(node, node.getTargetType(), refs);
    }

    @Override
    public boolean visit(Method node, ListMultimap<TypeInfo, ExternalDependency> refs) {
        // A method with no MethodInfo records nothing but is still entered, so dependencies in its
        // parameters and body are collected. The Field visit below works the same way.
        return node.getMethodInfo() == null || type(node, node.getMethodInfo().getReturnType(), refs);
    }

    @Override
    public boolean visit(Parameter node, ListMultimap<TypeInfo, ExternalDependency> refs) {
        return type(node, node.getType(), refs);
    }

    @Override
    public boolean visit(Field node, ListMultimap<TypeInfo, ExternalDependency> refs) {
        return node.getFieldInfo() == null || type(node, node.getFieldInfo().getType(), refs);
    }

    @Override
    public boolean visit(VariableDeclarationStatements node, ListMultimap<TypeInfo, ExternalDependency> refs) {
        // The type is null until validation has run, and dml ignores null, so an unvalidated
        // statement adds nothing here.
        return type(node, node.getType(), refs);
    }

    @Override
    public boolean visit(CatchBlockStatement node, ListMultimap<TypeInfo, ExternalDependency> refs) {
        return type(node, node.getType(), refs);
    }

    @Override
    public boolean visit(DmlStatement node, ListMultimap<TypeInfo, ExternalDependency> refs) {
        // The operand's type is expanded by TYPES, and each type found is recorded together with
        // the statement's operation.
        return dml(node, node.getOperation(), node.getExpression().getType(), refs);
    }

    @Override
    public boolean visit(DmlMergeStatement node, ListMultimap<TypeInfo, ExternalDependency> refs) {
        // A merge has no operation of its own here, so MERGE is fixed and recorded against the
        // type of the merge target.
        return dml(node, DmlOperation.MERGE, node.getTarget().getType(), refs);
    }

    @Override
    public boolean visit(ReferenceExpression node, ListMultimap<TypeInfo, ExternalDependency> refs) {
        // Every field along the reference chain is recorded first, then the expression's own
        // result type.
        node.getVariables().forEach(variable -> field(node, variable, refs));
        return expression(node, refs);
    }

    @Override
    public boolean visit(VariableExpression node, ListMultimap<TypeInfo, ExternalDependency> refs) {
        field(node, node.getVariable(), refs);
        return expression(node, refs);
    }

    @Override
    public boolean visit(MethodCallExpression node, ListMultimap<TypeInfo, ExternalDependency> refs) {
        MethodInfo method = node.getMethod();
        if (method != null) {
            type(node, method.getDefiningType(), refs);
            // A method with a DML operation counts as DML on its first argument's type. A call
            // with no arguments records only the method's defining type.
            if (method.getDmlOperation() != null && !node.getArguments().isEmpty()) {
                dml(node, method.getDmlOperation(), node.getArguments().get(0).getType(), refs);
            }
        }
        return expression(node, refs);
    }

    @Override
    public boolean visit(NewObjectExpression node, ListMultimap<TypeInfo, ExternalDependency> refs) {
        return expression(node, refs);
    }

    @Override
    public boolean visit(NewNameValueObjectExpression node, ListMultimap<TypeInfo, ExternalDependency> refs) {
        // Fields set by name in the creation expression are recorded as field uses of their
        // declaring type.
        node.getFields().forEach(variable -> field(node, variable, refs));
        return expression(node, refs);
    }

    @Override
    public boolean visit(NewListInitExpression node, ListMultimap<TypeInfo, ExternalDependency> refs) {
        return expression(node, refs);
    }

    @Override
    public boolean visit(NewSetInitExpression node, ListMultimap<TypeInfo, ExternalDependency> refs) {
        return expression(node, refs);
    }

    @Override
    public boolean visit(NewMapInitExpression node, ListMultimap<TypeInfo, ExternalDependency> refs) {
        return expression(node, refs);
    }

    @Override
    public boolean visit(NewArrayExpression node, ListMultimap<TypeInfo, ExternalDependency> refs) {
        return expression(node, refs);
    }

    @Override
    public boolean visit(NewListLiteralExpression node, ListMultimap<TypeInfo, ExternalDependency> refs) {
        return expression(node, refs);
    }

    @Override
    public boolean visit(NewSetLiteralExpression node, ListMultimap<TypeInfo, ExternalDependency> refs) {
        return expression(node, refs);
    }

    @Override
    public boolean visit(NewMapLiteralExpression node, ListMultimap<TypeInfo, ExternalDependency> refs) {
        return expression(node, refs);
    }

    @Override
    public boolean visit(CastExpression node, ListMultimap<TypeInfo, ExternalDependency> refs) {
        return expression(node, refs);
    }

    @Override
    public boolean visit(SoqlExpression node, ListMultimap<TypeInfo, ExternalDependency> refs) {
        return expression(node, refs);
    }

    @Override
    public boolean visit(SoslExpression node, ListMultimap<TypeInfo, ExternalDependency> refs) {
        return expression(node, refs);
    }

    private static boolean parents(AstNode node, ListMultimap<TypeInfo, ExternalDependency> refs) {
        TypeInfo type = node.getDefiningType();
        // superType may be null, for example for an interface, and dml skips a null type, so no
        // check is needed here.
        type(node, type.parents().superType(), refs);
        type.parents().immediateInterfaces().forEach(parent -> type(node, parent, refs));
        return true;
    }

    private static boolean expression(Expression node, ListMultimap<TypeInfo, ExternalDependency> refs) {
        return type(node, node.getType(), refs);
    }

    private static boolean type(AstNode node, TypeInfo type, ListMultimap<TypeInfo, ExternalDependency> refs) {
        // A plain type use is DML with no operation, so dml handles both cases.
        return dml(node, null, type, refs);
    }

    /** The types a type stands for, with the DML operation run on records of it (null for none). */
    private static boolean dml(AstNode node, DmlOperation operation, TypeInfo type,
            ListMultimap<TypeInfo, ExternalDependency> refs) {
        if (type != null) {
            // Each type found by TYPES becomes its own dependency with no field, so one written
            // type can add several entries.
            type.accept(TYPES).forEach(found -> add(node, new ExternalDependency(found, null, operation), refs));
        }
        return true;
    }

    /** A field of a type outside the unit, under the type that declares it (the definition of a generic one). */
    private static void field(AstNode node, Variable variable, ListMultimap<TypeInfo, ExternalDependency> refs) {
        if (variable instanceof FieldInfo field) {
            // A field reached through a generic instance is recorded under the root unreified
            // type, so every instance of one generic shares a single owner.
            TypeInfo owner = field.getDefiningType() instanceof GenericTypeInfo generic
                ? generic.getRootUnreifiedType() : field.getDefiningType();
            // Only an owner that TYPES returns for itself counts; an owner that the expansion
            // leaves out adds nothing.
            if (owner.accept(TYPES).contains(owner)) {
                add(node, new ExternalDependency(owner, field, null), refs);
            }
        }
    }

    private static void add(AstNode node, ExternalDependency dependency,
            ListMultimap<TypeInfo, ExternalDependency> refs) {
        TypeInfo referring = node.getDefiningType();
        // References between types of the same outermost type are skipped, so a class's uses of
        // its own nested types add nothing. A ListMultimap keeps duplicate entries, so
        // containsEntry, which relies on ExternalDependency.equals, is what stops repeats under
        // one referring type.
        if (!TypeInfoEquivalence.isEquivalent(outermost(referring), outermost(dependency.getTypeInfo()))
                && !refs.containsEntry(referring, dependency)) {
            refs.put(referring, dependency);
        }
    }

    private static TypeInfo outermost(TypeInfo type) {
        // Follows enclosing types to the top; a top-level type is its own outermost type.
        while (type.getEnclosingType() != null) {
            type = type.getEnclosingType();
        }
        return type;
    }
}
