/*
 * Drives one compile over a CompilationInput and keeps every result on the instance. That state is
 * the shared error collector, every built compilation in build order, a case-insensitive registry
 * of declared types, and the per-unit reference maps. The registry and lists are never cleared, so
 * a second compile() on one instance would report every type as a duplicate. The symbol resolver
 * is given this compiler so that resolution can call attachAdditionalSource, which appends to the
 * same compilations list.
 */
package apex.jorje.semantic.compiler;

import static apex.jorje.services.I18nSupport.getLabel;

import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.compilation.Compilation;
import apex.jorje.semantic.ast.compilation.PostTypeResolveVisitor;
import apex.jorje.semantic.ast.visitor.AdditionalPassScope;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.ast.visitor.reference.ExternalDependency;
import apex.jorje.semantic.ast.visitor.reference.ReferenceVisitor;
import apex.jorje.semantic.common.iterable.CaseInsensitiveMap;
import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.exception.Errors;
import apex.jorje.semantic.symbol.resolver.StandardSymbolResolver;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.parent.ParentTableFactory;
import apex.jorje.services.exception.CompilationException;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Compiles a set of sources together. The phases run in this order over all sources: parse (an
 * anonymous source longer than its size limit is not parsed), build the trees and register their
 * types, resolve parents, resolve members, check the classes' virtual methods and interfaces,
 * validate, collect what each unit uses outside itself, then, when nothing failed, run the
 * additional pass. Errors are kept in the order they were found. Sources the symbol provider
 * attaches on demand go through the same phases.
 */
public class ApexCompiler {

    private final CompilationInput input;
    private final ParserWrapper.Type parserType;
    /**
     * Shared by every phase and by attached sources; the additional pass runs only when it is
     * empty.
     */
    private final Errors errors = new Errors();
    /**
     * Every compilation built, attached ones included. Validation and reference collection walk
     * this list, not the local list in compile().
     */
    private final List<Compilation> compilations = new ArrayList<>();
    /**
     * Keyed by bytecode name ignoring case, so Foo and FOO collide as duplicates.
     */
    private final Map<String, TypeInfo> declared = new CaseInsensitiveMap<>();
    /**
     * Holds one multimap for each unit that had outside uses. Units with none are skipped, so
     * positions here need not match compilations.
     */
    private final List<ListMultimap<TypeInfo, ExternalDependency>> references = new ArrayList<>();

    private ApexCompiler(Builder builder) {
        this.input = builder.input;
        this.parserType = builder.parserType;
    }

    public static Builder builder() {
        return new Builder();
    }

    public CompilationInput getInput() {
        return input;
    }

    public List<CompilationException> getErrors() {
        return errors.get();
    }

    /**
     * What each compiled unit that uses anything outside itself uses, keyed by the type whose code
     * uses it; see ReferenceVisitor.
     */
    public List<ListMultimap<TypeInfo, ExternalDependency>> getReferences() {
        return references;
    }

    public void compile() {
        // The resolver holds this compiler, so the resolution below may re-enter
        // attachAdditionalSource.
        SymbolResolver symbols = new StandardSymbolResolver(this);
        // Holds only this compile's own sources; attached sources get their own resolve call.
        List<Compilation> units = new ArrayList<>();
        for (SourceFile source : input.getSources()) {
            CodeUnit unit = parse(source, parserType);
            // A null from parse (oversize or no unit) or from build (duplicate) drops the source.
            // Its errors are already recorded.
            Compilation compilation = unit == null ? null : build(symbols, unit);
            if (compilation != null) {
                units.add(compilation);
            }
        }
        // Resolved as a batch, so every type is registered before any parent is looked up.
        resolve(symbols, units);
        // The indexed loop reads the size on each step. Compilations appended by sources attached
        // during validation are therefore validated too, where a for-each over the ArrayList would
        // throw ConcurrentModificationException.
        for (int i = 0; i < compilations.size(); i++) {
            compilations.get(i).validate(symbols, new ValidationScope(symbols, errors));
        }
        for (Compilation compilation : compilations) {
            // ArrayListMultimap keeps duplicates and insertion order under each key.
            ListMultimap<TypeInfo, ExternalDependency> unitReferences = ArrayListMultimap.create();
            compilation.traverse(new ReferenceVisitor(), unitReferences);
            if (!unitReferences.isEmpty()) {
                references.add(unitReferences);
            }
        }
        AstVisitor<AdditionalPassScope> additionalPass = input.getAdditionalPass();
        // Skipped when any phase recorded an error, parse errors included.
        if (additionalPass != null && errors.isEmpty()) {
            compilations.forEach(compilation -> compilation.traverse(additionalPass, new AdditionalPassScope(errors)));
        }
    }

    /** Compiles, then throws the first error found, if any. */
    public void compileThrowErrors() {
        compile();
        errors.throwIfAny();
    }

    /**
     * Compiles a named source that the symbol provider supplies on demand, through member
     * resolution; it is validated with the rest when compile() has yet to validate. Returns the
     * type of that name it declares, or null.
     */
    public TypeInfo attachAdditionalSource(SymbolResolver symbols, SourceFile source, String fullNameLower) {
        // Always parsed as a named unit, whatever parser type the builder set, so the size limit
        // never applies here.
        CodeUnit unit = parse(source, ParserWrapper.Type.NAMED);
        Compilation compilation = unit == null ? null : build(symbols, unit);
        if (compilation == null) {
            return null;
        }
        // Resolves only this unit. It is not validated here, but it sits in compilations for
        // compile()'s validation loop.
        resolve(symbols, List.of(compilation));
        // The lookup ignores case. It gives null when the source declared a different name.
        return declared.get(fullNameLower);
    }

    private CodeUnit parse(SourceFile source, ParserWrapper.Type type) {
        String body = source.getBody();
        // Only anonymous sources are checked. A 12-character body with a limit of 10 is rejected,
        // the location spans the whole body and the message carries the first 10 characters.
        if (type == ParserWrapper.Type.ANONYMOUS && body.length() > source.getSizeLimit()) {
            errors.markInvalid(Loc._RealLoc(0, body.length(), 1, 1),
                getLabel("script.too.large", body.substring(0, source.getSizeLimit())));
            return null;
        }
        ParserWrapper parser = ParserWrapper.parse(type, body);
        // Parse errors are recorded even when a unit comes back, so a partly broken source still
        // goes on to be built.
        parser.getErrors().forEach(errors::add);
        if (parser.getUnit() == null) {
            return null;
        }
        CodeUnit unit = new CodeUnit(source, parser.getUnit());
        // The symbol provider hears of each unit before its tree is built.
        input.getSymbolProvider().reportParsed(unit);
        return unit;
    }

    /** Builds the tree of a unit and registers its types; null when its type is declared already. */
    private Compilation build(SymbolResolver symbols, CodeUnit unit) {
        Compilation compilation = Compilation.create(unit.getSource(), unit.getUnit(), errors);
        // On a duplicate, the tree is dropped and never validated.
        if (!register(symbols, compilation)) {
            return null;
        }
        compilations.add(compilation);
        return compilation;
    }

    private boolean register(SymbolResolver symbols, Compilation compilation) {
        TypeInfo type = compilation.getDefiningType();
        // The check comes before the put, so the first registration of a name wins.
        if (declared.containsKey(type.getBytecodeName())) {
            errors.markInvalid(compilation.getLoc(), getLabel("duplicate.type.name", type));
            return false;
        }
        declared.put(type.getBytecodeName(), type);
        symbols.add(type);
        // Inner types register recursively. An inner duplicate records an error, but its outer
        // type still registers, since this return value is ignored here.
        compilation.getInnerTypes().forEach(innerType -> register(symbols, innerType));
        return true;
    }

    private void resolve(SymbolResolver symbols, List<Compilation> units) {
        // Parent errors are gathered for every unit first, then copied into errors in insertion
        // order.
        Multimap<TypeInfo, CompilationException> parentErrors = LinkedListMultimap.create();
        units.forEach(unit -> resolveParents(parentErrors, symbols, unit));
        parentErrors.values().forEach(errors::add);
        // Members resolve only after every unit's parents are resolved.
        units.forEach(unit -> unit.resolveMembers(symbols, errors));
        Multimap<TypeInfo, CompilationException> typeErrors = LinkedListMultimap.create();
        units.forEach(unit -> unit.traverse(new PostTypeResolveVisitor(), typeErrors));
        typeErrors.values().forEach(errors::add);
    }

    private static void resolveParents(Multimap<TypeInfo, CompilationException> errors, SymbolResolver symbols,
            Compilation compilation) {
        ParentTableFactory.resolve(errors, symbols, compilation.getDefiningType());
        // Recurses, so an outer type's parents resolve before those of its inner types.
        compilation.getInnerTypes().forEach(innerType -> resolveParents(errors, symbols, innerType));
    }

    public static class Builder {
        private CompilationInput input;
        /**
         * Defaults to NAMED; ANONYMOUS switches on the size check in parse.
         */
        private ParserWrapper.Type parserType = ParserWrapper.Type.NAMED;

        public Builder setInput(CompilationInput input) {
            this.input = input;
            return this;
        }

        public Builder setParserType(ParserWrapper.Type parserType) {
            this.parserType = parserType;
            return this;
        }

        public ApexCompiler build() {
            return new ApexCompiler(this);
        }
    }
}
