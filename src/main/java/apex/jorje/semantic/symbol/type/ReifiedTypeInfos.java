/*
 * Holds collection instantiations built once, when this class is initialized, each through
 * GenericTypeInfoFactory. A base or argument that is unresolved at that moment therefore yields an
 * unresolved type instead of an exception. InternalTypeInfos uses SOBJECT_LIST as the return type
 * of getSObjects.
 */
package apex.jorje.semantic.symbol.type;

import static apex.jorje.semantic.symbol.type.GenericTypeInfoFactory.createList;
import static apex.jorje.semantic.symbol.type.GenericTypeInfoFactory.createMap;
import static apex.jorje.semantic.symbol.type.GenericTypeInfoFactory.createSet;

/**
 * Instantiations of the built-in collections that the compiler uses itself.
 */
public final class ReifiedTypeInfos {

    public static final GenericTypeInfo STRING_LIST = createList(TypeInfos.STRING);
    public static final GenericTypeInfo INTEGER_LIST = createList(TypeInfos.INTEGER);
    public static final GenericTypeInfo ID_LIST = createList(TypeInfos.ID);
    public static final GenericTypeInfo OBJECT_LIST = createList(TypeInfos.OBJECT);
    public static final GenericTypeInfo SOBJECT_LIST = createList(TypeInfos.SOBJECT);
    public static final GenericTypeInfo STRING_SET = createSet(TypeInfos.STRING);
    public static final GenericTypeInfo OBJECT_SET = createSet(TypeInfos.OBJECT);
    /**
     * Maps take the key type first and the value type second, matching createMap.
     */
    public static final GenericTypeInfo STRING_TO_STRING_MAP = createMap(TypeInfos.STRING, TypeInfos.STRING);
    public static final GenericTypeInfo STRING_TO_OBJECT_MAP = createMap(TypeInfos.STRING, TypeInfos.OBJECT);

    private ReifiedTypeInfos() {
    }
}
