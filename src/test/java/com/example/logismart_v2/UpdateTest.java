/*
 * Tests the update flow over the app channels: version info, downloading an APK from a local HTTP
 * server along with its refusal messages, and installing through the system installer or a
 * PackageInstaller session. It also covers the install-result receiver's toasts and the clean-up
 * of old update files. Each test starts a fresh MainActivity. apk builds real APKs with aapt, zip
 * fakes large ones, and serve answers downloads on a free local port that stop shuts down.
 */
package com.example.logismart_v2;

import static com.example.logismart_v2.Launcher.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Kept so a test can pause and resume the activity, as a user leaving and returning would.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private HttpServer server;

    @Before
    public void start() {
        controller = Launcher.start();
        main = controller.get();
    }

    @After
    public void stop() {
        // The server is null when the test served nothing.
        if (server != null) server.stop(0);
    }

    /** A real update APK of this package, built by aapt and padded past 5 MB with a stored asset. */
    private static byte[] apk(int versionCode) throws Exception {
        Path dir = Files.createTempDirectory("apk");
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"com.example.logismart_v2\"/>");
        Files.createDirectory(dir.resolve("assets"));
        Files.write(dir.resolve("assets/padding.bin"), new byte[5_100_000]);
        // Needs aapt on the PATH and the framework resources at this path; the version code is
        // what the download compares with the installed build.
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-A", dir.resolve("assets").toString(), "-0", "", "--version-code", String.valueOf(versionCode),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", dir.resolve("update.apk").toString())
                .inheritIO().start();
        // A non-zero exit fails the test before any bytes are read.
        assertEquals(0, aapt.waitFor());
        return Files.readAllBytes(dir.resolve("update.apk"));
    }

    /** Serves each path's body with its content type on 127.0.0.1; other paths answer 404. */
    private String serve(Map<String, Object[]> files) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Object[] file = files.get(exchange.getRequestURI().getPath());
            if (file == null) {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", (String) file[0]);
                // Declares the exact body length before writing the body.
                exchange.sendResponseHeaders(200, ((byte[]) file[1]).length);
                try (OutputStream body = exchange.getResponseBody()) {
                    body.write((byte[]) file[1]);
                }
            }
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private Launcher.Reply download(String url) throws Exception {
        return call(main, "logismart_v2/app", "downloadUpdate", Map.of("url", url));
    }

    /** A file that looks like an APK to the installer: a ZIP signature, 5 MB. */
    private File zip(String name) throws Exception {
        // The same folder that downloads are saved to and that the FileProvider URI in the install
        // test points into.
        File file = new File(main.getFilesDir(), "GateFlow/updates/" + name);
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[5_000_000];
        // P, K, 3, 4 is the ZIP local-file-header signature; the remaining bytes stay zero.
        bytes[0] = 'P';
        bytes[1] = 'K';
        bytes[2] = 3;
        bytes[3] = 4;
        Files.write(file.toPath(), bytes);
        return file;
    }

    private Launcher.Reply install(String path) throws Exception {
        return call(main, "com.gateflow/app_control", "installUpdate", Map.of("path", path));
    }

    private Intent started() {
        // The next activity the app started, or null when none is queued.
        return shadowOf(main.getApplication()).getNextStartedActivity();
    }

    private void installResult(int status, String message, Intent confirm) {
        Intent result = Launcher.installResult(status, message);
        if (confirm != null) result.putExtra(Intent.EXTRA_INTENT, confirm);
        // Sent through the activity and idled so the app's receiver runs before the test checks
        // toasts or started activities.
        main.sendBroadcast(result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void getVersionInfoRepliesTheInstalledVersion() throws Exception {
        // The installed version as a Dart map; its buildNumber of 1 is what the APKs below are
        // compared against.
        assertEquals(Map.of("versionName", "1.0.0", "buildNumber", 1), call(main, "logismart_v2/app", "getVersionInfo", null).value);
    }

    @Test
    public void downloadUpdateSavesANewerApk() throws Exception {
        // Version code 2 is one above the installed build 1, so the download is accepted.
        byte[] apk = apk(2);
        String base = serve(Map.of("/app-release.apk", new Object[] {"application/vnd.android.package-archive", apk}));
        Launcher.Reply reply = download(base + "/app-release.apk");
        File saved = new File((String) reply.value);
        // Canonical paths keep the folder comparison valid across symlinks and relative segments.
        assertEquals(new File(main.getFilesDir(), "GateFlow/updates").getCanonicalFile(), saved.getParentFile().getCanonicalFile());
        assertTrue(Arrays.equals(apk, Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void downloadUpdateRefusesWhatIsNotANewerApk() throws Exception {
        String base = serve(Map.of(
                "/page", new Object[] {"text/html", "<html></html>".getBytes()},
                "/small.apk", new Object[] {"application/octet-stream", new byte[] {'P', 'K', 3, 4}},
                "/old.apk", new Object[] {"application/vnd.android.package-archive", apk(1)}));
        // One refusal per case: no file (404), an HTML content type, a ZIP signature only 4 bytes
        // long, and an APK with version 1, equal to the installed build.
        String[][] cases = {
                {"/missing.apk", "Сервер повернув HTTP 404"},
                {"/page", "Замість APK прийшла веб-сторінка (перевірте посилання на сайті)"},
                {"/small.apk", "Файл не схожий на APK (можливо помилка сервера / HTML замість файлу)"},
                {"/old.apk", "На сервері стара збірка (+1), у вас уже +1. Оновіть APK на сайті (min_apk_version не вище файлу)."}};
        for (String[] c : cases) {
            Launcher.Reply reply = download(base + c[0]);
            assertEquals("DOWNLOAD_FAILED", reply.code);
            assertEquals(c[1], reply.message);
        }
    }

    @Test
    public void installUpdateOpensTheSystemInstaller() throws Exception {
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        // Registers an installer activity that resolves ACTION_INSTALL_PACKAGE for content URIs,
        // so the install intent has a target.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(installer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_INSTALL_PACKAGE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(installer, filter);
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);

        // A path that does not exist fails with INSTALL_FAILED.
        assertEquals("INSTALL_FAILED", install(new File(main.getFilesDir(), "gone.apk").getPath()).code);
        assertEquals(true, install(zip("update.apk").getPath()).value);
        Intent intent = started();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, intent.getAction());
        assertEquals(installer, intent.getComponent());
        // The file is shared as a content URI under the package's fileprovider authority, in its
        // files root; the read grant is checked next.
        assertEquals(Uri.parse("content://com.example.logismart_v2.fileprovider/files/GateFlow/updates/update.apk"), intent.getData());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void withoutPermissionTheSettingsOpenAndResumingInstalls() throws Exception {
        Launcher.Reply reply = install(zip("update.apk").getPath());
        assertEquals("INSTALL_FAILED", reply.code);
        // Without permission to install from this source, the reply is an error and the app opens
        // that setting for its own package.
        assertEquals("Увімкніть «Дозволити з цього джерела» і поверніться в додаток", reply.message);
        Intent settings = started();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals(Uri.parse("package:com.example.logismart_v2"), settings.getData());

        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        // After the permission is granted, returning to the app retries the install.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // No system installer here: a PackageInstaller session reports to the receiver.
        assertEquals(1, shadowOf(main.getApplication()).getBroadcastIntents().stream()
                .filter(sent -> Launcher.INSTALL_RESULT.equals(sent.getAction())).count());
    }

    @Test
    public void installResultPendingUserActionOpensTheConfirmScreen() {
        installResult(PackageInstaller.STATUS_PENDING_USER_ACTION, null, new Intent("android.content.pm.action.CONFIRM_INSTALL"));
        Intent confirm = started();
        assertEquals("android.content.pm.action.CONFIRM_INSTALL", confirm.getAction());
        // The confirm screen is started with NEW_TASK set, which masking checks.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, confirm.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void installResultToastsEachFailure() {
        // Each row gives a status, a message and the expected toast. A known failure status has
        // its own text, aborted leaves the text empty, and a generic failure shows its message in
        // brackets. An unknown status with a blank message shows the status number instead. A
        // pending-user-action report without a confirm intent gets the open-the-site text.
        Object[][] cases = {
                {PackageInstaller.STATUS_PENDING_USER_ACTION, null, "Не вдалося відкрити встановлення — спробуйте «Відкрити сайт»"},
                {PackageInstaller.STATUS_FAILURE_CONFLICT, null, "Не вдалося оновити: конфлікт підпису. Видаліть старий додаток і встановіть знову."},
                {PackageInstaller.STATUS_FAILURE_INVALID, null, "Файл оновлення пошкоджений або мало місця"},
                {PackageInstaller.STATUS_FAILURE_ABORTED, null, ""},
                {PackageInstaller.STATUS_FAILURE, "disk", "Встановлення не вдалося (disk)"},
                {42, " ", "Встановлення не вдалося (42)"}};
        for (Object[] c : cases) {
            installResult((Integer) c[0], (String) c[1], null);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        int toasts = ShadowToast.shownToastCount();
        installResult(PackageInstaller.STATUS_SUCCESS, null, null);
        // Success shows no toast, so the count stays the same.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void cleanUpOldFilesKeepsTheNewestFiveApksAndTheOneBeingInstalled() throws Exception {
        File[] apks = new File[7];
        for (int i = 0; i < apks.length; i++) {
            apks[i] = zip("gateflow-" + i + ".apk");
            // The files are a minute apart, so gateflow-6.apk is the newest and gateflow-0.apk the
            // oldest.
            apks[i].setLastModified(1_700_000_000_000L + i * 60_000L);
        }
        File partial = new File(apks[0].getParentFile(), "gateflow.part");
        File cachedUpdate = new File(main.getCacheDir(), "logismart-old.apk");
        File cachedOther = new File(main.getCacheDir(), "notes.apk");
        for (File file : new File[] {partial, cachedUpdate, cachedOther}) Files.write(file.toPath(), new byte[1]);

        Launcher.Reply reply = call(main, "com.gateflow/app_control", "cleanUpOldFiles", Map.of("exceptPath", apks[0].getPath()));
        // Worked count: the newest five are 2 to 6 and 0 is the excepted path, so 1 is deleted;
        // add the .part file and the cached logismart APK, and the total is 3, while notes.apk is
        // kept.
        assertEquals(3, reply.value);
        assertTrue(apks[0].exists());
        assertFalse(apks[1].exists());
        for (int i = 2; i < apks.length; i++) assertTrue(apks[i].exists());
        assertFalse(partial.exists() || cachedUpdate.exists());
        assertTrue(cachedOther.exists());
    }
}
