/*
 * Streams a URL's response body into the given file over an HTTP connection wrapped for Firebase
 * Performance timing, then returns that same file. The streams and the connection are released in
 * the finally block even when the copy fails.
 */
package unnamed

import android.content.Context
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

object FileDownloader {
    fun download(url: String, context: Context, outputFile: File): File {
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        var connection: HttpURLConnection? = null
        try {
            val imageUrl = URL(url)
            connection = FirebasePerfUrlConnection.instrument(imageUrl.openConnection()) as HttpURLConnection
            connection.requestMethod = "GET"
            connection.doInput = true
            connection.connect()

            // For an error status such as 404 this getter throws IOException before the output
            // file is opened, so nothing is written and the exception reaches the caller.
            inputStream = connection.inputStream
            outputStream = FileOutputStream(outputFile)

            val buffer = ByteArray(4096)
            var bytesRead: Int
            // Writes only bytesRead bytes because the last chunk is often shorter than the buffer;
            // a return of -1 marks the end of the stream.
            while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                outputStream.write(buffer, 0, bytesRead)
            }
            outputStream.flush()
        } finally {
            inputStream?.close()
            outputStream?.close()
            connection?.disconnect()
        }

        return outputFile

    }
}
