/*
 * Holds one block's locals in a map that ignores key case, so names differing only in case refer
 * to the same local.
 */
package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.semantic.common.iterable.CaseInsensitiveMap;

import java.util.Map;

/**
 * The locals of one block, by name in any case.
 */
public class LocalVariableScope {

    /**
     * Package-private, so only code in this package reaches it.
     */
    final Map<String, LocalInfo> locals = new CaseInsensitiveMap<>();
}
