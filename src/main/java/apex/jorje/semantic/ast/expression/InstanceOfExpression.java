/*
 * Validates an instanceof test: the operand is validated first, the target type is resolved from
 * its TypeRef, and then the pair is classified. isAlways answers whether every value of one type
 * is a value of the other. validate asks it both ways: from operand to target to find a test that
 * cannot fail, and from target to operand to find one that can succeed. Only a test that passes
 * every check gets the Boolean type, and any error leaves it null. Traversal visits the operand
 * but not the type reference, which is no expression.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.BasicType;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.VfComponentTypeInfo;
import apex.jorje.semantic.symbol.type.common.TypeInfoUtil;

import java.util.List;

/**
 * {@code expr instanceof Type}: a Boolean. A test whose answer is known without running it is an
 * error: always true when every value of the operand's type is of the target type, always false
 * when neither type's values can be of the other (unless an interface is involved). A Visualforce
 * component cannot be tested.
 */
public class InstanceOfExpression extends Expression {

    private final Expression expression;
    private final TypeRef typeRef;

    InstanceOfExpression(AstNode parent, Expr.InstanceOfExpr d) {
        super(parent, d.loc);
        expression = Expression.create(this, d.expr);
        typeRef = d.type;
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        // The operand is validated even when the target type does not resolve, so its own errors
        // are reported either way.
        expression.validate(symbols, scope);
        TypeInfo type = symbols.lookupTypeInfo(getDefiningType(), typeRef);
        TypeInfo from = expression.getType();
        // checkType reports a target that failed to resolve; an operand without a type was already
        // reported, so nothing more is said.
        if (!scope.checkType(typeRef.getLoc(), type) || !ExpressionTypes.isKnown(from)) {
            return;
        }
        if (from instanceof VfComponentTypeInfo) {
            scope.error(getLoc(), "invalid.instanceof.invalid.type", from);
        } else if (!TypeInfoEquivalence.isEquivalent(from, type) && isAlways(from, type)) {
            scope.error(getLoc(), "invalid.instanceof.always.true", from, type);
        } else if (!isAlways(type, from) && !ExpressionTypes.isInterfacePair(from, type)) {
            scope.error(getLoc(), "invalid.instanceof.always.false", from, type);
        } else {
            setType(TypeInfos.BOOLEAN);
        }
    }

    /** Whether every value of the one type is a value of the other. */
    private static boolean isAlways(TypeInfo type, TypeInfo other) {
        // These are the direct cases: equal types, any type into Object, Id into String, a
        // narrower number into a wider one by rank (Integer into Long: 1 > 0), any SObject kind
        // into the generic SObject type, and a declared subtype. A non-numeric other has rank -1,
        // so the number case never holds for it.
        if (TypeInfoEquivalence.isEquivalent(type, other) || TypeInfoEquivalence.isEquivalent(other, TypeInfos.OBJECT)
                || ExpressionTypes.is(type, BasicType.ID) && ExpressionTypes.is(other, BasicType.STRING)
                || ExpressionTypes.isNumeric(type)
                    && ExpressionTypes.numericRank(other) > ExpressionTypes.numericRank(type)
                || ExpressionTypes.is(type, BasicType.SOBJECT)
                    && TypeInfoEquivalence.isEquivalent(other, TypeInfos.SOBJECT)
                || TypeInfoUtil.isSubtype(type, other)) {
            return true;
        }
        List<TypeInfo> from = type.getTypeArguments();
        List<TypeInfo> to = other.getTypeArguments();
        // Otherwise only two generic types of the same kind with the same, non-zero number of type
        // arguments can match.
        if (type.getBasicType() != other.getBasicType() || from.size() != to.size() || from.isEmpty()) {
            return false;
        }
        return switch (type.getBasicType()) {
            // Lists and sets compare their elements the same way, so List<Integer> is always a
            // List<Long>. Map keys must be equivalent, and only the values may widen.
            case LIST, SET -> isAlways(from.get(0), to.get(0));
            case MAP -> TypeInfoEquivalence.isEquivalent(from.get(0), to.get(0)) && isAlways(from.get(1), to.get(1));
            default -> false;
        };
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        // visitEnd runs even when visit declines the children.
        if (visitor.visit(this, scope)) {
            expression.traverse(visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
