/*
 * Matches an external dependency on three features at once: its type, the variable its reference
 * names and the DML operation recorded on that reference. Each factory fixes all three, so a
 * feature a factory does not mention is required to be null rather than ignored, except the type,
 * which may be left open with any(TypeInfo). Type checks go through IsTypeWithApexName and field
 * checks through a feature matcher on the field's name.
 */
package apex.jorje.semantic.tester.matchers;

import apex.jorje.semantic.ast.visitor.reference.ExternalDependency;
import apex.jorje.semantic.bcl.DmlOperation;
import apex.jorje.semantic.symbol.member.variable.FieldInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;

import org.hamcrest.Description;
import org.hamcrest.FeatureMatcher;
import org.hamcrest.Matcher;
import org.hamcrest.Matchers;
import org.hamcrest.TypeSafeDiagnosingMatcher;

public class IsExternalDependency extends TypeSafeDiagnosingMatcher<ExternalDependency> {

    private final Matcher<TypeInfo> typeInfoMatcher;
    /**
     * Matched against getReferenceInfo().getVariable(); three of the six factories require it to
     * be null.
     */
    private final Matcher<FieldInfo> fieldInfoMatcher;
    /**
     * Matched against getReferenceInfo().getDmlOperation(); factories that take no operation
     * require null here.
     */
    private final Matcher<DmlOperation> dmlOperationMatcher;


    private IsExternalDependency(Matcher<TypeInfo> typeInfoMatcher, Matcher<FieldInfo> fieldInfoMatcher, Matcher<DmlOperation> dmlOperationMatcher) {
        this.typeInfoMatcher = typeInfoMatcher;
        this.fieldInfoMatcher = fieldInfoMatcher;
        this.dmlOperationMatcher = dmlOperationMatcher;
    }

    public static TypeSafeDiagnosingMatcher<ExternalDependency> dependencyWithType(String apexName) {
        return new IsExternalDependency(IsTypeWithApexName.hasApexName(apexName), Matchers.nullValue(FieldInfo.class),
                Matchers.nullValue(DmlOperation.class));
    }

    /**
     * Accepts any type but still demands no referenced variable, so a DML dependency that also
     * names a field does not match this factory.
     */
    public static TypeSafeDiagnosingMatcher<ExternalDependency> dependencyWithDmlOperation(DmlOperation dmlOperation) {
        return new IsExternalDependency(Matchers.any(TypeInfo.class), Matchers.nullValue(FieldInfo.class), Matchers.is(dmlOperation));
    }

    public static TypeSafeDiagnosingMatcher<ExternalDependency> dependencyWith(String typeName, DmlOperation dmlOperation) {
        return new IsExternalDependency(IsTypeWithApexName.hasApexName(typeName), Matchers.nullValue(FieldInfo.class),
                Matchers.is(dmlOperation));
    }

    /**
     * The type is left open while the DML operation must be null;
     * userTypeDependencyWithFieldNameAndDml is the factory that checks a field together with an
     * operation.
     */
    public static TypeSafeDiagnosingMatcher<ExternalDependency> dependencyWithFieldName(String fieldName) {
        return new IsExternalDependency(Matchers.any(TypeInfo.class), hasBytecodeName(Matchers.equalTo(fieldName)),
                Matchers.nullValue(DmlOperation.class));
    }

    public static TypeSafeDiagnosingMatcher<ExternalDependency> userTypeDependencyWithFieldName(String typeName, String fieldName) {
        return new IsExternalDependency(IsTypeWithApexName.hasApexName(typeName), hasBytecodeName(Matchers.equalTo(fieldName)),
                Matchers.nullValue(DmlOperation.class));
    }

    public static TypeSafeDiagnosingMatcher<ExternalDependency> userTypeDependencyWithFieldNameAndDml(String typeName, String fieldName, DmlOperation operation) {
        return new IsExternalDependency(IsTypeWithApexName.hasApexName(typeName), hasBytecodeName(Matchers.equalTo(fieldName)), Matchers.is(operation));
    }

    @Override
    public void describeTo(Description description) {
        description.appendText("type info: ");
        this.typeInfoMatcher.describeTo(description);
        description.appendText(" field name: ");
        this.fieldInfoMatcher.describeTo(description);
        description.appendText(" dml op: ");
        this.dmlOperationMatcher.describeTo(description);
    }

    @Override
    protected boolean matchesSafely(ExternalDependency externalDependency, Description description) {
        return this.typeInfoMatcher.matches(externalDependency.getTypeInfo()) &&
                this.fieldInfoMatcher.matches(externalDependency.getReferenceInfo().getVariable()) &&
                this.dmlOperationMatcher.matches(externalDependency.getReferenceInfo().getDmlOperation());
    }

    /**
     * Compares getName() of a FieldInfo with the given string matcher; FeatureMatcher is type
     * safe, so a null variable simply fails to match instead of throwing.
     */
    private static FeatureMatcher<FieldInfo, String> hasBytecodeName(Matcher<String> matcher) {
        return new FeatureMatcher<FieldInfo, String>(matcher, "name", "name") {
            @Override
            protected String featureValueOf(FieldInfo actual) {
                return actual.getName();
            }
        };
    }


}
