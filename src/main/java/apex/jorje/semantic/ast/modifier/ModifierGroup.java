/*
 * Collects a declaration's modifier keywords and recognized annotations through a Builder, keyed
 * by their type in insertion order, and keeps the raw parsed list alongside. build copies the
 * builder's state into a group, and copy goes the other way, so callers derive a changed group
 * from an existing one. Lookups, the Java flags and test detection all read the keyed map, while
 * getWritten reads the raw list.
 */
package apex.jorje.semantic.ast.modifier;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.AnnotationParameter.AnnotationKeyValue;
import apex.jorje.data.ast.AnnotationParameter.AnnotationString;
import apex.jorje.data.ast.AnnotationValue;
import apex.jorje.data.ast.AnnotationValue.StringAnnotationValue;
import apex.jorje.data.ast.Modifier;
import apex.jorje.semantic.symbol.type.AnnotationTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierOrAnnotationTypeInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.StandardAnnotationTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoTables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The modifiers and annotations of a declaration, in the order written. WebService implies
 * global.
 */
public class ModifierGroup {

    /**
     * One entry per modifier or annotation type: a repeated keyword keeps its first location, a
     * repeated annotation replaces its entry.
     */
    private final Map<ModifierOrAnnotationTypeInfo, ModifierOrAnnotation> entries;
    /**
     * Kept verbatim, so a repeated or unrecognized modifier survives here though it has no entry.
     */
    private final List<Modifier> written;
    private final Loc loc;

    protected ModifierGroup(Builder builder) {
        // Copied, so later changes to the builder do not reach this group.
        entries = new LinkedHashMap<>(builder.entries);
        written = List.copyOf(builder.written);
        loc = builder.loc;
        if (entries.containsKey(ModifierTypeInfos.WEB_SERVICE)) {
            // The implied global gets a synthetic location and goes last in the order; a written
            // global keeps its own location.
            entries.putIfAbsent(ModifierTypeInfos.GLOBAL, entry(ModifierTypeInfos.GLOBAL, Loc._SyntheticLoc()));
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /** A builder holding this group's entries and location. */
    public Builder copy() {
        // The copy includes any global implied by WebService, so removing WEB_SERVICE from the
        // copy leaves global in place.
        Builder builder = new Builder().setLoc(loc);
        builder.entries.putAll(entries);
        builder.written.addAll(written);
        return builder;
    }

    public Collection<ModifierOrAnnotationTypeInfo> all() {
        // A read-only view of the keys, in insertion order.
        return Collections.unmodifiableSet(entries.keySet());
    }

    public boolean has(ModifierOrAnnotationTypeInfo type) {
        return entries.containsKey(type);
    }

    /** The modifier or annotation of that type as written; null when absent. */
    public ModifierOrAnnotation get(ModifierOrAnnotationTypeInfo type) {
        return entries.get(type);
    }

    /** The Java access flags of the modifiers. */
    public int getJavaModifiers() {
        int flags = 0;
        for (ModifierOrAnnotationTypeInfo type : entries.keySet()) {
            // Annotations add no flags; each keyword modifier ORs in its own Java flag, e.g.
            // global and static together yield both bits.
            flags |= type instanceof ModifierTypeInfo ? ((ModifierTypeInfo) type).getJavaModifier() : 0;
        }
        return flags;
    }

    public Loc getLoc() {
        return loc;
    }

    /** The modifiers and annotations as parsed, duplicates and unknown annotations included. */
    public List<Modifier> getWritten() {
        return written;
    }

    public boolean isTest() {
        // True for either the annotation form or the keyword form.
        return has(AnnotationTypeInfos.IS_TEST) || has(ModifierTypeInfos.TEST_METHOD);
    }

    /** The group with its annotations resolved; they are resolved as they are added. */
    public ModifierGroup resolve() {
        // Nothing is left to do, since addAnnotationAndResolve resolves each annotation as it is
        // added.
        return this;
    }

    private static ModifierOrAnnotation entry(ModifierOrAnnotationTypeInfo type, Loc loc) {
        // Used for keywords and implied modifiers, which carry no parameters.
        return new ModifierOrAnnotation(type, loc, Collections.emptyList());
    }

    public static class Builder {
        private final Map<ModifierOrAnnotationTypeInfo, ModifierOrAnnotation> entries = new LinkedHashMap<>();
        private final List<Modifier> written = new ArrayList<>();
        /**
         * Stays synthetic unless setLoc is called.
         */
        private Loc loc = Loc._SyntheticLoc();

        /** Adds modifier keywords and annotations as parsed. */
        public Builder addAstModifiers(List<? extends Modifier> modifiers) {
            // Recorded before any lookup, so the raw list keeps every modifier even when no entry
            // is made for it.
            written.addAll(modifiers);
            for (Modifier modifier : modifiers) {
                if (modifier instanceof Modifier.KeywordModifier) {
                    // Keywords are looked up by their text; putIfAbsent keeps the first location
                    // when one is written twice.
                    ModifierTypeInfo type = TypeInfoTables.MODIFIER_TYPES.get(((Modifier.KeywordModifier) modifier).keyword.text);
                    entries.putIfAbsent(type, entry(type, modifier.loc));
                } else {
                    // Every modifier that is not a keyword is handled as an annotation.
                    addAnnotationAndResolve((Modifier.Annotation) modifier);
                }
            }
            return this;
        }

        public Builder addModifiers(ModifierTypeInfo... modifiers) {
            for (ModifierTypeInfo modifier : modifiers) {
                // A modifier already present keeps its written location.
                entries.putIfAbsent(modifier, entry(modifier, Loc._SyntheticLoc()));
            }
            return this;
        }

        public Builder removeModifiers(ModifierTypeInfo... modifiers) {
            for (ModifierTypeInfo modifier : modifiers) {
                entries.remove(modifier);
            }
            return this;
        }

        /**
         * Adds built-in annotations by name in any case, their parameters under canonical names
         * and with defaults filled in. Unknown annotations are left to modifier validation.
         */
        public Builder addAnnotationAndResolve(Modifier.Annotation... annotations) {
            for (Modifier.Annotation annotation : annotations) {
                // An unknown name gets no entry but stays in the raw list.
                StandardAnnotationTypeInfo type = TypeInfoTables.ANNOTATION_TYPES.get(annotation.name.value);
                if (type == null) {
                    continue;
                }
                List<AnnotationParameter> parameters = new ArrayList<>();
                // Defaults are listed first and written parameters after them, so a written value
                // follows its default of the same name in the list.
                type.getDefaults().forEach((name, value) -> parameters.add(new AnnotationParameter(name, value)));
                for (apex.jorje.data.ast.AnnotationParameter parameter : annotation.parameters) {
                    // A key/value parameter takes the canonical name for its key; a bare string
                    // becomes the parameter named value.
                    parameters.add(parameter instanceof AnnotationKeyValue
                        ? new AnnotationParameter(type.getParameterName(((AnnotationKeyValue) parameter).key.value),
                            valueOf(((AnnotationKeyValue) parameter).value))
                        : new AnnotationParameter("value", ((AnnotationString) parameter).value));
                }
                // put, not putIfAbsent: a repeated annotation replaces the earlier location and
                // parameters while keeping its first position in the order.
                entries.put(type, new ModifierOrAnnotation(type, annotation.loc, parameters));
            }
            return this;
        }

        private static Object valueOf(AnnotationValue value) {
            // A string value stays a String; every other value becomes a Boolean, true only for
            // the true literal.
            return value instanceof StringAnnotationValue ? ((StringAnnotationValue) value).value
                : value instanceof AnnotationValue.TrueAnnotationValue;
        }

        public Builder setLoc(Loc loc) {
            this.loc = loc;
            return this;
        }

        /**
         * The builder stays usable, and building again makes another independent group.
         */
        public ModifierGroup build() {
            return new ModifierGroup(this);
        }
    }
}
