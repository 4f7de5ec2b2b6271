/*
 * Base of every semantic expression node: it holds the type that validation computes and turns
 * each parser expression into its semantic node. Subclasses call setType from their validation,
 * and a type left null is what tells enclosing nodes that an error was already reported. The
 * static create methods are the single entry from parser Expr values, so each node receives its
 * parent at construction and builds its own children with itself as parent. isInConstructorCall
 * and getReferenceType read only the parent chain, so they answer correctly only once the tree is
 * built.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.List;
import java.util.stream.Collectors;

/**
 * An expression. Validation computes the type of its value. An expression in which an error was
 * reported has no type (null), so that enclosing expressions and statements report nothing more.
 */
public abstract class Expression extends AstNode {

    /**
     * Null until a subclass's validation calls setType; nothing here resets it.
     */
    private TypeInfo type;

    protected Expression(AstNode parent, Loc loc) {
        super(parent, loc);
    }

    /** The type of the value once validated; null when an error was reported in it or it could not be told. */
    public TypeInfo getType() {
        return type;
    }

    protected void setType(TypeInfo type) {
        this.type = type;
    }

    /** Whether the node is within the arguments of a this(..) or super(..) constructor call. */
    public static boolean isInConstructorCall(AstNode node) {
        // The walk starts at the parent, so a this(..) or super(..) node passed in does not count
        // itself. It stops at the first parent that is no expression, so only the enclosing
        // expression tree is searched. For the x in this(foo(x)), the parents are foo(..) and then
        // the this(..) call, which gives true.
        for (AstNode parent = node.getParent(); parent instanceof Expression; parent = parent.getParent()) {
            if (parent instanceof ThisMethodCallExpression || parent instanceof SuperMethodCallExpression) {
                return true;
            }
        }
        return false;
    }

    /** STORE for the target of an assignment and the operand of ++ and --; else LOAD. */
    ReferenceType getReferenceType() {
        AstNode parent = getParent();
        // Only the direct parent is looked at. In a = b only a is a STORE and b is a LOAD. A
        // prefix operand is a STORE just when p.isIncrement() holds, and any postfix operand is a
        // STORE. An operand inside parentheses has a NestedExpression as its parent and so is a
        // LOAD.
        return parent instanceof AssignmentExpression a && a.getTarget() == this
            || parent instanceof PrefixExpression p && p.isIncrement()
            || parent instanceof PostfixExpression ? ReferenceType.STORE : ReferenceType.LOAD;
    }

    public static List<Expression> create(AstNode parent, List<Expr> exprs) {
        // Keeps the order of the parser list, and every node gets the same parent; an empty list
        // gives an empty list.
        return exprs.stream().map(expr -> create(parent, expr)).collect(Collectors.toList());
    }

    public static Expression create(AstNode parent, Expr expr) {
        // Each parser kind maps to exactly one node class. A field access becomes a
        // VariableExpression, which MethodCallExpression relies on when it casts a field target.
        if (expr instanceof Expr.LiteralExpr e) {
            return new LiteralExpression(parent, e);
        } else if (expr instanceof Expr.NameExpr e) {
            return new ReferenceExpression(parent, e);
        } else if (expr instanceof Expr.FieldExpr e) {
            return new VariableExpression(parent, e);
        } else if (expr instanceof Expr.MethodCallExpr e) {
            return new MethodCallExpression(parent, e);
        } else if (expr instanceof Expr.IndexExpr e) {
            return new ArrayExpression(parent, e);
        } else if (expr instanceof Expr.ClassLiteralExpr e) {
            return new ClassRefExpression(parent, e);
        } else if (expr instanceof Expr.ThisExpr e) {
            return new ThisExpression(parent, e);
        } else if (expr instanceof Expr.SuperExpr e) {
            return new SuperExpression(parent, e);
        } else if (expr instanceof Expr.ThisCallExpr e) {
            return new ThisMethodCallExpression(parent, e);
        } else if (expr instanceof Expr.SuperCallExpr e) {
            return new SuperMethodCallExpression(parent, e);
        } else if (expr instanceof Expr.ParenExpr e) {
            return new NestedExpression(parent, e);
        } else if (expr instanceof Expr.PrefixExpr e) {
            return new PrefixExpression(parent, e);
        } else if (expr instanceof Expr.PostfixExpr e) {
            return new PostfixExpression(parent, e);
        } else if (expr instanceof Expr.CastExpr e) {
            return new CastExpression(parent, e);
        } else if (expr instanceof Expr.BinaryExpr e) {
            return new BinaryExpression(parent, e);
        } else if (expr instanceof Expr.BooleanExpr e) {
            return new BooleanExpression(parent, e);
        } else if (expr instanceof Expr.InstanceOfExpr e) {
            return new InstanceOfExpression(parent, e);
        } else if (expr instanceof Expr.TernaryExpr e) {
            return new TernaryExpression(parent, e);
        } else if (expr instanceof Expr.AssignExpr e) {
            return new AssignmentExpression(parent, e);
        } else if (expr instanceof Expr.NewObjectExpr e) {
            return new NewObjectExpression(parent, e);
        } else if (expr instanceof Expr.NewKeyValueObjectExpr e) {
            return new NewNameValueObjectExpression(parent, e);
        } else if (expr instanceof Expr.NewListInitExpr e) {
            return new NewListInitExpression(parent, e);
        } else if (expr instanceof Expr.NewSetInitExpr e) {
            return new NewSetInitExpression(parent, e);
        } else if (expr instanceof Expr.NewMapInitExpr e) {
            return new NewMapInitExpression(parent, e);
        } else if (expr instanceof Expr.NewArrayExpr e) {
            return new NewArrayExpression(parent, e);
        } else if (expr instanceof Expr.NewListLiteralExpr e) {
            return new NewListLiteralExpression(parent, e);
        } else if (expr instanceof Expr.NewSetLiteralExpr e) {
            return new NewSetLiteralExpression(parent, e);
        } else if (expr instanceof Expr.NewMapLiteralExpr e) {
            return new NewMapLiteralExpression(parent, e);
        } else if (expr instanceof Expr.JavaVariableExpr e) {
            return new JavaVariableExpression(parent, e);
        } else if (expr instanceof Expr.JavaMethodCallExpr e) {
            return new JavaMethodExpression(parent, e);
        } else if (expr instanceof Expr.PackageVersionExpr e) {
            return new PackageVersionExpression(parent, e);
        } else if (expr instanceof Expr.SoqlExpr e) {
            return new SoqlExpression(parent, e);
        }
        // Any kind not matched above is cast to a SoslExpr, so expr must be one of the listed
        // kinds or a SoslExpr, else the cast throws ClassCastException; a null expr fails every
        // instanceof test and also reaches this line.
        return new SoslExpression(parent, (Expr.SoslExpr) expr);
    }
}
