package com.pelvaro.commoncomponents.api;

import com.pelvaro.commoncomponents.test.TestInfo;

public interface ITest extends IEventSubscriber {

    public static final String testOpened = "testOpened";
    public static final String testClosed = "testClosed";
    /**
     * The constant is spelled testCancelled but the string is testCanceled. Match on the constant,
     * not a literal.
     */
    public static final String testCancelled = "testCanceled";

    /**
     * <p>
     * Answer a test and submit the results.
     * </p>
     *
     * @param testInfo The TestInfo containing answer
     * @param testId   Identifies the test
     * @return ITest The message being submitted
     * @throws ApiException if testInfo contains invalid format.
     */
    public ITest submitTest(TestInfo testInfo, int testId) throws ApiException;
}
