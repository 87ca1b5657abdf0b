/*
 * Reads a video file's duration in milliseconds from its metadata. It returns 0 when the key is
 * missing or any exception occurs, and always releases the retriever.
 */
package unnamed

import android.media.MediaMetadataRetriever
import android.util.Log
import java.io.File
import java.io.FileInputStream

object VideoDurationReader {
   fun readDuration(videoFile: File): Long {
       val mediaMetadataRetriever = MediaMetadataRetriever()
       return try {
           FileInputStream(videoFile).use { fis ->
               mediaMetadataRetriever.setDataSource(fis.fd)
               // A missing key yields 0; a non-numeric value throws NumberFormatException, which
               // the general catch also turns into 0.
               val pos = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                   ?.toLong() ?: 0
               pos
           }
       }catch (e: IllegalArgumentException) {
           e.printStackTrace()
           Log.e("VideoDuration", "Failed to retrieve video duration: ${e.message}")
           0
       } catch (e: Exception) {
                e.printStackTrace()
               // Handle other exceptions
               Log.e("VideoDuration", "Unexpected error: ${e.message}")
               0
       } finally {
           // Frees the native retriever on every path, whether the read succeeds or fails.
           mediaMetadataRetriever.release()
       }


   }
}
