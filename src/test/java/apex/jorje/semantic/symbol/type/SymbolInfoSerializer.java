/*
 * Renders a TypeInfo as text: name and namespace lines, then a supertype line and one line per
 * interface, then the methods, then the fields. Method and field lines are sorted before joining,
 * so the text does not depend on the order the tables return them in. Every section ends with a
 * newline, so the sections can simply be concatenated in serialize(TypeInfo).
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.ast.member.Parameter;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.MethodTable;
import apex.jorje.semantic.symbol.member.variable.FieldInfo;
import apex.jorje.semantic.symbol.member.variable.FieldTable;
import apex.jorje.semantic.symbol.type.parent.ParentTable;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.FluentIterable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

class SymbolInfoSerializer {

    /**
     * Keeps only each parameter's type, so two methods that differ only in parameter names print
     * the same line.
     */
    private static final Function<Parameter, String> TO_PARAM_STRING = new Function<Parameter, String>() {
        @Override
        public String apply(Parameter param) {
            return param.getType().toString();
        }
    };

    public static String serialize(TypeInfo type) {
        return "ApexName: " + type.getApexName() + "\n" +
                "Namespace: " + (type.getNamespace().toString()) + "\n" +
                serialize(type.parents()) +
                serialize(type.methods()) +
                serialize(type.fields());
    }

    /**
     * A single SuperType line is always written; if superType() returns null, StringBuilder.append
     * writes the text null.
     */
    private static String serialize(ParentTable parents) {
        StringBuilder builder = new StringBuilder();

        builder.append("SuperType: ").append(parents.superType());
        builder.append("\n");

        for (TypeInfo iface : parents.allInterfaces()) {
            builder.append("Interface: ").append(iface.toString());
            builder.append("\n");
        }

        return builder.toString();
    }

    private static String serialize(FieldTable fields) {
        List<String> fieldsStrings = new ArrayList<>();

        for (FieldInfo field : fields.all()) {
            fieldsStrings.add("Field: " + serialize(field));
        }

        // Plain string order over whole lines, so fields are ordered by their modifier text first
        // and by name after that.
        Collections.sort(fieldsStrings);
        // An empty table yields just a newline, which keeps the section boundary.
        return fieldsStrings.stream().collect(Collectors.joining("\n")) + "\n";
    }

    private static String serialize(FieldInfo field) {
        return serialize(field.getModifiers()) + field.getType() + " " + field.getName();
    }

    private static String serialize(MethodTable methods) {
        List<String> methodsStrings = new ArrayList<>();

        for (MethodInfo method : methods.all()) {
            methodsStrings.add("Method: " + serialize(method));
        }

        Collections.sort(methodsStrings);
        // Same shape as the field section, but joined with Joiner; an empty table again yields a
        // lone newline.
        return Joiner.on("\n").join(methodsStrings) + "\n";
    }

    private static String serialize(MethodInfo method) {
        // Example: a public static method foo taking a String and a Boolean and returning Integer
        // prints as "public static Integer foo(String, Boolean)", if the types print as those
        // names.
        return serialize(method.getModifiers()) + method.getReturnType().toString() + " " + method.getName() + serialize(method.getParameters());
    }

    private static String serialize(List<Parameter> parameters) {
        return "(" + FluentIterable.from(parameters).transform(TO_PARAM_STRING).join(Joiner.on(", ")) + ")";
    }

    /**
     * Known modifiers are written in a fixed order, each followed by a space, whatever order
     * modifiers.all() gives. Any others are appended as the Set's own toString with no trailing
     * space. Example: public, static and final give "public static [final]", and the field type
     * then follows with no gap.
     */
    private static String serialize(ModifierGroup modifiers) {
        StringBuilder builder = new StringBuilder();
        // A set, so a modifier that appears twice is written once. Its iteration order is not
        // defined, so two or more leftovers may print in any order.
        Set<String> mods = new HashSet<>();
        for (ModifierOrAnnotationTypeInfo mod : modifiers.all()) {
            mods.add(mod.toString());
        }

        if (mods.contains("global")) {
            builder.append("global ");
            mods.remove("global");
        }
        if (mods.contains("public")) {
            builder.append("public ");
            mods.remove("public");
        }
        if (mods.contains("protected")) {
            builder.append("protected ");
            mods.remove("protected");
        }
        if (mods.contains("private")) {
            builder.append("private ");
            mods.remove("private");
        }
        if (mods.contains("static")) {
            builder.append("static ");
            mods.remove("static");
        }
        if (mods.contains("testMethod")) {
            builder.append("testMethod ");
            mods.remove("testMethod");
        }
        if (mods.contains("virtual")) {
            builder.append("virtual ");
            mods.remove("virtual");
        }

        if (!mods.isEmpty()) {
            return builder.toString() + mods.toString();
        }

        return builder.toString();
    }
}
