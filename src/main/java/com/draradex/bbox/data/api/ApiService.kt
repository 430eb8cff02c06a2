/*
 * Declares the Retrofit endpoints as suspend functions, so each must run inside a coroutine. Paths
 * are relative and resolve against the base URL of the Retrofit instance that builds this
 * interface. Account and settings calls return ApiResponse, playlists arrive either as parsed
 * channels or as a raw body, and track reports playback details.
 */
package com.draradex.bbox.data.api

import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {
    @POST("register.php")
    suspend fun register(@Body request: RegisterRequest): ApiResponse

    @GET("user.php")
    suspend fun authenticate(
        @Query("username") user: String,
        @Query("password") pass: String
    ): ApiResponse

    @GET("user.php")
    suspend fun activateByCode(@Query("code") code: String): ApiResponse

    @GET("settings.php")
    suspend fun getSettings(): ApiResponse

    @GET("playlist.php")
    suspend fun getPlaylist(@Query("token") token: String): List<ChannelResponse>

    /**
     * Returns the unparsed body, which the caller must parse and close.
     */
    @GET("get.php")
    suspend fun getM3UPlaylist(
        @Query("username") user: String,
        @Query("password") pass: String
    ): ResponseBody

    @GET("epg.php")
    suspend fun getEpg(@Query("token") token: String): EpgResponse

    /**
     * With FormUrlEncoded, pass travels in the request body while every other argument stays in
     * the URL query.
     */
    @FormUrlEncoded
    @POST("track.php")
    suspend fun track(
        @Query("id") deviceId: String,
        @Query("mac") mac: String,
        @Query("user") user: String,
        @Field("pass") pass: String,
        @Query("channel") channel: String,
        @Query("type") type: String,
        @Query("ver") version: String,
        @Query("local_ip") localIp: String,
        @Query("model") model: String,
        @Query("bytes") bytes: Long = 0
    ): ResponseBody
}
