/*
 * Defines four Visualforce component types in the APEX namespace for tests to resolve against, all
 * with TestStandardTypeInfos.APEX_PAGES_COMPONENT as parent. The static block adds global String
 * properties to three of them, then calls resolve on the field table of every public TypeInfo
 * field. The adds run before that loop, so each table already holds its properties when resolved.
 * DataTable is the only type with a facet, "footer", and gets no properties, yet its fields are
 * still resolved.
 */
package apex.jorje.semantic.tester;

import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.symbol.member.variable.DynamicFieldInfoFactory;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.VfComponentTypeInfo;
import apex.jorje.services.exception.UnhandledException;

import com.google.common.collect.ImmutableSet;

import java.lang.reflect.Field;

public final class TestVfTypeInfos {
    private TestVfTypeInfos() {
    }

    public static final TypeInfo APEX_PAGE = VfComponentTypeInfo.builder()
            .setVfComponentName("Page")
            .setNamespace(Namespaces.APEX)
            .setParents(TestStandardTypeInfos.APEX_PAGES_COMPONENT)
            .build();

    public static final TypeInfo INPUT_FIELD = VfComponentTypeInfo.builder()
            .setVfComponentName("InputField")
            .setNamespace(Namespaces.APEX)
            .setParents(TestStandardTypeInfos.APEX_PAGES_COMPONENT)
            .build();

    public static final TypeInfo DATA_TABLE = VfComponentTypeInfo.builder()
            .setVfComponentName("DataTable")
            .setNamespace(Namespaces.APEX)
            .setParents(TestStandardTypeInfos.APEX_PAGES_COMPONENT)
            .setFacets(ImmutableSet.of("footer"))
            .build();

    public static final TypeInfo OUTPUT_TEXT = VfComponentTypeInfo.builder()
            .setVfComponentName("OutputText")
            .setNamespace(Namespaces.APEX)
            .setParents(TestStandardTypeInfos.APEX_PAGES_COMPONENT)
            .build();

    static {
        // Each add result goes through throwIfError before the next step runs; Page gets "name",
        // InputField gets "value" and "id", OutputText gets "value".
        APEX_PAGE.fields().add(DynamicFieldInfoFactory.createVfProperty(
                        APEX_PAGE, TypeInfos.STRING, ModifierGroups.GLOBAL, "name", "name"))
                .throwIfError();

        INPUT_FIELD.fields().add(DynamicFieldInfoFactory.createVfProperty(
                        INPUT_FIELD, TypeInfos.STRING, ModifierGroups.GLOBAL, "value", "value"))
                .throwIfError();
        INPUT_FIELD.fields().add(DynamicFieldInfoFactory.createVfProperty(
                        INPUT_FIELD, TypeInfos.STRING, ModifierGroups.GLOBAL, "id", "id"))
                .throwIfError();

        OUTPUT_TEXT.fields().add(DynamicFieldInfoFactory.createVfProperty(
                        OUTPUT_TEXT, TypeInfos.STRING, ModifierGroups.GLOBAL, "value", "value"))
                .throwIfError();


        // getFields returns only public fields, so every public TypeInfo constant here, DATA_TABLE
        // included, is picked up. get(null) works because the fields are static, and they are
        // already set because their initializers appear above this block.
        for (Field field : TestVfTypeInfos.class.getFields()) {
            if (TypeInfo.class.isAssignableFrom(field.getType())) {
                try {
                    TypeInfo type = (TypeInfo) TypeInfo.class.cast(field.get(null));
                    type.fields().resolve();
                } catch (Exception x) {
                    // Any failure in the lookup or the resolve is rethrown wrapped, which makes
                    // initialization of this class fail.
                    throw new UnhandledException("Error in table initialization", x);
                }
            }
        }
    }
}
