package apex.jorje.semantic.ast.modifier.rule;

import static apex.jorje.services.I18nSupport.getLabel;

import apex.jorje.semantic.ast.modifier.AnnotationParameter;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.modifier.ModifierOrAnnotation;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.symbol.type.AnnotationTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.services.Version;

/**
 * The window of a member annotated {@code @VisibleApiVersion(minApiVersion='176' maxApiVersion='178')}
 * (internal version numbers, both bounds included, either optional): untrusted code of another
 * type sees the member only when its own version lies in the window. For the places that refer to
 * fields, properties and methods.
 */
public final class VisibleApiVersionRule {

    private VisibleApiVersionRule() {
    }

    /**
     * The error of code of the referencing type naming the member, of the kind ("Method", "Property"
     * or "Field"); null when the member is visible.
     */
    public static String check(TypeInfo referencingType, String kind, String name, ModifierGroup modifiers,
            TypeInfo definingType) {
        ModifierOrAnnotation window = modifiers.get(AnnotationTypeInfos.VISIBLE_API_VERSION);
        if (window == null || referencingType.getCodeUnitDetails() == null
                || outermost(referencingType) == outermost(definingType)) {
            return null;
        }
        SourceFile source = referencingType.getCodeUnitDetails().getSource();
        Version min = bound(window, "minApiVersion");
        Version max = bound(window, "maxApiVersion");
        if (source.isTrusted()) {
            return null;
        } else if (min != null && source.getVersion().isLessThan(min)) {
            return getLabel("not.visible.min.version", kind, name, min.toExternal());
        } else if (max != null && source.getVersion().isGreaterThan(max)) {
            return getLabel("not.visible.max.version", kind, name, max.toExternal());
        }
        return null;
    }

    private static Version bound(ModifierOrAnnotation window, String parameter) {
        AnnotationParameter value = window.getParameter(parameter);
        try {
            return value == null ? null
                : Version.fromInternal(Integer.parseInt(value.getValue().match(AnnotationParameter.GET_VALUE)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static TypeInfo outermost(TypeInfo type) {
        return type.getEnclosingType() == null ? type : outermost(type.getEnclosingType());
    }
}
