package com.pelvaro.commoncomponents.screencapture;

import android.graphics.Bitmap;

import com.pelvaro.commoncomponents.api.IQAndAMessage;
import com.pelvaro.commoncomponents.jni.SMPCDecompressor;
import com.pelvaro.commoncomponents.participant.BusinessCardFactory;
import com.pelvaro.commoncomponents.participant.MCCBusinessCard;
import com.pelvaro.commoncomponents.universal.shared.smpc.JPEGBuilder;
import com.seltaren.foundation.event.Event;
import com.seltaren.foundation.event.IEventListener;
import com.seltaren.foundation.utils.ECContainer;
import com.seltaren.foundation.utils.ServerDef;
import com.seltaren.foundation.utils.ServerUrl;
import com.seltaren.platform.MCAPI.MSession;
import com.seltaren.platform.MCAPI.MSessionParam;
import com.seltaren.sharedlib.businesscard.BusinessCardMgr;
import com.seltaren.sharedlib.chat.ChatChannel;
import com.seltaren.sharedlib.sharedspaces.SharedSpace;
import com.seltaren.sharedlib.uMessaging.UMessaging;

import java.io.ByteArrayOutputStream;

/**
 * A panelist of the organizer's desktop app (in the place of that other product): a connection of the same session
 * library, which answers through the library's channels and sends its screen as the library's presenter side does
 * (ScreenDeliverer with DisplayInfo and header-less JPEG tiles). Joins once Sessions of this JVM have installed TLS and drive the scheduler,
 * and publishes its business card (Paul Panelist) as the desktop app does.
 */
public final class Presenter implements IEventListener {
    public final MSession session = new MSession();
    /** Private messages, listening from before the join for the channels the participants advertise. */
    public final UMessaging messaging = new UMessaging(7410, session);
    private boolean joined;
    private ChatChannel publicAnswers;
    private boolean messagingStarted;

    public Presenter(long sessionId) throws Exception {
        BusinessCardMgr cards = new BusinessCardMgr("BusinessCardGroup", session, new BusinessCardFactory(), new SharedSpace(session, 10, 11));
        session.addEventListener("joined", this);
        ServerDef server = new ServerDef(1, ServerDef.eOnline);
        server.urlList = new ServerUrl[] {new ServerUrl(1, "127.0.0.2", 443)};
        MSessionParam param = new MSessionParam();
        param.serverList = new ServerDef[] {server};
        param.sessionID = sessionId;
        param.role = 274;
        param.roleToken = new byte[] {7, 7, 7, 4};
        param.useTLS = true;
        param.joinTimeout = 20;
        session.join(param);
        synchronized (this) {
            long end = System.currentTimeMillis() + 20000;
            while (!joined && System.currentTimeMillis() < end) wait(100);
        }
        if (!joined) throw new IllegalStateException("presenter did not join");
        MCCBusinessCard card = new MCCBusinessCard(session.getParticipantId());
        card.setName("Paul Panelist");
        card.setJoinTime(System.currentTimeMillis());
        cards.publish(card);
    }

    @Override
    public synchronized void handleEvent(Event event) {
        joined = true;
        notifyAll();
    }

    /**
     * Answers a question as the desktop app's Q&A does: to all on the public answers channel (31), else privately to
     * the asker (the participant whose id starts the question's id).
     */
    public void answer(IQAndAMessage question, String text, boolean toAll) throws Exception {
        ECContainer answer = new ECContainer();
        answer.setString("ID", question.getQandAId());
        answer.setInt("AskerQID", question.getQuestionID());
        answer.setString("AnswerText", text);
        answer.setInt("AnswererUserID", session.getParticipantId());
        answer.setBool("ToAll", toAll);
        if (toAll) {
            if (publicAnswers == null) {
                publicAnswers = new ChatChannel(session, 31, 1000, null);
                publicAnswers.start();
            }
            publicAnswers.send(answer);
        } else {
            if (!messagingStarted) messaging.start();
            messagingStarted = true;
            messaging.send(Integer.parseInt(question.getQandAId().split("-")[0]), "QandA", answer);
        }
    }

    /** Sends the screen as one epoch: its size, then every tile. */
    public void present(Bitmap screen) throws Exception {
        ScreenDeliverer deliverer = new ScreenDeliverer(session);
        deliverer.start();
        long end = System.currentTimeMillis() + 20000;
        while (!deliverer.isChannelEnabled() && System.currentTimeMillis() < end) Thread.sleep(50);
        DisplayInfo display = new DisplayInfo(screen.getWidth(), screen.getHeight(), 0);
        deliverer.setScreenSize(display);
        for (int row = 0; row < display.getRowCount(); row++) {
            for (int column = 0; column < display.getColumnCount(); column++) {
                Bitmap part = Bitmap.createBitmap(screen, column * display.getTileWidth(), row * display.getTileHeight(),
                        display.getTileWidth(), display.getTileHeight());
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                part.compress(Bitmap.CompressFormat.JPEG, 70, jpeg);
                Tile tile = new Tile(SMPCDecompressor.ImageType.PURE_NATURAL_IMAGE);
                tile.setRow(row);
                tile.setColumn(column);
                tile.setData(JPEGBuilder.removeHeaders(jpeg.toByteArray()));
                deliverer.updateTile(tile);
            }
        }
        deliverer.sendUpdate();
    }
}
