package apex.jorje.semantic.ast.compilation;

import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.CodeUnitDetails;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.common.GenericTypeInfoUtil;

/**
 * What a type carries besides its members. Validation checks that the type may declare its type
 * parameters.
 */
public class AdditionalInfo extends AstNode {

    private final TypeInfo definingType;

    private AdditionalInfo(Builder builder) {
        super(null, builder.loc);
        definingType = builder.definingType;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public TypeInfo getDefiningType() {
        return definingType;
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        CodeUnitDetails details = definingType.getCodeUnitDetails();
        boolean hasGenericTypes = symbols.getAccessEvaluator().hasApexGenericType();
        if (!definingType.getTypeArguments().isEmpty() && details != null
                && !GenericTypeInfoUtil.typeParametersAllowed(hasGenericTypes, details)) {
            scope.error(getLoc(), "type.parameters.not.supported");
        }
    }

    public static class Builder {
        private TypeInfo definingType;
        private Loc loc;

        public Builder setDefiningType(TypeInfo definingType) {
            this.definingType = definingType;
            return this;
        }

        public Builder setLoc(Loc loc) {
            this.loc = loc;
            return this;
        }

        public AdditionalInfo build() {
            return new AdditionalInfo(this);
        }
    }
}
