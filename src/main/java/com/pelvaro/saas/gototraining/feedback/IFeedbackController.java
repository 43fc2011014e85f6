package com.pelvaro.saas.gototraining.feedback;

/**
 * Controller to manage feedback e-mails
 */
public interface IFeedbackController {
    /**
     * Send feedback
     */
    void sendFeedback();

    /**
     * Send feedback and include the webinarkey
     */
    void sendFeedback(String webinarKey);

    /**
     * Send a problem report
     */
    void reportProblem();

    /**
     * Send a problem report and include the webinarkey
     */
    void reportProblem(String webinarKey);
}
