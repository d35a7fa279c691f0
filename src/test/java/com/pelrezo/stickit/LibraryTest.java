/*
 * Tests the library helpers. It covers mailing the log through SendLogActivity with a content URI,
 * the device-info mail, AesCipher round trips, field lookup with FieldFinder and FieldSearcher,
 * and four log calls read back under the Vitamio tag.
 */
package com.pelrezo.stickit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;

import javax.crypto.BadPaddingException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    @Test
    public void sendLogMailsTheLastMebibyteOfTheLog() throws Exception {
        // A line of 1,100,000 characters pushes the log past one mebibyte (1,048,576), so the
        // attachment can hold only the tail, which must still end with the last line.
        Log.i("LibraryTest", new String(new char[1100000]).replace('\0', 'x'));
        Log.i("LibraryTest", "last line");
        // Runs the activity's background tasks on the calling thread, so their work is done before
        // the mail is checked.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent("com.pelrezo.stickit.intent.action.SEND_LOG")
                .putExtra(Intent.EXTRA_EMAIL, new String[] { "dev@app-support.example" })
                .putExtra(Intent.EXTRA_SUBJECT, "Log").putExtra(Intent.EXTRA_TEXT, "It broke");
        SendLogActivity activity = Robolectric.buildActivity(SendLogActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("message/rfc822", mail.getType());
        assertEquals("dev@app-support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Log", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("It broke", mail.getStringExtra(Intent.EXTRA_TEXT));
        // the cache folder is private, so the mail app reads the log through a content URI
        Uri stream = (Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The stream is opened through the content resolver, as the mail app would open it.
        InputStream log = activity.getContentResolver().openInputStream(stream);
        String text = new String(log.readAllBytes());
        // 1024 * 1024 characters is exactly one mebibyte of single-byte log text.
        assertEquals(1024 * 1024, text.length());
        assertTrue(text.contains("last line"));
        // The activity finishes after handing the mail on.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deviceInfoEmailLabelsTheSubjectAndAppendsTheDevice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceInfoEmail email = new DeviceInfoEmail(activity);
        email.setSubject("Crash");
        email.send();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        // The subject gets the app name in brackets as a prefix.
        assertEquals("[StickIt] Crash", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body starts with two blank lines and a separator before the package and version
        // lines.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("\n\n---\nPackage : com.pelrezo.stickit\nVersion : 1.0\n"));
        new DeviceInfoEmail(activity).send();
        // Without a subject, only the bracketed app name is sent.
        assertEquals("[StickIt]", shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /**
     * The test passes only if the final decrypt throws BadPaddingException, so every assert before
     * it must hold first.
     */
    @Test(expected = BadPaddingException.class)
    public void aesRoundTripsWithEitherKeyAndRefusesAnother() throws Exception {
        AesCipher key = new AesCipher(new byte[32]);
        assertEquals("clip.mp4", key.decrypt(key.encrypt("clip.mp4")));
        // The second cipher is built from a byte array and two strings, and it must round-trip the
        // same text.
        AesCipher password = new AesCipher(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 }, "stick", "it");
        assertEquals("clip.mp4", password.decrypt(password.encrypt("clip.mp4")));
        // Encrypting null gives null instead of throwing.
        assertNull(key.encrypt(null));
        // Text encrypted by one cipher and decrypted by the other fails the padding check.
        password.decrypt(key.encrypt("clip.mp4"));
    }

    /**
     * Base, Inner and the outer field give findField a private field in a superclass and one in
     * the enclosing instance.
     */
    static class Base {
        private String inherited = "base";
    }

    private final String outer = "outer";

    /**
     * Inner is not static, so each Inner holds its LibraryTest, and outer is reached through that
     * enclosing instance.
     */
    class Inner extends Base {
    }

    @Test
    public void fieldsAreFoundUpTheSuperclassAndEnclosingChains() throws Exception {
        Inner inner = new Inner();
        assertEquals("base", FieldFinder.findField(Inner.class, inner, "inherited"));
        assertEquals("outer", FieldFinder.findField(Inner.class, inner, "outer"));
        // A name found on neither chain gives null.
        assertNull(FieldFinder.findField(Inner.class, inner, "missing"));
        // The matcher returns the value of either test field and null for every other field, so
        // the search result shows which field it met first.
        FieldMatcher byName = new FieldMatcher() {
            @Override
            public Object matchField(Object target, Field field) {
                try {
                    field.setAccessible(true);
                    return field.getName().equals("outer") || field.getName().equals("inherited") ? field.get(target) : null;
                } catch (IllegalAccessException e) {
                    return null;
                }
            }
        };
        // Starting from Inner, the search meets Base's inherited field before the enclosing outer
        // field.
        assertEquals("base", new FieldSearcher().search(Inner.class, inner, byName));
        assertEquals("outer", new FieldSearcher().search(LibraryTest.class, this, byName));
        // A matcher that never matches gives null, even on an anonymous subclass.
        assertNull(new FieldSearcher().search(Base.class, new Base() { }, (target, field) -> null));
    }

    @Test
    public void vitamioLogHelpersFormatOrLogTheRawText() {
        io.vov.a.b.a("played %d", 3);
        io.vov.a.b.a("bad %d", "x");
        io.vov.a.b.b("quiet %d", 1);
        io.vov.a.b.c("failed %s", "open");
        // Four entries are expected in call order, with each message and level at the same index
        // of expected and levels.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Vitamio");
        String[] expected = { "played 3", "me.abitno.utils.Log", "bad %d", "failed open" };
        int[] levels = { Log.INFO, Log.ERROR, Log.INFO, Log.ERROR };
        assertEquals(4, logs.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i], logs.get(i).msg);
            assertEquals(levels[i], logs.get(i).type);
        }
    }
}
