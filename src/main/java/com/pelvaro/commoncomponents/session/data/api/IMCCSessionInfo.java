/*
 * Adds the decoded role token, audio token, presenter ID and local user ID to session data.
 */
package com.pelvaro.commoncomponents.session.data.api;

public interface IMCCSessionInfo extends ISessionInfo {

    byte[] getRoleToken();

    String getAudioToken();

    void setPresenterId(Integer id);

    Integer getPresenterId();

    public String getUserId();
}
