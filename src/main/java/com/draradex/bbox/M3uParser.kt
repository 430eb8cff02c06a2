/*
 * Turns an M3U playlist stream into channel items, reading it line by line. Each #EXTINF line sets
 * a pending title and attributes. The next line that is neither blank nor a comment is taken as
 * that entry's URL and emits an item. The pending state is then cleared.
 */
package com.draradex.bbox

import java.io.InputStream

object M3uParser {
    private val LOGO_REGEX = "tvg-logo=\"(.*?)\"".toRegex()
    private val GROUP_REGEX = "group-title=\"(.*?)\"".toRegex()
    private val TVG_ID_REGEX = "tvg-id=\"(.*?)\"".toRegex()
    private val LOCKED_REGEX = "tvg-lock=\"(.*?)\"".toRegex()

    fun parse(inputStream: InputStream): List<M3uItem> {
        val items = mutableListOf<M3uItem>()
        var currentTitle = ""
        var currentLogo: String? = null
        var currentGroup: String? = null
        var currentTvgId: String? = null
        var isLocked: Boolean = false
        // Numbers start at 1 and follow output order, so a dropped URL does not use up a number.
        var channelCount = 1

        inputStream.bufferedReader().forEachLine { line ->
            val trimmedLine = line.trim()
            if (trimmedLine.startsWith("#EXTINF:")) {
                currentLogo = LOGO_REGEX.find(trimmedLine)?.groupValues?.get(1)
                currentGroup = GROUP_REGEX.find(trimmedLine)?.groupValues?.get(1)
                currentTvgId = TVG_ID_REGEX.find(trimmedLine)?.groupValues?.get(1)
                // Only the exact value "1" locks a channel; any other value, or no attribute,
                // leaves it unlocked.
                isLocked = LOCKED_REGEX.find(trimmedLine)?.groupValues?.get(1) == "1"

                // The title is everything after the first comma; with no comma, substringAfter
                // returns the whole line.
                currentTitle = trimmedLine.substringAfter(",").trim()
            } else if (trimmedLine.isNotEmpty() && !trimmedLine.startsWith("#")) {
                // A URL with no preceding #EXTINF title is dropped.
                if (currentTitle.isNotEmpty()) {
                    items.add(
                        M3uItem(
                            title = currentTitle,
                            url = trimmedLine,
                            logo = currentLogo,
                            group = currentGroup,
                            channelNumber = channelCount++,
                            tvgId = currentTvgId,
                            isLocked = isLocked
                        )
                    )
                }
                currentTitle = ""
                currentLogo = null
                currentGroup = null
                currentTvgId = null
                isLocked = false
            }
        }

        return items
    }
}
