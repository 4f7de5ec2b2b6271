/*
 * Tests ModifierGroup construction and lookup. Groups are built either from AST modifier nodes or
 * from type infos. The tests cover the Java access flags derived from the modifiers, copying,
 * removal, and resolved annotations with their parameters. They also check that every known
 * modifier and annotation type carries a rule group. Groups are made through the builder and then
 * queried with has, get, all and getJavaModifiers. Annotations go through addAnnotationAndResolve
 * and a resolve call on the built group before their parameters are read.
 */
package apex.jorje.semantic.ast.modifier;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Modifier;
import apex.jorje.semantic.symbol.type.AnnotationTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierOrAnnotationTypeInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfoTables;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

import static apex.jorje.data.JadtFactory.annotationKeyValues;
import static apex.jorje.data.JadtTester.loc;
import static apex.jorje.semantic.common.iterable.MoreLists.to2dArray;
import static apex.jorje.semantic.tester.matchers.HasAnnotationParameter.annotationFalse;
import static apex.jorje.semantic.tester.matchers.HasAnnotationParameter.annotationTrue;
import static apex.jorje.semantic.tester.matchers.HasAnnotationParameter.annotationValue;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.empty;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.not;
import static org.hamcrest.Matchers.notNullValue;
import static org.hamcrest.core.IsCollectionContaining.hasItems;

public class ModifierGroupTest {

    @Test
    public void testValidModifiers() {
        // Synthetic locations are used here, since only the modifier kinds affect what is checked.
        final List<Modifier> modifiers = ImmutableList.of(Modifier._PublicModifier(Loc._SyntheticLoc()), Modifier._AbstractModifier(Loc._SyntheticLoc()));
        final ModifierGroup theModifiers = ModifierGroup.builder().addAstModifiers(modifiers).build();

        // ACC_PUBLIC | ACC_ABSTRACT
        assertThat(theModifiers.getJavaModifiers(), is(1025));

        // hasItems only requires that both are present; all() may hold more entries than these
        // two.
        assertThat(theModifiers.all(), hasItems(ModifierTypeInfos.PUBLIC, ModifierTypeInfos.ABSTRACT));
        assertThat(theModifiers.has(ModifierTypeInfos.STATIC), is(false));
        assertThat(theModifiers.has(ModifierTypeInfos.FINAL), is(false));
        assertThat(theModifiers.has(ModifierTypeInfos.ABSTRACT), is(true));
        assertThat(theModifiers.has(ModifierTypeInfos.PUBLIC), is(true));
    }

    @Test
    public void testWebServiceAddsGlobal() {
        // Only the webService modifier is given; the test expects the group to add global by
        // itself.
        final List<Modifier> modifiers = ImmutableList.of(Modifier._WebServiceModifier(Loc._SyntheticLoc()));
        final ModifierGroup theModifiers = ModifierGroup.builder().addAstModifiers(modifiers).build();

        assertThat(theModifiers.has(ModifierTypeInfos.GLOBAL), is(true));
        assertThat(theModifiers.has(ModifierTypeInfos.WEB_SERVICE), is(true));
    }

    @Test
    public void testStaticAndFinalModifier() {
        final List<Modifier> modifiers = ImmutableList.of(Modifier._StaticModifier(Loc._SyntheticLoc()), Modifier._FinalModifier(Loc._SyntheticLoc()));
        final ModifierGroup theModifiers = ModifierGroup.builder().addAstModifiers(modifiers).build();

        assertThat(theModifiers.has(ModifierTypeInfos.STATIC), is(true));
        assertThat(theModifiers.has(ModifierTypeInfos.FINAL), is(true));
    }

    @Test
    public void testClone() {
        final ModifierGroup modifiers = ModifierGroup.builder().addModifiers(ModifierTypeInfos.FINAL).build();
        // copy() gives a builder seeded from the group, so setLoc changes only the clone's
        // location, while its modifiers and access flags must still match.
        final ModifierGroup clone = modifiers.copy().setLoc(loc(0, 0)).build();

        assertThat(modifiers.all(), is(clone.all()));
        assertThat(modifiers.getJavaModifiers(), is(clone.getJavaModifiers()));
        // The original never had setLoc called, and its location is expected to differ from loc(0,
        // 0).
        assertThat(modifiers.getLoc(), not(clone.getLoc()));
    }

    @Test
    public void testAddModifiers() {
        final ModifierGroup modifiers = ModifierGroup.builder().addModifiers(ModifierTypeInfos.FINAL).build();

        assertThat(modifiers.all(), hasSize(1));
        assertThat(modifiers.all(), hasItem(ModifierTypeInfos.FINAL));
    }

    @Test
    public void testRemoveModifiers() {
        // A remove in the same builder before build cancels the earlier add, leaving the group
        // empty.
        final ModifierGroup modifiers = ModifierGroup.builder()
                .addModifiers(ModifierTypeInfos.EXPLICIT_STATEMENT_EXECUTED)
                .removeModifiers(ModifierTypeInfos.EXPLICIT_STATEMENT_EXECUTED)
                .build();

        assertThat(modifiers.all(), empty());
    }

    @Test
    public void testAddAnnotation() {
        // Each annotationKeyValues call gives an annotation name and an optional key/value pair.
        // The assertions expect keys read back in lower camel case, for example SeeAllData as
        // seeAllData and UrlMapping as urlMapping. The strings true and false are expected to be
        // checked as booleans.
        final ModifierGroup modifiers = ModifierGroup.builder()
                .addAnnotationAndResolve(annotationKeyValues("SfdcOnly"),
                        annotationKeyValues("IsTest", "SeeAllData", "true"),
                        annotationKeyValues("TestSetup", "OnInstall", "false"),
                        annotationKeyValues("RestResource", "UrlMapping", "foobar"))
                .build()
                .resolve();

        assertThat(modifiers.has(AnnotationTypeInfos.SFDC_ONLY), is(true));
        // SfdcOnly was given no parameters, yet a value parameter of true is expected.
        assertThat(modifiers.get(AnnotationTypeInfos.SFDC_ONLY), annotationTrue("value"));

        assertThat(modifiers.has(AnnotationTypeInfos.IS_TEST), is(true));
        assertThat(modifiers.get(AnnotationTypeInfos.IS_TEST), annotationTrue("seeAllData"));

        assertThat(modifiers.has(AnnotationTypeInfos.TEST_SETUP), is(true));
        assertThat(modifiers.get(AnnotationTypeInfos.TEST_SETUP), annotationFalse("onInstall"));

        assertThat(modifiers.has(AnnotationTypeInfos.REST_RESOURCE), is(true));
        assertThat(modifiers.get(AnnotationTypeInfos.REST_RESOURCE), annotationValue("urlMapping", "foobar"));

        // An annotation that was never added reports false instead of failing.
        assertThat(modifiers.has(AnnotationTypeInfos.AURA_ENABLED), is(false));
    }

    @DataProvider
    Object[][] allModifierOrAnnotationTypes() {
        // Combines the annotation and modifier tables into one row per type, so the test below
        // runs once for each type.
        return to2dArray(ModifierOrAnnotationTypeInfo.class, TypeInfoTables.ANNOTATION_TYPES.values(),
                TypeInfoTables.MODIFIER_TYPES.values());
    }

    @Test(dataProvider = "allModifierOrAnnotationTypes")
    public void testAllAnnotationsHaveRules(ModifierOrAnnotationTypeInfo modifier) {
        // The message names the failing type, since the data provider runs this check for every
        // entry.
        assertThat(modifier + " has no defined rules", modifier.getRuleGroup(), notNullValue());
    }
}
