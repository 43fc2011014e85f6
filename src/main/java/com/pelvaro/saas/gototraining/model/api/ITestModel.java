/*
 * Contract for the current test: a TestState of not showing, showing question or showing result,
 * plus its TestInfo, URL and submitted flag.
 */
package com.pelvaro.saas.gototraining.model.api;

import com.pelvaro.commoncomponents.test.TestInfo;

public interface ITestModel {
    enum TestState {
        NOT_SHOWING,
        SHOWING_QUESTION,
        SHOWING_RESULT
    }

    TestState getTestState();

    void setShowingTest(final TestInfo testInfo);

    TestInfo getTestInfo();

    void clear();

    void setTestSubmitted();

    boolean isTestSubmitted();

    String getTestUrl();

    void setTestUrl(String testUrl);
}
