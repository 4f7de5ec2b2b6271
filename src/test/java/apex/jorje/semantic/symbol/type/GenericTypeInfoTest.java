/*
 * Builds List, Set and Map types through GenericTypeInfoFactory and checks their element, key and
 * value types, bytecode names, type signatures, basic types and Apex name. The builder is used
 * directly to check that equivalence depends on both the unreified base and every argument. A
 * nesting test finds the depth at which createList stops giving a resolved type, using
 * GenericTypeInfo.MAX_SIZE.
 */
package apex.jorje.semantic.symbol.type;

import static apex.jorje.semantic.symbol.type.TypeInfoEquivalence.isEquivalent;
import static apex.jorje.semantic.symbol.type.TypeInfos.INTEGER;
import static apex.jorje.semantic.symbol.type.TypeInfos.LIST;
import static apex.jorje.semantic.symbol.type.TypeInfos.MAP;
import static apex.jorje.semantic.symbol.type.TypeInfos.STRING;
import static apex.jorje.semantic.symbol.type.common.CollectionTypeInfoUtil.getElementType;
import static apex.jorje.semantic.symbol.type.common.CollectionTypeInfoUtil.getKeyType;
import static apex.jorje.semantic.symbol.type.common.CollectionTypeInfoUtil.getValueType;
import static apex.jorje.semantic.tester.matchers.IsType.isType;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;

import org.testng.annotations.Test;

public class GenericTypeInfoTest {
    @Test
    public void testList() {
        GenericTypeInfo list = GenericTypeInfoFactory.createList(INTEGER);

        assertThat(getElementType(list), isType(INTEGER));
        // The bytecode name is the base class path, then $$l, the argument's bytecode name, and
        // $$r. For Integer this gives List$$ljava/lang/Integer$$r.
        assertThat(list.getBytecodeName(), is("com/salesforce/api/fast/List$$ljava/lang/Integer$$r"));
        // The signature is the bytecode name wrapped as L...; in the style of a JVM class
        // descriptor.
        assertThat(list.getTypeSignature(), is("Lcom/salesforce/api/fast/List$$ljava/lang/Integer$$r;"));
        // The parameterized list keeps the basic type of the plain LIST type.
        assertThat(list.getBasicType(), is(LIST.getBasicType()));
    }

    @Test
    public void testSet() {
        GenericTypeInfo set = GenericTypeInfoFactory.createSet(INTEGER);

        assertThat(getElementType(set), isType(INTEGER));
        assertThat(set.getBasicType(), is(BasicType.SET));
        assertThat(set.getBytecodeName(), is("com/salesforce/api/fast/Set$$ljava/lang/Integer$$r"));
        // The Apex-facing name uses angle brackets, unlike the bytecode name.
        assertThat(set.getApexName(), is("Set<Integer>"));
    }

    @Test
    public void testMap() {
        GenericTypeInfo map = GenericTypeInfoFactory.createMap(INTEGER, STRING);

        assertThat(getKeyType(map), isType(INTEGER));
        assertThat(getValueType(map), isType(STRING));
        // Multiple arguments are separated by $$c, so Integer,String becomes
        // $$ljava/lang/Integer$$cjava/lang/String$$r.
        assertThat(map.getBytecodeName(), is("com/salesforce/api/fast/Map$$ljava/lang/Integer$$cjava/lang/String$$r"));
        assertThat(map.getTypeSignature(), is("Lcom/salesforce/api/fast/Map$$ljava/lang/Integer$$cjava/lang/String$$r;"));
        assertThat(map.getBasicType(), is(MAP.getBasicType()));
    }

    @Test
    public void testEquals() {
        // map1 and map2 are separate instances with the same base and arguments.
        GenericTypeInfo map1 = GenericTypeInfo.builder().setUnreifiedType(MAP).setTypeArguments(INTEGER, STRING).build();
        GenericTypeInfo map2 = GenericTypeInfo.builder().setUnreifiedType(MAP).setTypeArguments(INTEGER, STRING).build();
        // The builder accepts argument counts that don't fit Map, so these builds succeed and
        // serve as non-matching cases.
        GenericTypeInfo invalidArguments1 = GenericTypeInfo.builder().setUnreifiedType(MAP).setTypeArguments(STRING).build();
        GenericTypeInfo invalidArguments2 = GenericTypeInfo.builder().setUnreifiedType(MAP).setTypeArguments(STRING, STRING).build();
        GenericTypeInfo invalidArguments3 = GenericTypeInfo.builder().setUnreifiedType(MAP).setTypeArguments(STRING, STRING, STRING).build();
        // Same arguments as map1 but a different base, so only the unreified type differs.
        GenericTypeInfo invalidType = GenericTypeInfo.builder().setUnreifiedType(LIST).setTypeArguments(INTEGER, STRING).build();

        // Equivalence is structural, so two separately built but identical types match.
        assertThat(isEquivalent(map1, map2), is(true));

        assertThat(isEquivalent(map1, invalidArguments1), is(false));
        assertThat(isEquivalent(map1, invalidArguments2), is(false));
        assertThat(isEquivalent(map1, invalidArguments3), is(false));
        assertThat(isEquivalent(map1, invalidType), is(false));
    }

    @Test
    public void testDepth() {
        TypeInfo type = INTEGER;

        // After iteration n the type is Integer wrapped in n Lists, and every depth from 1 through
        // MAX_SIZE must still resolve.
        for(int i = 0; i < GenericTypeInfo.MAX_SIZE; i++) {
            type = GenericTypeInfoFactory.createList(type);
            assertThat("Type should be resolved: " + type, type.isResolved(), is(true));
        }

        // Everything is inclusive, this should be one too deep
        type = GenericTypeInfoFactory.createList(type);

        // At depth MAX_SIZE + 1 createList still returns a type rather than throwing, but that
        // type reports itself unresolved.
        assertThat("Type should NOT be resolved: " + type, type.isResolved(), is(false));
    }
}
