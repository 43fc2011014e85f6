/*
 * Connects the session's Q&A and chat components to the Q&A model. Incoming private and public
 * answers, and the chat welcome message, are added to the model and announced with a
 * QAndAMessageReceivedEvent. Changes to whether questions may be asked are stored and announced
 * with a QAndAAbilityChangedEvent. setup() assigns qAndA, so it must run before askQuestion.
 */
package com.pelvaro.saas.gototraining.delegate;

import com.pelvaro.commoncomponents.api.IChat;
import com.pelvaro.commoncomponents.api.IChatMessage;
import com.pelvaro.commoncomponents.api.IQAndA;
import com.pelvaro.commoncomponents.api.IQAndAMessage;
import com.pelvaro.commoncomponents.api.ISession;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.pelvaro.saas.gototraining.delegate.api.ISessionFeatureDelegate;
import com.pelvaro.saas.gototraining.event.session.QAndAAbilityChangedEvent;
import com.pelvaro.saas.gototraining.event.session.QAndAMessageReceivedEvent;
import com.pelvaro.saas.gototraining.model.WelcomeChatMessage;
import com.pelvaro.saas.gototraining.model.api.IQAndAModel;
import com.squareup.otto.Bus;

public class QAndADelegate implements ISessionFeatureDelegate {
    private ISession session;
    private IQAndAModel qAndAModel;
    private IQAndA qAndA;
    private Bus bus;

    public QAndADelegate(final ISession session,
                         final IQAndAModel qAndAModel,
                         final Bus bus) {
        this.session = session;
        this.qAndAModel = qAndAModel;
        this.bus = bus;
    }

    @Override
    public void setup() {
        qAndA = session.getQAndA();


        qAndA.on("canQAndA", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... args) {
                // Casting to boolean unboxes the argument, so a null argument would throw
                // NullPointerException.
                boolean canAskQuestions = (boolean) args[0];
                setCanAskQuestions(canAskQuestions);
                return false;
            }
        });

        // Private and public answers are handled identically: both go into the same model and post
        // the same event.
        qAndA.on("privateAnswerReceived", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... args) {
                IQAndAMessage answer = (IQAndAMessage) args[0];
                qAndAModel.addQAndAMessage(answer);
                bus.post(new QAndAMessageReceivedEvent());
                return false;
            }
        });

        qAndA.on("publicAnswerReceived", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... args) {
                IQAndAMessage answer = (IQAndAMessage) args[0];
                qAndAModel.addQAndAMessage(answer);
                bus.post(new QAndAMessageReceivedEvent());
                return false;
            }
        });

        // The welcome message arrives from the chat component but is stored in the Q&A model
        // alongside the answers.
        IChat chat = session.getChat();
        chat.on("welcomeMessage", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... args) {
                String welcomeMessageText = (String) args[0];
                // The message is stamped with the device clock at the time it is received and
                // addressed to the Everyone group.
                WelcomeChatMessage welcomeMessage = new WelcomeChatMessage(welcomeMessageText,
                        IChatMessage.Group.Everyone,
                        System.currentTimeMillis());
                qAndAModel.addWelcomeMessage(welcomeMessage);
                bus.post(new QAndAMessageReceivedEvent());
                return false;
            }
        });

    }

    /**
     * The model is updated before the event is posted, so subscribers reading the model see the
     * new value; the event also carries the flag itself.
     */
    private void setCanAskQuestions(final boolean canAskQuestions) {
        qAndAModel.setCanAskQuestions(canAskQuestions);
        bus.post(new QAndAAbilityChangedEvent(canAskQuestions));
    }

    public void askQuestion(final String question) {
        // The message returned by sendQuestion is added to the model directly; unlike incoming
        // messages, no QAndAMessageReceivedEvent is posted for it.
        IQAndAMessage qAndAMessage = qAndA.sendQuestion(question);
        qAndAModel.addQAndAMessage(qAndAMessage);
    }

    /**
     * Marks all Q&A messages as read.
     */
    public void onAnswersRead() {
        qAndAModel.setMessagesRead();
    }
}
