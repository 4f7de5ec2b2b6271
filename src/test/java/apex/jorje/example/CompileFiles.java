/*
 * Reads each command-line path as one source file and compiles them all in one run. The run uses
 * the test symbol provider, the test access evaluator, no-op query validators and the named
 * parser, then reports what the run found.
 */
package apex.jorje.example;

import apex.jorje.semantic.compiler.ApexCompiler;
import apex.jorje.semantic.compiler.CompilationInput;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.TestAccessEvaluator;
import apex.jorje.semantic.tester.TestQueryValidators;
import apex.jorje.semantic.tester.TestSymbolProvider;
import apex.jorje.services.exception.CompilationException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's example: compiles together the Apex classes, interfaces, enums and triggers in the
 * files named on the command line, then prints each error with its location, or that there are none.
 */
public final class CompileFiles {

    private CompileFiles() {
    }

    public static void main(String[] args) throws IOException {
        List<SourceFile> sources = new ArrayList<>();
        for (String file : args) {
            // Files.readString decodes UTF-8 and throws on a missing or unreadable file, so the
            // IOException leaves main before anything compiles.
            sources.add(SourceFile.builder().setBody(Files.readString(Path.of(file))).build());
        }
        ApexCompiler compiler = ApexCompiler.builder()
            .setInput(new CompilationInput(sources, new TestSymbolProvider(), new TestAccessEvaluator(),
                new TestQueryValidators.Noop(), null))
            .setParserType(ParserWrapper.Type.NAMED)
            .build();
        // Errors are read only after compile has run.
        compiler.compile();
        for (CompilationException error : compiler.getErrors()) {
            // Prints location, then message, the same shape CompilationException.toString gives.
            System.out.println(error.getLoc() + ": " + error.getError());
        }
        if (compiler.getErrors().isEmpty()) {
            System.out.println("No errors");
        }
    }
}
