/*
 * Fills a new StandardMethodTable with the given methods, in argument order.
 */
package apex.jorje.semantic.symbol.member.method;

/**
 * Makes method tables of given methods.
 */
public final class MethodTableFactory {

    private MethodTableFactory() {
    }

    public static MethodTable create(MethodInfo... methods) {
        MethodTable table = new StandardMethodTable();
        for (MethodInfo method : methods) {
            // A duplicate signature among the arguments makes throwIfError fail the whole call, so
            // no partly filled table is returned.
            table.addNoDuplicatesAllowed(method).throwIfError();
        }
        return table;
    }
}
