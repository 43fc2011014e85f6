package com.pelvaro.commoncomponents.audio.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Vector;

/** The audio engine's parameter containers, written and read back as AudioDispatchHandler and AudioSession pass them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TContainerTest {

    @Test
    public void booleansReadBackAsBooleans() {
        TContainer sent = new TContainer();
        sent.set("muted", true);
        sent.set("hold", false);
        StringWriter xml = new StringWriter();
        sent.serialize(xml);
        TContainer read = new TContainer();
        read.unserialize(new StringReader(xml.toString()));
        assertEquals(Boolean.TRUE, read.get("muted"));
        assertEquals(Boolean.FALSE, read.get("hold"));
    }

    @Test
    public void aValueThatCannotBeWrittenFailsTheWrite() {
        Vector<Object> codecs = new Vector<Object>();
        codecs.add(null);
        TContainer sent = new TContainer();
        sent.set("codecs", codecs);
        try {
            sent.serialize(new StringWriter());
            fail("a cut-off document was handed back as written");
        } catch (IllegalStateException expected) {
        }
    }
}
