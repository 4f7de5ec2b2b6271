/*
 * Checks that a generic interface declaration compiles under V178 but, from V180, fails with the
 * type-parameters-not-supported error; each test sets the version on the inherited tester before
 * asserting.
 */
package apex.jorje.semantic.validation.compilation;

import apex.jorje.semantic.visibility.ValidationTest;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.Version;

import org.testng.annotations.Test;

public class AdditionalInfoTest extends ValidationTest {

    @Test
    public void testGenericInterfacesAllowedV178() {
        tester.setVersion(Version.V178);
        tester.assertSuccess("public interface IFace<T> { }");
    }

    @Test
    public void testGenericInterfacesDisallowedV180() {
        tester.setVersion(Version.V180);
        tester.assertFailure(new String[] {"public interface IFace<T> { }"}, I18nSupport.getLabel("type.parameters.not.supported"));
    }
}
