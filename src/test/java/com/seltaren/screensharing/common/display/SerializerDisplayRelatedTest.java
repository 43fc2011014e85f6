package com.seltaren.screensharing.common.display;

import static org.junit.Assert.assertEquals;

import com.seltaren.screensharing.common.display.messages.DisplayInfo;

import org.junit.Test;

/** The presenter's display messages as the viewer's EpochHandler reads them back. */
public class SerializerDisplayRelatedTest {

    @Test
    public void displayInfoReadsBackItsSizes() throws Exception {
        CaptureSourceDescription screen = new CaptureSourceDescription();
        screen.width = 1280;
        screen.height = 800;
        screen.tileWidth = 128;
        screen.tileHeight = 64;
        DisplayInfo read = (DisplayInfo) SerializerDisplayRelated.unserialize(new SerializerDisplayRelated().serializeDisplayInfo(screen));
        assertEquals(1280, read.getWidth());
        assertEquals(800, read.getHeight());
        assertEquals(128, read.getTileWidth());
        assertEquals(64, read.getTileHeight());
    }
}
