/*
 * Compiles Apex sources through the inherited tester and checks overload resolution. One data set
 * lists calls whose null argument or argument type matches two overloads equally, each expecting
 * the "ambiguous.method.signature" label rendered with the call's signature. Another set lists
 * interface/implementation pairs over a three-level class hierarchy that must compile cleanly. Two
 * single tests cover a generated deep inheritance chain and a static/instance signature clash.
 */
package apex.jorje.semantic.symbol.resolver;

import apex.jorje.semantic.visibility.ValidationTest;
import apex.jorje.services.I18nSupport;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class AmbiguousBindTest extends ValidationTest {

    /**
     * `Foo0`, `Foo1` and `Foo2` form a chain in which each extends the previous one; rows list
     * them base-first, ahead of the interface that refers to them.
     */
    private static final String FOO_0 = "public virtual class Foo0 {}";
    private static final String FOO_1 = "public virtual class Foo1 extends Foo0 {}";
    private static final String FOO_2 = "public virtual class Foo2 extends Foo1 {}";

    @DataProvider
    Object[][] ambiguousBindingData() {
        // Each row holds the compilation units as a list and the expected message; in the rendered
        // signature a null argument appears as "null" and a constructor as "void <init>".
        return new Object[][]{
                // null argument can bind to the Integer or Long method.
                {
                        ImmutableList.of("public class Foo { void foo(Integer i) {} void foo(Long l) {} { foo(null); } }"),
                        I18nSupport.getLabel("ambiguous.method.signature", "void foo(null)"),
                },
                // null second argument can bind to the Integer or Long method.
                {
                        ImmutableList.of("public class Foo { public void foo(Integer i1, Integer i2) {} public void foo(Integer i, Long l) {} }", "public class Bar { { new Foo().foo(1, null); } }"),
                        I18nSupport.getLabel("ambiguous.method.signature", "void foo(Integer, null)"),
                },
                // null argument can bind to the Integer or String constructor.
                {
                        ImmutableList.of("public class Foo { public Foo(Integer i) {} public Foo(String s) {} public Foo() { this(null); } }"),
                        I18nSupport.getLabel("ambiguous.method.signature", "void <init>(null)"),
                },
                {
                        ImmutableList.of("public virtual class Foo { public Foo(Integer i) {} public Foo(String s) {} public Foo() { } }",
                                "public class Bar extends Foo { public Bar() { super(null); } }"),
                        I18nSupport.getLabel("ambiguous.method.signature", "void <init>(null)")
                }
        };
    }

    @Test(dataProvider = "ambiguousBindingData")
    public void testAmbiguousBinding(List<String> source, String error) {
        // `assertFailure` compiles all units of the row together and expects the given message
        // among the errors.
        tester.assertFailure(source, error);
    }

    @DataProvider
    Object[][] unambiguousBindingData() {
        // Rows carry only sources, no expected error: `FooImpl` declares `foo(Foo1)` and
        // `foo(Foo2)`, only `foo(Foo0)`, or `foo(Foo1)` with `foo(Foo0)`, and each is expected to
        // compile against `IFoo`.
        return new Object[][] {
                {
                        ImmutableList.of(
                                FOO_0,
                                FOO_1,
                                FOO_2,
                                "public interface IFoo { void foo(Foo1 f); void foo(Foo2 f); }",
                                "public class FooImpl implements IFoo { public void foo(Foo1 f); public void foo(Foo2 f); }"
                        )
                },
                {
                        ImmutableList.of(
                                FOO_0,
                                FOO_1,
                                FOO_2,
                                "public interface IFoo { void foo(Foo1 f); void foo(Foo2 f); }",
                                "public class FooImpl implements IFoo { public void foo(Foo0 f); }"
                        )
                },
                {
                        ImmutableList.of(
                                FOO_0,
                                FOO_1,
                                FOO_2,
                                "public interface IFoo { void foo(Foo1 f); void foo(Foo2 f); }",
                                "public class FooImpl implements IFoo { public void foo(Foo1 f); public void foo(Foo0 f); }"
                        )
                },
        };
    }

    @Test(dataProvider = "unambiguousBindingData")
    public void testUnambiguousBinding(List<String> source) {
        // `assertSuccess` expects the units to compile with no errors.
        tester.assertSuccess(source);
    }

    @Test
    public void testObjectDistance() {
        // With a long chain Foo0 .. Foo11, calling m(Foo0)/m(Object) with a Foo10 is reported as ambiguous.
        ImmutableList.Builder<String> builder = ImmutableList.builder();
        // The chain is built in code: the loop runs i = 0..10 and adds `Foo1 extends Foo0` through
        // `Foo11 extends Foo10`, so `Foo10` sits ten levels below `Foo0`, and with `Bar` the list
        // holds 13 units.
        builder.add("global virtual class Foo0 {}");
        for (int i = 0; i <= 10; i++) {
            builder.add("global virtual class Foo" + (i + 1) + " extends Foo" + i + " {}");
        }
        // `m(Foo0)` and `m(Object)` both accept a `Foo10`, and the message renders the argument
        // type, giving "void m(Foo10)".
        builder.add("global class Bar { void m(Foo0 f) {} void m(Object o) {} { m(new Foo10()); } }");
        tester.assertFailure(builder.build(), I18nSupport.getLabel("ambiguous.method.signature", "void m(Foo10)"));
    }

    // A static and an instance method with clashing signatures are rejected.
    @Test
    public void testMethodClash() {
        // The two `foo` methods differ only in parameter type, Long against Integer, and one is
        // static; the label lists the static method first and the instance method second.
        tester.assertFailure(
                "public class Foo { static void foo(Long i) {} void foo(Integer i) {} }",
                I18nSupport.getLabel("cannot.override.static.method",
                        "void Foo.foo(Long)", "void Foo.foo(Integer)")
        );
    }
}
