/*
 * Checks that CallbackTask hands its value to the callback chosen by its kind: kind 1 delivers a
 * typeface to a font callback, and kind 0 turns an exception into a download error reply.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.example.logismart_v2.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallbackTaskTest {
    @Test
    public void aFontTaskHandsTheTypefaceToItsCallback() {
        // A one-slot array lets the anonymous callback store the typeface, because a captured
        // local must stay effectively final.
        Typeface[] retrieved = new Typeface[1];
        ResourcesCompat.FontCallback callback = new ResourcesCompat.FontCallback() {
            @Override
            public void onFontRetrieved(Typeface typeface) {
                retrieved[0] = typeface;
            }

            @Override
            public void onFontRetrievalFailed(int reason) {
            }
        };
        new CallbackTask(1, callback, Typeface.MONOSPACE).run();
        assertSame(Typeface.MONOSPACE, retrieved[0]);
    }

    @Test
    public void kindZeroRepliesTheFailedDownload() {
        Launcher.Reply reply = new Launcher.Reply();
        // The exception's message passes through unchanged as the error message.
        new CallbackTask(0, reply, new IllegalStateException("Сервер повернув HTTP 500")).run();
        assertEquals("DOWNLOAD_FAILED", reply.code);
        assertEquals("Сервер повернув HTTP 500", reply.message);
    }
}
