package com.pelvaro.commoncomponents.test;

import com.pelvaro.commoncomponents.poll.PollInfo;

import java.util.ArrayList;

/**
 * A test (quiz): its questions, each asked and answered like a poll, and whether it has been submitted.
 */
public class TestInfo
{
    private String _testID;
    private String _testName;
    private ArrayList<PollInfo> _questions;
    private boolean _isSubmitted;

    public TestInfo(String testID, String testName, ArrayList<PollInfo> questions)
    {
        _testID = testID;
        _testName = testName;
        _questions = questions;
    }

    public String getTestID()
    {
        return _testID;
    }

    public String getTestName()
    {
        return _testName;
    }

    public ArrayList<PollInfo> getQuestions()
    {
        return _questions;
    }

    public boolean isSubmitted()
    {
        return _isSubmitted;
    }

    public void setIsSubmitted(boolean isSubmitted)
    {
        _isSubmitted = isSubmitted;
    }

    public static boolean isValid(TestInfo testInfo)
    {
        if (testInfo == null || testInfo.getTestID() == null || testInfo.getTestID().isEmpty()
                || testInfo.getQuestions() == null || testInfo.getQuestions().isEmpty())
        {
            return false;
        }
        for (PollInfo question : testInfo.getQuestions())
        {
            if (!question.isValid())
            {
                return false;
            }
        }
        return true;
    }
}
