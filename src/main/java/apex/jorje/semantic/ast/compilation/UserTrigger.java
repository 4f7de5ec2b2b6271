/*
 * Builds the tree of a trigger, whose target SObject is kept as a type reference. A single-name
 * target is prefixed with Schema. The target is looked up when members are resolved, before the
 * members themselves, and checked at the start of validation. Traversal visits the trigger, then
 * its members only when the visitor asks for them.
 */
package apex.jorje.semantic.ast.compilation;

import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.exception.Errors;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * A trigger: code run on the events of an SObject, whose top-level declarations are fields. The
 * SObject is named as written, a single name being looked up in the schema namespace.
 */
public class UserTrigger extends Compilation {

    /**
     * Built once in the constructor from the written target names.
     */
    private final TypeRef target;
    /**
     * Null until resolveMembers runs.
     */
    private TypeInfo targetType;

    UserTrigger(SourceFile source, CompilationUnit.TriggerDeclUnit unit, Errors errors) {
        super(null, unit.name.loc, source, unit, Optional.empty(), errors);
        // Copied, so adding the prefix does not change the parsed unit's list.
        List<Identifier> names = new ArrayList<>(unit.target);
        // Account becomes Schema.Account; a target of two or more names is kept as written.
        if (names.size() == 1) {
            // The prefix takes the location of the single name.
            names.add(0, Identifier._Identifier(names.get(0).loc, "Schema"));
        }
        target = TypeRef._ClassTypeRef(Optional.empty(), names, Optional.empty());
        addMembers(source, unit.members, errors);
    }

    /** The SObject the trigger is on, once members are resolved; unresolved when unknown. */
    public TypeInfo getTargetType() {
        return targetType;
    }

    @Override
    public void resolveMembers(SymbolResolver symbols, Errors errors) {
        // Looked up in the trigger's own type context, before members are resolved.
        targetType = symbols.lookupTypeInfo(getDefiningType(), target);
        super.resolveMembers(symbols, errors);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        // The target is checked before any member is validated.
        scope.checkType(target.getLoc(), targetType);
        super.validate(symbols, scope);
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            traverseAll(getMembers(), visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
