package com.pelvaro.commoncomponents.api;

public interface IChat extends IEventSubscriber {


    /**
     * IParticipant and IVideo use the same string, so the emitter a listener is attached to
     * decides which failures it hears.
     */
    String publishSettingsFailed = "publishSettingsFailed";
    String chatReceived = "chatReceived";
    String canChat = "canChat";
    String canChatWithOrganizersOnly = "canChatWithOrganizersOnly";
    String welcomeMessage = "welcomeMessage";

    /**
     * <p>
     * Send a message to all the chat recipients of the given group.
     * </p>
     *
     * @param message messageText The actual message text to be shared.
     * @param recipientGroup      The Group to send to.
     * @throws ApiException
     */
    void sendToGroup(String message, IChatMessage.Group recipientGroup) throws ApiException;

    /**
     * <p>
     * Send a message privately to given recipientId.
     * </p>
     *
     * @param message
     * @param recipientId The participant to send to.
     * @throws ApiException
     */
    void sendPrivate(String message, int recipientId) throws ApiException;

    /**
     * Takes no recipient, applies to attendees as a whole, and declares no ApiException.
     */
    void publishAttendeesCanChat(boolean canChat);
}
