/*
 * Drives the app's WhatsApp method channel under Robolectric and checks the Intent each call
 * starts: its action, target package, chat id, text, content URIs, MIME types and read grant.
 * Before each test, three small files are written, two in the files dir and one in the cache dir,
 * so URIs under both provider roots get checked. Each channel call is matched with the next Intent
 * from the shadow application's queue of started activities. The tests also pin down that a PDF
 * goes alone, that missing files leave only the text, and what happens when no activity can take
 * the share.
 */
package com.example.logismart_v2;

import static com.example.logismart_v2.Launcher.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WhatsAppTest {
    /**
     * Must match the name the activity registers its handler under; the stub messenger answers
     * notImplemented for any other name.
     */
    private static final String CHANNEL = "logismart_v2/whatsapp";
    private MainActivity main;
    /**
     * Absolute paths of the fixture files, rewritten before every test.
     */
    private String pdf, png, jpg;

    @Before
    public void start() throws Exception {
        main = Launcher.start().get();
        pdf = file(main.getFilesDir(), "report.pdf");
        png = file(main.getFilesDir(), "photo.png");
        jpg = file(main.getCacheDir(), "truck.jpg");
    }

    /**
     * Three arbitrary bytes: the tests check only a file's name, root and type, never its
     * contents.
     */
    private static String file(File dir, String name) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        return file.getPath();
    }

    /**
     * Robolectric removes the Intent it returns, so calling this once per channel call reads each
     * call's own Intent.
     */
    private Intent started() {
        return shadowOf(main.getApplication()).getNextStartedActivity();
    }

    private static Uri uri(String root, String name) {
        return Uri.parse("content://com.example.logismart_v2.fileprovider/" + root + "/" + name);
    }

    @Test
    public void sendFilesToWhatsAppSendsSeveralFilesToTheChat() throws Exception {
        assertEquals(true, call(main, CHANNEL, "sendFilesToWhatsApp", Map.of("phone", "+38 (067) 123-45-67", "message", "Фото", "paths", List.of(png, jpg))).value);
        Intent intent = started();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, intent.getAction());
        assertEquals("com.whatsapp", intent.getPackage());
        assertEquals("380671234567@s.whatsapp.net", intent.getStringExtra("jid"));
        assertEquals("Фото", intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(List.of(uri("files", "photo.png"), uri("cache", "truck.jpg")), intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        // One MIME type per stream, in the same order as the paths.
        assertArrayEquals(new String[] {"image/png", "image/jpeg"}, intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        // Masks out only the read grant, so other flags may be set too.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void shareTextToWhatsAppSendsTheText() throws Exception {
        assertEquals(true, call(main, CHANNEL, "shareTextToWhatsApp", Map.of("message", "Привіт")).value);
        Intent intent = started();
        assertEquals("com.whatsapp", intent.getPackage());
        assertEquals("text/plain", intent.getType());
        assertEquals("Привіт", intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareFilesSendsOneFileWithItsCaption() throws Exception {
        assertEquals(true, call(main, CHANNEL, "shareFiles", Map.of("message", "Фото", "paths", List.of(jpg))).value);
        Intent intent = started();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("image/jpeg", intent.getType());
        assertEquals(uri("cache", "truck.jpg"), intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Фото", intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aPdfIsSentAloneOverOtherFiles() throws Exception {
        // For both file methods, a PDF among the paths is sent by itself as a single ACTION_SEND
        // and the images with it are dropped.
        for (Object[] job : new Object[][] {{"sendFilesToWhatsApp", Map.of("phone", "1", "message", "Акт", "paths", List.of(png, pdf))},
                {"shareFiles", Map.of("message", "Акт", "paths", List.of(png, jpg, pdf))}}) {
            assertEquals(true, call(main, CHANNEL, (String) job[0], (Map<String, Object>) job[1]).value);
            Intent intent = started();
            assertEquals(Intent.ACTION_SEND, intent.getAction());
            assertEquals("application/pdf", intent.getType());
            assertEquals(uri("files", "report.pdf"), intent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void noExistingFileSendsTheTextOnly() throws Exception {
        // Never written, so the path points at no file.
        String missing = new File(main.getFilesDir(), "missing.pdf").getPath();
        for (String method : new String[] {"sendFilesToWhatsApp", "shareFiles"}) {
            assertEquals(true, call(main, CHANNEL, method, Map.of("phone", "1", "message", "Акт", "paths", List.of(missing))).value);
            Intent intent = started();
            assertEquals("text/plain", intent.getType());
            assertEquals("Акт", intent.getStringExtra(Intent.EXTRA_TEXT));
            // The stream extra is absent altogether, not an empty list.
            assertNull(intent.getExtras().get(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void withoutWhatsAppTheChooserOpensAndSendingToTheChatFails() throws Exception {
        // With activity checking on, starting an Intent no activity resolves throws, so the
        // WhatsApp-targeted Intent fails and only the chooser registered next can start.
        shadowOf(main.getApplication()).checkActivities(true);
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), new android.content.pm.ResolveInfo());
        // Sharing text still reports true, falling back to a chooser titled WhatsApp.
        assertEquals(true, call(main, CHANNEL, "shareTextToWhatsApp", Map.of("message", "Привіт")).value);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("WhatsApp", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // Sending to a chat has no chooser fallback and answers with the error code
        // WHATSAPP_FAILED instead.
        Launcher.Reply reply = call(main, CHANNEL, "sendFilesToWhatsApp", Map.of("phone", "1", "message", "Акт", "paths", new ArrayList<>()));
        assertEquals("WHATSAPP_FAILED", reply.code);
    }
}
