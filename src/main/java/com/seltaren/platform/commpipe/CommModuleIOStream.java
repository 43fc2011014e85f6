/*
 * Wraps one module chain, built from a settings string, in a paired input stream and output stream
 * that both read and write through that same module. Both streams get a data size six bytes
 * smaller than the packet size. close shuts the input, then the output, then the shared module.
 * The remaining methods pass straight through to the module.
 */
package com.seltaren.platform.commpipe;

import java.io.IOException;

public class CommModuleIOStream {

    public int maxPacketSize;

    public int maxDataSize() {
        // For example, a packetSize of 64 leaves 58 data bytes per packet, while a packetSize of 6
        // or less gives zero or a negative size.
        return maxPacketSize - 4 - 2;
    }

    private CommModuleInputStream _input;

    private CommModuleOutputStream _output;

    private CommModule _module;
    
    public CommModuleIOStream(CommModule module, int packetSize) {
        maxPacketSize = packetSize;
        this._module = module;

        // maxPacketSize must be assigned first, because maxDataSize reads it to size both streams.
        _input = new CommModuleInputStream(module, maxDataSize());
        _output = new CommModuleOutputStream(module, maxDataSize());
    }

    public CommModuleInputStream getInputStream() {
        return _input;
    }

    public CommModuleOutputStream getOutputStream() {
        return _output;
    }

    public void close() throws IOException {
        _input.close();
        _output.close();
        _module.close();
    }

    public void join() throws IOException {
        _module.join();
    }

    public void notifyValidInteraction() {
        _module.sendOutOfBandEvent(OutOfBandEvent.notifyValidInteraction);
    }

    static public CommModuleIOStream createIOStream(String settings,
            int packetSize) {
        CommModule module = CommModule.createModuleChain(settings);
        return new CommModuleIOStream(module, packetSize);
    }

    public long getMillisecondsSinceGood_CS() {
        return _module.getMillisecondsSinceGood_CS();
    }

    public long getMillisecondsSinceGood_RemotePeer() {
        return _module.getMillisecondsSinceGood_RemotePeer();
    }

}
