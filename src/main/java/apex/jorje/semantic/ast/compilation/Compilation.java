/*
 * Builds one node per type declared in source, and builds the type itself in the constructor
 * before any member exists. The work runs in three steps that must come in this order. First the
 * constructor and addMembers turn the parsed members into nodes, building inner types recursively.
 * Then resolveMembers fills the type's field and method tables, reporting duplicates and static
 * clashes, and goes on to the inner types afterwards. Last, validate checks the modifiers, the
 * additional info and each member while this type is on the scope's stack.
 */
package apex.jorje.semantic.ast.compilation;

import static apex.jorje.services.I18nSupport.getLabel;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.BlockMember;
import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.data.ast.GroupedList;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.member.Field;
import apex.jorje.semantic.ast.member.Initializer;
import apex.jorje.semantic.ast.member.Method;
import apex.jorje.semantic.ast.member.MethodFactory;
import apex.jorje.semantic.ast.member.Property;
import apex.jorje.semantic.ast.modifier.rule.ModifierContext;
import apex.jorje.semantic.ast.modifier.rule.ModifierRules;
import apex.jorje.semantic.ast.statement.FieldDeclarationStatements;
import apex.jorje.semantic.ast.statement.Statement;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.compiler.CompilationOutput;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.exception.Errors;
import apex.jorje.semantic.symbol.member.method.Generated;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.MethodLookupMode;
import apex.jorje.semantic.symbol.member.method.Signature;
import apex.jorje.semantic.symbol.member.method.SignatureFactory;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.AbstractTypeInfo;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.semantic.symbol.type.Units;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * The tree of one type declared in source: a class, interface, enum, trigger or anonymous block,
 * with its members in source order, inner types included. Building it makes the type (a generic
 * definition when it has type parameters); resolving its members fills the type's field and method
 * tables; validating checks the members in order. The top-level code of anonymous blocks and
 * triggers runs in an instance context, outside any method.
 */
public abstract class Compilation extends AstNode {

    /**
     * Fixed in the constructor; inner types read it through parent.getDefiningType() as their
     * enclosing type.
     */
    private final TypeInfo type;
    private final CompilationOutput output;
    private final Generated generated;
    private final AdditionalInfo additionalInfo;
    /**
     * All member nodes in source order, inner types included; resolveMembers and validate both
     * walk this list in that order.
     */
    private final List<AstNode> members = new ArrayList<>();
    /**
     * Only the inner types, also held in members, so resolveMembers can handle them after this
     * type's tables are filled.
     */
    private final List<Compilation> innerTypes = new ArrayList<>();
    private final List<Property> properties = new ArrayList<>();

    protected Compilation(AstNode parent, Loc loc, SourceFile source, CompilationUnit unit,
            Optional<GroupedList> typeParameters, Errors errors) {
        super(parent, loc);
        // A top-level unit has no enclosing type.
        TypeInfo enclosing = parent == null ? null : parent.getDefiningType();
        // Passing this lets duplicate type parameter errors be placed at the node, whose location
        // super has already set.
        List<TypeInfo> arguments = ArgumentTypeCalculator.get().toArgumentTypes(errors, this, typeParameters);
        // Any argument makes a generic definition; for <T, t> only T survives, so the type is
        // still generic with one argument.
        type = arguments.isEmpty() ? describe(StandardTypeInfoImpl.builder(), source, unit, enclosing).build()
            : describe(GenericTypeInfo.builder(), source, unit, enclosing).setTypeArguments(arguments).build();
        output = new CompilationOutput(type);
        // Inner types take their parent's kind, so a class nested in an anonymous block is
        // ANONYMOUS too; a top-level trigger or declared type is USER.
        generated = parent instanceof Compilation ? ((Compilation) parent).generated
            : unit instanceof CompilationUnit.AnonymousBlockUnit ? Generated.ANONYMOUS : Generated.USER;
        additionalInfo = AdditionalInfo.builder().setDefiningType(type).setLoc(loc).setInnerTypes(innerTypes)
            .setProperties(properties).build();
    }

    /** Inner types of anonymous code are named as if top-level. */
    private static <B extends AbstractTypeInfo.Builder<B, ?>> B describe(B builder, SourceFile source,
            CompilationUnit unit, TypeInfo enclosing) {
        builder.setFileBase(source, unit).setEnclosingType(enclosing);
        // Only the direct enclosing type is checked; the file base and enclosing type are set in
        // every case.
        return enclosing != null && enclosing.getUnitType() == UnitType.ANONYMOUS
            ? builder.setApexName(Units.name(unit)) : builder;
    }

    /** The tree of a top-level unit. */
    public static Compilation create(SourceFile source, CompilationUnit unit, Errors errors) {
        // Each declared kind gets its own subclass; any other unit is cast to an anonymous block,
        // and that cast throws ClassCastException if it is not one.
        if (unit instanceof CompilationUnit.ClassDeclUnit u) {
            return new UserClass(null, source, u.body, errors);
        } else if (unit instanceof CompilationUnit.InterfaceDeclUnit u) {
            return new UserInterface(null, source, u.body, errors);
        } else if (unit instanceof CompilationUnit.EnumDeclUnit u) {
            return new UserEnum(null, source, u.body, errors);
        } else if (unit instanceof CompilationUnit.TriggerDeclUnit u) {
            return new UserTrigger(source, u, errors);
        }
        return new AnonymousClass(source, (CompilationUnit.AnonymousBlockUnit) unit, errors);
    }

    @Override
    public TypeInfo getDefiningType() {
        return type;
    }

    public CompilationOutput getOutput() {
        return output;
    }

    public List<Compilation> getInnerTypes() {
        return Collections.unmodifiableList(innerTypes);
    }

    protected List<AstNode> getMembers() {
        return members;
    }

    protected Generated getGenerated() {
        return generated;
    }

    /** Builds the nodes of the members, in order. */
    protected void addMembers(SourceFile source, List<BlockMember> blockMembers, Errors errors) {
        // Source order is kept, because validation and field resolution later follow this list.
        for (BlockMember member : blockMembers) {
            if (member instanceof BlockMember.FieldMember m) {
                // One node holds a whole declaration line, which may declare several fields.
                members.add(new FieldDeclarationStatements(this, m.decls));
            } else if (member instanceof BlockMember.PropertyMember m) {
                // A property goes into both lists: members for resolving and validating, and
                // properties for the additional info.
                Property property = new Property(this, m, generated);
                members.add(property);
                properties.add(property);
            } else if (member instanceof BlockMember.MethodMember m) {
                members.add(MethodFactory.create(this, m, generated));
            } else if (member instanceof BlockMember.ConstructorMember m) {
                members.add(MethodFactory.create(this, m, generated));
            } else if (member instanceof BlockMember.InitializerMember m) {
                members.add(new Initializer(this, m.body, false));
            } else if (member instanceof BlockMember.StaticInitializerMember m) {
                members.add(new Initializer(this, m.body, true));
            } else if (member instanceof BlockMember.InnerClassMember m) {
                // Inner types are built here with this node as parent, so their enclosing type is
                // this type and they share its generated kind.
                addInnerType(new UserClass(this, source, m.body, errors));
            } else if (member instanceof BlockMember.InnerInterfaceMember m) {
                addInnerType(new UserInterface(this, source, m.body, errors));
            } else if (member instanceof BlockMember.InnerEnumMember m) {
                addInnerType(new UserEnum(this, source, m.body, errors));
            } else {
                // Anything else is taken as a statement; only anonymous blocks and triggers are
                // expected to have these.
                members.add(Statement.create(this, ((BlockMember.StmtMember) member).stmt));
            }
        }
    }

    private void addInnerType(Compilation innerType) {
        members.add(innerType);
        innerTypes.add(innerType);
    }

    /**
     * Builds the fields, properties and methods into the type's tables, reporting duplicates, then
     * does the same for the inner types.
     */
    public void resolveMembers(SymbolResolver symbols, Errors errors) {
        // Statements and inner types are passed over here; statements are not resolved at this
        // stage, and inner types are handled after the loop.
        for (AstNode member : members) {
            if (member instanceof FieldDeclarationStatements m) {
                m.resolve(symbols);
                m.getDeclarations().forEach(declaration -> addField(declaration.getField(), errors));
            } else if (member instanceof Field m) {
                m.resolve(symbols);
                addField(m, errors);
            } else if (member instanceof Property m) {
                m.resolve(symbols);
                addField(m.getField(), errors);
            } else if (member instanceof Method m) {
                m.resolve(symbols);
                // The method is added first, so a duplicate is reported in place of a clash, and
                // the clash check can find this method in the table.
                Result<Void> added = type.methods().addNoDuplicatesAllowed(m.getMethodInfo());
                // At most one error is reported per method, at the method's own location.
                report(m.getLoc(), added.hasError() ? added : staticClash(m.getMethodInfo()), errors);
            }
        }
        // Called once every field of this type has been added, before any inner type is resolved.
        type.fields().resolve();
        // Depth first: an inner type's tables are filled only after its enclosing type's tables
        // are complete.
        innerTypes.forEach(innerType -> innerType.resolveMembers(symbols, errors));
    }

    /**
     * An instance method clashes with the static method of its type that a call with the instance
     * method's parameter types binds to, whichever is declared first.
     */
    private Result<Void> staticClash(MethodInfo method) {
        // Because the new method is already in the table, the error always lands on the second of
        // the two methods. For instance foo(Integer) followed by static foo(Integer), the static
        // one loops over all methods, finds the instance foo, and the call binds to itself. In the
        // reverse order, the instance one binds straight to the static.
        boolean isStatic = method.getModifiers().has(ModifierTypeInfos.STATIC);
        // A new instance method checks only itself; a new static method must look at every
        // instance method already declared.
        for (MethodInfo instance : isStatic ? type.methods().all() : List.of(method)) {
            // Names match without case, so foo and FOO can clash.
            if (instance.isConstructor() || instance.getModifiers().has(ModifierTypeInfos.STATIC)
                    || !instance.getName().equalsIgnoreCase(method.getName())) {
                continue;
            }
            // The return type plays no part; the call uses only the name and the instance method's
            // parameter types.
            Signature call = SignatureFactory.create(instance.getName(), TypeInfos.VOID, instance.getParameterTypes());
            Result<MethodInfo> bound = type.methods().getApproximate(type.getCodeUnitDetails().getVersion(), call,
                MethodLookupMode.STATIC);
            // For a new static method, a binding to a different static overload is not reported
            // here, since that pair was checked when its later method was added.
            if (bound.isPresent() && (!isStatic || bound.get() == method)) {
                return Result.error(getLabel("cannot.override.static.method", bound.get().getSignature(),
                    instance.getSignature()));
            }
        }
        return Result.none();
    }

    private void addField(Field field, Errors errors) {
        // The table's add result carries any duplicate error, which is reported at the field's
        // location.
        report(field.getLoc(), type.fields().add(field.getFieldInfo()), errors);
    }

    private static void report(Loc loc, Result<Void> result, Errors errors) {
        // A result without an error is ignored.
        if (result.hasError()) {
            errors.markInvalid(loc, result.getError());
        }
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        // This type stays on top of the scope for every member and is popped after the last one.
        scope.pushType(type);
        // Anonymous blocks and triggers have no declared modifiers to check.
        if (type.getUnitType() != UnitType.ANONYMOUS && type.getUnitType() != UnitType.TRIGGER) {
            ModifierRules.validate(ModifierContext.forType(type, symbols), getLoc(), scope);
        }
        additionalInfo.validate(symbols, scope);
        for (AstNode member : members) {
            // Only bare statements count as code; field declarations are validated in whatever
            // context is current at that point.
            boolean code = member instanceof Statement && !(member instanceof FieldDeclarationStatements);
            if (code) {
                // Forces an instance context for each statement, and clears it afterwards so the
                // next member starts with none set.
                symbols.staticContext().set(false);
            }
            member.validate(symbols, scope);
            if (code) {
                symbols.staticContext().clear();
            }
        }
        scope.popType();
    }
}
