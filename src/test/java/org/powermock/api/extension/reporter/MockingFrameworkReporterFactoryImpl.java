/*
 * Supplies a MockingFrameworkReporterFactory whose create returns a new reporter on each call. The
 * reporter's enable and disable are both empty, so turning reporting on or off changes nothing.
 */
package org.powermock.api.extension.reporter;

import org.powermock.core.reporter.MockingFrameworkReporter;
import org.powermock.core.reporter.MockingFrameworkReporterFactory;

/**
 * Replaces PowerMock's Mockito reporter factory on the test class path. The jar's reporter only
 * rewords error messages, and it does so by writing a final field through reflection, which JDK 12
 * and later forbid, so that every PowerMockTestCase would fail before its first test. This one
 * does nothing.
 */
public class MockingFrameworkReporterFactoryImpl implements MockingFrameworkReporterFactory {

    @Override
    public MockingFrameworkReporter create() {
        // Holds no state, so enable and disable may be called in any order and any number of
        // times.
        return new MockingFrameworkReporter() {
            @Override
            public void enable() {
            }

            @Override
            public void disable() {
            }
        };
    }
}
