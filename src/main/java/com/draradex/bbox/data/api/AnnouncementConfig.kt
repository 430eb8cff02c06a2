/*
 * Holds an announcement's text, an Int enabled flag and an optional color string.
 */
package com.draradex.bbox.data.api

data class AnnouncementConfig(val text: String, val enabled: Int, val color: String? = "#FFFFFF")
