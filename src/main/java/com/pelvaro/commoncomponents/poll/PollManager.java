/*
 * Converts poll data between ECContainer messages and PollInfo, and sends the local user's answers
 * over a chat channel. PollAndTestListener calls the static fromContainer for opened and
 * result-shared operations. It reads answer texts from members Answer1 to AnswerN and, for
 * results, the matching NumVotesAnswer members and voter counts. answerPoll goes the other way:
 * toContainer tags the message with the POLL_RESPONSE operation and stores the selection bit mask
 * and poll ID. The channel is started in the constructor, so an instance can send as soon as it
 * exists.
 */
package com.pelvaro.commoncomponents.poll;

import com.pelvaro.commoncomponents.session.mcs.MCSConnector;
import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.utils.ECContainer;
import com.seltaren.sharedlib.chat.ChatChannel;
import com.seltaren.sharedlib.chat.IChatChannel;

import java.util.ArrayList;

public class PollManager implements IChatChannel.Listener
{

    public static final String POLL_ID = "pollID";
    public static final String POLL_QUESTION = "Question";
    public static final String POLL_NUMANSWERS = "NumAnswers";
    public static final String POLL_ISMULTIPLECHOICE = "IsMultipleChoice";
    public static final String POLL_ANSWERS = "Answers";
    public static final String POLL_ANSWER = "Answer";
    public static final String POLL_NUM_POSSIBLE_VOTERS = "NumPossibleVoters";
    public static final String POLL_NUM_ACTUAL_VOTERS = "NumActualVoters";
    public static final String POLL_ANSWER_VOTES = "NumVotesAnswer";

    /**
     * Passed to the chat channel as its delete interval, in milliseconds.
     */
    public static final int DELETE_INTERVAL = 2000;            //in ms.

    //Poll notification Window state indicates if it is
    // NONE - Poll Notification so no Action yet
    // OPEN - Shown when Host opens a poll
    // ANSWERED - Once the user responds to the Poll
    // RESULTS - When Host shares a poll result
    // HIDE - Hide the poll Notification window
    // CLOSE - When the poll is closed
    public enum PollState { ePollNone, ePollOpen, ePollAnswered, ePollClose, ePollResult, ePollHide };

    private ChatChannel _answerChannel;

    /**
     * Builds the answer channel on the connector's session, passes this instance as its receive
     * listener, and starts it before the constructor returns.
     */
    public PollManager(MCSConnector mcsConnector)
    {
        // 41: channel for poll responses
        _answerChannel = new ChatChannel(mcsConnector.getSession(), 41, DELETE_INTERVAL, this);
        _answerChannel.start();
    }

    public void answerPoll(PollInfo pollAns)
    {
        ECContainer answerContainer = toContainer(pollAns);
        _answerChannel.send(answerContainer);
    }

    /**
     * Answer members are numbered from 1, so three answers are read from Answer1, Answer2 and
     * Answer3, in that order.
     */
    private static ArrayList<String> retrieveAnswers(int iNoOfAnswers, ECContainer pollRecvdContainer)
    {
        ArrayList<String> ansArray = new ArrayList<String>(iNoOfAnswers);
        int ansCnt = 1;

        //Retrieve individual answers
        for (ansCnt = 1; ansCnt <= iNoOfAnswers; ++ansCnt)
        {
            String answer = pollRecvdContainer.getString(POLL_ANSWER + ansCnt);
            ansArray.add(answer);
        }
        return ansArray;
    }

    /**
     * Uses the same 1-based numbering as retrieveAnswers. A vote count is read only when
     * NumVotesAnswerN is typed int, otherwise that answer gets 0 votes. Example: answer 2 with no
     * NumVotesAnswer2 member yields Answer(text, 0).
     */
    private static ArrayList<PollInfo.Answer> retrieveAnswersWithVotes(int iNoOfAnswers, ECContainer pollRecvdContainer)
    {
        ArrayList<PollInfo.Answer> answersAlongVotes = new ArrayList<PollInfo.Answer>(iNoOfAnswers);
        int ansCnt = 0;

            //Get number of votes of an answer.
        for (ansCnt = 1; ansCnt <= iNoOfAnswers; ++ansCnt)
        {
            PollInfo.Answer answer = new PollInfo.Answer(pollRecvdContainer.getString(POLL_ANSWER + ansCnt),
                "int".equals(pollRecvdContainer.getMemberType(POLL_ANSWER_VOTES + ansCnt))? pollRecvdContainer.getInt(POLL_ANSWER_VOTES + ansCnt): 0);
            answersAlongVotes.add(answer);
        }
        return answersAlongVotes;
    }


    //Container sent out
    public static ECContainer toContainer(PollInfo answer)
    {
        ECContainer answerContainer = new ECContainer();

        try
        {
            answerContainer.setInt(PollAndTestListener.POLLS_OR_TESTS_OPERATION, PollAndTestListener.POLL_RESPONSE);
            short selectedAnswer = answer.getSelectedAnswers();
            // The short mask widens to int. For example, answers 0 and 2 selected on a
            // multiple-choice poll send 5.
            answerContainer.setInt(POLL_ANSWERS, selectedAnswer);
            answerContainer.setString(POLL_ID, answer.getPollID());
        }
        catch(Exception ex)
        {
            Log.error("PollManager: toContainer Exception: " + ex);
        }
        return answerContainer;
    }

    //Container received and converted to usable class
    public static PollInfo fromContainer(ECContainer pollRecvdContainer)
    {
        PollInfo pollRecvdInfo = null;
        try
        {
            String pollID = pollRecvdContainer.getString(POLL_ID);
            String question = pollRecvdContainer.getString(POLL_QUESTION);
            int iNoOfAnswers = pollRecvdContainer.getInt(POLL_NUMANSWERS);
            boolean isMultiChoice = pollRecvdContainer.getBool(POLL_ISMULTIPLECHOICE);

            // Result containers carry voter totals and per-answer votes and use the six-argument
            // PollInfo constructor. Opened polls carry only the answer texts.
            if (pollRecvdContainer.getInt(PollAndTestListener.POLLS_OR_TESTS_OPERATION) == (PollAndTestListener.POLL_RESULT_SHARED))
            {
                int numOfPossibleVoters = pollRecvdContainer.getInt(POLL_NUM_POSSIBLE_VOTERS);
                int numOfActualVoters = pollRecvdContainer.getInt(POLL_NUM_ACTUAL_VOTERS);
                ArrayList<PollInfo.Answer> answers = retrieveAnswersWithVotes(iNoOfAnswers, pollRecvdContainer);
                pollRecvdInfo = new PollInfo(pollID, question, answers, isMultiChoice, numOfPossibleVoters, numOfActualVoters);
            }
            else if (pollRecvdContainer.getInt(PollAndTestListener.POLLS_OR_TESTS_OPERATION) == PollAndTestListener.POLL_OPENED)
            {
                ArrayList<String> ansList = retrieveAnswers(iNoOfAnswers, pollRecvdContainer);
                pollRecvdInfo = new PollInfo(pollID, question, ansList, isMultiChoice);
            }
        }
        catch(Exception ex)
        {
            Log.error("PollManager: fromContainer Exception: " + ex);
        }
        return pollRecvdInfo;
    }

    public void onReceive(int channelParticipantId, int channelID, ECContainer compContainer)
    {

    }

}
