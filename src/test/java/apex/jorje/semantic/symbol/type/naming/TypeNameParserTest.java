/*
 * Checks the two parsers that turn a type name string into a TypeName tree made of a base name and
 * its type arguments. parseBytecodeName reads an escaped form in which $$l opens the arguments,
 * $$c separates them and $$r closes them. parseApexName reads the same shapes written with angle
 * brackets and commas. The two data providers hold matching rows, so each nesting shape is checked
 * in both spellings, and the later tests inspect the info that splits a qualified name into
 * namespace, enclosing name and class name.
 */
package apex.jorje.semantic.symbol.type.naming;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.emptyString;
import static org.hamcrest.Matchers.nullValue;
import static org.hamcrest.core.Is.is;

import apex.jorje.semantic.symbol.type.naming.TypeNameParser.TypeName;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class TypeNameParserTest {
    /**
     * Each expected tree is built fresh and compared with is, so for these rows to match, TypeName
     * equality must compare names and argument arrays by value.
     */
    @DataProvider
    Object[][] bytecodeNameData() {
        return new Object[][]{
                {"foo", new TypeName("foo", new TypeName[0])},
                {"foo_123.", new TypeName("foo_123.", new TypeName[0])},
                {"foo$$lbar$$r", new TypeName("foo", new TypeName[]{
                        new TypeName("bar", new TypeName[0])
                })},
                {"foo$$lbar$$cbaz$$r", new TypeName("foo", new TypeName[]{
                        new TypeName("bar", new TypeName[0]),
                        new TypeName("baz", new TypeName[0])
                })},
                {"foo$$lbar$$lbaz$$r$$r", new TypeName("foo", new TypeName[]{
                        new TypeName("bar", new TypeName[]{
                                new TypeName("baz", new TypeName[0])
                        })
                })},
                {"foo$$lbar$$lbaz$$cfoo$$r$$cfoo$$r", new TypeName("foo", new TypeName[]{
                        new TypeName("bar", new TypeName[]{
                                new TypeName("baz", new TypeName[0]),
                                new TypeName("foo", new TypeName[0]),
                        }),
                        new TypeName("foo", new TypeName[0])
                })}
        };
    }

    @Test(dataProvider = "bytecodeNameData")
    public void testBytecodeName(String input, TypeName expected) {
        assertThat(TypeNameParser.parseBytecodeName(input), is(expected));
    }

    @DataProvider
    Object[][] apexNameData() {
        // The same trees as bytecodeNameData, with < in place of $$l, a comma in place of $$c and
        // > in place of $$r.
        return new Object[][]{
                {"foo", new TypeName("foo", new TypeName[0])},
                {"foo_123.", new TypeName("foo_123.", new TypeName[0])},
                {"foo<bar>", new TypeName("foo", new TypeName[]{
                        new TypeName("bar", new TypeName[0])
                })},
                {"foo<bar,baz>", new TypeName("foo", new TypeName[]{
                        new TypeName("bar", new TypeName[0]),
                        new TypeName("baz", new TypeName[0])
                })},
                {"foo<bar<baz>>", new TypeName("foo", new TypeName[]{
                        new TypeName("bar", new TypeName[]{
                                new TypeName("baz", new TypeName[0])
                        })
                })},
                {"foo<bar<baz,foo>,foo>", new TypeName("foo", new TypeName[]{
                        new TypeName("bar", new TypeName[]{
                                new TypeName("baz", new TypeName[0]),
                                new TypeName("foo", new TypeName[0]),
                        }),
                        new TypeName("foo", new TypeName[0])
                })}
        };
    }

    @Test(dataProvider = "apexNameData")
    public void testApexName(String input, TypeName expected) {
        assertThat(TypeNameParser.parseApexName(input), is(expected));
    }

    @Test
    public void testInfoBytecodeName() {
        // The expected split takes namespace from the slash segment in front of the class part,
        // outer from before the dollar sign and foo from after it, and it reports the enclosing
        // name, outer, as the top-level name.
        TypeName value = TypeNameParser.parseBytecodeName("prefix/namespace/outer$foo");

        assertThat(value.info.namespace, is("namespace"));
        assertThat(value.info.enclosingName, is("outer"));
        assertThat(value.info.className, is("foo"));
        assertThat(value.info.getTopLevelName(), is("outer"));
    }

    @Test
    public void testSimpleInfoBytecodeName() {
        // With no slash or dollar sign, the namespace comes back as an empty string rather than
        // null, the enclosing name is null, and the top-level name falls back to the class name.
        TypeName value = TypeNameParser.parseBytecodeName("foo");

        assertThat(value.info.namespace, emptyString());
        assertThat(value.info.enclosingName, nullValue());
        assertThat(value.info.className, is("foo"));
        assertThat(value.info.getTopLevelName(), is("foo"));
    }

    @Test
    public void testInfoApexName() {
        // Apex names use dots at both levels, so three parts map in order to namespace, enclosing
        // name and class name.
        TypeName value = TypeNameParser.parseApexName("namespace.outer.foo");

        assertThat(value.info.namespace, is("namespace"));
        assertThat(value.info.enclosingName, is("outer"));
        assertThat(value.info.className, is("foo"));
    }

    // This is the same as correctly defining everything in the namespace and a
    // single class. When you create a TypeNameLower and only have the namespace info, we must
    // pick one. Currently the parser defaults to assuming that everything we have is in the namespace
    @Test
    public void testInfoApexNameNonDeterministic() {
        TypeName value = TypeNameParser.parseApexName("namespace.foo");

        assertThat(value.info.namespace, is("namespace"));
        assertThat(value.info.enclosingName, nullValue());
        assertThat(value.info.className, is("foo"));
    }
}
