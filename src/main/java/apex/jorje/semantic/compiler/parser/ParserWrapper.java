/*
 * Parses one Apex source into a CompilationUnit by recursive descent over the Lexer's token list.
 * Every method advances one shared cursor, pos, and may append to the shared error list. Most
 * syntax errors throw the private Fail, which parse catches to record the error and leave the unit
 * null. Lookahead that must not commit runs through probe, which restores pos whether the trial
 * parse succeeds or fails. Locs come from token offsets, with line and column found by binary
 * search over line starts computed once in the constructor.
 */
package apex.jorje.semantic.compiler.parser;

import apex.jorje.data.Data;
import apex.jorje.data.Loc;
import apex.jorje.data.ast.AnnotationParameter;
import apex.jorje.data.ast.AnnotationValue;
import apex.jorje.data.ast.BlockMember;
import apex.jorje.data.ast.ClassDecl;
import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.data.ast.EnumDecl;
import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.Expr.NameExpr;
import apex.jorje.data.ast.GroupedList;
import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.InterfaceDecl;
import apex.jorje.data.ast.JavaRef;
import apex.jorje.data.ast.Modifier;
import apex.jorje.data.ast.Parameter;
import apex.jorje.data.ast.PropertyAccessor;
import apex.jorje.data.ast.Stmt;
import apex.jorje.data.ast.Stmt.BlockStmt;
import apex.jorje.data.ast.TriggerUsage;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.data.ast.VariableDecl;
import apex.jorje.data.ast.VariableDecls;
import apex.jorje.semantic.compiler.parser.Lexer.Tok;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.exception.CompilationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.IntStream;

/**
 * Hand-written recursive-descent parser of one Apex source. A syntax error drops the unit, except in
 * a type-parameter list or an annotation value, where the parser records the error and goes on.
 */
public final class ParserWrapper {

    /**
     * NAMED sources hold one class, interface, enum or trigger; ANONYMOUS ones a block of members and
     * statements.
     */
    public enum Type {
        ANONYMOUS, NAMED
    }

    /**
     * Words that isIdent refuses as names, compared in lower case. Words such as get, set, on,
     * trigger, select or sharing are absent, so they stay usable as names and are recognised by
     * word checks where they matter.
     */
    private static final Set<String> RESERVED = Set.of("abstract", "break", "catch", "class", "continue", "delete",
        "do", "else", "enum", "extends", "false", "final", "finally", "for", "global", "if", "implements", "insert",
        "instanceof", "interface", "merge", "new", "null", "override", "private", "protected", "public", "return",
        "static", "super", "testmethod", "this", "throw", "transient", "true", "try", "undelete", "update", "upsert",
        "virtual", "webservice", "while");
    /**
     * trigger() rejects upsert on its own check even though it is listed here.
     */
    private static final Set<String> DML = Set.of("insert", "update", "upsert", "delete", "undelete");
    /**
     * A call to one of these before FROM marks a SOQL query as aggregate in query().
     */
    private static final Set<String> AGGREGATES = Set.of("avg", "count", "count_distinct", "min", "max", "sum");
    /**
     * Reserved words that can still begin an operand, so startsCastOperand accepts (Foo) new Bar()
     * or (Foo) this as casts.
     */
    private static final Set<String> OPERAND_WORDS = Set.of("new", "this", "super", "null", "true", "false");
    private static final Set<String> COLLECTIONS = Set.of("list", "set", "map");
    private static final Set<String> PREFIX = Set.of("+", "-", "!", "~", "++", "--");
    /**
     * Binary precedence, loosest first: binary(level) handles LEVELS[level] and recurses to
     * level+1, so higher indices bind tighter. Levels 0, 1, 5 and 6 build BooleanExpr and the rest
     * build BinaryExpr. The lexer never produces >> or >>> as one token; binaryOperator assembles
     * them from touching > tokens.
     */
    private static final String[][] LEVELS = {{"||"}, {"&&"}, {"|"}, {"^"}, {"&"}, {"==", "!=", "<>", "===", "!=="},
        {"<", ">", "<=", ">=", "instanceof"}, {"<<", ">>", ">>>"}, {"+", "-"}, {"*", "/"}};
    private static final Set<String> ASSIGNMENTS = Set.of("=", "+=", "-=", "*=", "/=", "&=", "|=", "^=", "<<=", ">>=",
        ">>>=");
    /**
     * Names shown in the 'expecting' part of expect's message; punctuation not listed is shown as
     * itself.
     */
    private static final Map<String, String> TOKEN_NAMES = Map.of("{", "LCURLY", "}", "RCURLY", "(", "LPAREN",
        ")", "RPAREN", "[", "LBRACK", "]", "RBRACK", ";", "SEMICOLON", ":", "COLON", "=", "ASSIGN", ">", "GT");
    /**
     * Lower-cased keyword text mapped to its Modifier.Keyword. modifiers() looks up a with/without
     * pair under its two words joined by one space, so that keyword's text must have the same
     * form.
     */
    private static final Map<String, Modifier.Keyword> MODIFIERS = new HashMap<>();

    static {
        for (Modifier.Keyword keyword : Modifier.Keyword.values()) {
            MODIFIERS.put(keyword.text.toLowerCase(Locale.ROOT), keyword);
        }
    }

    /**
     * Ends parsing of the unit with a syntax error.
     */
    private static final class Fail extends RuntimeException {
        private final CompilationException error;

        Fail(CompilationException error) {
            // No message, cause, suppression or stack trace: Fail only carries control flow, often
            // inside probe, so no stack capture is paid for each failed trial.
            super(null, null, false, false);
            this.error = error;
        }
    }

    private final String source;
    private final List<Tok> toks;
    private final int[] lineStarts;
    private final List<CompilationException> errors = new ArrayList<>();
    private CompilationUnit unit;
    /**
     * Index of the next unread token. peek(ahead) clamps it to the final END token, but peek()
     * does not.
     */
    private int pos;

    private ParserWrapper(String source) {
        this.source = source;
        this.toks = Lexer.lex(source);
        // Offset where each line begins: 0, then one past every newline, in ascending order as
        // loc's binary search needs. Example: "a\nb" gives [0, 2].
        this.lineStarts = IntStream.concat(IntStream.of(0),
            IntStream.range(0, source.length()).filter(i -> source.charAt(i) == '\n').map(i -> i + 1)).toArray();
    }

    /**
     * Always returns a parser. Errors recorded before a Fail, from typeParameters or
     * annotationValue, stay ahead of the one that ended the parse.
     */
    public static ParserWrapper parse(Type type, String body) {
        ParserWrapper parser = new ParserWrapper(body);
        try {
            parser.unit = type == Type.NAMED ? parser.namedUnit() : parser.anonymousUnit();
        } catch (Fail fail) {
            parser.errors.add(fail.error);
        }
        return parser;
    }

    /**
     * The parsed unit, or null when a syntax error dropped it.
     */
    public CompilationUnit getUnit() {
        return unit;
    }

    /**
     * The parser's own list, in the order the errors were found.
     */
    public List<CompilationException> getErrors() {
        return errors;
    }

    // ---- units and declarations

    private CompilationUnit anonymousUnit() {
        List<BlockMember> members = new ArrayList<>();
        // Each blockMember either consumes tokens or throws, so the loop reaches END or stops with
        // a Fail.
        while (peek().kind() != Lexer.END) {
            members.add(blockMember());
        }
        return CompilationUnit._AnonymousBlockUnit(loc(0, source.length()), members);
    }

    private CompilationUnit namedUnit() {
        CompilationUnit result;
        // trigger is not reserved, so only this first-word check tells a trigger apart from other
        // units.
        if (word(0, "trigger")) {
            result = trigger();
        } else {
            Data decl = typeDecl(pos, modifiers());
            result = decl instanceof ClassDecl c ? CompilationUnit._ClassDeclUnit(c)
                : decl instanceof InterfaceDecl i ? CompilationUnit._InterfaceDeclUnit(i)
                : CompilationUnit._EnumDeclUnit((EnumDecl) decl);
        }
        // Anything left after the one declaration, such as a second class, ends the parse with an
        // error.
        if (peek().kind() != Lexer.END) {
            throw unexpected();
        }
        return result;
    }

    private CompilationUnit trigger() {
        // s marks the 'trigger' word so the unit's span starts there, and pos++ steps over it.
        int s = pos++;
        Identifier name = ident();
        if (!acceptWord("on")) {
            throw unexpected();
        }
        List<Identifier> target = dottedName();
        expect("(");
        List<TriggerUsage> usages = new ArrayList<>();
        do {
            boolean before = acceptWord("before");
            // Each usage must be before or after followed by a DML word other than upsert.
            // Example: 'before insert' yields BEFORE_INSERT, built by name through valueOf, so
            // each allowed pair must have a constant of that name.
            if (!before && !acceptWord("after") || peek().kind() != Lexer.WORD || !DML.contains(lower(peek()))
                    || word(0, "upsert")) {
                throw unexpected();
            }
            // The word keeps its written case, so upper-casing maps 'Before Insert' and 'before
            // insert' to the same constant.
            usages.add(TriggerUsage.valueOf((before ? "BEFORE_" : "AFTER_") + toks.get(pos++).text()
                .toUpperCase(Locale.ROOT)));
        } while (accept(","));
        expect(")");
        expect("{");
        List<BlockMember> members = new ArrayList<>();
        while (!accept("}")) {
            members.add(blockMember());
        }
        return CompilationUnit._TriggerDeclUnit(span(s), name, target, usages, members);
    }

    /**
     * A class, interface or enum declaration whose modifiers, starting at token s, are already read.
     */
    private Data typeDecl(int s, List<Modifier> modifiers) {
        // Enum values are names separated by commas. An empty body is allowed, but a trailing
        // comma is not, because after a comma ident() must find a name.
        if (acceptWord("enum")) {
            Identifier name = ident();
            expect("{");
            List<Identifier> values = new ArrayList<>();
            if (!is("}")) {
                do {
                    values.add(ident());
                } while (accept(","));
            }
            expect("}");
            return EnumDecl._EnumDecl(span(s), modifiers, name, values);
        }
        // class is tried before interface. For an interface, 'extends' fills the interfaces list.
        boolean isClass = acceptWord("class");
        if (!isClass && !acceptWord("interface")) {
            throw unexpected();
        }
        Identifier name = ident();
        Optional<GroupedList> typeParameters = typeParameters();
        // Only a class may have a superclass. Its 'implements' list, read next, fills interfaces.
        Optional<TypeRef> superClass = isClass && acceptWord("extends") ? Optional.of(typeRef()) : Optional.empty();
        List<TypeRef> interfaces = new ArrayList<>();
        if (acceptWord(isClass ? "implements" : "extends")) {
            do {
                interfaces.add(typeRef());
            } while (accept(","));
        }
        expect("{");
        List<BlockMember> members = new ArrayList<>();
        while (!accept("}")) {
            members.add(classMember());
        }
        return isClass ? ClassDecl._ClassDecl(span(s), modifiers, name, typeParameters, superClass, interfaces, members)
            : InterfaceDecl._InterfaceDecl(span(s), modifiers, name, typeParameters, interfaces, members);
    }

    /**
     * {@code <T, U>}; a parameter that is not an identifier is reported and kept, and parsing goes on.
     */
    private Optional<GroupedList> typeParameters() {
        if (!is("<")) {
            return Optional.empty();
        }
        int s = pos++;
        List<Identifier> names = new ArrayList<>();
        do {
            // Example: '<T, 1, U>' records one error and yields names T, 1 and U. The bad token is
            // kept as a name, then skipped unless it is '>' or END, so the comma loop can go on.
            if (isIdent(peek())) {
                names.add(ident());
            } else {
                Tok t = peek();
                errors.add(unexpected().error);
                names.add(Identifier._Identifier(loc(t.start(), t.end()), t.text()));
                if (!is(">") && t.kind() != Lexer.END) {
                    pos++;
                }
            }
        } while (accept(","));
        // The closing '>' is still required, because only the parameters themselves are forgiven.
        expect(">");
        return Optional.of(GroupedList._GroupedList(span(s), names));
    }

    /**
     * A member of a trigger or anonymous block: a declaration when it starts like one, else a statement.
     */
    private BlockMember blockMember() {
        // Whatever can start a declaration goes to classMember, so a block may hold methods,
        // properties and inner types. startsDeclaration makes 'Foo x;' a field here, while
        // 'foo(x);' stays a statement.
        if (is("@") || startsModifier() || word(0, "class") || word(0, "interface") || word(0, "enum")
                || startsDeclaration()) {
            return classMember();
        }
        return BlockMember._StmtMember(statement());
    }

    private BlockMember classMember() {
        int s = pos;
        List<Modifier> modifiers = modifiers();
        // A bare '{' is an instance initializer and 'static {' a static one. Any other modifier
        // before '{' falls through and fails in typeRef.
        if (is("{") && (modifiers.isEmpty() || modifiers.size() == 1 && isStatic(modifiers.get(0)))) {
            BlockStmt body = block();
            return modifiers.isEmpty() ? BlockMember._InitializerMember(body)
                : BlockMember._StaticInitializerMember(body);
        }
        if (word(0, "class") || word(0, "interface") || word(0, "enum")) {
            Data decl = typeDecl(s, modifiers);
            return decl instanceof ClassDecl c ? BlockMember._InnerClassMember(c)
                : decl instanceof InterfaceDecl i ? BlockMember._InnerInterfaceMember(i)
                : BlockMember._InnerEnumMember((EnumDecl) decl);
        }
        // A name followed directly by '(' is a constructor. This check runs before typeRef, which
        // would otherwise take the name as a return type.
        if (isIdent(peek()) && is(1, "(")) {
            Identifier name = ident();
            List<Parameter> parameters = parameters();
            return BlockMember._ConstructorMember(modifiers, name, parameters, methodBody());
        }
        TypeRef type = typeRef();
        if (isIdent(peek()) && is(1, "(")) {
            Identifier name = ident();
            List<Parameter> parameters = parameters();
            return BlockMember._MethodMember(modifiers, type, name, parameters, methodBody());
        }
        // Type, then name, then '{' is a property. Anything else must be field declarators.
        if (isIdent(peek()) && is(1, "{")) {
            return property(modifiers, type);
        }
        VariableDecls decls = variableDecls(s, modifiers, type);
        expect(";");
        return BlockMember._FieldMember(decls);
    }

    private static boolean isStatic(Modifier modifier) {
        // Any other modifier, annotations included, gives false.
        return modifier instanceof Modifier.KeywordModifier k && k.keyword == Modifier.Keyword.STATIC;
    }

    private List<Parameter> parameters() {
        expect("(");
        List<Parameter> parameters = new ArrayList<>();
        if (!accept(")")) {
            do {
                int s = pos;
                List<Modifier> modifiers = modifiers();
                TypeRef type = typeRef();
                Identifier name = ident();
                parameters.add(Parameter._Parameter(span(s), modifiers, type, name));
            } while (accept(","));
            expect(")");
        }
        return parameters;
    }

    private Optional<BlockStmt> methodBody() {
        // ';' means no body. The parser does not check which methods may lack one.
        return accept(";") ? Optional.empty() : Optional.of(block());
    }

    private BlockMember property(List<Modifier> modifiers, TypeRef type) {
        Identifier name = ident();
        expect("{");
        Optional<PropertyAccessor> getter = Optional.empty();
        Optional<PropertyAccessor> setter = Optional.empty();
        while (!accept("}")) {
            int s = pos;
            List<Modifier> accessorModifiers = modifiers();
            boolean get = word(0, "get");
            // get and set may come in either order but each only once. A repeat, or any other
            // word, ends the parse.
            if (!get && !word(0, "set") || (get ? getter : setter).isPresent()) {
                throw unexpected();
            }
            // Steps over the get or set word before the optional body.
            pos++;
            Optional<BlockStmt> body = methodBody();
            Optional<PropertyAccessor> accessor = Optional.of(
                PropertyAccessor._PropertyAccessor(span(s), accessorModifiers, body));
            if (get) {
                getter = accessor;
            } else {
                setter = accessor;
            }
        }
        return BlockMember._PropertyMember(modifiers, type, name, getter, setter);
    }

    /**
     * The declarators after {@code modifiers Type}, which start at token s; the closing {@code ;} is
     * left to the caller.
     */
    private VariableDecls variableDecls(int s, List<Modifier> modifiers, TypeRef type) {
        List<VariableDecl> decls = new ArrayList<>();
        do {
            int d = pos;
            Identifier name = ident();
            // The initializer is read with expr, which includes assignment, so 'x = y = 1' is one
            // declarator whose value is y = 1.
            Optional<Expr> value = accept("=") ? Optional.of(expr()) : Optional.empty();
            decls.add(VariableDecl._VariableDecl(span(d), name, value));
        } while (accept(","));
        // The span starts at the caller's s, so it covers modifiers and the type read before this
        // call.
        return VariableDecls._VariableDecls(span(s), modifiers, type, decls);
    }

    private List<Modifier> modifiers() {
        List<Modifier> modifiers = new ArrayList<>();
        while (true) {
            int s = pos;
            if (accept("@")) {
                modifiers.add(annotation(s));
            } else if (startsModifier()) {
                // startsModifier sends a with/without word here when 'sharing' follows, and the
                // two words are joined before the lookup.
                String w = lower(toks.get(pos++));
                if (w.startsWith("with")) {
                    w += " " + lower(toks.get(pos++));
                }
                modifiers.add(Modifier._KeywordModifier(span(s), MODIFIERS.get(w)));
            } else {
                return modifiers;
            }
        }
    }

    private boolean startsModifier() {
        // Case does not matter, and with/without counts only when sharing comes right after it.
        return peek().kind() == Lexer.WORD && (MODIFIERS.containsKey(lower(peek()))
            || (word(0, "with") || word(0, "without")) && word(1, "sharing"));
    }

    /**
     * {@code @Name}, {@code @Name('value')} or {@code @Name(key=value key=value)}; a value that is not a
     * string, true or false is reported and kept as a string of its text.
     */
    private Modifier annotation(int s) {
        // The name may be any word, reserved ones included, because it uses word() rather than
        // ident().
        Identifier name = word();
        List<AnnotationParameter> parameters = new ArrayList<>();
        if (accept("(")) {
            // A string right after '(' is the single-value form and must be followed by ')'.
            // Otherwise key=value pairs repeat until ')' with no commas between them.
            if (peek().kind() == Lexer.STRING) {
                Tok t = toks.get(pos++);
                parameters.add(AnnotationParameter._AnnotationString(loc(t.start(), t.end()), t.text()));
                expect(")");
            } else {
                while (!accept(")")) {
                    int k = pos;
                    Identifier key = ident();
                    expect("=");
                    AnnotationValue value = annotationValue();
                    parameters.add(AnnotationParameter._AnnotationKeyValue(span(k), key, value));
                }
            }
        }
        return Modifier._Annotation(span(s), name, parameters);
    }

    private AnnotationValue annotationValue() {
        Tok t = peek();
        Loc loc = loc(t.start(), t.end());
        // Matched in any case; word(-1, ...) looks back at the token just consumed to choose
        // between true and false.
        if (word(0, "true") || word(0, "false")) {
            pos++;
            return word(-1, "true") ? AnnotationValue._TrueAnnotationValue(loc)
                : AnnotationValue._FalseAnnotationValue(loc);
        }
        // Example: @Foo(x=1) records one error and stores '1'. The token is consumed unless it is
        // ')' or END, so the pair loop in annotation still ends.
        if (t.kind() != Lexer.STRING) {
            errors.add(unexpected().error);
        }
        if (!is(")") && t.kind() != Lexer.END) {
            pos++;
        }
        return AnnotationValue._StringAnnotationValue(loc, t.text());
    }

    // ---- types and names

    /**
     * {@code java:? Name(.Name)* <TypeRef, ..>? ([])*}.
     */
    private TypeRef typeRef() {
        int s = pos;
        Optional<JavaRef> javaRef = Optional.empty();
        // java and ':' must touch with no gap between them, and both tokens are skipped together.
        if (isJavaRef()) {
            pos += 2;
            javaRef = Optional.of(JavaRef._JavaRef(span(s)));
        }
        List<Identifier> names = new ArrayList<>();
        names.add(ident());
        // The dot is taken only when a non-reserved word follows, so in 'Foo.class' the type stops
        // at Foo.
        while (is(".") && isIdent(peek(1))) {
            pos++;
            names.add(ident());
        }
        Optional<List<TypeRef>> arguments = Optional.empty();
        // Arguments nest through recursion, and each '>' is its own token, so Map<String,
        // List<Integer>> closes both lists with two expects.
        if (accept("<")) {
            List<TypeRef> types = new ArrayList<>();
            do {
                types.add(typeRef());
            } while (accept(","));
            expect(">");
            arguments = Optional.of(types);
        }
        TypeRef type = TypeRef._ClassTypeRef(javaRef, names, arguments);
        // Each empty '[]' pair wraps the type again, so Integer[][] is an array of arrays. A '['
        // with something inside is left to the caller, as in new Integer[5].
        while (is("[") && is(1, "]")) {
            pos += 2;
            type = TypeRef._ArrayTypeRef(span(s), type);
        }
        return type;
    }

    private List<Identifier> dottedName() {
        List<Identifier> names = new ArrayList<>();
        names.add(ident());
        // Unlike typeRef, parts after the first may be reserved words, since they are read by
        // word().
        while (is(".") && peek(1).kind() == Lexer.WORD) {
            pos++;
            names.add(word());
        }
        return names;
    }

    private boolean isJavaRef() {
        return word(0, "java") && is(1, ":") && peek().end() == peek(1).start();
    }

    /**
     * Whether a declaration {@code Type name} starts here.
     */
    private boolean startsDeclaration() {
        // Example: 'Integer x' and 'List<Foo> y' qualify, while 'x = 1' and 'foo(1)' do not,
        // because no name follows the type.
        return probe(() -> {
            typeRef();
            ident();
        }) >= 0;
    }

    // ---- statements

    private Stmt statement() {
        int s = pos;
        if (is("{")) {
            return block();
        }
        if (accept(";")) {
            return Stmt._EmptyStmt(span(s));
        }
        // A declaration here becomes a VariableDeclStmt whose loc is the VariableDecls span
        // starting at s.
        if (is("@") || startsModifier() || startsDeclaration()) {
            List<Modifier> modifiers = modifiers();
            VariableDecls decls = variableDecls(s, modifiers, typeRef());
            expect(";");
            return Stmt._VariableDeclStmt(decls.loc, decls);
        }
        String w = peek().kind() == Lexer.WORD ? lower(peek()) : "";
        // System.runAs( is matched in any case only in this exact shape. Skipping 'System .' lets
        // the runas case consume 'runAs' and read the arguments and block.
        if (word(0, "system") && is(1, ".") && word(2, "runas") && is(3, "(")) {
            pos += 2;
            w = "runas";
        }
        // Keywords match in any case, and tokens that are not words reach default.
        switch (w) {
            case "if": {
                pos++;
                Expr condition = condition();
                Stmt thenStmt = statement();
                // An else binds to the nearest if, because the inner statement call meets it
                // first.
                Optional<Stmt> elseStmt = acceptWord("else") ? Optional.of(statement()) : Optional.empty();
                return Stmt._IfStmt(span(s), condition, thenStmt, elseStmt);
            }
            case "while": {
                pos++;
                Expr condition = condition();
                Stmt body = statement();
                return Stmt._WhileStmt(span(s), condition, body);
            }
            case "do": {
                pos++;
                Stmt body = statement();
                if (!acceptWord("while")) {
                    throw unexpected();
                }
                Expr condition = condition();
                return end(Stmt._DoWhileStmt(span(s), body, condition));
            }
            case "for":
                return forStatement(s);
            case "try": {
                pos++;
                BlockStmt body = block();
                List<Stmt.CatchBlock> catches = new ArrayList<>();
                // Any number of catch clauses, then an optional finally; a try with neither still
                // parses.
                while (word(0, "catch")) {
                    int c = pos++;
                    expect("(");
                    List<Modifier> modifiers = modifiers();
                    TypeRef type = typeRef();
                    Identifier name = ident();
                    expect(")");
                    BlockStmt block = block();
                    catches.add(Stmt._CatchBlock(span(c), modifiers, type, name, block));
                }
                Optional<BlockStmt> finallyBlock = acceptWord("finally") ? Optional.of(block()) : Optional.empty();
                return Stmt._TryStmt(span(s), body, catches, finallyBlock);
            }
            case "throw": {
                pos++;
                Expr e = expr();
                return end(Stmt._ThrowStmt(span(s), e));
            }
            case "return": {
                pos++;
                // A value is omitted only when ';' follows directly.
                Optional<Expr> e = is(";") ? Optional.empty() : Optional.of(expr());
                return end(Stmt._ReturnStmt(span(s), e));
            }
            case "break":
                pos++;
                return end(Stmt._BreakStmt(span(s)));
            case "continue":
                pos++;
                return end(Stmt._ContinueStmt(span(s)));
            // merge takes two expressions side by side with no separator, the first ending where
            // no operator continues it.
            case "merge": {
                pos++;
                Expr target = expr();
                Expr source = expr();
                return end(Stmt._MergeStmt(span(s), target, source));
            }
            case "runas": {
                pos++;
                List<Expr> arguments = arguments();
                BlockStmt body = block();
                return Stmt._RunAsStmt(span(s), arguments, body);
            }
            default:
                // Other DML words start a DmlStmt. Example: 'Insert acc;' gives DmlKind.INSERT.
                if (DML.contains(w)) {
                    pos++;
                    Expr e = expr();
                    return end(Stmt._DmlStmt(span(s), Stmt.DmlKind.valueOf(w.toUpperCase(Locale.ROOT)), e));
                }
                Expr e = expr();
                return end(Stmt._ExpressionStmt(span(s), e));
        }
    }

    /**
     * Reads the {@code ;} closing a statement whose loc leaves it out.
     */
    private Stmt end(Stmt stmt) {
        expect(";");
        return stmt;
    }

    private Expr condition() {
        expect("(");
        Expr e = expr();
        expect(")");
        return e;
    }

    private BlockStmt block() {
        int s = pos;
        expect("{");
        List<Stmt> statements = new ArrayList<>();
        // Reaching END before '}' fails inside statement, since END starts no statement.
        while (!accept("}")) {
            statements.add(statement());
        }
        return Stmt._BlockStmt(span(s), statements);
    }

    private Stmt forStatement(int s) {
        pos++;
        expect("(");
        // Probes 'Type name :' first so 'for (Integer i : xs)' is told apart from a classic for.
        // An untyped 'for (x : xs)' is also accepted, with an empty type.
        boolean typed = probe(() -> {
            typeRef();
            ident();
            expect(":");
        }) >= 0;
        if (typed || isIdent(peek()) && is(1, ":")) {
            Optional<TypeRef> type = typed ? Optional.of(typeRef()) : Optional.empty();
            Identifier variable = ident();
            // Steps over the ':' already seen by the probe or by the is(1, ":") test.
            pos++;
            Expr iterable = expr();
            expect(")");
            Stmt body = statement();
            return Stmt._ForEachStmt(span(s), type, variable, iterable, body);
        }
        Optional<VariableDecls> decls = Optional.empty();
        List<Expr> inits = new ArrayList<>();
        // The init part is either declarations or a comma list of assignments, as in 'for (i = 0,
        // j = 1; ...)'. 'for (i++; ...)' fails.
        if (is("@") || startsModifier() || startsDeclaration()) {
            int d = pos;
            List<Modifier> modifiers = modifiers();
            decls = Optional.of(variableDecls(d, modifiers, typeRef()));
        } else if (!is(";")) {
            do {
                Expr init = expr();
                if (!(init instanceof Expr.AssignExpr)) {
                    throw unexpected();
                }
                inits.add(init);
            } while (accept(","));
        }
        expect(";");
        // Condition and update may each be empty, and only one update expression is read.
        Optional<Expr> condition = is(";") ? Optional.empty() : Optional.of(expr());
        expect(";");
        Optional<Expr> update = is(")") ? Optional.empty() : Optional.of(expr());
        expect(")");
        Stmt body = statement();
        return Stmt._ForStmt(span(s), decls, inits, condition, update, body);
    }

    // ---- expressions

    private Expr expr() {
        int s = pos;
        Expr e = ternary();
        Tok t = peek();
        // Right-associative: the value is read by expr again, so a = b += 1 nests as a = (b += 1).
        if (t.kind() == Lexer.PUNCT && ASSIGNMENTS.contains(t.text())) {
            pos++;
            Expr value = expr();
            return Expr._AssignExpr(span(s), e, t.text(), value);
        }
        return e;
    }

    private Expr ternary() {
        int s = pos;
        Expr condition = binary(0);
        if (!accept("?")) {
            return condition;
        }
        // The middle branch goes through expr and may hold an assignment. The last branch recurses
        // into ternary, so a ? b : c ? d : e groups to the right.
        Expr ifTrue = expr();
        expect(":");
        Expr ifFalse = ternary();
        return Expr._TernaryExpr(span(s), condition, ifTrue, ifFalse);
    }

    private Expr binary(int level) {
        if (level == LEVELS.length) {
            return unary();
        }
        int s = pos;
        Expr left = binary(level + 1);
        // The loop makes each level left-associative: a - b - c becomes (a - b) - c, with every
        // node's span starting at the leftmost operand.
        for (String op = binaryOperator(level); op != null; op = binaryOperator(level)) {
            // instanceof takes a type, not an operand, on its right.
            if (op.equals("instanceof")) {
                TypeRef type = typeRef();
                left = Expr._InstanceOfExpr(span(s), left, type);
            } else {
                Expr right = binary(level + 1);
                left = level <= 1 || level == 5 || level == 6 ? Expr._BooleanExpr(span(s), left, op, right)
                    : Expr._BinaryExpr(span(s), left, op, right);
            }
        }
        return left;
    }

    /**
     * Reads and returns an operator of the given precedence level, or returns null; adjacent
     * {@code >} tokens make a shift operator.
     */
    private String binaryOperator(int level) {
        Tok t = peek();
        String op = t.kind() == Lexer.WORD ? lower(t) : t.kind() == Lexer.PUNCT ? t.text() : "";
        int length = 1;
        if (op.equals(">")) {
            // Counts up to three '>' tokens that touch, so '>>' written together is a shift and '>
            // >' is two comparisons. Example: at level 7 '>>>' consumes three tokens, while at
            // level 6 a touching '>>' matches nothing and null is returned.
            while (length < 3 && is(length, ">") && peek(length).start() == peek(length - 1).end()) {
                length++;
            }
            op = ">".repeat(length);
        }
        if (!Arrays.asList(LEVELS[level]).contains(op)) {
            return null;
        }
        pos += length;
        return op;
    }

    private Expr unary() {
        int s = pos;
        Tok t = peek();
        // Prefix operators nest by recursion, so '!!b' and '- -x' parse; '--x' is one '--' token
        // from the lexer.
        if (t.kind() == Lexer.PUNCT && PREFIX.contains(t.text())) {
            pos++;
            Expr e = unary();
            return Expr._PrefixExpr(span(s), t.text(), e);
        }
        // The probe parses '(Type)' and returns the index after ')', and a cast is taken only if
        // that token can begin an operand. So '(Integer) x' is a cast, while '(a) + b' stays a
        // parenthesised sum.
        int after = !is("(") ? -1 : probe(() -> {
            pos++;
            typeRef();
            expect(")");
        });
        if (after >= 0 && startsCastOperand(toks.get(after))) {
            pos++;
            TypeRef type = typeRef();
            // Skips the ')' the probe already checked.
            pos++;
            Expr e = unary();
            return Expr._CastExpr(span(s), type, e);
        }
        return postfix(s, primary());
    }

    private static boolean startsCastOperand(Tok t) {
        // A leading '-' or '+' is absent, so '(a) -b' is a subtraction, not a cast.
        return t.kind() == Lexer.NUMBER || t.kind() == Lexer.STRING
            || t.kind() == Lexer.WORD && (!RESERVED.contains(lower(t)) || OPERAND_WORDS.contains(lower(t)))
            || t.kind() == Lexer.PUNCT && Set.of("(", "!", "~", "[").contains(t.text());
    }

    private Expr postfix(int s, Expr e) {
        while (true) {
            // '.class' is taken only right after a bare name, turning it into a class literal over
            // the same names.
            if (is(".") && word(1, "class") && e instanceof NameExpr n) {
                pos += 2;
                e = Expr._ClassLiteralExpr(span(s), TypeRef._ClassTypeRef(Optional.empty(), n.names, Optional.empty()));
            } else if (accept(".")) {
                // Any word may follow a dot, reserved ones included, so Database.insert(...)
                // parses.
                Identifier name = word();
                if (is("(")) {
                    List<Expr> arguments = arguments();
                    e = Expr._MethodCallExpr(span(s), Optional.of(e), name, arguments);
                } else {
                    e = Expr._FieldExpr(span(s), e, name);
                }
            } else if (accept("[")) {
                Expr index = expr();
                expect("]");
                e = Expr._IndexExpr(span(s), e, index);
            } else if (is("++") || is("--")) {
                // Postfix ++ and -- share the loop with calls, fields and indexing, so they can
                // follow them and be followed by them.
                String op = toks.get(pos++).text();
                e = Expr._PostfixExpr(span(s), e, op);
            } else {
                return e;
            }
        }
    }

    private Expr primary() {
        int s = pos;
        Tok t = peek();
        if (t.kind() == Lexer.NUMBER) {
            pos++;
            String text = t.text();
            char last = Character.toLowerCase(text.charAt(text.length() - 1));
            // A trailing l or d decides first, then a dot gives DECIMAL, else INTEGER. Example: 3
            // is INTEGER, 3.5 DECIMAL, 3L LONG, 3.5d DOUBLE.
            return Expr._LiteralExpr(span(s), last == 'l' ? Expr.LiteralType.LONG : last == 'd'
                ? Expr.LiteralType.DOUBLE : text.contains(".") ? Expr.LiteralType.DECIMAL : Expr.LiteralType.INTEGER,
                text);
        }
        if (t.kind() == Lexer.STRING) {
            pos++;
            return Expr._LiteralExpr(span(s), Expr.LiteralType.STRING, t.text());
        }
        if (accept("(")) {
            Expr e = expr();
            expect(")");
            return Expr._ParenExpr(span(s), e);
        }
        // '[' opens a query only when select or find follows directly; any other '[' here fails
        // below.
        if (is("[") && (word(1, "select") || word(1, "find"))) {
            return query();
        }
        if (t.kind() != Lexer.WORD) {
            throw unexpected();
        }
        switch (lower(t)) {
            case "null":
            case "true":
            case "false":
                pos++;
                // Each literal maps to the LiteralType of the same upper-cased name, while the
                // stored text keeps its written case.
                return Expr._LiteralExpr(span(s), Expr.LiteralType.valueOf(lower(t).toUpperCase(Locale.ROOT)),
                    t.text());
            case "this":
            case "super": {
                pos++;
                boolean isThis = lower(t).equals("this");
                if (!is("(")) {
                    return isThis ? Expr._ThisExpr(span(s)) : Expr._SuperExpr(span(s));
                }
                List<Expr> arguments = arguments();
                return isThis ? Expr._ThisCallExpr(span(s), arguments) : Expr._SuperCallExpr(span(s), arguments);
            }
            case "new":
                return newExpr();
            default:
                break;
        }
        // java:Name is a Java variable, or a Java call when '(' follows.
        if (isJavaRef()) {
            pos += 2;
            List<Identifier> names = dottedName();
            if (!is("(")) {
                return Expr._JavaVariableExpr(span(s), names);
            }
            List<Expr> arguments = arguments();
            return Expr._JavaMethodCallExpr(span(s), names, arguments);
        }
        // Package.Version.Request gives an empty version. Otherwise the token must be digits, dot,
        // digits: 1.2 passes, but 1 or 1.2d fails.
        if (word(0, "package") && is(1, ".") && word(2, "version") && is(3, ".")) {
            pos += 4;
            Tok v = peek();
            if (!word(0, "request") && !(v.kind() == Lexer.NUMBER && v.text().matches("\\d+\\.\\d+"))) {
                throw unexpected();
            }
            pos++;
            return Expr._PackageVersionExpr(span(s), Optional.of(v.text()).filter(text -> v.kind() == Lexer.NUMBER));
        }
        List<Identifier> names = new ArrayList<>();
        names.add(ident());
        // Stops before '.class', leaving it to postfix.
        while (is(".") && peek(1).kind() == Lexer.WORD && !word(1, "class")) {
            pos++;
            names.add(word());
        }
        if (!is("(")) {
            return Expr._NameExpr(span(s), names);
        }
        // Example: a.b.c(1) calls c on NameExpr a.b. The target's loc ends at pos-3, which is b,
        // since pos-1 is c and pos-2 the dot.
        Identifier name = names.remove(names.size() - 1);
        Optional<Expr> target = names.isEmpty() ? Optional.empty()
            : Optional.of(Expr._NameExpr(loc(t.start(), toks.get(pos - 3).end()), names));
        List<Expr> arguments = arguments();
        return Expr._MethodCallExpr(span(s), target, name, arguments);
    }

    private List<Expr> arguments() {
        expect("(");
        List<Expr> arguments = new ArrayList<>();
        if (!accept(")")) {
            do {
                arguments.add(expr());
            } while (accept(","));
            expect(")");
        }
        return arguments;
    }

    /**
     * The {@code new} forms: collections are told apart by the written name List, Set or Map, or an
     * array type.
     */
    private Expr newExpr() {
        int s = pos++;
        TypeRef type = typeRef();
        // Any array type counts as a list. An unqualified, non-java name gives its lower-cased
        // text, and anything else matches no collection.
        String collection = type instanceof TypeRef.ArrayTypeRef ? "list"
            : type instanceof TypeRef.ClassTypeRef c && c.javaRef.isEmpty() && c.names.size() == 1
            ? lower(c.names.get(0).value) : "";
        // typeRef left this '[' because no ']' followed it directly, so it holds an array size.
        if (accept("[")) {
            Expr size = expr();
            expect("]");
            return Expr._NewArrayExpr(span(s), type, size);
        }
        // Brace initialisers apply only to list, set and map, so new Integer[]{1, 2} is a list
        // literal. Map entries are written k => v.
        if (is("{") && COLLECTIONS.contains(collection)) {
            pos++;
            List<Expr> values = new ArrayList<>();
            List<Expr.MapEntry> entries = new ArrayList<>();
            if (!is("}")) {
                do {
                    Expr value = expr();
                    if (collection.equals("map")) {
                        expect("=>");
                        entries.add(Expr._MapEntry(value, expr()));
                    } else {
                        values.add(value);
                    }
                } while (accept(","));
            }
            expect("}");
            return collection.equals("map") ? Expr._NewMapLiteralExpr(span(s), type, entries)
                : collection.equals("set") ? Expr._NewSetLiteralExpr(span(s), type, values)
                : Expr._NewListLiteralExpr(span(s), type, values);
        }
        if (!is("(")) {
            throw unexpected();
        }
        // The '(' name '=' lookahead makes a key-value constructor. 'new Foo(a == b)' stays an
        // ordinary call because '==' is a separate token.
        if (!COLLECTIONS.contains(collection) && isIdent(peek(1)) && is(2, "=")) {
            pos++;
            List<Expr.NameValue> values = new ArrayList<>();
            do {
                Identifier name = ident();
                expect("=");
                values.add(Expr._NameValue(name, expr()));
            } while (accept(","));
            expect(")");
            return Expr._NewKeyValueObjectExpr(span(s), type, values);
        }
        List<Expr> arguments = arguments();
        // Collections with an argument list give their Init nodes, and any other type is an
        // ordinary constructor call.
        switch (collection) {
            case "list":
                return Expr._NewListInitExpr(span(s), type, arguments);
            case "set":
                return Expr._NewSetInitExpr(span(s), type, arguments);
            case "map":
                return Expr._NewMapInitExpr(span(s), type, arguments);
            default:
                return Expr._NewObjectExpr(span(s), type, arguments);
        }
    }

    /**
     * {@code [select ..]} or {@code [find ..]}, up to the matching {@code ]}; binds are parsed as Apex
     * expressions (a colon right after a word or number, as in a time, is no bind), the rest is scanned
     * for what the compiler needs to know.
     */
    private Expr query() {
        int s = pos;
        int close = s;
        // Finds the matching ']' by bracket depth over tokens. Hitting END first fails with pos at
        // END, so the error points there.
        for (int depth = 1; depth > 0; ) {
            if (peek(++close - s).kind() == Lexer.END) {
                pos = close;
                throw unexpected();
            }
            depth += is(close - s, "[") ? 1 : is(close - s, "]") ? -1 : 0;
        }
        // The raw source between the brackets, trimmed, so spacing and comments inside are kept as
        // written.
        String text = source.substring(toks.get(s).end(), toks.get(close).start()).trim();
        if (word(1, "find")) {
            pos = close + 1;
            return Expr._SoslExpr(span(s), text);
        }
        List<Identifier> from = new ArrayList<>();
        List<Expr> binds = new ArrayList<>();
        boolean aggregate = false;
        boolean forUpdate = false;
        // The exact 'count() from' start sets countOnly, which keeps that count from also marking
        // the query aggregate.
        boolean countOnly = word(2, "count") && is(3, "(") && is(4, ")") && word(5, "from");
        int depth = 0;
        for (int k = s + 2; k < close; k++) {
            Tok t = toks.get(k);
            if (t.kind() == Lexer.PUNCT) {
                Tok before = toks.get(k - 1);
                // Example: in 'where Id = :acc.Id' the colon follows '=', so acc.Id is parsed as
                // an Apex expression and the scan resumes after it.
                if (t.text().equals(":") && (before.end() < t.start() || before.kind() == Lexer.PUNCT)) {
                    pos = k + 1;
                    binds.add(expr());
                    k = pos - 1;
                }
                depth += t.text().equals("(") ? 1 : t.text().equals(")") ? -1 : 0;
            } else if (t.kind() == Lexer.WORD && depth == 0) {
                // Keywords count only at depth 0, so a subquery's FROM or GROUP BY inside
                // parentheses is ignored.
                pos = k;
                if (word(0, "from") && from.isEmpty()) {
                    pos++;
                    from = dottedName();
                    k = pos - 1;
                } else if (from.isEmpty() && AGGREGATES.contains(lower(t)) && is(1, "(") && !countOnly
                        || word(0, "group") && word(1, "by")) {
                    // Set by an aggregate call before FROM, or by GROUP BY anywhere at top level.
                    aggregate = true;
                } else if (word(0, "for") && word(1, "update")) {
                    // Only the words FOR UPDATE at top level, checked in either order of
                    // appearance among other clauses.
                    forUpdate = true;
                }
            }
        }
        // Binds and FROM moved the cursor during the scan, so it is placed past ']' last.
        pos = close + 1;
        return Expr._SoqlExpr(span(s), text, from, binds, countOnly, aggregate, forUpdate);
    }

    // ---- tokens

    private Tok peek() {
        return toks.get(pos);
    }

    private Tok peek(int ahead) {
        // Lookahead past the end reads the final END token instead of throwing.
        return toks.get(Math.min(pos + ahead, toks.size() - 1));
    }

    private boolean is(String punct) {
        return is(0, punct);
    }

    private boolean is(int ahead, String punct) {
        Tok t = peek(ahead);
        return t.kind() == Lexer.PUNCT && t.text().equals(punct);
    }

    private boolean word(int ahead, String word) {
        Tok t = peek(ahead);
        return t.kind() == Lexer.WORD && t.text().equalsIgnoreCase(word);
    }

    private boolean accept(String punct) {
        if (is(punct)) {
            pos++;
            return true;
        }
        return false;
    }

    private boolean acceptWord(String word) {
        if (word(0, word)) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(String punct) {
        if (!accept(punct)) {
            // The message shows the found token as written and the expected one by its TOKEN_NAMES
            // name, e.g. SEMICOLON for ';'.
            throw fail("unexpected.syntax",
                "mismatched input '" + written(peek()) + "' expecting " + TOKEN_NAMES.getOrDefault(punct, punct));
        }
    }

    private static String lower(Tok t) {
        return lower(t.text());
    }

    private static String lower(String s) {
        return s.toLowerCase(Locale.ROOT);
    }

    private static boolean isIdent(Tok t) {
        // The reserved check ignores case, so 'Class' is no name either.
        return t.kind() == Lexer.WORD && !RESERVED.contains(lower(t));
    }

    /**
     * A name that may not be a reserved word.
     */
    private Identifier ident() {
        if (!isIdent(peek())) {
            throw unexpected();
        }
        return word();
    }

    /**
     * Any word, as after a dot: {@code Trigger.new}, {@code Database.insert}.
     */
    private Identifier word() {
        Tok t = peek();
        if (t.kind() != Lexer.WORD) {
            throw unexpected();
        }
        pos++;
        return Identifier._Identifier(loc(t.start(), t.end()), t.text());
    }

    /**
     * Runs a parse from here without keeping its result: the token index after it, or -1 if it fails.
     */
    private int probe(Runnable parse) {
        // Returns the cursor where the trial stopped and restores pos in finally in both cases, so
        // the caller parses again to keep the result.
        int save = pos;
        try {
            parse.run();
            return pos;
        } catch (Fail fail) {
            return -1;
        } finally {
            pos = save;
        }
    }

    private Fail unexpected() {
        return fail("unexpected.token", written(peek()));
    }

    private String written(Tok t) {
        // END has no source text, so its text '<EOF>' is shown instead.
        return t.kind() == Lexer.END ? t.text() : source.substring(t.start(), t.end());
    }

    private Fail fail(String key, String argument) {
        Tok t = peek();
        return new Fail(new CompilationException(loc(t.start(), t.end()), I18nSupport.getLabel(key, argument)));
    }

    /**
     * From the start of token s to the end of the last token read.
     */
    private Loc span(int s) {
        // Math.max keeps the end at token s when nothing has been read since s.
        return loc(toks.get(s).start(), toks.get(Math.max(s, pos - 1)).end());
    }

    private Loc loc(int start, int end) {
        int line = Arrays.binarySearch(lineStarts, start);
        line = line < 0 ? -line - 2 : line;
        return Loc._RealLoc(start, end, line + 1, start - lineStarts[line] + 1);
    }
}
