/*
 * Base fixture shared by the resolve-rule tests, rebuilt before every test method. It recreates
 * all Mockito mocks and wires them into a small type graph. The resolver hands out the access
 * evaluator, the symbol provider and a new StaticContext. referencingType and innerType each own
 * an Apex-source code unit backed by the same source in the empty namespace, with innerType nested
 * inside referencingType. Both parent tables report themselves as resolved. TestNG runs this
 * method before any subclass @BeforeMethod, so subclasses can layer their own stubs on top.
 */
package apex.jorje.semantic.symbol.resolver.rules;

import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.compiler.sfdc.AccessEvaluator;
import apex.jorje.semantic.compiler.sfdc.SymbolProvider;
import apex.jorje.semantic.symbol.resolver.StandardSymbolResolver;
import apex.jorje.semantic.symbol.resolver.StaticContext;
import apex.jorje.semantic.symbol.type.CodeUnitDetails;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.parent.ParentTable;

import org.mockito.Mock;
import org.mockito.MockitoAnnotations;
import org.testng.annotations.BeforeMethod;

import static org.mockito.Mockito.when;

public abstract class ResolveRuleTest {

    /**
     * Namespace built from a "namespace" prefix and a "module" part;
     * TopLevelUdtInSameNamespaceTest expects it to appear as "namespace__module" in lookup keys.
     */
    protected static final Namespace NAMESPACE = Namespaces.create("namespace", "module");

    @Mock protected TypeInfo referencingType;
    @Mock protected TypeInfo innerType;
    @Mock protected TypeInfo superType;
    @Mock protected TypeInfo lookupType;
    @Mock protected CodeUnitDetails codeUnit;
    @Mock protected CodeUnitDetails innerCodeUnit;
    @Mock protected ParentTable parents;
    @Mock protected ParentTable superParents;
    @Mock protected StandardSymbolResolver symbols;
    @Mock protected AccessEvaluator access;
    @Mock protected SymbolProvider provider;
    @Mock protected SourceFile source;

    @BeforeMethod
    public final void frameworkSetUp() {
        // This must run before any stubbing, because the @Mock fields stay null until it does. The
        // method is final so a subclass cannot override it and skip the setup.
        MockitoAnnotations.initMocks(this);
        when(symbols.getAccessEvaluator()).thenReturn(access);
        when(symbols.getSymbolProvider()).thenReturn(provider);
        // A fresh StaticContext is returned for each test method rather than one shared across
        // tests.
        when(symbols.staticContext()).thenReturn(new StaticContext());

        when(codeUnit.getSource()).thenReturn(source);
        when(codeUnit.getType()).thenReturn(referencingType);
        when(codeUnit.isApexSourceBased()).thenReturn(true);

        when(referencingType.getCodeUnitDetails()).thenReturn(codeUnit);
        when(referencingType.parents()).thenReturn(parents);

        when(superType.parents()).thenReturn(superParents);

        when(innerCodeUnit.getSource()).thenReturn(source);
        when(innerCodeUnit.getType()).thenReturn(innerType);
        when(innerCodeUnit.isApexSourceBased()).thenReturn(true);

        when(innerType.getCodeUnitDetails()).thenReturn(innerCodeUnit);
        // Makes referencingType the enclosing type of innerType, so rules that walk outward from
        // the inner type reach the referencing type.
        when(innerType.getEnclosingType()).thenReturn(referencingType);

        when(source.getNamespace()).thenReturn(Namespaces.EMPTY);

        // Both parent tables claim to be resolved, for rules that check this before reading
        // parents.
        when(parents.isResolved()).thenReturn(true);
        when(superParents.isResolved()).thenReturn(true);
    }

}
