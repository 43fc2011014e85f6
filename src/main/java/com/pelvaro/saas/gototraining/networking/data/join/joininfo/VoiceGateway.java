/*
 * Holds the voice gateway section of the audio info: the audio servers to connect to and whether
 * UDP is enabled, as Gson parses them.
 */
package com.pelvaro.saas.gototraining.networking.data.join.joininfo;

import com.pelvaro.commoncomponents.audio.data.api.IAudioServer;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VoiceGateway
{
    public static class AudioServer implements IAudioServer
    {
        @SerializedName("name")
        private String name;

        @SerializedName("ipAddress")
        private String ipAddress;

        @SerializedName("ports")
        private List<Integer> ports;

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getIpAddress() {
            return ipAddress;
        }

        @Override
        public List<Integer> getPortList() {
            return ports;
        }

    }

    @SerializedName("servers")
    private List<AudioServer> servers;

    @SerializedName("udpEnabled")
    private Boolean udpEnabled;

    /**
     * Boxed, so it is null when the udpEnabled key is absent.
     */
    public Boolean getUdpEnabled() {
        return udpEnabled;
    }

    public List<IAudioServer> getServers() {
        // Starts from an empty list so callers get an empty result, never null, when the servers
        // key is absent.
        List<IAudioServer> audioServerList = new ArrayList<>();
        if (servers != null) {
            audioServerList.addAll(servers);
        }

        return audioServerList;
    }
}
