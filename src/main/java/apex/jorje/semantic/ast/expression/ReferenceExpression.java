/*
 * Resolves a dotted name chain to a type, recording each bound variable in order. resolve decides
 * how the first names bind; every path then goes through access and fields, which call each other
 * to step through the remaining names one at a time. Access checks are load checks, except for the
 * final name when the reference is stored to. Any failure reports once at the failing name and
 * returns null, which becomes the node's type.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.compilation.UserTrigger;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.symbol.member.variable.TriggerVariableMap;
import apex.jorje.semantic.symbol.member.variable.Variable;
import apex.jorje.semantic.symbol.member.variable.VariableValidateLoadVisitor;
import apex.jorje.semantic.symbol.member.variable.VariableValidateStoreVisitor;
import apex.jorje.semantic.symbol.member.variable.VariableVisitor;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.TypeInfos;

import java.util.ArrayList;
import java.util.List;

/**
 * A dotted chain of names, such as {@code a}, {@code a.b} or {@code Foo.bar}. The first name is a
 * variable in scope; else {@code Trigger.x} is a trigger variable; else a leading {@code Label} or
 * {@code Page} (also System-qualified) names a label ({@code Label.name}, {@code Label.namespace.name})
 * or a page; else the longest leading type name is followed by a static field. Each later name is a
 * field of the value before it. Resolution stops at the first name not found, and at a value of a
 * type that did not resolve (reported where it is written).
 */
public class ReferenceExpression extends Expression {

    /**
     * Compared case-insensitively with the first name.
     */
    private static final String TRIGGER = "trigger";

    private final List<Identifier> names;
    /**
     * Filled while resolving and cleared at the start of each validation, so revalidating does not
     * append twice. A chain that fails partway keeps the variables bound before the failure.
     */
    private final List<Variable> variables = new ArrayList<>();

    ReferenceExpression(AstNode parent, Expr.NameExpr d) {
        super(parent, d.loc);
        names = d.names;
    }

    /** The variables the names bound to once validated, in order. */
    public List<Variable> getVariables() {
        return variables;
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        variables.clear();
        setType(resolve(symbols, scope));
    }

    private TypeInfo resolve(SymbolResolver symbols, ValidationScope scope) {
        TypeInfo referencingType = getDefiningType();
        Identifier first = names.get(0);
        // A variable in scope wins over every other reading, so a variable named Trigger or Label
        // hides those special forms.
        Variable variable = symbols.lookupVariableInfo(referencingType, IdentifierContext.NONE, referencingType, first);
        if (variable != null) {
            return access(symbols, scope, variable, IdentifierContext.NONE, 0);
        }
        // Needs at least two names, because the second name is the trigger variable, looked up in
        // the trigger variable map against the enclosing trigger's SObject.
        if (names.size() > 1 && first.value.equalsIgnoreCase(TRIGGER)) {
            variable = new TriggerVariableMap().get(referencingType, getTriggerTarget(), names.get(1).value);
            return variable == null ? notFound(scope, 1)
                : access(symbols, scope, variable, IdentifierContext.STATIC, 1);
        }
        // Only prefixes of one or two names are tried as the Label or Page type. For
        // System.Label.greeting, count 2 matches and label starts reading at index 2.
        for (int count = 1; count < Math.min(names.size(), 3); count++) {
            TypeInfo type = symbols.lookupTypeInfoIdentifiers(referencingType, names.subList(0, count));
            if (isLabelOrPage(type)) {
                return TypeInfoEquivalence.isEquivalent(type, InternalTypeInfos.SYSTEM_LABEL)
                    ? label(symbols, scope, count) : page(symbols, scope, count);
            }
        }
        // Tries the longest type prefix first, up to four names, always leaving at least one name
        // for the field: for a.b.c.d it tries a.b.c, then a.b, then a. The first resolved prefix
        // settles the choice, so a missing field there is reported without trying shorter
        // prefixes.
        for (int count = Math.min(names.size() - 1, 4); count > 0; count--) {
            TypeInfo type = symbols.lookupTypeInfoIdentifiers(referencingType, names.subList(0, count));
            if (type.isResolved()) {
                variable = symbols.lookupVariableInfo(referencingType, IdentifierContext.STATIC, type,
                    names.get(count));
                return variable == null ? notFound(scope, count)
                    : access(symbols, scope, variable, IdentifierContext.STATIC, count);
            }
        }
        // No reading applied, so the first name itself is reported; a single unknown name never
        // enters the loop above and lands here directly.
        return notFound(scope, 0);
    }

    /** Label and Page are no types to use: names after them are labels and pages. */
    static boolean isLabelOrPage(TypeInfo type) {
        return TypeInfoEquivalence.isEquivalent(type, InternalTypeInfos.SYSTEM_LABEL)
            || TypeInfoEquivalence.isEquivalent(type, InternalTypeInfos.SYSTEM_PAGE);
    }

    /** The SObject of the enclosing trigger; SObject outside triggers or when it did not resolve. */
    private TypeInfo getTriggerTarget() {
        // Walks up the ancestors and takes the nearest trigger whose target type resolved.
        for (AstNode node = getParent(); node != null; node = node.getParent()) {
            if (node instanceof UserTrigger trigger && trigger.getTargetType().isResolved()) {
                return trigger.getTargetType();
            }
        }
        return TypeInfos.SOBJECT;
    }

    /** {@code Label.name} or {@code Label.namespace.name} after the names of the Label type: a String. */
    private TypeInfo label(SymbolResolver symbols, ValidationScope scope, int index) {
        // More than one name left means a namespace comes first. With index 1, Label.ns.greeting
        // reads ns as the namespace and greeting as the label, while Label.greeting uses the empty
        // namespace.
        boolean namespaced = names.size() - index > 1;
        Namespace namespace = namespaced ? Namespaces.create(names.get(index).value) : Namespaces.EMPTY;
        int end = namespaced ? index + 2 : index + 1;
        Identifier name = names.get(end - 1);
        if (!symbols.getSymbolProvider().hasLabelField(getDefiningType(), namespace, name.value)) {
            scope.error(name.loc, "external.string.does.not.exist", name.value);
            return null;
        }
        // Any names after the label are read as fields of a String value.
        return fields(symbols, scope, TypeInfos.STRING, end);
    }

    /** {@code Page.name} after the names of the Page type: a PageReference; named with the code's namespace. */
    private TypeInfo page(SymbolResolver symbols, ValidationScope scope, int index) {
        Namespace namespace = getDefiningType().getNamespace();
        // Prefixes the page name with the namespace and a double underscore when there is a
        // namespace; in namespace ns, Page.home looks up ns__home.
        String name = (namespace == null || namespace.isEmpty() ? "" : namespace + "__") + names.get(index).value;
        if (symbols.getSymbolProvider().getPageReference(getDefiningType(), name) == null) {
            scope.error(names.get(index).loc, "page.does.not.exist", name);
            return null;
        }
        // Any names after the page name are read as fields of the PageReference.
        return fields(symbols, scope,
            symbols.lookupTypeInfo(getDefiningType(), InternalTypeInfos.SYSTEM_PAGE_REFERENCE), index + 1);
    }

    /** Checks the access to the variable named at the index, then reads the names after it as fields. */
    private TypeInfo access(SymbolResolver symbols, ValidationScope scope, Variable variable,
            IdentifierContext previous, int index) {
        // Recorded before the access check, so a variable that then fails the check is still
        // listed.
        variables.add(variable);
        // Only the last name in the chain is written in a store, and earlier names are read to
        // reach it; in a.b = x, a is loaded and b is stored.
        boolean store = index == names.size() - 1 && getReferenceType() == ReferenceType.STORE;
        TypeInfo type = checkAccess(symbols, scope, this, variable, previous, store);
        // checkAccess returns null both when access is denied and when the variable's type did not
        // resolve, and either way the remaining names are not looked at.
        return type == null ? null : fields(symbols, scope, type, index + 1);
    }

    /** Reads the names from the index on as fields of the value before each; the type of the last. */
    private TypeInfo fields(SymbolResolver symbols, ValidationScope scope, TypeInfo type, int index) {
        // Past the last name, the current value's type is the result.
        if (index == names.size()) {
            return type;
        }
        // Each later name is looked up as an object member of the type of the value before it.
        Variable variable = symbols.lookupVariableInfo(getDefiningType(), IdentifierContext.OBJECT, type,
            names.get(index));
        return variable == null ? notFound(scope, index)
            : access(symbols, scope, variable, IdentifierContext.OBJECT, index);
    }

    private TypeInfo notFound(ValidationScope scope, int index) {
        scope.error(names.get(index).loc, "variable.does.not.exist", names.get(index).value);
        return null;
    }

    /**
     * Checks reading (or writing) a variable from the node; its type when allowed and resolved,
     * else null.
     */
    static TypeInfo checkAccess(SymbolResolver symbols, ValidationScope scope, AstNode node, Variable variable,
            IdentifierContext previous, boolean store) {
        // Chooses the store or load validator, both created for this node. The context carries how
        // the variable was reached (none, static or object).
        VariableVisitor visitor = store ? VariableValidateStoreVisitor.create(symbols, scope, node)
            : VariableValidateLoadVisitor.create(symbols, scope, node);
        boolean allowed = variable.accept(visitor, new VariableVisitor.Context(previous));
        // An allowed access to a variable whose type did not resolve also gives null, and no error
        // is added here for that.
        return allowed && variable.getType().isResolved() ? variable.getType() : null;
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        // Names are identifiers, not expressions, so there are no children to visit.
        visitor.visit(this, scope);
        visitor.visitEnd(this, scope);
    }
}
