package com.draleria;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubserver.StubServer;

/**
 * Robolectric, the app's host, with the stub server started once and its classes shared by every
 * sandbox, so tests can look at what the server holds.
 */
public class ServerRunner extends RobolectricTestRunner {

    public ServerRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // Starting here makes the server exist before any sandbox is built.
        StubServer.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Stubserver classes are loaded outside the sandbox loader, so every test and the app
        // share one server and its static state.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver.")
                .build();
    }
}
