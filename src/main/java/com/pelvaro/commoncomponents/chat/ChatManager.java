/*
 * Routes chat between this client and other session participants over one point-to-point messaging
 * channel and four group ChatChannel instances, and relays chat-related shared settings as events.
 * Construction creates the channels and registers every listener; startChannels must then be
 * called to start them, and dispose tears them down. Incoming messages from either path are parsed
 * by ChatMessage.fromECContainer, stamped with sender and recipient group, and emitted as
 * chatReceived. Outgoing text is wrapped by createChatMessage, validated, then dispatched by
 * sendChat according to its recipient group.
 */
package com.pelvaro.commoncomponents.chat;

import com.pelvaro.commoncomponents.api.IChatMessage;
import com.pelvaro.commoncomponents.universal.gotomeeting.models.IInSessionModel;
import com.pelvaro.commoncomponents.universal.gotomeeting.models.InSessionModel;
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

public class ChatManager implements IChatChannel.Listener, IUMessaging.Listener {
    public static final String CHAT = "Chat";
    private static final String CAN_CHAT = "CanChat";
    private static final String CAN_CHAT_WITH_ORGS_ONLY = "ChatToOrganizersOnly";
    /**
     * Participant id sent with canChat and canChatWithOrganizersOnly events that came from a
     * global setting, meaning the value applies to everyone.
     */
    private static final int ALL = -1;
    public static final String WELCOME = "WelcomeMsg";
    public static final String WELCOME_MESSAGE = "WelcomeMsgText";

    /**
     * Channel numbers handed to ChatChannel; on receipt, the channel id is mapped back to a group
     * by IChatMessage.Group.fromChannelNumber.
     */
    public static final int CHANNELNUM_EVERYONE = 20;
    public static final int CHANNELNUM_ORGANIZERS = 21;
    public static final int CHANNELNUM_PRESENTER = 22;
    public static final int CHANNELNUM_PANELISTS = 23;

    public static final int GROUPID_EVERYONE = 1;
    public static final int GROUPID_ORGANIZERS = 2;
    public static final int GROUPID_PRESENTER = 3;
    public static final int GROUPID_PANELISTS = 4;

    private ChatChannel _everyoneChannel;
    private ChatChannel _organizersChannel;
    private ChatChannel _panelistsChannel;
    private ChatChannel _presentersChannel;
    private final int DELETEINTERVAL = 500;
    public final EventEmitter _emitter = new EventEmitter();

    private IMSession _session;
    private ISharedSettingsMgr _sharedSettingsMgr;
    private UMessaging _privateChannel;

    public ChatManager(IMSession session, ISharedSettingsMgr sharedSettingsMgr,
            UMessaging privateMessageChannel) {
        _session = session;
        _sharedSettingsMgr = sharedSettingsMgr;
        _privateChannel = privateMessageChannel;
        initialize();
    }

    private void initialize() {
        // Private messages are received under the CHAT key on the shared messaging channel, and
        // handleDirectedMessage filters on that same key.
        _privateChannel.addListener(CHAT, this);
        _everyoneChannel = new ChatChannel(_session, CHANNELNUM_EVERYONE, DELETEINTERVAL, this);
        _organizersChannel = new ChatChannel(_session, CHANNELNUM_ORGANIZERS, DELETEINTERVAL, this);
        _presentersChannel = new ChatChannel(_session, CHANNELNUM_PRESENTER, DELETEINTERVAL, this);
        _panelistsChannel = new ChatChannel(_session, CHANNELNUM_PANELISTS, DELETEINTERVAL, this);

        try {
            // Handling the WelcomeMsg key removes this listener before validating, so only the
            // first delivered value is considered, even if it proves invalid.
            _sharedSettingsMgr.addListener(WELCOME, new ISharedSettingsListener() {

                @Override
                public void handleSetting(String key, int participantId, ECContainer value) {
                    // A per-participant WelcomeMsg is handled exactly like a global one, and the
                    // participant id is dropped.
                    handleGlobalSetting(key, value);
                }

                @Override
                public void handleGlobalSetting(String key, ECContainer value) {
                    if (WELCOME.equalsIgnoreCase(key)) {
                        _sharedSettingsMgr.removeListener(WELCOME);
                        if (isValidWelcomeMessage(value)) {
                            _emitter.trigger("welcomeMessage", value.getString(WELCOME_MESSAGE));
                        }
                    }
                }
            });

            // CanChat and ChatToOrganizersOnly values both carry a boolean member named Value.
            // Each is re-emitted as an event with a participant id, or with ALL when it is a
            // global setting.
            _sharedSettingsMgr.addListener(CAN_CHAT, new ISharedSettingsListener() {
                @Override
                public void handleSetting(String key, int participantId, ECContainer value) {
                    boolean chatAllowed = value.getBool("Value");
                    // fire event for one participant
                    _emitter.trigger("canChat", chatAllowed, participantId);
                }

                @Override
                public void handleGlobalSetting(String key, ECContainer value) {
                    boolean chatAllowed = value.getBool("Value");
                    // fire event for all participants
                    _emitter.trigger("canChat", chatAllowed, ALL);
                }

            });

            _sharedSettingsMgr.addListener(CAN_CHAT_WITH_ORGS_ONLY, new ISharedSettingsListener() {
                @Override
                public void handleSetting(String key, int participantId, ECContainer value) {
                    boolean chatWithOrgsOnly = value.getBool("Value");
                    // fire event for one participant
                    _emitter.trigger("canChatWithOrganizersOnly", chatWithOrgsOnly, participantId);
                }

                @Override
                public void handleGlobalSetting(String key, ECContainer value) {
                    boolean chatWithOrgsOnly = value.getBool("Value");
                    // fire event for all participants
                    _emitter.trigger("canChatWithOrganizersOnly", chatWithOrgsOnly, ALL);
                }
            });

        } catch (Exception e) {
            // Any registration failure is logged and aborts construction with a RuntimeException.
            Log.error("ChatManager :: failed to add shared settings listener", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Checks, in order, that IsValid and WelcomeMsgEnabled are true and that WelcomeMsgText is a
     * non-empty string. The first failed check is logged and false is returned. Any exception
     * thrown while reading the container also yields false.
     */
    private boolean isValidWelcomeMessage(ECContainer value) {
        boolean isValid = false;
        try {
            if (!value.getBool("IsValid")) {
                Log.info("IsValid is false");
            } else if (!value.getBool("WelcomeMsgEnabled")) {
                Log.info("WelcomeMsgEnabled is false");
            } else if (!"string".equals(value.getMemberType(WELCOME_MESSAGE))) {
                Log.error("WELCOME_MESSAGE not found");
            } else if (value.getString(WELCOME_MESSAGE).isEmpty()) {
                Log.info("WELCOME_MESSAGE is empty");
            } else {
                isValid = true;
            }
        } catch (Exception e) {
            Log.error("Failed to parse container for welcome message", e);
        }

        return isValid;
    }

    /**
     * The constructor only creates and registers the channels; they are started here, private
     * channel first.
     */
    public void startChannels() {
        _privateChannel.start();
        _everyoneChannel.start();
        _organizersChannel.start();
        _presentersChannel.start();
        _panelistsChannel.start();
    }

    public void dispose() {
        // All steps share one try block, so an exception from one step skips disposing the
        // channels after it; the error is logged, not rethrown.
        try {
            _sharedSettingsMgr.removeListener(WELCOME);
            _privateChannel.dispose();
            _everyoneChannel.dispose();
            _organizersChannel.dispose();
            _presentersChannel.dispose();
            _panelistsChannel.dispose();
        } catch (Exception e) {
            Log.error("Failed to dispose ChatManager." + e);
        }
    }

    // /////////////////////////////////////////////////////////////////
    // Private chat event handlers
    // /////////////////////////////////////////////////////////////////
    @Override
    public void handleDirectedMessage(int participantId, String key, ECContainer value) {
        // Other keys on the messaging channel are ignored here.
        if (CHAT.equalsIgnoreCase(key)) {
            ChatMessage message = ChatMessage.fromECContainer(value);
            if (message == null) {
                Log.error("Discarding invalid incoming chat message");
            } else {
                // The transport's sender id overwrites CHAT_AUTHOR from the container, and the
                // group is forced to Private whatever CHAT_GROUP held.
                message.setSenderId(participantId);
                message.setRecipientGroup(IChatMessage.Group.Private);
                _emitter.trigger("chatReceived", message);
            }
        }
    }

    // /////////////////////////////////////////////////////////////////
    // Business chat event handlers
    // /////////////////////////////////////////////////////////////////

    @Override
    public void onReceive(int participantId, int channelId, ECContainer value) {
        ChatMessage message = ChatMessage.fromECContainer(value);
        if (message == null) {
            Log.error("Discarding invalid incoming chat message");
        } else {
            message.setSenderId(participantId);
            // The group comes from the channel the message arrived on and replaces any CHAT_GROUP
            // value parsed from the container.
            message.setRecipientGroup(IChatMessage.Group.fromChannelNumber(channelId));
            _emitter.trigger("chatReceived", message);
        }
    };

    // /////////////////////////////////////////////////////////////////
    // Methods for sending chats
    // /////////////////////////////////////////////////////////////////

    private ChatMessage createChatMessage(String text, IChatMessage.Group recipientGroup) {
        // Stamps the local participant id and the current session time; the recipient id is left
        // unset and is added only by sendToPrivate.
        ChatMessage message = new ChatMessage();
        message.setSenderId(this._session.getParticipantId());
        message.setText(text);
        message.setRecipientGroup(recipientGroup);
        message.setSentTime(this._session.getTime());
        return message;
    }

    /**
     * Sends the chat message to one of the chat groups
     * 
     * @param text
     * @param group
     *            : Everyone/Organizers/Presenters/Panelists
     * @return true is message was validate and was sent successfully, false
     *         otherwise
     */
    public boolean sendToGroup(String text, IChatMessage.Group group) {
        ChatMessage message = createChatMessage(text, group);
        if (message.getRecipientGroup() == IChatMessage.Group.Presenter) {

        }
        // Rejects the Private group, null or empty text and a negative sender id; only messages
        // that pass are sent.
        if (!message.isValidGroupMessage()) {
            return false;
        }

        sendChat(message);
        return true;
    }

    /**
     * Sends the chat message to one of the participants
     * 
     * @param text
     * @param participantId
     * @return true is message was validate and was sent successfully, false
     *         otherwise
     */
    public boolean sendToPrivate(String text, int participantId) {
        ChatMessage message = createChatMessage(text, IChatMessage.Group.Private);
        // A recipient id is required: isValidPrivateMessage rejects a negative id, so
        // sendToPrivate("hi", -1) returns false without sending.
        message.setRecipientId(participantId);
        if (!message.isValidPrivateMessage()) {
            return false;
        }

        sendChat(message);
        return true;
    }

    /**
     * Sends chat messages to other session clients
     * 
     * @param message
     *            : containing text
     */
    public synchronized void sendChat(ChatMessage message) {
        // Serialised once before dispatch; synchronized so concurrent callers send one at a time.
        // A Private message goes point-to-point to its recipient under the CHAT key, each other
        // group goes to its channel, and any group not matched below is dropped without error.
        ECContainer value = message.toECContainer();
        switch (message.getRecipientGroup()) {
            case Private:
                _privateChannel.send(message.getRecipientId(), CHAT, value);
                break;
            case Everyone:
                _everyoneChannel.send(value);
                break;
            case Organizers:
                _organizersChannel.send(value);
                break;
            case Presenter:
                _presentersChannel.send(value);
                break;
            case Panelists:
                _panelistsChannel.send(value);
                break;
            default:
                break;
        }
    }

    /**
     * Publish a shared setting that determines whether other attendees can chat
     * with each other.
     * 
     * @param canChat
     */
    public void publishAttendeesCanChat(boolean canChat) {
        // Only an organizer may publish; any other role, or a failed update, emits
        // publishSettingsFailed instead. The value is written as a global setting, which the
        // CanChat listener above turns into a canChat event with ALL.
        if (InSessionModel.getInSessionModel().getUserRole().equals(IInSessionModel.UserRole.ORGANIZER)) {
            ECContainer newSetting = new ECContainer();
            newSetting.setBool("Value", canChat);
            try {
                _sharedSettingsMgr.updateGlobalSetting(CAN_CHAT, newSetting);
            } catch (Exception e) {
                _emitter.emitEvent("publishSettingsFailed");
                Log.error("Error publishing CanChat shared setting", e);
            }
        }
        else
        {
            _emitter.emitEvent("publishSettingsFailed");
        }
        
    }
}
