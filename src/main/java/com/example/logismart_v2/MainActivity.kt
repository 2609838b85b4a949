/*
 * Bridges a Flutter app to Android: it binds four method channels to router instances, shares
 * local files and text to WhatsApp through send intents, and runs the app's own update cycle. The
 * update path goes through downloadUpdate, which fetches into the app's updates folder and checks
 * HTTP status, content type, length, ZIP header, package name and version code. installUpdate then
 * checks size and header, gates on install permission, and starts the system installer or a
 * PackageInstaller session; cleanUpOldFiles removes stale update files. The only mutable state,
 * pendingApkPath, links installUpdate to onResume: it is set when install permission is missing
 * and consumed when the user returns with permission granted. File sharing turns paths into
 * FileProvider content URIs under the "<package>.fileprovider" authority, so that provider must be
 * declared for these methods to work.
 */
package com.example.logismart_v2

import android.app.Activity
import android.app.PendingIntent
import android.content.ClipData
import android.content.Intent
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import androidx.core.content.FileProvider
import plugins.EngineConfigurer
import app.bridge.MethodChannelRouter
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.io.FileInputStream

class MainActivity : FlutterActivity() {

    // APK, що чекає дозволу «Дозволити з цього джерела» (щоб автоматично запустити після повернення).
    private var pendingApkPath: String? = null

    companion object {
        /**
         * Request code passed to startIntentSenderForResult in cleanUpOldFiles and matched again
         * in onActivityResult.
         */
        private const val DELETE_REQUEST_CODE = 9101
        /**
         * Channel names must match the strings used on the Dart side; configureFlutterEngine binds
         * each one to its own router built with a distinct index from 0 to 3.
         */
        private const val WHATSAPP_CHANNEL = "logismart_v2/whatsapp"
        private const val APP_CHANNEL = "logismart_v2/app"
        private const val APP_CONTROL_CHANNEL = "com.gateflow/app_control"
        private const val ROLE_WINDOW_CHANNEL = "logismart_v2/role_window"

        /** Файл схожий на APK: не менше 5 МБ і починається з ZIP-сигнатури (P, K, 3, 4). */
        fun isZipArchive(file: File): Boolean {
            // The size floor is checked first, so a small file is rejected without opening it;
            // installUpdate repeats the same 5,000,000-byte floor.
            if (file.length() < 5_000_000L) return false
            return FileInputStream(file).use { input ->
                val header = ByteArray(4)
                // read may return fewer than 4 bytes, and anything other than exactly 4 counts as
                // not an archive; use closes the stream on every path, including when read throws.
                input.read(header) == 4 &&
                    header[0] == 0x50.toByte() &&
                    header[1] == 0x4B.toByte() &&
                    header[2] == 0x03.toByte() &&
                    header[3] == 0x04.toByte()
            }
        }

    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        // Реєструємо плагіни тут, лише якщо їх ще не зареєстровано раніше.
        if (!EngineConfigurer.registered) {
            EngineConfigurer.configure(flutterEngine)
        }
        // All four channels share this messenger; setting a handler on a channel name replaces any
        // earlier one for that name, so running this method again rebinds the channels to fresh
        // routers.
        val messenger = flutterEngine.dartExecutor.binaryMessenger

        // Each channel gets a separate router instance, built with this activity and its own
        // index.
        MethodChannel(messenger, WHATSAPP_CHANNEL).setMethodCallHandler(
            MethodChannelRouter(this, 0)
        )
        MethodChannel(messenger, APP_CHANNEL).setMethodCallHandler(
            MethodChannelRouter(this, 1)
        )
        MethodChannel(messenger, APP_CONTROL_CHANNEL).setMethodCallHandler(
            MethodChannelRouter(this, 2)
        )
        MethodChannel(messenger, ROLE_WINDOW_CHANNEL).setMethodCallHandler(
            MethodChannelRouter(this, 3)
        )
    }

    /** MIME-тип файлу за розширенням. */
    fun mimeTypeOf(path: String): String {
        // Matching is done on the lowercased path, so "Scan.PDF" maps to application/pdf; an
        // unknown or missing extension falls back to the wildcard type.
        val p = path.lowercase()
        return when {
            p.endsWith(".pdf") -> "application/pdf"
            p.endsWith(".csv") -> "text/csv"
            p.endsWith(".txt") -> "text/plain"
            p.endsWith(".png") -> "image/png"
            p.endsWith(".jpg") || p.endsWith(".jpeg") -> "image/jpeg"
            p.endsWith(".webp") -> "image/webp"
            else -> "*/*"
        }
    }

    /**
     * Надсилає локальні файли в чат WhatsApp з номером [phone]. Якщо серед них є PDF — надсилається
     * лише він (ACTION_SEND), кілька інших файлів — ACTION_SEND_MULTIPLE. Підпис = [message].
     */
    fun sendFilesToWhatsApp(phone: String, message: String, paths: List<String>) {
        // Every non-digit is stripped, so "+1 (555) 010-2030" becomes "15550102030"; input with no
        // digits leaves the number part empty.
        val digits = java.util.regex.Pattern.compile("[^0-9]")
            .matcher(phone)
            .replaceAll("")
        // JID одержувача: <цифри номера>@s.whatsapp.net.
        val jid = "${digits}@s.whatsapp.net"

        // The authority must match the FileProvider declaration; getUriForFile throws
        // IllegalArgumentException for a file outside that provider's configured paths.
        val authority = "${applicationContext.packageName}.fileprovider"
        val uris = ArrayList<android.net.Uri>()
        val mimeTypes = ArrayList<String>()
        // Missing paths are skipped without error, which keeps uris and mimeTypes index-aligned;
        // for example, [a.pdf (missing), b.png] yields one URI with image/png.
        for (p in paths) {
            val f = java.io.File(p)
            if (f.exists()) {
                uris.add(FileProvider.getUriForFile(this, authority, f))
                mimeTypes.add(mimeTypeOf(p))
            }
        }

        // This searches the original paths rather than uris, but it also requires the file to
        // exist, so a PDF skipped above never wins; with x.png, y.pdf and z.csv all present, only
        // y.pdf is sent.
        val pdfIndex = paths.indexOfFirst { it.lowercase().endsWith(".pdf") && java.io.File(it).exists() }
        val intent: Intent
        if (pdfIndex >= 0 && uris.isNotEmpty()) {
            // Є PDF → надсилаємо лише його.
            val pdfUri = FileProvider.getUriForFile(this, authority, java.io.File(paths[pdfIndex]))
            intent = Intent(Intent.ACTION_SEND).apply {
                type = "application/pdf"
                putExtra(Intent.EXTRA_STREAM, pdfUri)
            }
        } else if (uris.size > 1) {
            // With two or more files, the intent type stays the wildcard, and the per-file types
            // go in EXTRA_MIME_TYPES in the same order as the streams.
            intent = Intent(Intent.ACTION_SEND_MULTIPLE).apply {
                type = "*/*"
                putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
            }
        } else if (uris.size == 1) {
            intent = Intent(Intent.ACTION_SEND).apply {
                type = mimeTypes[0]
                putExtra(Intent.EXTRA_STREAM, uris[0])
            }
        } else {
            // When no file exists, the result is a text-only send that carries just the caption
            // added below.
            intent = Intent(Intent.ACTION_SEND).apply { type = "text/plain" }
        }
        // The intent is pinned to the WhatsApp package with no fallback, so if that app is absent,
        // startActivity throws ActivityNotFoundException to the caller.
        intent.setPackage("com.whatsapp")
        intent.putExtra(Intent.EXTRA_TEXT, message)
        // The jid extra is added to every variant, including the text-only one.
        intent.putExtra("jid", jid)
        // The read grant reaches the receiver because, when starting the activity, the platform
        // copies EXTRA_STREAM of SEND intents into ClipData, and the grant flag covers ClipData
        // URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(intent)
    }

    /** Надсилає лише текст у WhatsApp (або WhatsApp Business); якщо жоден не відкрився — системний вибір. */
    fun shareTextToWhatsApp(message: String) {
        var lastError: Exception? = null
        // The regular package is tried first, then the Business one; the first startActivity that
        // does not throw ends the method.
        for (pkg in listOf("com.whatsapp", "com.whatsapp.w4b")) {
            try {
                val intent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    setPackage(pkg)
                    putExtra(Intent.EXTRA_TEXT, message)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                startActivity(intent)
                return
            } catch (e: Exception) {
                // Only the latest failure is kept, so when both apps are missing, the Business
                // package's error is the one rethrown.
                lastError = e
            }
        }
        try {
            val fallback = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, message)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // The chooser intent carries no package, so any app that handles text/plain may be
            // picked; "WhatsApp" is only the chooser title.
            startActivity(Intent.createChooser(fallback, "WhatsApp"))
        } catch (e: Exception) {
            // If even the chooser fails, the error from the targeted attempts is preferred over
            // the chooser's own.
            throw lastError ?: e
        }
    }

    /**
     * Видаляє старі файли оновлень; повертає кількість видалених.
     *
     * Чистить тільки файли оновлень (isUpdateFile / .apk у нашій папці): у Downloads, у папці
     * GateFlow/updates та в кеші застосунку (без вкладених папок). Звичайні файли користувача не чіпає.
     * @param exceptPath APK, що прямо зараз встановлюється — з нашої папки та кешу його не видаляємо.
     */
    fun cleanUpOldFiles(exceptPath: String? = null): Int {
        var deleted = 0
        // Canonicalised so that a path reached through symlinks or ".." still compares equal to
        // the file being protected; only the updates-folder pass uses it, and the cache pass gets
        // exceptPath directly.
        val keep = exceptPath?.let { java.io.File(it).canonicalFile }

        // Файл оновлення: APK або недокачаний файл, у назві якого є ім'я застосунку чи збірки.
        fun isUpdateFile(name: String): Boolean {
            // Both conditions must hold: an APK or partial-download suffix, and one of four name
            // markers. For example, "logismart-1.2.apk" matches, while "invoice.apk" and
            // "logismart.pdf" do not.
            val n = name.lowercase()
            val isApk = n.endsWith(".apk")
            val isPartialDownload = n.endsWith(".crdownload") || n.endsWith(".tmp") || n.endsWith(".part")
            if (!isApk && !isPartialDownload) return false
            return n.contains("superior") || n.contains("logismart") || n.contains("app-release") || n.contains("app_release")
        }

        // Returns how many files were actually deleted. A null, missing or non-directory dir gives
        // 0, and when listFiles returns null, the directory is treated as empty.
        fun deleteMatchingFiles(dir: java.io.File?, skipCanonicalPath: String? = null, recursive: Boolean = false): Int {
            if (dir == null || !dir.exists() || !dir.isDirectory) return 0
            val skip = skipCanonicalPath?.let { java.io.File(it).canonicalFile }
            var count = 0
            dir.listFiles()?.forEach { file ->
                when {
                    // Subdirectories are entered only when recursive is true, and the same skip
                    // path is carried down; every call in this method uses the default false.
                    file.isDirectory -> if (recursive) count += deleteMatchingFiles(file, skipCanonicalPath, true)
                    file.isFile -> {
                        // return@forEach skips only this file and acts like continue.
                        if (skip != null && file.canonicalFile == skip) return@forEach
                        // A failed delete is neither counted nor reported.
                        if (isUpdateFile(file.name) && file.delete()) {
                            count++
                        }
                    }
                }
            }
            return count
        }

        // Counts deletions from two sources: the MediaStore Downloads collection on Android 10 and
        // later, then a direct scan of the public Downloads directory.
        fun deleteUpdateFilesFromDownloads(): Int {
            var count = 0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val resolver = contentResolver
                // The query passes no selection, so every Downloads row is read and filtered here
                // by DISPLAY_NAME through isUpdateFile.
                val downloadsUri = MediaStore.Downloads.getContentUri("external")
                val projection = arrayOf(MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DISPLAY_NAME)
                val deniedUris = mutableListOf<android.net.Uri>()
                resolver.query(downloadsUri, projection, null, null, null)?.use { cursor ->
                    val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)
                    val nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)
                    while (cursor.moveToNext()) {
                        // A row without a display name is skipped.
                        val name = cursor.getString(nameColumn) ?: continue
                        if (!isUpdateFile(name)) continue
                        val fileUri = android.content.ContentUris.withAppendedId(downloadsUri, cursor.getLong(idColumn))
                        try {
                            // A result of 0 or an exception puts the URI on the list for one
                            // batched user request below, instead of failing the whole cleanup.
                            if (resolver.delete(fileUri, null, null) > 0) {
                                count++
                            } else {
                                deniedUris.add(fileUri)
                            }
                        } catch (_: Exception) {
                            // Напряму видалити не вдалося — попросимо підтвердження користувача нижче.
                            deniedUris.add(fileUri)
                        }
                    }
                }
                // createDeleteRequest exists only from Android 11, so on Android 10 the refused
                // files stay in place.
                if (deniedUris.isNotEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    try {
                        val deleteRequest = MediaStore.createDeleteRequest(resolver, deniedUris)
                        // The confirmation dialog runs asynchronously; files removed through it
                        // are deleted after this method returns and never enter the returned
                        // count.
                        startIntentSenderForResult(deleteRequest.intentSender, DELETE_REQUEST_CODE, null, 0, 0, 0, null)
                    } catch (_: Exception) {
                        // Запит на видалення не вдався — пропускаємо.
                    }
                }
            }

            // This direct scan runs on every API level after the MediaStore pass, so a file
            // already removed there is no longer listed here and is not counted twice.
            val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            return count + deleteMatchingFiles(downloadsDir)
        }

        deleted += deleteUpdateFilesFromDownloads()
        // 2) Наша папка GateFlow/updates: лишаємо найновіші 5 завершених APK, решту видаляємо,
        //    а також файли часткового завантаження (*.crdownload, *.tmp, *.part).
        val updatesDir = java.io.File(filesDir, "GateFlow/updates")
        // The result of mkdirs is ignored; the exists check below covers the case where creation
        // failed.
        if (!updatesDir.exists()) updatesDir.mkdirs()
        if (updatesDir.exists()) {
            val updateFiles = updatesDir.listFiles()
            if (updateFiles != null) {
                // Only finished .apk files take part in the keep-newest rule; partial downloads
                // are handled by the second pass.
                val completedApks = updateFiles.filter {
                    it.isFile && it.name.lowercase().endsWith(".apk")
                }
                // Lists of zero or one need no sorting.
                val sorted = if (completedApks.size <= 1) {
                    completedApks
                } else {
                    // Sorted newest first by modification time, so index 0 is the latest download.
                    completedApks.sortedWith(compareByDescending { it.lastModified() })
                }
                // Indexes 0 to 4 are kept; from index 5 on, a file is deleted unless it is the
                // protected APK. For example, with 7 APKs the two oldest go, or only one if the
                // protected path is among them.
                sorted.forEachIndexed { i, file ->
                    if (i >= 5 && (keep == null || file.canonicalFile != keep)) {
                        if (file.delete()) deleted += 1
                    }
                }
            }

            // The folder is listed a second time after the APK pass. Here a partial download is
            // removed whatever its name or age, unlike isUpdateFile, which also needs a name
            // marker.
            updatesDir.listFiles()?.forEach { file ->
                if (file.isFile) {
                    val n = file.name.lowercase()
                    val isPartialDownload = n.endsWith(".crdownload") || n.endsWith(".tmp") || n.endsWith(".part")
                    if (isPartialDownload && file.delete()) deleted++
                }
            }
        }
        // 3) Кеш застосунку — тільки файли оновлень, без вкладених папок; інші файли не чіпаємо.
        deleted += deleteMatchingFiles(cacheDir, exceptPath)
        // The total leaves out any Downloads files the user later confirms for deletion through
        // the MediaStore request.
        return deleted
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the delete-request code together with RESULT_OK is acted on; a cancelled dialog or
        // any other request leaves pendingApkPath unchanged.
        if (requestCode == DELETE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Видалення підтверджено — скидаємо очікуваний APK.
            pendingApkPath = null
        }
    }

    override fun onResume() {
        super.onResume()
        // Користувач повернувся зі сторінки «Встановлювати невідомі застосунки» → дозвіл дано →
        // автоматично запускаємо встановлення очікуваного APK (без другого тапу).
        val pending = pendingApkPath
        // Below Android 8 there is no per-source install permission, so a pending APK is retried
        // on the next resume without a check.
        if (pending != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
                packageManager.canRequestPackageInstalls())
        ) {
            // Cleared before the attempt so a retry is not repeated on every resume; installUpdate
            // itself stores the path again if permission is still missing.
            pendingApkPath = null
            try {
                installUpdate(pending)
                // Cleanup runs only if installUpdate did not throw; the APK just handed to the
                // installer is protected in the updates folder and the cache.
                cleanUpOldFiles(exceptPath = pending)  // після успішного запуску — старі файли геть
            } catch (e: Exception) {
                // Якщо дозволу досі немає — лишаємо APK очікуваним.
                val msg = e.message ?: ""
                // This matches the exact text of installUpdate's permission exception, so editing
                // that message changes this check. Any other failure is swallowed, and the APK
                // stays cleared from pending.
                if (msg.contains("Дозволити з цього джерела")) {
                    pendingApkPath = pending
                }
            }
        }
    }

    /**
     * Завантажує APK з [url] по HTTP(S) у папку застосунку (files/GateFlow/updates) і перевіряє його.
     * Повертає абсолютний шлях файлу.
     */
    fun downloadUpdate(url: String): String {
        // 1) Локальний шлях у папці застосунку
        val dir = java.io.File(filesDir, "GateFlow/updates")
        if (!dir.exists()) dir.mkdirs()
        // A millisecond timestamp gives each download a new file name, so earlier APKs pile up in
        // the folder until cleanUpOldFiles trims them to the newest five.
        val fileName = "gateflow-${System.currentTimeMillis()}.apk"
        val outFile = java.io.File(dir, fileName)

        // 2) Завантаження HTTP(S) у файл
        val connection = (java.net.URL(url).openConnection() as java.net.HttpURLConnection).apply {
            // 30 s to connect and 10 min for each read to wait for data; readTimeout limits a
            // single read, not the whole transfer.
            connectTimeout = 30_000
            readTimeout = 600_000  // 10 хвилин
            // HttpURLConnection does not follow redirects that switch protocol, so an
            // http-to-https redirect surfaces as a 3xx code and is rejected by the status check
            // below.
            instanceFollowRedirects = true
            setRequestProperty("Accept", "application/vnd.android.package-archive,*/*")
        }

        connection.connect()
        val code = connection.responseCode
        // Any code outside 2xx fails before the output file is created; the connection is closed
        // before throwing.
        if (code !in 200..299) {
            connection.disconnect()
            throw IllegalStateException("Сервер повернув HTTP $code")
        }
        val contentType = connection.contentType ?: ""
        // A text/html or text/plain response is treated as an error or landing page. The output
        // file does not exist yet, so the delete here does nothing.
        if (contentType.lowercase().contains("text/html") || contentType.lowercase().contains("text/plain")) {
            outFile.delete()
            connection.disconnect()
            throw IllegalStateException("Замість APK прийшла веб-сторінка (перевірте посилання на сайті)")
        }
        // Returns -1 when the server sends no Content-Length, which turns off the length check
        // below.
        val expectedLen = connection.contentLengthLong
        var received = 0L
        connection.inputStream.use { input ->
            outFile.outputStream().use { output ->
                val buffer = ByteArray(8192)
                // read returns -1 at end of stream, and with a non-empty buffer it does not return
                // 0, so the loop ends only at EOF.
                while (true) {
                    val bytesRead = input.read(buffer)
                    if (bytesRead <= 0) break
                    output.write(buffer, 0, bytesRead)
                    received += bytesRead
                }
            }
        }
        // For example, expected 48,000,000 bytes but received 31,500,000 after a dropped
        // connection: the partial file is deleted and an error is thrown.
        if (expectedLen > 0 && received != expectedLen) {
            outFile.delete()
            throw IllegalStateException(
                "Неповне завантаження: $received з $expectedLen байт — спробуйте ще раз",
            )
        }

        // Catches a body that slipped past the content-type check, and any file under 5,000,000
        // bytes.
        if (!isZipArchive(outFile)) {
            outFile.delete()
            throw IllegalStateException("Файл не схожий на APK (можливо помилка сервера / HTML замість файлу)")
        }

        // 3) Валідація
        val pm = packageManager
        // getPackageArchiveInfo parses the archive's manifest; null means the file is not a
        // readable package.
        val pi = pm.getPackageArchiveInfo(outFile.absolutePath, 0)
            ?: throw IllegalStateException("Файл APK пошкоджений (не читається PackageManager)")

        val apkPackage = pi.packageName
        val expectedPackage = packageName
        // A mismatch throws but leaves the file on disk, as the version check below does too;
        // cleanUpOldFiles later prunes such files by age.
        if (apkPackage != expectedPackage) {
            throw IllegalStateException("Чужий пакет у APK: $apkPackage (очікували $expectedPackage)")
        }

        // longVersionCode is truncated to Int, just as getVersionInfo does, so both sides of the
        // comparison are cut the same way.
        val apkVersionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            @Suppress("DEPRECATION")
            pi.longVersionCode.toInt()
        } else {
            @Suppress("DEPRECATION")
            pi.versionCode
        }
        val installed = (getVersionInfo()["buildNumber"] as? Int) ?: 0
        // Equal codes are rejected as well: with 42 installed, an APK at 42 fails and one at 43
        // passes.
        if (apkVersionCode <= installed) {
            throw IllegalStateException(
                "На сервері стара збірка (+$apkVersionCode), у вас уже +$installed. " +
                    "Оновіть APK на сайті (min_apk_version не вище файлу).",
            )
        }

        // This absolute path is the form installUpdate and the exceptPath of cleanUpOldFiles take.
        return outFile.absolutePath
    }

    /** Запускає встановлення завантаженого APK.
     *  1) Якщо немає дозволу «Встановлювати невідомі застосунки» → відкриваємо сторінку налаштувань і кидаємо помилку;
     *     після повернення onResume спробує ще раз.
     *  2) Інакше відкриваємо системний інсталятор (openApkInstaller), а якщо не вдалося — сесія PackageInstaller.
     */
    fun installUpdate(path: String) {
        val file = java.io.File(path)
        // The same 5,000,000-byte floor as isZipArchive, checked here so a missing or truncated
        // file gets the "file vanished" message instead of the generic one.
        if (!file.exists() || file.length() < 5_000_000L) {
            throw IllegalStateException("Файл оновлення зник — натисніть «Скачати» ще раз")
        }
        if (!isZipArchive(file)) {
            throw IllegalStateException("Файл не схожий на APK")
        }

        // 1) Потрібен дозвіл на установку з цього джерела
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !packageManager.canRequestPackageInstalls()) {
            // Stored before settings open so that onResume can retry this exact path once
            // permission is granted.
            pendingApkPath = path
            val settings = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
                // The package: URI opens the setting for this app directly rather than the full
                // list.
                data = Uri.parse("package:$packageName")
            }
            startActivity(settings)
            // Thrown after settings have been started; onResume matches this exact text to keep
            // the APK pending.
            throw IllegalStateException("Увімкніть «Дозволити з цього джерела» і поверніться в додаток")
        }

        // 2) Спершу системний інсталятор; якщо не вдалося — сесія PackageInstaller.
        try {
            // Returns as soon as an installer activity starts; the install outcome itself is not
            // reported back here.
            openApkInstaller(file)
            return
        } catch (openEx: Exception) {
            try {
                installWithPackageInstaller(file)
                return
            } catch (fallbackEx: Exception) {
                // The fallback's message wins over the first attempt's; the generic text is used
                // only when both are null.
                val msg = fallbackEx.message ?: openEx.message ?: "Не вдалося відкрити встановлення"
                throw IllegalStateException(msg)
            }
        }
    }

    /** Встановлює APK через сесію PackageInstaller; результат надходить broadcast-ом APK_INSTALL_RESULT. */
    fun installWithPackageInstaller(file: java.io.File) {
        val packageInstaller = packageManager.packageInstaller
        // A full install replaces the whole existing package.
        val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On Android 12 and later, the installer package name is explicitly set to null.
            params.setInstallerPackageName(null)
        }
        val sessionId = packageInstaller.createSession(params)
        val session = packageInstaller.openSession(sessionId)

        try {
            // The whole file is streamed into one session entry with its exact length declared;
            // fsync flushes the written bytes before commit.
            file.inputStream().buffered().use { inp ->
                session.openWrite("gateflow-update", 0, file.length()).use { out ->
                    inp.copyTo(out)
                    session.fsync(out)
                }
            }
            // The intent is restricted to this package, so only this app receives the status
            // broadcast.
            val statusIntent = Intent("com.example.logismart_v2.APK_INSTALL_RESULT")
                .setPackage(packageName)
            // Using sessionId as the request code keeps PendingIntents for different sessions
            // apart. FLAG_MUTABLE on Android 12 and later lets the system add the status extras to
            // the intent.
            val pending = PendingIntent.getBroadcast(
                this, sessionId, statusIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or
                    (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0),
            )
            // commit returns at once; success or failure arrives later through the broadcast, not
            // as an exception here.
            session.commit(pending.intentSender)
        } catch (e: Exception) {
            // On a write or commit failure, the session is abandoned so its staged data is
            // released, and then the original error propagates.
            try { session.abandon() } catch (_: Exception) {}
            throw e
        } finally {
            // close runs on both paths; after commit it only releases this handle.
            try { session.close() } catch (_: Exception) {}
        }
    }

    /** Відкриває системний інсталятор для APK: спершу ACTION_INSTALL_PACKAGE (+NOT_UNKNOWN_SOURCE),
     *  якщо не вдалося — ACTION_VIEW. */
    fun openApkInstaller(file: java.io.File) {
        val authority = "${applicationContext.packageName}.fileprovider"
        val apkUri = FileProvider.getUriForFile(this, authority, file)

        // Package names excluded when grantInstallerAccess picks an explicit handler.
        val browserPackages = setOf(
            "com.android.chrome", "com.chrome.beta", "com.google.android.apps.chrome",
            "org.mozilla.firefox", "com.microsoft.emmx", "com.opera.browser",
            "com.brave.browser", "com.sec.android.app.sbrowser",
        )

        // A one-element list of candidates; a null entry means building the intent failed,
        // including when grantInstallerAccess throws because nothing handles it.
        val tryPrimaries: List<Intent?> = listOf(
            try {
                Intent(Intent.ACTION_INSTALL_PACKAGE).apply {
                    data = apkUri
                    putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
                    putExtra(Intent.EXTRA_RETURN_RESULT, false)
                    grantInstallerAccess(this, apkUri, this@MainActivity, browserPackages)
                }
            } catch (_: Exception) {
                null
            },
        )

        // The first candidate that starts ends the method; otherwise control falls through to
        // ACTION_VIEW.
        for (intent in tryPrimaries) {
            if (intent == null) continue
            try {
                startActivity(intent)
                return
            } catch (_: Exception) {
                // TRY NEXT
            }
        }

        // The last resort. Its failure, including the "no installer" exception from
        // grantInstallerAccess, propagates to installUpdate, which then tries a PackageInstaller
        // session.
        val viewIntent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(apkUri, "application/vnd.android.package-archive")
            grantInstallerAccess(this, apkUri, this@MainActivity, browserPackages)
        }
        startActivity(viewIntent)
    }

    /**
     * Changes the intent passed in: adds the read-grant and new-task flags and attaches the URI as
     * ClipData. If a non-browser handler exists, it pins the intent to that activity and grants it
     * read access to the URI directly.
     */
    private fun Intent.grantInstallerAccess(
        intent: Intent,
        apkUri: Uri,
        context: android.content.Context,
        browserPackages: Set<String>,
    ) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // ClipData carries the URI so that FLAG_GRANT_READ_URI_PERMISSION applies to it as well as
        // to the data field.
        intent.clipData = ClipData.newRawUri("apk", apkUri)

        val packageManager = context.packageManager
        // Queried after the flags and ClipData are set; only activities that accept the default
        // category are returned.
        val installerHandlers = packageManager.queryIntentActivities(
            intent,
            PackageManager.MATCH_DEFAULT_ONLY,
        )

        // Явно обираємо обробник, що не є браузером, і даємо йому доступ до URI.
        val installerComponent = installerHandlers.firstOrNull { resolveInfo ->
            val packageName = resolveInfo.activityInfo.packageName
            // A handler is excluded if it is listed, or if its package name contains "chrome" or
            // "browser" in any letter case.
            packageName !in browserPackages &&
                !packageName.contains("chrome", ignoreCase = true) &&
                !packageName.contains("browser", ignoreCase = true)
        }

        if (installerComponent != null) {
            val packageName = installerComponent.activityInfo.packageName
            // An explicit grant on top of the flag; setClassName then sends the intent straight to
            // this activity, so no chooser appears.
            context.grantUriPermission(packageName, apkUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setClassName(packageName, installerComponent.activityInfo.name)
        } else if (installerHandlers.isEmpty()) {
            throw IllegalStateException("Системний установник недоступний — натисніть «Відкрити сайт»")
        }
    }

    /**
     * Returns this app's versionName (empty if null) and its version code as an Int under
     * "buildNumber", which downloadUpdate compares against the downloaded APK.
     */
    fun getVersionInfo(): Map<String, Any> {
        val pm = packageManager
        // Android 13 and later use the PackageInfoFlags overload; earlier versions use the
        // int-flags one.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PackageManager.PackageInfoFlags.of(0)
        } else null
        val pi = if (flags != null) {
            @Suppress("DEPRECATION")
            pm.getPackageInfo(packageName, flags)
        } else {
            @Suppress("DEPRECATION")
            pm.getPackageInfo(packageName, 0)
        }
        val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // toInt drops the upper 32 bits of longVersionCode, which hold the major part.
            @Suppress("DEPRECATION")
            pi.longVersionCode.toInt()
        } else {
            @Suppress("DEPRECATION")
            pi.versionCode
        }
        return mapOf(
            "versionName" to (pi.versionName ?: ""),
            "buildNumber" to versionCode
        )
    }

    /** Надсилає файли з підписом [message] у WhatsApp; якщо жодного файлу немає — лише текст. */
    fun shareFiles(message: String, paths: List<String>) {
        val authority = "${applicationContext.packageName}.fileprovider"

        // Pairs each existing file's content URI with its MIME type; missing paths drop out, so a
        // list in which every file is missing falls back to a text-only share.
        val uriList = paths.mapNotNull { path ->
            val f = java.io.File(path)
            if (f.exists()) {
                FileProvider.getUriForFile(this, authority, f) to mimeTypeOf(path)
            } else null
        }
        if (uriList.isEmpty()) {
            shareTextToWhatsApp(message)
            return
        }

        // Пакети WhatsApp (звичайний та WhatsApp Business).
        val pkgs = listOf("com.whatsapp", "com.whatsapp.w4b")

        // Один файл → ACTION_SEND у кожен пакет WhatsApp, інакше системний вибір.
        if (uriList.size == 1) {
            val (uri, mime) = uriList.first()
            var last: Exception? = null
            // Each attempt targets one package, and the first success returns.
            for (pkg in pkgs) {
                try {
                    val intent = Intent(Intent.ACTION_SEND).apply {
                        type = mime
                        setPackage(pkg)
                        putExtra(Intent.EXTRA_STREAM, uri)
                        putExtra(Intent.EXTRA_TEXT, message)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    startActivity(intent)
                    return
                } catch (e: Exception) {
                    last = e
                }
            }
            // The chooser fallback keeps the file and caption but lets the user pick any app that
            // accepts that type.
            val fallback = Intent.createChooser(
                Intent(Intent.ACTION_SEND).apply {
                    type = mime
                    putExtra(Intent.EXTRA_STREAM, uri)
                    putExtra(Intent.EXTRA_TEXT, message)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                },
                "WhatsApp"
            )
            try {
                startActivity(fallback)
                return
            } catch (e: Exception) {
                // If the chooser also fails, the targeted attempt's error is preferred.
                throw last ?: e
            }
        }

        // Перший наявний PDF серед файлів.
        val pdfIndex = paths.indexOfFirst { it.lowercase().endsWith(".pdf") && java.io.File(it).exists() }

        // Якщо є PDF — надсилаємо лише його через ACTION_SEND.
        if (pdfIndex >= 0 && uriList.isNotEmpty()) {
            val pdfFile = java.io.File(paths[pdfIndex])
            val pdfUri = FileProvider.getUriForFile(this, authority, pdfFile)
            val pdfIntent = Intent(Intent.ACTION_SEND).apply {
                type = "application/pdf"
                putExtra(Intent.EXTRA_STREAM, pdfUri)
                putExtra(Intent.EXTRA_TEXT, message)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            var last: Exception? = null
            for (pkg in pkgs) {
                try {
                    // The Intent copy constructor gives each package its own intent, leaving
                    // pdfIntent unrestricted for the chooser below.
                    val perPackage = Intent(pdfIntent).apply { setPackage(pkg) }
                    startActivity(perPackage)
                    return
                } catch (e: Exception) {
                    last = e
                }
            }
            try {
                startActivity(Intent.createChooser(pdfIntent, "WhatsApp"))
                return
            } catch (e: Exception) {
                throw last ?: e
            }
        }

        // Кілька файлів без PDF — SEND_MULTIPLE. Спробуємо WhatsApp, потім chooser.
        val buildIntent = { pkgName: String? ->
            val base = if (uriList.size > 1) {
                Intent(Intent.ACTION_SEND_MULTIPLE).apply {
                    type = "*/*"
                    putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uriList.map { it.first }))
                    putExtra(Intent.EXTRA_MIME_TYPES, uriList.map { it.second }.toTypedArray())
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
            } else {
                // Only lists with two or more files reach this lambda, so this single-file branch
                // does not run from the code below.
                val (u, m) = uriList.first()
                Intent(Intent.ACTION_SEND).apply {
                    type = m
                    putExtra(Intent.EXTRA_STREAM, u)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
            }
            if (pkgName != null) base.setPackage(pkgName)
            base.putExtra(Intent.EXTRA_TEXT, message)
            base
        }

        // buildIntent creates a fresh intent on each call, so a package set for one attempt does
        // not carry over to the next.
        var lastError: Exception? = null
        for (pkg in pkgs) {
            try {
                startActivity(buildIntent(pkg))
                return
            } catch (e: Exception) {
                lastError = e
            }
        }

        // A null package leaves the intent unrestricted, so the chooser can offer any app that
        // accepts multiple streams.
        val fallback = Intent.createChooser(buildIntent(null), "WhatsApp")
        try {
            startActivity(fallback)
        } catch (e: Exception) {
            throw lastError ?: e
        }
    }
}
