/*
 * Tracks the test shown to the user. setShowingTest opens a test, setTestSubmitted records
 * submission both here and on the TestInfo, and clear returns the state to NOT_SHOWING and drops
 * the info. The test URL is held separately, and clear leaves it alone.
 */
package com.pelvaro.saas.gototraining.model;

import com.pelvaro.commoncomponents.test.TestInfo;
import com.pelvaro.saas.gototraining.model.api.ITestModel;

/**
 * Model for the test data.
 */
public class TestModel implements ITestModel{

  private TestInfo testInfo;
  private boolean testSubmitted;
  private String testUrl;
  private TestState testState = TestState.NOT_SHOWING;


  @Override
  public String getTestUrl() {
    return testUrl;
  }

  @Override
  public void setTestUrl(String testUrl) {
    this.testUrl = testUrl;
  }

  /**
   * Expects setShowingTest to have supplied a TestInfo since the last clear, because it also marks
   * that object submitted.
   */
  @Override
  public void setTestSubmitted() {
    this.testSubmitted = true;
    testInfo.setIsSubmitted(true);
  }

  @Override
  public boolean isTestSubmitted() {
    return testSubmitted;
  }

  @Override
  public void setShowingTest(TestInfo testInfo) {
    testSubmitted = false;
    testState = TestState.SHOWING_QUESTION;
    this.testInfo = testInfo;
  }

  @Override
  public TestState getTestState() {
    return testState;
  }

  @Override
  public TestInfo getTestInfo() {
    return testInfo;
  }

  @Override
  public void clear() {
    testSubmitted = false;
    testState = TestState.NOT_SHOWING;
    testInfo = null;
  }
}
