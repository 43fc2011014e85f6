package com.seltaren.platform.commpipe;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Streams over a module chain: writes go out in packets of the stream's own size. */
public class CommModuleIOStreamTest {

    /** The bottom of a chain: keeps the size of each packet written to it. */
    private static class Sizes extends CommModule {
        final List<Integer> written = new ArrayList<>();

        Sizes() {
            super(null);
        }

        public void readPacket(Packet packet, Deadline deadline) {
        }

        public void writePacket(Packet packet, Deadline deadline) {
            written.add(packet.getLength());
        }

        public CommModule cloneModuleChain() {
            return this;
        }

        public void close() {
        }
    }

    @Test
    public void eachStreamKeepsItsPacketSize() throws Exception {
        Sizes small = new Sizes();
        CommModuleIOStream first = new CommModuleIOStream(small, 106);
        new CommModuleIOStream(new Sizes(), 1006);
        first.getOutputStream().write(new byte[250]);
        assertEquals(Arrays.asList(100, 100, 50), small.written);
    }
}
