/*
 * Runs every bridge over every user-written method of one type and collects the results, which
 * hang off the defining node and carry an empty body. createMethods must run before getMethods has
 * anything to return, and calling it again appends a second set.
 */
package apex.jorje.semantic.ast.member.bridge;

import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.member.Method;
import apex.jorje.semantic.ast.member.MethodFactory;
import apex.jorje.semantic.ast.statement.Statement;
import apex.jorje.semantic.symbol.member.method.Generated;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Makes, for the user methods of a type, the bridge methods that each bridge requires.
 */
public class BridgeMethodCreator {

    private final AstNode definingNode;
    private final Collection<Method> methods;
    private final Collection<Bridge> bridges;
    /**
     * Filled only by createMethods; exposed read-only by getMethods.
     */
    private final List<Method> created = new ArrayList<>();

    public BridgeMethodCreator(AstNode definingNode, Collection<Method> methods, Collection<Bridge> bridges) {
        this.definingNode = definingNode;
        this.methods = methods;
        this.bridges = bridges;
    }

    public void createMethods(SymbolResolver symbols) {
        for (Method method : methods) {
            MethodInfo info = method.getMethodInfo();
            // Methods not marked USER, such as BUILT_IN bridge methods, are never bridged.
            if (info.getGenerated() != Generated.USER) {
                continue;
            }
            // Bridges are tested independently, so one method can get several bridge methods.
            for (Bridge bridge : bridges) {
                if (bridge.required(info)) {
                    Method bridged = bridge.create(this, info);
                    // Each bridge is resolved as soon as it is made, before the next bridge is
                    // tested.
                    bridged.resolve(symbols);
                    created.add(bridged);
                }
            }
        }
    }

    /** The bridge methods made. */
    public Iterable<Method> getMethods() {
        return Collections.unmodifiableList(created);
    }

    /** A method of the defining type with the modifiers of the method it calls, under this name and types. */
    Method create(MethodInfo method, String name, TypeInfo returnType, List<TypeInfo> parameterTypes) {
        // Marked BUILT_IN with a NOOP body; the modifiers are the called method's, so a static
        // method gets a static bridge.
        return MethodFactory.create(definingNode, StandardMethodInfo.builder()
            .setDefiningType(definingNode.getDefiningType())
            .setName(name)
            .setReturnType(returnType)
            .setNamedParameterTypes(parameterTypes.toArray(TypeInfo[]::new))
            .setModifiers(method.getModifiers())
            .setGenerated(Generated.BUILT_IN), Statement.NOOP);
    }
}
