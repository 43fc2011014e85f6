/*
 * Value object for one question, or a question with its answer, built by QAndAManager from local
 * input or received containers; no field changes after construction.
 */
package com.pelvaro.commoncomponents.qna;

import com.pelvaro.commoncomponents.api.IQAndAMessage;

public class QAndAMessage implements IQAndAMessage
{
    private String _questionText;
    /**
     * Null while the question is unanswered. QAndAManager uses this to decide whether a message
     * replaces an earlier entry.
     */
    private String _answerText;
    private int _questionID;
    private String _qAndAId;
    private boolean _isPublicAnswer;
    /**
     * Boxed so that a message with no answerer can hold null.
     */
    private Integer _answererId;
    /**
     * For received messages, this is the answer time if present, else the time the question was
     * posted. For local questions, it is the session time at sending.
     */
    private long _timestamp;

    public QAndAMessage(String question, String answer, int questionId, String qAndAId, boolean answerIsPublic, Integer answererId, long timeStamp)
    {
        _questionText = question;
        _answerText = answer;
        _questionID = questionId;
        _qAndAId = qAndAId;
        _isPublicAnswer = answerIsPublic;
        _answererId = answererId;
        _timestamp = timeStamp;
    }

    public boolean isPublicAnswer()
    {
        return _isPublicAnswer;
    }

    public String getQandAId()
    {
        return _qAndAId;
    }

    public String getQuestionText()
    {
        return _questionText;
    }

    public String getAnswerText()
    {
        return _answerText;
    }

    public int getQuestionID()
    {
        return _questionID;
    }

    public Integer getAnswererId()
    {
        return _answererId;
    }

    public long getTimeStamp()
    {
        return _timestamp;
    }
}
