/*
 * Checks that members marked @VisibleApiVersion can be referenced only from code compiled at an
 * API version inside their range. SOURCE declares a global class whose fields, properties and a
 * method carry the annotation. Each test compiles it together with a class Foo whose instance
 * initializer holds one reference taken from the data provider, at a chosen version. Within the
 * range, or with setTrusted(true) on the referencing source, the reference passes. Below the
 * minimum or above the maximum it fails, with a message naming the member kind and name.
 */
package apex.jorje.semantic.validation.modifier;

import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.visibility.ValidationTest;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.Version;

import java.util.Arrays;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class VisibleApiVersionTest extends ValidationTest {
    /**
     * Shared by every test and built once. field1, field2, prop1, prop2 and foo all carry the
     * range MinApiVersion='176' to MaxApiVersion='178'. prop2's accessors read and write field3,
     * whose MaxApiVersion='172' is below that range, so SOURCE passing depends on the class being
     * allowed to use its own restricted member.
     */
    private static final SourceFile SOURCE = SourceFile.builder()
            .setBody("global class FTestMinApiVersionClass {\n"
                    + "    @VisibleApiVersion(MinApiVersion='176' MaxApiVersion='178')\n"
                    + "    global static integer field1;\n"
                    + "    @VisibleApiVersion(MinApiVersion='176' MaxApiVersion='178')\n"
                    + "    global integer field2;\n"
                    + "    //make sure that classes can access their own fields\n"
                    + "    @VisibleApiVersion(MaxApiVersion='172')\n"
                    + "    private integer field3;\n"
                    + "\n"
                    + "    @VisibleApiVersion(MinApiVersion='176' MaxApiVersion='178')\n"
                    + "    global static integer prop1 {get; set;}\n"
                    + "    @VisibleApiVersion(MinApiVersion='176' MaxApiVersion='178')\n"
                    + "    global integer prop2 {get {return field3;} set {field3 = value;} }\n"
                    + "\n"
                    + "    @VisibleApiVersion(MinApiVersion='176' MaxApiVersion='178')\n"
                    + "    global static void foo() {}\n"
                    + "}\n")
            .setTrusted(true)
            .build();

    @DataProvider
    Object[][] visibleApiVersionData() {
        // Each row gives the referencing statement, then the member name and kind exactly as they
        // appear in the error. Every member is both written and read, and instance members are
        // reached through a new instance.
        return new Object[][]{
                {"FTestMinApiVersionClass.foo();", "foo", "Method"},
                {"FTestMinApiVersionClass.prop1 = 7;", "prop1", "Property"},
                {"Integer i = FTestMinApiVersionClass.prop1;", "prop1", "Property"},
                {"new FTestMinApiVersionClass().prop2 = 7;", "prop2", "Property"},
                {"Integer i = new FTestMinApiVersionClass().prop2;", "prop2", "Property"},
                {"FTestMinApiVersionClass.field1 = 7;", "field1", "Field"},
                {"Integer i = FTestMinApiVersionClass.field1;", "field1", "Field"},
                {"new FTestMinApiVersionClass().field2 = 7;", "field2", "Field"},
                {"Integer i = new FTestMinApiVersionClass().field2;", "field2", "Field"},
        };
    }

    @Test(dataProvider = "visibleApiVersionData")
    public void testVisibleApiVersion(String referenceSource, String memberName,
            String type) {
        // V176 equals the annotated minimum, so the reference is inside the range.
        SourceFile source = SourceFile.builder()
                .setVersion(Version.V176)
                .setBody(String.format("public class Foo { { %s } }", referenceSource))
                .build();
        this.tester.assertSuccess(SOURCE, source);
    }

    @Test(dataProvider = "visibleApiVersionData")
    public void testTrustedVisibleApiVersion(String referenceSource, String memberName,
            String type) {
        // V200 is beyond the annotated maximum, yet the reference is expected to pass because this
        // source is built with setTrusted(true).
        SourceFile source = SourceFile.builder()
                .setVersion(Version.V200)
                .setTrusted(true)
                .setBody(String.format("public class Foo { { %s } }", referenceSource))
                .build();
        this.tester.assertSuccess(SOURCE, source);
    }

    @Test(dataProvider = "visibleApiVersionData")
    public void testLessThanVisibleApiVersion(String referenceSource, String memberName, String type) {
        SourceFile source = SourceFile.builder()
                .setVersion(Version.V174)
                .setBody(String.format("public class Foo { { %s } }", referenceSource))
                .build();
        // The expected text holds the member kind, the member name and the literal version string
        // "24.0".
        String error = I18nSupport.getLabel("not.visible.min.version", type, memberName, "24.0");
        // Both sources are compiled together as one list, and the error must come from the
        // reference in Foo.
        this.tester.assertFailures(Arrays.asList(SOURCE, source), error);
    }

    @Test(dataProvider = "visibleApiVersionData")
    public void testGreaterThanVisibleApiVersion(String referenceSource, String memberName, String type) {
        SourceFile source = SourceFile.builder()
                .setVersion(Version.V180)
                .setBody(String.format("public class Foo { { %s } }", referenceSource))
                .build();
        // Same shape as the lower-bound test, using the max-version label and the literal "25.0".
        String error = I18nSupport.getLabel("not.visible.max.version", type, memberName, "25.0");
        this.tester.assertFailures(Arrays.asList(SOURCE, source), error);
    }
}
