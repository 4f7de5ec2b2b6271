/*
 * Builds the method table of a generic instantiation from the unreified type's methods. Return and
 * parameter types are reified through the instantiation. The generated kind, modifiers and access
 * annotation are passed to the builder, while the constructor, accessor and canonical-name
 * settings are copied after checking the original.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.common.initializer.Initializer;
import apex.jorje.semantic.symbol.member.method.MapMethodTable;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.MethodTable;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfoBuilder;
import apex.jorje.semantic.symbol.member.method.StandardMethodTable;

/**
 * The methods of an instantiation: a copy of each method of the unreified type, defined on the
 * instantiation, with type parameters replaced. Each copy's method interface is the original.
 */
public class ReifiedMethodsInitializer implements Initializer<MethodTable, TypeInfo> {

    @Override
    public MethodTable get(TypeInfo type) {
        GenericTypeInfo generic = (GenericTypeInfo) type;
        MethodTable source = generic.getUnreifiedType().methods();
        // The copy uses the same table kind as the source, MapMethodTable or StandardMethodTable.
        MethodTable table = source instanceof MapMethodTable ? new MapMethodTable() : new StandardMethodTable();
        for (MethodInfo method : source.all()) {
            StandardMethodInfoBuilder builder = StandardMethodInfo.builder()
                .setDefiningType(type)
                .setName(Identifier._Identifier(method.getLoc(), method.getName()))
                .setReturnType(generic.reify(method.getReturnType()))
                .setNamedParameterTypes(method.getParameterTypes().stream().map(generic::reify).toArray(TypeInfo[]::new))
                .setGenerated(method.getGenerated())
                .setModifiers(method.getModifiers())
                .setJavaSfdcOnlyAnnotation(method.getJavaSfdcOnlyAnnotation());
            // The constructor and property-accessor flags are set only when the original has them.
            if (method.isConstructor()) {
                builder.setConstructor();
            }
            if (method.isPropertyAccessor()) {
                builder.setPropertyAccessor();
            }
            MethodInfo copy = builder.build();
            // The canonical name is copied only when the original has one; otherwise the copy
            // keeps its own default.
            if (method.hasCanonicalName()) {
                copy.setCanonicalName(method.getCanonicalName());
            }
            copy.setMethodInterface(method);
            // After reification two methods can end up with equal parameter lists, for example
            // foo(T) and foo(String) once T is bound to String.
            table.addDuplicatesAllowed(copy);
        }
        return table;
    }
}
