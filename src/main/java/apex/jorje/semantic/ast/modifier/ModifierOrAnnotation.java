/*
 * Holds one resolved modifier or annotation of a declaration with its source location. It indexes
 * the annotation's parameters by name so rules can look them up without regard to case.
 */
package apex.jorje.semantic.ast.modifier;

import apex.jorje.data.Loc;
import apex.jorje.semantic.common.iterable.CaseInsensitiveMap;
import apex.jorje.semantic.symbol.type.ModifierOrAnnotationTypeInfo;

import java.util.Collection;
import java.util.Map;

/**
 * One modifier or annotation as written on a declaration, with the annotation's parameters.
 */
public class ModifierOrAnnotation {

    private final ModifierOrAnnotationTypeInfo type;
    private final Loc loc;
    /**
     * Keyed without regard to case, so if two given parameters have the same name apart from case,
     * the later one replaces the earlier.
     */
    private final Map<String, AnnotationParameter> parameters = new CaseInsensitiveMap<>();

    public ModifierOrAnnotation(ModifierOrAnnotationTypeInfo type, Loc loc, Collection<AnnotationParameter> parameters) {
        this.type = type;
        this.loc = loc;
        parameters.forEach(parameter -> this.parameters.put(parameter.getName(), parameter));
    }

    public ModifierOrAnnotationTypeInfo getType() {
        return type;
    }

    public Loc getLoc() {
        return loc;
    }

    /** The parameter of that name, in any case; null when absent. */
    public AnnotationParameter getParameter(String name) {
        return parameters.get(name);
    }
}
