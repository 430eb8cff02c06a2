package com.draradex.bbox.data.api

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    // The provider's panel; the "bbox.panel.url" setting points the app at it
    val BASE_URL: String = System.getProperty("bbox.panel.url", "http://127.0.0.1:18080/")

    /**
     * Built once, on first use. Retrofit requires the path of BASE_URL to end with '/'.
     */
    val apiService: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
