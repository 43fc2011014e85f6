package com.seltaren.platform.transportLayer;

import static org.junit.Assert.assertEquals;

import com.seltaren.foundation.utils.DataBuffer;

import org.junit.Test;

import java.util.Arrays;

/** Two ends of the retransmit layer, each sent packets handed over as bytes to the other. */
public class RetransmitStackTest {

    /** An end whose upper stack always has one more packet to send. */
    private static RetransmitStack end() {
        RetransmitStack end = new RetransmitStack(new AbstractAtomicStack(0, null) {
            public void handleOutBound(int event) {
            }
        });
        end.setTopStack(new AbstractAtomicStack(0, null) {
            public void pull(PacketList list) {
                list.push(new Packet(null));
            }

            public void push(PacketList list) {
            }
        });
        end.configure(new RetransmitOption(2, 2, 2));
        return end;
    }

    /** What the end sends when asked the given number of times. */
    private static PacketList send(RetransmitStack from, int pulls) {
        PacketList sent = new PacketList();
        for (int i = 0; i < pulls; i++) from.pull(sent);
        return sent;
    }

    private static void deliver(PacketList sent, RetransmitStack to) {
        PacketList received = new PacketList();
        while (!sent.empty()) {
            Packet p = sent.shift();
            DataBuffer bytes = new DataBuffer();
            bytes.write(Arrays.copyOfRange(p.header.exportBuffer(), p.header.getPosition(), Packet.maxHeaderLen));
            bytes.rewind();
            received.push(new Packet(bytes));
        }
        to.push(received);
    }

    @Test
    public void bothWindowsFullStillAcknowledge() {
        RetransmitStack a = end();
        RetransmitStack b = end();
        PacketList fromA = send(a, 3);
        PacketList fromB = send(b, 3);
        assertEquals(2, fromA.getPacketCount()); // the window is full
        deliver(fromA, b);
        deliver(fromB, a);

        PacketList ack = send(a, 1);
        assertEquals(1, ack.getPacketCount());
        deliver(ack, b);
        assertEquals(2, send(b, 2).getPacketCount()); // acknowledged: the window is open again
    }
}
