/*
 * Runs question-and-answer traffic. Local questions go out on one chat channel, which also
 * receives other questions. Public answers arrive on a second chat channel, and private answers
 * arrive through directed messaging under the QandA name. Each outgoing or received message is
 * appended to an in-memory list, where an answer takes the place of the earlier unanswered entry
 * with the same Q&A ID, and each arrival is also emitted on _emitter. The constructor registers
 * for the AllCanAskQuestions shared setting and builds the channels and listeners. startChannels
 * must then be called to start them, and dispose tears down all three.
 */
package com.pelvaro.commoncomponents.qna;

import com.pelvaro.commoncomponents.api.IQAndAMessage;
import com.pelvaro.commoncomponents.utils.Log;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.seltaren.foundation.utils.ECContainer;
import com.seltaren.platform.MCAPI.IMSession;
import com.seltaren.sharedlib.chat.ChatChannel;
import com.seltaren.sharedlib.chat.IChatChannel;
import com.seltaren.sharedlib.sharedsettings.ISharedSettingsListener;
import com.seltaren.sharedlib.sharedsettings.ISharedSettingsMgr;
import com.seltaren.sharedlib.uMessaging.IUMessaging;
import com.seltaren.sharedlib.uMessaging.UMessaging;

import java.util.ArrayList;

public class QAndAManager implements ISharedSettingsListener
{
    /**
     * Emits questionReceived, publicAnswerReceived and privateAnswerReceived with an
     * IQAndAMessage, and canQAndA with the boolean setting value.
     */
    public EventEmitter _emitter = new EventEmitter();

    private UMessaging _privateAnswerChannel;
    private ChatChannel _questionChannel;
    private ChatChannel _answerChannel;
    private ISharedSettingsMgr _sharedSettingsMgr;

    /**
     * Local history in arrival order. sendQuestion and the three receive callbacks add to it, and
     * fromECContainer searches it to recover question texts for answers.
     */
    private ArrayList<IQAndAMessage> _qAndAMessages;
    /**
     * Per-instance counter for outgoing questions. It starts at 1 and is combined with the
     * participant ID to form each Q&A ID.
     */
    private int _questionID = 1;
    private IMSession _session;


    private IChatChannel.Listener _questionChannelListener;
    private IChatChannel.Listener _publicAnswerChannelListener;
    private IUMessaging.Listener _privateAnswerChannelListener;

    public static final int DELETE_INTERVAL = 1000;
    public static final String CAN_ASK_QUESTION = "AllCanAskQuestions";

    public static final String QANDA = "QandA";
    public static final String QANDA_POSTER = "AskerUserID";
    public static final String QANDA_QUESTION = "Question";
    public static final String QANDA_TIMEPOSTED = "TimeAsked";
    public static final String QANDA_POSTER_QUESTIONID = "AskerQID";
    public static final String QANDA_ANSWERERID = "AnswererUserID";
    public static final String QANDA_ANSWER = "AnswerText";
    public static final String QANDA_TIMEANSWERED = "TimeAnswered";
    public static final String QANDA_TO_ALL = "ToAll";
    public static final String QANDA_ID = "ID";

    public QAndAManager(IMSession session, ISharedSettingsMgr sharedSettingsMgr, UMessaging privateMessageChannel)
    {
        _session = session;
        _privateAnswerChannel = privateMessageChannel;
        _sharedSettingsMgr = sharedSettingsMgr;

        _qAndAMessages = new ArrayList<IQAndAMessage>();

        try
        {
            _sharedSettingsMgr.addListener(CAN_ASK_QUESTION, this);
        } catch (Exception e)
        {
            Log.error("QAndAManager :: failed to add shared settings listener", e);
            // Rethrowing aborts construction, so setupChannels does not run for an instance that
            // failed to register.
            throw new RuntimeException(e);
        }

        setupChannels();
    }

    /**
     * Each listener parses the container, emits its event, and then records the message, so
     * subscribers see a message before it is in the history. Channels are only constructed here
     * and are not started.
     */
    private void setupChannels()
    {
        _questionChannelListener = new IChatChannel.Listener()
        {
            public void onReceive(int participantId, int channelNumber, ECContainer container)
            {
                IQAndAMessage message = fromECContainer(container);
                _emitter.trigger("questionReceived", message);
                addNewMessage(message);
            }
        };
        // 30: question channel
        _questionChannel = new ChatChannel(_session, 30, DELETE_INTERVAL, _questionChannelListener);

        _publicAnswerChannelListener = new IChatChannel.Listener()
        {
            public void onReceive(int participantId, int channelNumber, ECContainer container)
            {
                IQAndAMessage message = fromECContainer(container);
                _emitter.trigger("publicAnswerReceived", message);
                addNewMessage(message);
            }
        };
        // 31: public answer channel
        _answerChannel = new ChatChannel(_session, 31, DELETE_INTERVAL, _publicAnswerChannelListener);

        _privateAnswerChannelListener = new IUMessaging.Listener()
        {
            public void handleDirectedMessage(int participantId, String portName, ECContainer container)
            {
                IQAndAMessage message = fromECContainer(container);
                _emitter.trigger("privateAnswerReceived", message);
                addNewMessage(message);
            }
        };
        _privateAnswerChannel.addListener(QANDA, _privateAnswerChannelListener);
    }

    public void startChannels()
    {
        if (_questionChannel != null)
        {
            _questionChannel.start();
        }

        if (_answerChannel != null)
        {
            _answerChannel.start();
        }

        if (_privateAnswerChannel != null)
        {
            _privateAnswerChannel.start();
        }
    }

    /**
     * The question is stored locally before sending, and a send failure is only logged, so the
     * returned question stays in the history even if it never went out. Synchronized so two
     * callers cannot get the same counter value. Example: participant 7 with counter 3 gets ID
     * "7-3", and the counter becomes 4.
     */
    public synchronized IQAndAMessage sendQuestion(String questionText)
    {
        IQAndAMessage question = new QAndAMessage(questionText, null, _questionID,
                createQnAId(_questionID), false, null, _session.getTime());
        _questionID++;


        addNewMessage(question);

        try
        {
            _questionChannel.send(toContainer(question));
        }
        catch(Exception ex)
        {
            Log.error("QAndAManager: Question cannot be sent. Channels not available.\n Exception caught: " + ex);
        }

        return question;
    }

    /**
     * An answer (non-null answer text) first removes the matching unanswered question, so the
     * answered entry takes its place. A plain question is just appended.
     */
    private void addNewMessage(IQAndAMessage newMessage)
    {
        if (newMessage.getAnswerText() != null)
        {
            removeAnsweredQuestion(newMessage);
        }

        _qAndAMessages.add(newMessage);
    }

    /**
     * Only the first unanswered entry with the same ID is removed. Returning straight after the
     * removal keeps the for-each loop from going on over the modified list.
     */
    private void removeAnsweredQuestion(IQAndAMessage newMessage)
    {
        for (IQAndAMessage message : _qAndAMessages)
        {
            if (message.getQandAId().equals(newMessage.getQandAId()) && message.getAnswerText() == null)
            {
                 _qAndAMessages.remove(message);
                return;
            }
        }
    }

    /**
     * Participant 12 and question 5 give "12-5".
     */
    private String createQnAId(int questionID)
    {
        String qID = _session.getParticipantId() + "-" + questionID;
        return qID;
    }

    private ECContainer toContainer(IQAndAMessage question)
    {
        ECContainer container = new ECContainer();

        // The ID is rebuilt from the current participant ID and the question number. For questions
        // created by sendQuestion this equals the stored Q&A ID.
        container.setString(QANDA_ID, createQnAId(question.getQuestionID()));
        container.setString(QANDA_QUESTION, question.getQuestionText());
        container.setInt64(QANDA_TIMEPOSTED, question.getTimeStamp());
        container.setInt(QANDA_POSTER, _session.getParticipantId());
        container.setInt(QANDA_POSTER_QUESTIONID, question.getQuestionID());

        return container;
    }

    /**
     * Each optional member is read only when its reported type matches; otherwise a fallback
     * applies. A missing question text is looked up in the history by Q&A ID (null if not found).
     * Missing answer text and answerer ID become null, a missing answer time falls back to the
     * time posted, and ToAll defaults to false. The question number and Q&A ID are read without a
     * type check.
     */
    private IQAndAMessage fromECContainer(ECContainer ecContainer)
    {
        String questionText;
        Integer answererId;
        String answerText;
        long timeAnswered;

        if("string".equals(ecContainer.getMemberType(QANDA_QUESTION)))
        {
            questionText = ecContainer.getString(QANDA_QUESTION);
        }
        else
        {
            questionText = getQuestionText(ecContainer.getString(QANDA_ID));
        }

        if("string".equals(ecContainer.getMemberType(QANDA_ANSWER)))
        {
            answerText = ecContainer.getString(QANDA_ANSWER);
        }
        else
        {
            answerText = null;
        }

        if("int".equals(ecContainer.getMemberType(QANDA_ANSWERERID)))
        {
            answererId = ecContainer.getInt(QANDA_ANSWERERID);
        }
        else
        {
            answererId = null;
        }

        if ("long".equals(ecContainer.getMemberType(QANDA_TIMEANSWERED)))
        {
            timeAnswered = ecContainer.getInt64(QANDA_TIMEANSWERED);
        }
        else
        {
            timeAnswered = ecContainer.getInt64(QANDA_TIMEPOSTED);
        }

        boolean isToAll = false;
        if ("boolean".equals(ecContainer.getMemberType(QANDA_TO_ALL)))
        {
            isToAll = ecContainer.getBool(QANDA_TO_ALL);
        }

        IQAndAMessage retMessage = new QAndAMessage(questionText, answerText, ecContainer.getInt(QANDA_POSTER_QUESTIONID),
                ecContainer.getString(QANDA_ID), isToAll, answererId, timeAnswered);

        return retMessage;
    }

    private String getQuestionText(String qnaId)
    {
        for (IQAndAMessage message : _qAndAMessages)
        {
            if (message.getQandAId().equals(qnaId))
            {
                return message.getQuestionText();
            }
        }

        return null;
    }

    public void dispose()
    {
        if (_questionChannel != null)
        {
            _questionChannel.dispose();
        }

        if (_answerChannel != null)
        {
            _answerChannel.dispose();
        }

        if (_privateAnswerChannel != null)
        {
            _privateAnswerChannel.dispose();
        }
    }

    /**
     * Per-participant updates of the setting are ignored; only the global value is acted on.
     */
    public void handleSetting(String name, int participantId, ECContainer value)
    {

    }

    public void handleGlobalSetting(String name, ECContainer ecContainer)
    {
        // The setting's payload is the boolean member named Value, forwarded unchanged as
        // canQAndA.
        boolean allCanQandA = ecContainer.getBool("Value");
        _emitter.trigger("canQAndA", allCanQandA);
    }
}
