package com.pelvaro.saas.gototraining.delegate;

import com.pelvaro.commoncomponents.api.ApiException;
import com.pelvaro.commoncomponents.api.IChat;
import com.pelvaro.commoncomponents.api.IChatMessage;
import com.pelvaro.commoncomponents.api.IParticipant;
import com.pelvaro.commoncomponents.api.ISession;
import com.pelvaro.commoncomponents.participant.IParticipantData;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.pelvaro.saas.gototraining.delegate.api.IChatDelegate;
import com.pelvaro.saas.gototraining.event.session.ChatMessageReceivedEvent;
import com.pelvaro.saas.gototraining.event.session.ChattabilityChangedEvent;
import com.pelvaro.saas.gototraining.event.session.WelcomeMessageReceivedEvent;
import com.pelvaro.saas.gototraining.model.ChatModel;
import com.pelvaro.saas.gototraining.model.ReceivedChatMessage;
import com.pelvaro.saas.gototraining.model.SentChatMessage;
import com.pelvaro.saas.gototraining.model.WelcomeChatMessage;
import com.pelvaro.saas.gototraining.model.api.IChatModel;
import com.pelvaro.saas.gototraining.model.api.IParticipantModel;
import com.squareup.otto.Bus;

public class ChatDelegate implements IChatDelegate {

    private ISession session;

    private IChat chat;
    private IParticipant participant;

    private Bus bus;
    private IChatModel chatModel;
    private IParticipantModel participantModel;

    private ChatModel.Chattability chattability;

    /**
     * A participant id of -1 in the canChat and CanViewAttendees events means the change applies
     * to all participants, including me.
     */
    public static final int FOR_EVERYONE = -1;

    public ChatDelegate(ISession session,
                        IChatModel chatModel,
                        IParticipantModel participantModel,
                        Bus bus) {
        this.session = session;
        this.bus = bus;
        this.chatModel = chatModel;
        this.participantModel = participantModel;
    }

    @Override
    public void setup() {
        chat = session.getChat();
        participant = session.getParticipant();

        // Chat messages can be received regardless of your chattability
        chat.on("chatReceived", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... args) {
                IChatMessage iMessage = (IChatMessage) args[0];
                // The sender may be unknown to participantModel; the message is still stored and
                // posted, with a null name.
                IParticipantData participantData = participantModel.getParticipantDataById(iMessage.getSenderId());
                String name = participantData != null ? participantData.getName() : null;
                name = name != null ? name.trim() : null;
                ReceivedChatMessage receivedChatMessage = new ReceivedChatMessage(
                        iMessage.getText(),
                        iMessage.getRecipientGroup(),
                        iMessage.getSentTime(),
                        name);
                // The model is updated before the bus post, so subscribers that read chatModel
                // already see the new message.
                chatModel.addMessage(receivedChatMessage);
                bus.post(new ChatMessageReceivedEvent(receivedChatMessage));
                return false;
            }
        });

        // Listen for your chattability, which indicates the global and your personal chat settings
        chat.on("canChat", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... args) {
                boolean canChat = ((Boolean) args[0]);
                int participantId = ((Integer)args[1]);
                setChattability(canChat, participantId);
                return false;
            }
        });

        // If a panelist's chat is limited to organizers, this indicates that this is a global setting
        chat.on("canChatWithOrganizersOnly", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... args) {
                boolean chatWithOrganizersOnly = (Boolean) args[0];
                setChatWithOrganizersOnly(chatWithOrganizersOnly);
                return false;
            }
        });

        // Welcome message
        chat.on("welcomeMessage", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... args) {
                String welcomeText = (String) args[0];
                // The event carries only text, so the local receive time is used as the timestamp
                // and the message is always addressed to Everyone.
                WelcomeChatMessage welcome = new WelcomeChatMessage(welcomeText, IChatMessage.Group.Everyone, System.currentTimeMillis());
                chatModel.setWelcomeMessage(welcome);
                bus.post(new WelcomeMessageReceivedEvent(welcome));
                return false;
            }
        });

        // If the host's ability to view the participant list changes, listen here for your own personal
        // ability to view the attendee list.
        participant.on("CanViewAttendees", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... params) {
                int affectedParticipantId = (int) params[0];
                boolean canViewAttendeeList = (boolean) params[1];

                // Changes for other participants are ignored; a FOR_EVERYONE change also applies
                // to me.
                if (affectedParticipantId == participantModel.getMyParticipantId() ||
                        affectedParticipantId == FOR_EVERYONE) {
                    // this can trigger a change of chattability
                    participantModel.setCanViewAttendeeList(canViewAttendeeList);
                    onCanViewAttendeeListChanged(canViewAttendeeList);
                }
                return false;
            }
        });
    }

    @Override
    public void sendChatMessage(final SentChatMessage chatMessage) {
        // Sending is done on a background thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    chat.sendToGroup(chatMessage.getMessage(), chatMessage.getGroup());
                    chatModel.addMessage(chatMessage);
                } catch (ApiException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onMessagesRead() {
        chatModel.setHasUnreadMessage(false);
    }

    protected void setChattability(boolean canChat, int participantId) {
        if (participantId == participantModel.getMyParticipantId()) {
            // change to my chattability
            if (canChat) {
                switch (chatModel.getGlobalChatSetting()) {
                    case CAN_CHAT_TO_EVERYONE:
                        chattability = participantModel.canViewAttendeeList() ?
                                ChatModel.Chattability.CAN_CHAT_TO_EVERYONE :
                                ChatModel.Chattability.CAN_CHAT_TO_ORGANIZERS_ONLY;
                        break;
                    case CAN_CHAT_TO_ORGANIZERS_ONLY: // fall through
                    case CAN_NOT_CHAT:
                        chattability = ChatModel.Chattability.CAN_CHAT_TO_ORGANIZERS_ONLY;
                }
            } else {
                chattability = ChatModel.Chattability.CAN_NOT_CHAT;
            }

        } else if (participantId == FOR_EVERYONE) {
            // update the global chattability
            if (canChat) {
                // A global enable is decided from the current chattability. If it is already
                // organizers-only, the method returns without storing or posting anything.
                switch (chatModel.getChattability()) {
                    case CAN_NOT_CHAT: // fall through
                    case CAN_CHAT_TO_EVERYONE:
                        chatModel.setGlobalChatSetting(ChatModel.Chattability.CAN_CHAT_TO_EVERYONE);
                        chattability =  participantModel.canViewAttendeeList() ?
                                ChatModel.Chattability.CAN_CHAT_TO_EVERYONE :
                                ChatModel.Chattability.CAN_CHAT_TO_ORGANIZERS_ONLY;
                        break;
                    case CAN_CHAT_TO_ORGANIZERS_ONLY:
                        return; // cannot be more chattable
                }
            } else {
                chatModel.setGlobalChatSetting(ChatModel.Chattability.CAN_NOT_CHAT);
                chattability = ChatModel.Chattability.CAN_NOT_CHAT;
            }

        } else {
            // Change for another participant, nothing to update
            return;
        }

        // Reached only when one of the two branches above set chattability. The event is posted
        // even if the value equals the previous one.
        chatModel.setChattability(chattability);

        bus.post(new ChattabilityChangedEvent(chattability));
    }

    protected void setChatWithOrganizersOnly(boolean chatWithOrganizersOnly) {
        if (chatWithOrganizersOnly) {
            chatModel.setGlobalChatSetting(ChatModel.Chattability.CAN_CHAT_TO_ORGANIZERS_ONLY);
            chattability = ChatModel.Chattability.CAN_CHAT_TO_ORGANIZERS_ONLY;
        } else {
            if (chatModel.getChattability() == ChatModel.Chattability.CAN_CHAT_TO_ORGANIZERS_ONLY) {
                chatModel.setGlobalChatSetting(ChatModel.Chattability.CAN_CHAT_TO_EVERYONE);
                chattability = participantModel.canViewAttendeeList() ?
                        ChatModel.Chattability.CAN_CHAT_TO_EVERYONE :
                        ChatModel.Chattability.CAN_CHAT_TO_ORGANIZERS_ONLY;
            } else {
                // cannot be more chattable
                return;
            }
        }

        chatModel.setChattability(chattability);
        bus.post(new ChattabilityChangedEvent(chattability));
    }

    /**
     * Only moves me between everyone and organizers-only. Only chatModel changes here; the global
     * setting and the chattability field stay as they are.
     */
    protected void onCanViewAttendeeListChanged(boolean canViewAttendeeList) {

        // If you are currently chatting to everyone but the host just changed
        // your privileges to no longer be able to view the attendee list, your
        // chattabiilty is restricted to organizer only.
        //
        // If you are currently limited to organizers AND the host just changed your privileges
        // to be able to view the attendee list AND the chat is not globally limited
        // to organizers only, then your chattability is now for everyone.

        switch (chatModel.getChattability()) {

            case CAN_NOT_CHAT:
                // You can not chat, so this change of permissions does not affect this role
                break;
            case CAN_CHAT_TO_EVERYONE:
                if (!canViewAttendeeList) {
                    // cannot view attendee list, panelist may send message to organizers only
                    chatModel.setChattability(ChatModel.Chattability.CAN_CHAT_TO_ORGANIZERS_ONLY);
                    bus.post(new ChattabilityChangedEvent(ChatModel.Chattability.CAN_CHAT_TO_ORGANIZERS_ONLY));
                }
                break;
            case CAN_CHAT_TO_ORGANIZERS_ONLY:
                // The global check keeps a host-wide organizers-only limit in force even after the
                // attendee list becomes visible.
                if (canViewAttendeeList &&
                        chatModel.getGlobalChatSetting() != ChatModel.Chattability.CAN_CHAT_TO_ORGANIZERS_ONLY) {
                    // can now view attendee list, may send message to everyone
                    chatModel.setChattability(ChatModel.Chattability.CAN_CHAT_TO_EVERYONE);
                    bus.post(new ChattabilityChangedEvent(ChatModel.Chattability.CAN_CHAT_TO_EVERYONE));
                }
                break;
        }
    }
}
