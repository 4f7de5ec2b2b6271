/*
 * Defines the built-in annotation types as shared constants, each built by a helper from the
 * annotation name followed by the names of the parameters it accepts. Most annotations take no
 * parameters. SfdcOnly also gives its value parameter a default of true.
 */
package apex.jorje.semantic.symbol.type;

/**
 * The built-in annotations. A lone unnamed value is the parameter {@code value}.
 */
public final class AnnotationTypeInfos {

    /**
     * The first string is the annotation name and the rest are its parameter names, so future
     * accepts delay, limits and callout.
     */
    public static final StandardAnnotationTypeInfo FUTURE = annotation("future", "delay", "limits", "callout");
    public static final StandardAnnotationTypeInfo DEPRECATED = annotation("Deprecated");
    public static final StandardAnnotationTypeInfo AURA_ENABLED = annotation("AuraEnabled");
    public static final StandardAnnotationTypeInfo IS_TEST = annotation("IsTest", "seeAllData", "OnInstall");
    public static final StandardAnnotationTypeInfo TEST_SETUP = annotation("TestSetup", "onInstall");
    public static final StandardAnnotationTypeInfo TEST_VISIBLE = annotation("TestVisible");
    public static final StandardAnnotationTypeInfo REST_RESOURCE = annotation("RestResource", "urlMapping");
    public static final StandardAnnotationTypeInfo HTTP_GET = annotation("HttpGet");
    public static final StandardAnnotationTypeInfo HTTP_PUT = annotation("HttpPut");
    public static final StandardAnnotationTypeInfo HTTP_POST = annotation("HttpPost");
    public static final StandardAnnotationTypeInfo HTTP_PATCH = annotation("HttpPatch");
    public static final StandardAnnotationTypeInfo HTTP_DELETE = annotation("HttpDelete");
    public static final StandardAnnotationTypeInfo REMOTE_ACTION = annotation("RemoteAction");
    public static final StandardAnnotationTypeInfo INVOCABLE_METHOD = annotation("InvocableMethod", "label",
        "description");
    public static final StandardAnnotationTypeInfo INVOCABLE_VARIABLE = annotation("InvocableVariable", "label",
        "description", "required");
    public static final StandardAnnotationTypeInfo READ_ONLY = annotation("ReadOnly");
    /**
     * withDefault is called on the built instance, so the constant holds whatever that call
     * returns; value defaults to true.
     */
    public static final StandardAnnotationTypeInfo SFDC_ONLY = annotation("SfdcOnly", "value")
        .withDefault("value", true);
    public static final StandardAnnotationTypeInfo PERM_GUARD = annotation("PermGuard", "value");
    /**
     * Takes two named parameters, minApiVersion and maxApiVersion.
     */
    public static final StandardAnnotationTypeInfo VISIBLE_API_VERSION = annotation("VisibleApiVersion",
        "minApiVersion", "maxApiVersion");
    public static final StandardAnnotationTypeInfo USE_CONNECT_SERIALIZER = annotation("UseConnectSerializer");
    public static final StandardAnnotationTypeInfo USE_CONNECT_DESERIALIZER = annotation("UseConnectDeserializer");
    public static final StandardAnnotationTypeInfo PRIVATE_API = annotation("PrivateApi");
    public static final StandardAnnotationTypeInfo HIDDEN_FROM_DOC = annotation("HiddenFromDoc");
    public static final StandardAnnotationTypeInfo BATCHABLE = annotation("Batchable", "messageSetName");
    public static final StandardAnnotationTypeInfo API_VERSION = annotation("ApiVersion", "value");
    public static final StandardAnnotationTypeInfo ALLOW_CERTIFIED_APEX = annotation("AllowCertifiedApex");

    /**
     * Holds only constants; the private constructor prevents instances.
     */
    private AnnotationTypeInfos() {
    }

    /**
     * Passes the varargs array straight through, so an annotation with no parameter names gets an
     * empty array.
     */
    private static StandardAnnotationTypeInfo annotation(String name, String... parameters) {
        return new StandardAnnotationTypeInfo(name, parameters);
    }
}
