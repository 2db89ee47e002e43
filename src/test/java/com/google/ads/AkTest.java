/*
 * Checks the signal collector ak as built here, where it stays unloaded: the key passed to ak.a is
 * kept, the getters tried throw ak.a, and the reports from aj's a(Context, boolean) hold the key
 * alone, read back in the order aj writes them.
 */
package com.google.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.util.Base64;
import android.view.MotionEvent;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AkTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void anUnloadedCollectorKeepsTheKeyAndItsGettersThrow() throws Exception {
        ak collector = ak.a("key-1", context);
        assertFalse(ak.c);
        assertEquals("key-1", ak.a());
        assertThrows(ak.a.class, () -> ak.b());
        assertThrows(ak.a.class, () -> ak.c());
        assertThrows(ak.a.class, () -> ak.d(context));
        assertThrows(ak.a.class, () -> ak.e(context));
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        // collector.b is the DisplayMetrics that aj took from the context.
        assertThrows(ak.a.class, () -> ak.a(event, collector.b));
    }

    @Test
    public void theRequestAndClickReportsCarryTheKeyAlone() throws IOException {
        // "~~~" encodes to a '+' in plain Base64, so only a URL-safe report decodes below.
        ak collector = ak.a("~~~", context);
        for (boolean click : new boolean[] {false, true}) {
            // Both the request report (false) and the click report (true) are decoded as URL-safe,
            // matching ap.a with urlSafe set.
            byte[] report = Base64.decode(collector.a(context, click), Base64.URL_SAFE);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(report));
            // Tag 2 then the key as modified UTF, as aj's a(int, String) writes them; nothing may
            // follow.
            assertEquals(2, in.readInt());
            assertEquals("~~~", in.readUTF());
            assertEquals(0, in.available());
        }
    }
}
