/*
 * Base visitor for the semantic tree, with one visit and visitEnd pair for each node kind. A
 * node's traverse calls visit, walks its children only when visit returned true, and then calls
 * visitEnd in either case; VariableDeclarationStatements and WhileLoopStatement both work this
 * way. The scope argument of type T is passed unchanged through the whole walk, so a subclass can
 * use it as shared state. ReferenceVisitor, for example, passes one multimap down and fills it. A
 * subclass overrides only the node kinds it needs; every other kind falls back to defaultVisit and
 * an empty visitEnd.
 */
package apex.jorje.semantic.ast.visitor;

import apex.jorje.semantic.ast.compilation.AnonymousClass;
import apex.jorje.semantic.ast.compilation.UserClass;
import apex.jorje.semantic.ast.compilation.UserEnum;
import apex.jorje.semantic.ast.compilation.UserInterface;
import apex.jorje.semantic.ast.compilation.UserTrigger;
import apex.jorje.semantic.ast.expression.ArrayExpression;
import apex.jorje.semantic.ast.expression.AssignmentExpression;
import apex.jorje.semantic.ast.expression.BinaryExpression;
import apex.jorje.semantic.ast.expression.BooleanExpression;
import apex.jorje.semantic.ast.expression.CastExpression;
import apex.jorje.semantic.ast.expression.ClassRefExpression;
import apex.jorje.semantic.ast.expression.InstanceOfExpression;
import apex.jorje.semantic.ast.expression.JavaMethodExpression;
import apex.jorje.semantic.ast.expression.JavaVariableExpression;
import apex.jorje.semantic.ast.expression.LiteralExpression;
import apex.jorje.semantic.ast.expression.MethodCallExpression;
import apex.jorje.semantic.ast.expression.NestedExpression;
import apex.jorje.semantic.ast.expression.NewArrayExpression;
import apex.jorje.semantic.ast.expression.NewListInitExpression;
import apex.jorje.semantic.ast.expression.NewListLiteralExpression;
import apex.jorje.semantic.ast.expression.NewMapInitExpression;
import apex.jorje.semantic.ast.expression.NewMapLiteralExpression;
import apex.jorje.semantic.ast.expression.NewNameValueObjectExpression;
import apex.jorje.semantic.ast.expression.NewObjectExpression;
import apex.jorje.semantic.ast.expression.NewSetInitExpression;
import apex.jorje.semantic.ast.expression.NewSetLiteralExpression;
import apex.jorje.semantic.ast.expression.PackageVersionExpression;
import apex.jorje.semantic.ast.expression.PostfixExpression;
import apex.jorje.semantic.ast.expression.PrefixExpression;
import apex.jorje.semantic.ast.expression.ReferenceExpression;
import apex.jorje.semantic.ast.expression.SoqlExpression;
import apex.jorje.semantic.ast.expression.SoslExpression;
import apex.jorje.semantic.ast.expression.SuperExpression;
import apex.jorje.semantic.ast.expression.SuperMethodCallExpression;
import apex.jorje.semantic.ast.expression.TernaryExpression;
import apex.jorje.semantic.ast.expression.ThisExpression;
import apex.jorje.semantic.ast.expression.ThisMethodCallExpression;
import apex.jorje.semantic.ast.expression.VariableExpression;
import apex.jorje.semantic.ast.member.Field;
import apex.jorje.semantic.ast.member.Initializer;
import apex.jorje.semantic.ast.member.Method;
import apex.jorje.semantic.ast.member.Parameter;
import apex.jorje.semantic.ast.member.Property;
import apex.jorje.semantic.ast.statement.BlockStatement;
import apex.jorje.semantic.ast.statement.BreakStatement;
import apex.jorje.semantic.ast.statement.CatchBlockStatement;
import apex.jorje.semantic.ast.statement.ContinueStatement;
import apex.jorje.semantic.ast.statement.DmlMergeStatement;
import apex.jorje.semantic.ast.statement.DmlStatement;
import apex.jorje.semantic.ast.statement.DoLoopStatement;
import apex.jorje.semantic.ast.statement.EmptyStatement;
import apex.jorje.semantic.ast.statement.ExpressionStatement;
import apex.jorje.semantic.ast.statement.FieldDeclaration;
import apex.jorje.semantic.ast.statement.FieldDeclarationStatements;
import apex.jorje.semantic.ast.statement.ForEachStatement;
import apex.jorje.semantic.ast.statement.ForLoopStatement;
import apex.jorje.semantic.ast.statement.IfElseBlockStatement;
import apex.jorje.semantic.ast.statement.ReturnStatement;
import apex.jorje.semantic.ast.statement.RunAsBlockStatement;
import apex.jorje.semantic.ast.statement.ThrowStatement;
import apex.jorje.semantic.ast.statement.TryCatchFinallyBlockStatement;
import apex.jorje.semantic.ast.statement.VariableDeclaration;
import apex.jorje.semantic.ast.statement.VariableDeclarationStatements;
import apex.jorje.semantic.ast.statement.WhileLoopStatement;

/**
 * Visits the semantic tree. Each node kind has a visit, which says whether to go into the node's
 * children, and a visitEnd, called after them; by default visits answer defaultVisit() and visitEnds
 * do nothing.
 */
public class AstVisitor<T> {

    /**
     * Every visit that is not overridden returns this value. Overriding it to return false makes a
     * subclass stop at every node kind it does not handle, while it still goes into the kinds it
     * overrides. The base value true walks the whole tree.
     */
    protected boolean defaultVisit() {
        return true;
    }

    /**
     * ReferenceVisitor overrides this, along with the UserInterface and UserTrigger visits, to
     * record parent or target types. It still returns true so that the members are reached.
     */
    public boolean visit(UserClass node, T scope) {
        return defaultVisit();
    }

    /**
     * visitEnd runs after the children even when visit returned false, as in the shown traverse
     * methods. Any state a subclass sets up in a visit must therefore be undone here without a
     * condition.
     */
    public void visitEnd(UserClass node, T scope) {
    }

    public boolean visit(UserInterface node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(UserInterface node, T scope) {
    }

    /**
     * ReferenceVisitor does not override the enum visit, so enums take defaultVisit and their
     * contents are walked without recording anything for the enum itself.
     */
    public boolean visit(UserEnum node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(UserEnum node, T scope) {
    }

    public boolean visit(UserTrigger node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(UserTrigger node, T scope) {
    }

    /**
     * Also left at the default by ReferenceVisitor, so an anonymous class adds dependencies only
     * through the members and expressions inside it.
     */
    public boolean visit(AnonymousClass node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(AnonymousClass node, T scope) {
    }

    /**
     * ReferenceVisitor records the return type here, and also enters methods that have no
     * MethodInfo so that their bodies are still scanned.
     */
    public boolean visit(Method node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(Method node, T scope) {
    }

    /**
     * ReferenceVisitor records a field's declared type here when the field has FieldInfo.
     */
    public boolean visit(Field node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(Field node, T scope) {
    }

    /**
     * Properties keep the default in ReferenceVisitor, so their types are picked up only through
     * nested nodes that it does override.
     */
    public boolean visit(Property node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(Property node, T scope) {
    }

    /**
     * ReferenceVisitor records each parameter's type here.
     */
    public boolean visit(Parameter node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(Parameter node, T scope) {
    }

    /**
     * Initializer blocks take the default, so only the statements and expressions inside them are
     * seen by subclasses that override those kinds.
     */
    public boolean visit(Initializer node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(Initializer node, T scope) {
    }

    /**
     * Block, empty and expression statements are plain containers for the visitors shown here, and
     * none of them overrides these methods.
     */
    public boolean visit(BlockStatement node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(BlockStatement node, T scope) {
    }

    public boolean visit(EmptyStatement node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(EmptyStatement node, T scope) {
    }

    public boolean visit(ExpressionStatement node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(ExpressionStatement node, T scope) {
    }

    /**
     * VariableDeclarationStatements.traverse calls this before its declarations. A false result
     * skips every VariableDeclaration below it, but this visitEnd is still called.
     */
    public boolean visit(VariableDeclarationStatements node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(VariableDeclarationStatements node, T scope) {
    }

    /**
     * Each declared name gets its own visit and visitEnd pair, nested inside the pair of its
     * VariableDeclarationStatements.
     */
    public boolean visit(VariableDeclaration node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(VariableDeclaration node, T scope) {
    }

    /**
     * Field declaration statements and their single declarations form the same two-level nesting
     * as local declarations.
     */
    public boolean visit(FieldDeclarationStatements node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(FieldDeclarationStatements node, T scope) {
    }

    public boolean visit(FieldDeclaration node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(FieldDeclaration node, T scope) {
    }

    public boolean visit(IfElseBlockStatement node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(IfElseBlockStatement node, T scope) {
    }

    /**
     * WhileLoopStatement.traverse calls this. The condition and then the body are visited only if
     * it returns true.
     */
    public boolean visit(WhileLoopStatement node, T scope) {
        return defaultVisit();
    }

    /**
     * Called after the condition and body, or straight after visit when visit returned false.
     */
    public void visitEnd(WhileLoopStatement node, T scope) {
    }

    public boolean visit(DoLoopStatement node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(DoLoopStatement node, T scope) {
    }

    public boolean visit(ForLoopStatement node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(ForLoopStatement node, T scope) {
    }

    public boolean visit(ForEachStatement node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(ForEachStatement node, T scope) {
    }

    /**
     * For a try statement, only the catch blocks are overridden by ReferenceVisitor, which records
     * the type each catch block declares.
     */
    public boolean visit(TryCatchFinallyBlockStatement node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(TryCatchFinallyBlockStatement node, T scope) {
    }

    public boolean visit(CatchBlockStatement node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(CatchBlockStatement node, T scope) {
    }

    /**
     * Throw, return, break and continue statements take the default in the visitors shown here, so
     * any expressions inside them are reached through their own expression visits.
     */
    public boolean visit(ThrowStatement node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(ThrowStatement node, T scope) {
    }

    public boolean visit(ReturnStatement node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(ReturnStatement node, T scope) {
    }

    public boolean visit(BreakStatement node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(BreakStatement node, T scope) {
    }

    public boolean visit(ContinueStatement node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(ContinueStatement node, T scope) {
    }

    /**
     * ReferenceVisitor overrides both DML visits to record the operation against the type of the
     * operand or merge target.
     */
    public boolean visit(DmlStatement node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(DmlStatement node, T scope) {
    }

    public boolean visit(DmlMergeStatement node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(DmlMergeStatement node, T scope) {
    }

    /**
     * Run-as blocks are plain containers here; their statements are handled by whatever visits
     * those statement kinds.
     */
    public boolean visit(RunAsBlockStatement node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(RunAsBlockStatement node, T scope) {
    }

    /**
     * Expression kinds start here. A subclass reading an expression's resolved type should run
     * only after validation, as ReferenceVisitor does.
     */
    public boolean visit(LiteralExpression node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(LiteralExpression node, T scope) {
    }

    /**
     * ReferenceVisitor records every field along a reference chain here, as well as the
     * expression's own type.
     */
    public boolean visit(ReferenceExpression node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(ReferenceExpression node, T scope) {
    }

    public boolean visit(VariableExpression node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(VariableExpression node, T scope) {
    }

    /**
     * ReferenceVisitor records the defining type of the bound method here, and for a method with a
     * DML operation it also records DML on the first argument's type.
     */
    public boolean visit(MethodCallExpression node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(MethodCallExpression node, T scope) {
    }

    public boolean visit(ArrayExpression node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(ArrayExpression node, T scope) {
    }

    public boolean visit(ClassRefExpression node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(ClassRefExpression node, T scope) {
    }

    /**
     * this, super and their constructor-call forms keep the default in ReferenceVisitor, so they
     * add no dependencies of their own.
     */
    public boolean visit(ThisExpression node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(ThisExpression node, T scope) {
    }

    public boolean visit(SuperExpression node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(SuperExpression node, T scope) {
    }

    public boolean visit(ThisMethodCallExpression node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(ThisMethodCallExpression node, T scope) {
    }

    public boolean visit(SuperMethodCallExpression node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(SuperMethodCallExpression node, T scope) {
    }

    /**
     * Nested, prefix, postfix, binary, boolean, instanceof, ternary and assignment expressions
     * also keep the default there; only their operands, visited on their own, can add entries.
     */
    public boolean visit(NestedExpression node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(NestedExpression node, T scope) {
    }

    public boolean visit(PrefixExpression node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(PrefixExpression node, T scope) {
    }

    public boolean visit(PostfixExpression node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(PostfixExpression node, T scope) {
    }

    /**
     * ReferenceVisitor records the result type of a cast here, which is how the target of the cast
     * becomes a dependency.
     */
    public boolean visit(CastExpression node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(CastExpression node, T scope) {
    }

    public boolean visit(BinaryExpression node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(BinaryExpression node, T scope) {
    }

    public boolean visit(BooleanExpression node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(BooleanExpression node, T scope) {
    }

    public boolean visit(InstanceOfExpression node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(InstanceOfExpression node, T scope) {
    }

    public boolean visit(TernaryExpression node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(TernaryExpression node, T scope) {
    }

    public boolean visit(AssignmentExpression node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(AssignmentExpression node, T scope) {
    }

    /**
     * ReferenceVisitor records the result type of every object, collection and array creation kind
     * from here through the map literal. For name-value creation it also records the fields that
     * are set by name.
     */
    public boolean visit(NewObjectExpression node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(NewObjectExpression node, T scope) {
    }

    public boolean visit(NewNameValueObjectExpression node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(NewNameValueObjectExpression node, T scope) {
    }

    public boolean visit(NewListInitExpression node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(NewListInitExpression node, T scope) {
    }

    public boolean visit(NewSetInitExpression node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(NewSetInitExpression node, T scope) {
    }

    public boolean visit(NewMapInitExpression node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(NewMapInitExpression node, T scope) {
    }

    public boolean visit(NewArrayExpression node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(NewArrayExpression node, T scope) {
    }

    public boolean visit(NewListLiteralExpression node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(NewListLiteralExpression node, T scope) {
    }

    public boolean visit(NewSetLiteralExpression node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(NewSetLiteralExpression node, T scope) {
    }

    public boolean visit(NewMapLiteralExpression node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(NewMapLiteralExpression node, T scope) {
    }

    /**
     * The Java variable and method expressions, and the package version expression, are left at
     * the default by every visitor shown here.
     */
    public boolean visit(JavaVariableExpression node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(JavaVariableExpression node, T scope) {
    }

    public boolean visit(JavaMethodExpression node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(JavaMethodExpression node, T scope) {
    }

    public boolean visit(PackageVersionExpression node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(PackageVersionExpression node, T scope) {
    }

    /**
     * ReferenceVisitor records the result types of SOQL and SOSL expressions here.
     */
    public boolean visit(SoqlExpression node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(SoqlExpression node, T scope) {
    }

    public boolean visit(SoslExpression node, T scope) {
        return defaultVisit();
    }

    /**
     * This is the last pair. A new node kind needs a pair of its own here, plus a call to it from
     * that node's traverse, before any visitor can see it.
     */
    public void visitEnd(SoslExpression node, T scope) {
    }
}
