/*
 * Serves the device's media store to Robolectric tests as a content provider whose answers come
 * from a list of picture files kept in the companion object. putPicture writes a blank PNG,
 * appends it to that list and registers the provider under the media store authority, so a picture
 * must be put before the code under test queries. Each query then builds a cursor with one row per
 * listed file, in the order the files were added.
 */
package com.dorvarex.callme.start

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.Robolectric
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The device's media store for tests: every query answers one row per picture put here. */
class TestMediaStore : ContentProvider() {

    companion object {
        /**
         * Shared by every provider instance; nothing here removes entries, so pictures put earlier
         * stay listed for later queries.
         */
        private val pictures = mutableListOf<File>()

        /** Writes a small PNG picture into [dir], registers the store, and gives the file. */
        fun putPicture(dir: File, name: String): File {
            dir.mkdirs()
            val file = File(dir, name)
            // An 8 by 8 ARGB image, written as PNG over any file of the same name.
            ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB), "png", file)
            pictures.add(file)
            // Registration runs on every call, attaching a new provider each time, and the new
            // instance still sees all pictures put so far because the list lives in the companion.
            Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
            return file
        }
    }

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
        MatrixCursor(projection).apply {
            // _ID counts from 1 in put order, so the first picture gets id 1 and the second id 2.
            // DATE_ADDED is the file time in seconds, and BUCKET_ID is the hash of the parent
            // path, so pictures in one folder share a bucket.
            pictures.forEachIndexed { index, file ->
                val row = mapOf(MediaStore.MediaColumns._ID to index + 1, MediaStore.MediaColumns.DATA to file.path,
                    MediaStore.MediaColumns.SIZE to file.length(), MediaStore.MediaColumns.MIME_TYPE to "image/png",
                    MediaStore.Files.FileColumns.MEDIA_TYPE to MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE,
                    MediaStore.MediaColumns.DATE_ADDED to file.lastModified() / 1000,
                    MediaStore.MediaColumns.BUCKET_ID to file.parent!!.hashCode(),
                    MediaStore.MediaColumns.BUCKET_DISPLAY_NAME to file.parentFile!!.name)
                // Columns are filled in the order the projection asks for, and a column the map
                // lacks gets the value 1.
                addRow(projection!!.map { row[it] ?: 1 })
            }
        }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
