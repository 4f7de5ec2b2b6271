/*
 * Value object for one dependency: a type, plus a ReferenceInfo that names either a field of that
 * type or a DML operation on it. Equality compares the type and the field by identity and the
 * operation with ==, and hashCode uses identity hashes to match. Two distinct TypeInfo objects
 * therefore count as different dependencies even if they describe the same type. ReferenceVisitor
 * uses this equality to keep repeats out of its multimap.
 */
package apex.jorje.semantic.ast.visitor.reference;

import apex.jorje.semantic.bcl.DmlOperation;
import apex.jorje.semantic.symbol.member.variable.FieldInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.Objects;

/**
 * Something outside its unit that code uses: a type, a field of that type, or a DML operation on
 * records of that type.
 */
public class ExternalDependency {

    private final TypeInfo typeInfo;
    private final ReferenceInfo referenceInfo;

    public ExternalDependency(TypeInfo typeInfo, FieldInfo variable, DmlOperation dmlOperation) {
        this.typeInfo = typeInfo;
        this.referenceInfo = new ReferenceInfo(variable, dmlOperation);
    }

    public TypeInfo getTypeInfo() {
        return typeInfo;
    }

    public ReferenceInfo getReferenceInfo() {
        return referenceInfo;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ExternalDependency other && typeInfo == other.typeInfo
            && referenceInfo.equals(other.referenceInfo);
    }

    @Override
    public int hashCode() {
        // Hashes the type by identity to match the == comparison in equals.
        return Objects.hash(System.identityHashCode(typeInfo), referenceInfo);
    }

    @Override
    public String toString() {
        // A field use prints as the type, a dot and the field name. A DML use prints as the type,
        // a space and the operation. A type on its own prints as just the type.
        return typeInfo + (referenceInfo.variable == null ? "" : "." + referenceInfo.variable.getName())
            + (referenceInfo.dmlOperation == null ? "" : " " + referenceInfo.dmlOperation);
    }

    /** What of the type is used: a field, a DML operation, or neither (null) for the type alone. */
    public static class ReferenceInfo {
        private final FieldInfo variable;
        private final DmlOperation dmlOperation;

        ReferenceInfo(FieldInfo variable, DmlOperation dmlOperation) {
            this.variable = variable;
            this.dmlOperation = dmlOperation;
        }

        public FieldInfo getVariable() {
            return variable;
        }

        public DmlOperation getDmlOperation() {
            return dmlOperation;
        }

        @Override
        public boolean equals(Object o) {
            // Both parts are compared with ==, so a dependency with neither a field nor an
            // operation equals only another type-only dependency on the same type object.
            return o instanceof ReferenceInfo other && variable == other.variable
                && dmlOperation == other.dmlOperation;
        }

        @Override
        public int hashCode() {
            // identityHashCode of null is 0, so every type-only or DML-only entry hashes
            // consistently.
            return Objects.hash(System.identityHashCode(variable), dmlOperation);
        }
    }
}
