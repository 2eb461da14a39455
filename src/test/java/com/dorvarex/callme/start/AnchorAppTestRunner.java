package com.dorvarex.callme.start;

import org.junit.runners.model.InitializationError;

/** Runs a test in the anchor app: as {@link AppTestRunner}, with the anchor app's resources. */
public class AnchorAppTestRunner extends AppTestRunner {

    public AnchorAppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected boolean anchorApp() {
        return true;
    }
}
