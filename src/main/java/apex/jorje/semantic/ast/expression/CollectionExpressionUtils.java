package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.Distance;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.BasicType;
import apex.jorje.semantic.symbol.type.CodeUnitDetails;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.common.JavaTypeInfoUtil;
import apex.jorje.services.Version;

import java.util.List;

/**
 * What the expressions that create lists, sets and maps check alike: the collection type written
 * and the values that go into it.
 */
final class CollectionExpressionUtils {

    private static final Distance DISTANCE = new Distance(JavaTypeInfoUtil.get());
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
        if (!scope.checkType(typeRef.getLoc(), referencingType, type)) {
            return null;
        }
        List<TypeInfo> arguments = type.getTypeArguments();
        if (type.getBasicType() != BasicType.SET && !arguments.isEmpty()
                && TypeInfoEquivalence.isEquivalent(arguments.get(arguments.size() - 1), TypeInfos.SOBJECT)
                && version(node).isLessThan(SOBJECT_ELEMENTS)) {
            scope.error(node.getLoc(), type.getBasicType() == BasicType.MAP ? "invalid.sobject.map" : "invalid.sobject.list");
            return null;
        }
        return type;
    }

    static boolean canAssign(AstNode node, TypeInfo from, TypeInfo to) {
        return DISTANCE.canAssign(version(node), from, to);
    }

    /** Whether the type is a list or set whose elements go into a collection of the element type. */
    static boolean isCollectionOf(AstNode node, TypeInfo type, TypeInfo element) {
        return (type.getBasicType() == BasicType.LIST || type.getBasicType() == BasicType.SET)
            && canAssign(node, type.getTypeArguments().get(0), element);
    }

    /**
     * Whether the value has a type that goes into the target type; reports one that does not with
     * the label, the given type first or second as the label wants it. False also for a value that
     * failed already.
     */
    static boolean checkValue(ValidationScope scope, Expression value, TypeInfo target, String label,
            boolean givenFirst) {
        TypeInfo given = value.getType();
        if (given == null) {
            return false;
        }
        if (canAssign(value, given, target)) {
            return true;
        }
        scope.error(value.getLoc(), label, givenFirst ? given : target, givenFirst ? target : given);
        return false;
    }

    static Version version(AstNode node) {
        CodeUnitDetails details = node.getDefiningType().getCodeUnitDetails();
        return details == null ? Version.CURRENT : details.getVersion();
    }
}
