/*
 * Network measurements that run on the IO dispatcher: a timed download that reports throughput
 * while reading, and a timed reachability check. Both return a non-negative number on success and
 * -1 when an exception is thrown. testPing also returns -1 when the host does not answer within
 * its timeout. Each method switches context itself, so callers can start them from the main
 * thread.
 */
package com.draradex.bbox

import java.io.InputStream
import java.net.InetAddress
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object SpeedTestUtils {
    
    suspend fun testDownloadSpeed(url: String, onProgress: (Double) -> Unit): Double {
        return withContext(Dispatchers.IO) {
            var inputStream: InputStream? = null
            try {
                val connection = URL(url).openConnection()
                // A connect or read stall longer than 5 seconds throws, which lands in the catch
                // and yields -1.0.
                connection.connectTimeout = 5000
                connection.readTimeout = 5000
                
                // Opens the connection before timing starts
                connection.contentLength
                inputStream = connection.getInputStream()
                val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                // Timing starts after the connection is open and the stream is obtained, so setup
                // time is left out of the speed.
                val startTime = System.currentTimeMillis()
                var bytesRead: Long
                var totalBytesRead: Long = 0
                
                // read returns -1 at end of stream. The stop checks run after each chunk is
                // counted, so a run can pass 10 MiB by up to one DEFAULT_BUFFER_SIZE buffer (8
                // KiB).
                while (inputStream.read(buffer).also { bytesRead = it.toLong() } != -1) {
                    totalBytesRead += bytesRead
                    val currentTime = System.currentTimeMillis()
                    val elapsedSeconds = (currentTime - startTime) / 1000.0
                    
                    // Chunks read within the first millisecond give zero elapsed time, so progress
                    // is skipped until time has passed instead of dividing by zero.
                    if (elapsedSeconds > 0) {
                        // Bits over seconds over 2^20. Example: 5 MiB (5,242,880 bytes) read in 4
                        // s gives 41,943,040 / (4 × 1,048,576) = 10.0 Mbps.
                        val speedMbps = (totalBytesRead * 8.0) / (elapsedSeconds * 1024.0 * 1024.0)
                        onProgress(speedMbps)
                    }
                    
                    // Limit test to 10 seconds or 10MB
                    if (currentTime - startTime > 10000 || totalBytesRead > 10 * 1024 * 1024) break
                }
                
                inputStream.close()
                val endTime = System.currentTimeMillis()
                // The final figure uses the full duration including the last chunk, with the same
                // formula as the progress figure.
                val totalElapsedSeconds = (endTime - startTime) / 1000.0
                
                (totalBytesRead * 8.0) / (totalElapsedSeconds * 1024.0 * 1024.0)
            } catch (e: Exception) {
                e.printStackTrace()
                -1.0
            } finally {
                // Runs on every path, so a stream left open when read throws is still closed.
                inputStream?.close()
            }
        }
    }
    
    suspend fun testPing(host: String): Long {
        return withContext(Dispatchers.IO) {
            try {
                val startTime = System.currentTimeMillis()
                // Name resolution happens inside the timed span, so the result includes lookup
                // time as well as the reachability probe.
                val address = InetAddress.getByName(host)
                // Waits up to 3000 ms. A false answer and any exception both give -1.
                val isReachable = address.isReachable(3000)
                if (isReachable) {
                    System.currentTimeMillis() - startTime
                } else {
                    -1L
                }
            } catch (e: Exception) {
                -1L
            }
        }
    }
}
