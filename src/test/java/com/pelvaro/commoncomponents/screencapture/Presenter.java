package com.pelvaro.commoncomponents.screencapture;

import android.graphics.Bitmap;

import com.pelvaro.commoncomponents.jni.SMPCDecompressor;
import com.pelvaro.commoncomponents.universal.shared.smpc.JPEGBuilder;
import com.seltaren.foundation.event.Event;
import com.seltaren.foundation.event.IEventListener;
import com.seltaren.foundation.utils.ServerDef;
import com.seltaren.foundation.utils.ServerUrl;
import com.seltaren.platform.MCAPI.MSession;
import com.seltaren.platform.MCAPI.MSessionParam;

import java.io.ByteArrayOutputStream;

/**
 * The organizer's desktop app presenting (in the place of that other product): a panelist connection of the same
 * session library, which sends its screen as the library's presenter side does (ScreenDeliverer with DisplayInfo
 * and header-less JPEG tiles). Joins once Sessions of this JVM have installed TLS and drive the scheduler.
 */
public final class Presenter implements IEventListener {
    public final MSession session = new MSession();
    private boolean joined;

    public Presenter(long sessionId) throws Exception {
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
    }

    @Override
    public synchronized void handleEvent(Event event) {
        joined = true;
        notifyAll();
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
