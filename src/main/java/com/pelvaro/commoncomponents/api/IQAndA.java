package com.pelvaro.commoncomponents.api;

public interface IQAndA extends IEventSubscriber {

    public static final String questionReceived = "questionReceived";
    public static final String privateAnswerReceived = "privateAnswerReceived";
    /**
     * Private and public answers come under different event names, so subscribe to both to see
     * every answer.
     */
    public static final String publicAnswerReceived = "publicAnswerReceived";

    public static final String canQAndA = "canQAndA";

    /**
     * Send the question for the given participant
     *
     * @param questionText question to send
     * @return the question message
     */
    public IQAndAMessage sendQuestion(String questionText);



}
