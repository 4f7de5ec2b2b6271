/*
 * Gives list, set and map creation expressions one set of checks. resolve checks the written
 * collection type. validateInit and validateLiteral call resolve, validate every argument or
 * value, and then test each one against the collection, returning the collection type only when
 * all pass. isCollectionOf is the list-or-set test, and checkValue reports a single value that
 * does not fit.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.BasicType;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.services.Version;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

/**
 * What the expressions that create lists, sets and maps check alike: the collection type written
 * and the values that go into it.
 */
final class CollectionExpressionUtils {

    /** Before this version a list may not hold, nor a map map to, the generic SObject. */
    private static final Version SOBJECT_ELEMENTS = Version.V164;

    private CollectionExpressionUtils() {
    }

    /**
     * The collection type written, once it resolved, every type argument is visible (each reported)
     * and it holds no generic SObject too early; null otherwise.
     */
    static TypeInfo resolve(SymbolResolver symbols, ValidationScope scope, AstNode node, TypeRef typeRef) {
        TypeInfo referencingType = node.getDefiningType();
        TypeInfo type = symbols.lookupTypeInfo(referencingType, typeRef);
        // When the type does not resolve or is not usable, this returns null without a message of
        // its own.
        if (!scope.checkType(typeRef.getLoc(), referencingType, type)) {
            return null;
        }
        List<TypeInfo> arguments = type.getTypeArguments();
        // Sets are exempt, and only the last type argument is tested. That is the element of a
        // List<SObject> or the value of a Map<K, SObject>, so Map<SObject, Integer> passes. The
        // check applies only before V164.
        if (type.getBasicType() != BasicType.SET && !arguments.isEmpty()
                && TypeInfoEquivalence.isEquivalent(arguments.get(arguments.size() - 1), TypeInfos.SOBJECT)
                && ExpressionTypes.getVersion(node).isLessThan(SOBJECT_ELEMENTS)) {
            // Any basic type other than MAP is reported with the list message.
            scope.error(node.getLoc(), type.getBasicType() == BasicType.MAP ? "invalid.sobject.map" : "invalid.sobject.list");
            return null;
        }
        return type;
    }

    /**
     * The collection type of {@code new List<T>(args)} (Set, Map) once it resolved and each argument
     * is accepted; else null. The first argument not accepted is reported with its type and the
     * type arguments of the collection.
     */
    static TypeInfo validateInit(SymbolResolver symbols, ValidationScope scope, Expression node, TypeRef typeRef,
            List<Expression> arguments, String label, BiPredicate<TypeInfo, TypeInfo> accepts) {
        TypeInfo type = resolve(symbols, scope, node, typeRef);
        // Every argument is validated even when the collection type failed, so the arguments' own
        // errors still appear.
        arguments.forEach(argument -> argument.validate(symbols, scope));
        if (type == null) {
            return null;
        }
        for (Expression argument : arguments) {
            TypeInfo given = argument.getType();
            // An untyped argument ends the check with no new error, and the arguments after it are
            // not tested.
            if (given == null) {
                return null;
            }
            if (!accepts.test(type, given)) {
                // The message arguments are the given type first and then each type argument in
                // order; for Map<Id, Account> they are the given type, Id and Account.
                List<Object> args = new ArrayList<>(List.of(given));
                args.addAll(type.getTypeArguments());
                scope.error(argument.getLoc(), label, args.toArray());
                return null;
            }
        }
        return type;
    }

    /**
     * The collection type of {@code new List<T>{values}} (Set, Map) once it resolved and every value
     * goes into it, the i-th value into type argument i modulo the number of labels and reported
     * with label i modulo that number; else null.
     */
    static TypeInfo validateLiteral(SymbolResolver symbols, ValidationScope scope, Expression node, TypeRef typeRef,
            List<Expression> values, boolean givenFirst, String... labels) {
        TypeInfo type = resolve(symbols, scope, node, typeRef);
        values.forEach(value -> value.validate(symbols, scope));
        boolean valid = type != null;
        // Unlike validateInit, every value is checked after a failure, so each bad value gets its
        // own error.
        for (int i = 0; i < values.size(); i++) {
            // With the labels for a key and a value, values 0, 1 and 2 go to type arguments 0, 1
            // and 0 again. A null type short-circuits before checkValue, so no value is reported.
            // labels must be non-empty and no longer than the type argument list, or the modulo or
            // get fails.
            valid &= type != null && checkValue(scope, values.get(i), type.getTypeArguments().get(i % labels.length),
                labels[i % labels.length], givenFirst);
        }
        return valid ? type : null;
    }

    /** Whether the type is a list or set whose elements go into a collection of the element type. */
    static boolean isCollectionOf(AstNode node, TypeInfo type, TypeInfo element) {
        // Only the first type argument of a list or set is tested; a map always gives false.
        return (type.getBasicType() == BasicType.LIST || type.getBasicType() == BasicType.SET)
            && ExpressionTypes.canAssign(node, type.getTypeArguments().get(0), element);
    }

    /**
     * Whether the value has a type that goes into the target type; reports one that does not with
     * the label, the given type first or second as the label wants it. False also for a value that
     * failed already.
     */
    private static boolean checkValue(ValidationScope scope, Expression value, TypeInfo target, String label,
            boolean givenFirst) {
        TypeInfo given = value.getType();
        // A value whose own validation failed counts as not fitting but is not reported again.
        if (given == null) {
            return false;
        }
        // Assignability is judged from the value's own node.
        if (ExpressionTypes.canAssign(value, given, target)) {
            return true;
        }
        // givenFirst puts the given type first and the target type second; otherwise the order is
        // swapped.
        scope.error(value.getLoc(), label, givenFirst ? given : target, givenFirst ? target : given);
        return false;
    }
}
