/*
 * Checks that system UI visibility changes on a view reach Dart as "SystemChrome.systemUIChange"
 * method calls on the "flutter/platform" channel, sent through a recording messenger. The view's
 * listener is a c_2 wrapping a PlatformPlugin over that channel.
 */
package app.sync;

import static org.junit.Assert.assertEquals;

import android.view.View;

import channel.MethodChannel;
import channel.RecordingMessenger;

import io.flutter.plugin.platform.PlatformPlugin;
import io.flutter.plugin.platform.c_2;

import java.util.Collections;

import k5.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SystemUiVisibilityTest {
    @Test
    public void fullscreenBitIsReportedToDart() {
        RecordingMessenger messenger = new RecordingMessenger();
        View decorView = new View(RuntimeEnvironment.getApplication());
        decorView.setOnSystemUiVisibilityChangeListener(
                new c_2(new PlatformPlugin(new PlatformChannelRef(new MethodChannel(messenger, "flutter/platform")))));
        // Flag value 0 first, then the fullscreen flag, giving two changes to report.
        decorView.dispatchSystemUiVisibilityChanged(0);
        decorView.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_FULLSCREEN);
        // Lets anything posted to the main looper run, so both messages are recorded before they
        // are counted.
        ShadowLooper.idleMainLooper();

        assertEquals(2, messenger.sent.size());
        for (int i = 0; i < 2; i++) {
            MethodCall call = (MethodCall) messenger.sent.get(i).message;
            assertEquals("SystemChrome.systemUIChange", call.method);
            // The argument is a one-element list: true for the change with flag 0 and false for
            // the fullscreen change.
            assertEquals(Collections.singletonList(i == 0), call.arguments);
        }
    }
}
