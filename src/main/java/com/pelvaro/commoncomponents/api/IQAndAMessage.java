/*
 * Read-only view of a question-and-answer entry. The answerer id is a boxed Integer, unlike the
 * int question id.
 */
package com.pelvaro.commoncomponents.api;

public interface IQAndAMessage {

    String getQandAId();

    String getQuestionText();

    String getAnswerText();

    long getTimeStamp();

    Integer getAnswererId();

    int getQuestionID();

    boolean isPublicAnswer();
}
