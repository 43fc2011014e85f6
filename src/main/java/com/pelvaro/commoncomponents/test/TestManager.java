package com.pelvaro.commoncomponents.test;

import com.pelvaro.commoncomponents.poll.PollInfo;
import com.pelvaro.commoncomponents.poll.PollManager;
import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.utils.ECContainer;
import com.seltaren.sharedlib.sharedsettings.ISharedSettingsMgr;

import java.util.ArrayList;
import java.util.Vector;

public class TestManager
{
    public static final String TEST_ID = "TestID";
    public static final String TEST_NAME = "TestName";
    public static final String TEST_QUESTIONS = "Questions";
    public static final String TEST_ANSWERS = "Answers";
    public static final String TEST_RESPONSE = "TestResponse";

    private ISharedSettingsMgr _sharedSettingsMgr;

    public TestManager(ISharedSettingsMgr sharedSettingsMgr)
    {
        _sharedSettingsMgr = sharedSettingsMgr;
    }

    /**
     * Publishes this participant's answers (one answer bit mask per question) as its TestResponse setting.
     */
    public void answerTest(TestInfo testAns, String participantId)
    {
        try
        {
            _sharedSettingsMgr.updateSetting(TEST_RESPONSE, Integer.parseInt(participantId), toContainer(testAns));
        }
        catch (Exception ex)
        {
            Log.error("TestManager: answerTest Exception: " + ex);
        }
    }

    //Container sent out
    public static ECContainer toContainer(TestInfo answer)
    {
        ECContainer answerContainer = new ECContainer();
        answerContainer.setString(TEST_ID, answer.getTestID());
        ArrayList<PollInfo> questions = answer.getQuestions();
        int[] answers = new int[questions.size()];
        for (int i = 0; i < answers.length; ++i)
        {
            answers[i] = questions.get(i).getSelectedAnswers();
        }
        answerContainer.setIntegerList(TEST_ANSWERS, answers);
        return answerContainer;
    }

    //Container received and converted to usable class: each question is a container in the poll format
    public static TestInfo fromContainer(ECContainer testRecvdContainer)
    {
        TestInfo testRecvdInfo = null;
        try
        {
            Vector<ECContainer> questionContainers = testRecvdContainer.getContainerList(TEST_QUESTIONS);
            ArrayList<PollInfo> questions = new ArrayList<PollInfo>(questionContainers.size());
            for (int i = 0; i < questionContainers.size(); ++i)
            {
                ECContainer questionContainer = questionContainers.get(i);
                int iNoOfAnswers = questionContainer.getInt(PollManager.POLL_NUMANSWERS);
                ArrayList<String> ansList = new ArrayList<String>(iNoOfAnswers);
                for (int ansCnt = 1; ansCnt <= iNoOfAnswers; ++ansCnt)
                {
                    ansList.add(questionContainer.getString(PollManager.POLL_ANSWER + ansCnt));
                }
                questions.add(new PollInfo(Integer.toString(i + 1), questionContainer.getString(PollManager.POLL_QUESTION),
                        ansList, questionContainer.getBool(PollManager.POLL_ISMULTIPLECHOICE)));
            }
            testRecvdInfo = new TestInfo(testRecvdContainer.getString(TEST_ID), testRecvdContainer.getString(TEST_NAME),
                    questions);
        }
        catch (Exception ex)
        {
            Log.error("TestManager: fromContainer Exception: " + ex);
        }
        return testRecvdInfo;
    }
}
