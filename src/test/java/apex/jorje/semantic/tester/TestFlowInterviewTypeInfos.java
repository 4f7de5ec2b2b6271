/*
 * Defines one resolved flow interview type, named TheFlow, for tests.
 */
package apex.jorje.semantic.tester;

import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.symbol.type.FlowInterviewTypeInfo;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.common.DynamicTypeNameFactory;

/**
 * Flow interview types the test symbol provider supplies.
 */
public final class TestFlowInterviewTypeInfos {

    /**
     * The parent is the built-in flow interview type. The bytecode name is made from the empty
     * namespace and the same flow name, so both uses of that name must change together.
     */
    public static final TypeInfo THE_FLOW = FlowInterviewTypeInfo.builder()
        .setParents(InternalTypeInfos.FLOW_INTERVIEW)
        .setFlowName("TheFlow")
        .setApexBytecodeName(DynamicTypeNameFactory.createFlowInterview(Namespaces.EMPTY, "TheFlow"))
        .buildResolved();

    private TestFlowInterviewTypeInfos() {
    }
}
