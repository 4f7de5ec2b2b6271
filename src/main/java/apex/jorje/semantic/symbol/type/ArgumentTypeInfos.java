/*
 * The shared type parameter instances T, U, K and V used by the built-in generic types.
 */
package apex.jorje.semantic.symbol.type;

/**
 * The type parameters of the built-in generic types.
 */
public final class ArgumentTypeInfos {

    /**
     * The stored Apex name is lower-cased, so T.getApexName() returns "t".
     */
    public static final ArgumentTypeInfo T = ArgumentTypeInfo.create("T");
    public static final ArgumentTypeInfo U = ArgumentTypeInfo.create("U");
    public static final ArgumentTypeInfo K = ArgumentTypeInfo.create("K");
    public static final ArgumentTypeInfo V = ArgumentTypeInfo.create("V");

    private ArgumentTypeInfos() {
    }
}
