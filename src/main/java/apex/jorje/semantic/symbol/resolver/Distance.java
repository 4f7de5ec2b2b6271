package apex.jorje.semantic.symbol.resolver;

import apex.jorje.semantic.symbol.type.BasicType;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.common.JavaTypeInfoUtil;
import apex.jorje.services.Version;

/**
 * How well an argument type fits a parameter type when binding a call: 0 for the same type, more
 * for looser fits, -1 for no fit.
 */
public class Distance {

    /** The cost of passing an Apex value as Object. */
    private static final int TO_OBJECT = 10;

    private final JavaTypeInfoUtil util;

    public Distance(JavaTypeInfoUtil util) {
        this.util = util;
    }

    public int getDistance(Version version, TypeInfo input, TypeInfo target) {
        if (TypeInfoEquivalence.isEquivalent(input, target)) {
            return 0;
        }
        if (input.getBasicType() == BasicType.NULL) {
            return target.getBasicType() == BasicType.VOID ? -1 : 1;
        }
        if (input.getBasicType() == BasicType.DECIMAL && target.getBasicType() == BasicType.DOUBLE) {
            return version.isLessThan(Version.V152) ? 2 : -1;
        }
        return TypeInfoEquivalence.isEquivalent(target, TypeInfos.OBJECT) ? TO_OBJECT : -1;
    }

    /**
     * Negative when the left distances are closer, positive when the right ones are, 0 for a tie.
     * A null array fits nothing.
     */
    public int isCloser(int[] left, int[] right) {
        if (left == null || right == null) {
            if (left == null && right != null) {
                throw new AssertionError("left must not be null when right is not");
            }
            return left == null ? 0 : -1;
        }
        if (left.length != right.length) {
            throw new AssertionError("distances must have equal lengths");
        }
        int sum = 0;
        for (int i = 0; i < left.length; i++) {
            sum += left[i] - right[i];
        }
        return sum;
    }
}
