/*
 * Types an object creation with named values. It resolves the type, checks that the type may be
 * constructed, then binds each name to a field in order. Each name's value is validated even when
 * the type or field fails, so errors inside values still surface. Fields that bind are collected
 * in a list, and the node gets the type only if every name bound and every value got a type.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.member.variable.Variable;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.SObjectTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * {@code new Account(name = 'x', ...)}: each name a field of the SObject or a property of the
 * Visualforce component, given once in any case; the values are read in the enclosing scope and,
 * for SObject fields, must assign to the field.
 */
public class NewNameValueObjectExpression extends Expression {

    private final TypeRef typeRef;
    private final List<Identifier> names;
    private final List<Expression> values;
    /**
     * Rebuilt on each validation. It can hold fewer entries than there are names, since failed
     * names are skipped, so its indexes need not match the names' indexes.
     */
    private final List<Variable> fields = new ArrayList<>();

    NewNameValueObjectExpression(AstNode parent, Expr.NewKeyValueObjectExpr d) {
        super(parent, d.loc);
        typeRef = d.type;
        // Names and values are split into two parallel lists with the same indexes, which the loop
        // in validate relies on.
        names = d.values.stream().map(pair -> pair.name).collect(Collectors.toList());
        values = d.values.stream().map(pair -> create(this, pair.value)).collect(Collectors.toList());
    }

    /** The fields the names bound to once validated. */
    public List<Variable> getFields() {
        return fields;
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        TypeInfo referencingType = getDefiningType();
        TypeInfo type = symbols.lookupTypeInfo(referencingType, typeRef);
        // The constructability check runs only when the type check passed, so an unknown type does
        // not also get a constructability error.
        boolean usable = scope.checkType(typeRef.getLoc(), referencingType, type)
            && NewObjectExpression.isConstructable(scope, this, type);
        boolean valid = usable;
        fields.clear();
        Set<String> given = new HashSet<>();
        for (int i = 0; i < names.size(); i++) {
            Identifier name = names.get(i);
            // With an unusable type no field lookup is made and no field errors follow, though the
            // values are still validated below.
            Variable field = usable ? symbols.lookupVariableInfo(referencingType, IdentifierContext.OBJECT, type, name) : null;
            if (usable && field == null) {
                scope.error(name.loc, "field.does.not.exist", name.value, type);
            } else if (usable && !given.add(name.value.toLowerCase(Locale.ROOT))) {
                scope.error(name.loc, "duplicate.field.init", name.value);
                field = null;
            }
            Expression value = values.get(i);
            value.validate(symbols, scope);
            // The assignment check applies only to SObject types; for other types, any value type
            // is accepted for a bound field.
            if (field != null && value.getType() != null && type instanceof SObjectTypeInfo
                    && !ExpressionTypes.canAssign(this, value.getType(), field.getType())) {
                scope.error(value.getLoc(), "illegal.assignment", value.getType(), field.getType());
                field = null;
            }
            if (field != null) {
                fields.add(field);
            }
            // Any failed name or untyped value clears valid for good, and an unusable type starts
            // it false, so one bad pair leaves the whole expression untyped.
            valid &= field != null && value.getType() != null;
        }
        setType(valid ? type : null);
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            traverseAll(values, visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
