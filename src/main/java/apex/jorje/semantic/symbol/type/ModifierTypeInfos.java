/*
 * Creates each modifier once as a constant. Each pairs the source keyword with a bytecode name
 * made of "is" plus the capitalized keyword, and with an access flag from ASM's Opcodes. Modifiers
 * with no JVM counterpart carry 0: global, virtual, override, webService, testMethod, the sharing
 * keywords and the two markers.
 */
package apex.jorje.semantic.symbol.type;

import org.objectweb.asm.Opcodes;

/**
 * The modifiers. Global and the markers add no Java flag.
 */
public final class ModifierTypeInfos {

    /**
     * Carries 0 and so adds no JVM access flag; public is the modifier that maps to ACC_PUBLIC.
     */
    public static final ModifierTypeInfo GLOBAL = new ModifierTypeInfo("global", "isGlobal", 0);
    public static final ModifierTypeInfo PUBLIC = new ModifierTypeInfo("public", "isPublic", Opcodes.ACC_PUBLIC);
    public static final ModifierTypeInfo PROTECTED = new ModifierTypeInfo("protected", "isProtected",
        Opcodes.ACC_PROTECTED);
    public static final ModifierTypeInfo PRIVATE = new ModifierTypeInfo("private", "isPrivate", Opcodes.ACC_PRIVATE);
    public static final ModifierTypeInfo STATIC = new ModifierTypeInfo("static", "isStatic", Opcodes.ACC_STATIC);
    public static final ModifierTypeInfo FINAL = new ModifierTypeInfo("final", "isFinal", Opcodes.ACC_FINAL);
    public static final ModifierTypeInfo ABSTRACT = new ModifierTypeInfo("abstract", "isAbstract",
        Opcodes.ACC_ABSTRACT);
    public static final ModifierTypeInfo VIRTUAL = new ModifierTypeInfo("virtual", "isVirtual", 0);
    public static final ModifierTypeInfo OVERRIDE = new ModifierTypeInfo("override", "isOverride", 0);
    public static final ModifierTypeInfo TRANSIENT = new ModifierTypeInfo("transient", "isTransient",
        Opcodes.ACC_TRANSIENT);
    public static final ModifierTypeInfo WEB_SERVICE = new ModifierTypeInfo("webService", "isWebService", 0);
    public static final ModifierTypeInfo TEST_METHOD = new ModifierTypeInfo("testMethod", "isTestMethod", 0);
    /**
     * The source name is two words separated by a space; the bytecode name joins them in camel
     * case.
     */
    public static final ModifierTypeInfo WITH_SHARING = new ModifierTypeInfo("with sharing", "isWithSharing", 0);
    public static final ModifierTypeInfo WITHOUT_SHARING = new ModifierTypeInfo("without sharing",
        "isWithoutSharing", 0);
    /** Hides a type from being named by code outside its own namespace. */
    public static final ModifierTypeInfo HIDDEN = new ModifierTypeInfo("hidden", "isHidden", 0);
    /** Marks a named unit, whose statements run where they are written. */
    public static final ModifierTypeInfo EXPLICIT_STATEMENT_EXECUTED = new ModifierTypeInfo(
        "explicitStatementExecuted", "isExplicitStatementExecuted", 0);
    /**
     * The only constant whose field name is not its keyword in upper case; it carries
     * ACC_INTERFACE.
     */
    public static final ModifierTypeInfo ACC_INTERFACE = new ModifierTypeInfo("interface", "isInterface",
        Opcodes.ACC_INTERFACE);

    private ModifierTypeInfos() {
    }
}
