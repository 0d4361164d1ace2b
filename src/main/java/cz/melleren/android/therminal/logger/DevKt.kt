/*
 * Packs the logger database and the app's default shared-preferences file into one zip archive.
 * zipLog builds the two source paths and picks an output directory, then passes them to zip. zip
 * copies each file through a 512-byte buffer into its own archive entry. It prints errors instead
 * of throwing them, and it always closes both streams.
 */
@file:JvmName("DevKt")

package cz.melleren.android.therminal.logger

import android.content.Context

import android.util.Log
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

private const val BUFFER_SIZE = 512

/**
 * A file that cannot be opened throws outside the inner try, so the outer catch ends the loop and
 * the remaining files are skipped.
 */
fun zip(files: Array<String>, zipFile: String) {
    val out = ZipOutputStream(BufferedOutputStream(FileOutputStream(zipFile)))

    try {
        val data = ByteArray(BUFFER_SIZE)
        files.forEach { file ->
            Log.i("ZIP", file)
            val input = BufferedInputStream(FileInputStream(file), BUFFER_SIZE)
            try {
                // The entry name drops everything up to and including the first slash, so
                // "/data/x/logs.db" is stored as "data/x/logs.db".
                out.putNextEntry(ZipEntry(file.substring(file.indexOf("/") + 1)))
                var count = input.read(data, 0, BUFFER_SIZE)
                while (count != -1) {
                    out.write(data, 0, count)
                    count = input.read(data, 0, BUFFER_SIZE)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                input.close()
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        out.close()
    }
}

fun zipLog(context: Context) {
    val files = arrayOf(
            context.getDatabasePath("logs.db").path,
            File("${context.filesDir.path}/../shared_prefs/cz.melleren.android.therminal_preferences.xml").path)

    // getExternalFilesDir returns null when external storage is unavailable, so the archive falls
    // back to internal storage.
    val zipDir = context.getExternalFilesDir(null) ?: context.filesDir
    val zipPath = File(zipDir.path, "therminal.zip").path

    zip(files, zipPath)
}
