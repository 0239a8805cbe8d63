package com.network.api

import com.common.utils.SpUtils
import com.data.bean.AstroFortuneBean
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * Retrofit client of a web service; type 3 is the fortune service, the only one the app calls.
 * Its base address is a setting: the system property [BASE_URL_PROPERTY], else the saved setting
 * [BASE_URL_SETTING], else [DEFAULT_BASE_URL].
 */
class ApiClient(type: Int) {

    val service: ApiService

    init {
        require(type == FORTUNE) { "unknown service $type" }
        service = Retrofit.Builder()
            .baseUrl(baseUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    interface ApiService {
        /** The fortune of one sign: appkey and astroid (1 to 12). */
        @GET("astro/fortune")
        suspend fun getAstroFortune(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): AstroFortuneBean
    }

    companion object {
        const val FORTUNE = 3
        const val BASE_URL_PROPERTY = "fortune.base.url"
        const val BASE_URL_SETTING = "fortune_base_url"
        const val DEFAULT_BASE_URL = "http://localhost:8080/"

        fun baseUrl(): String {
            val url = System.getProperty(BASE_URL_PROPERTY)
                ?: SpUtils.getString(BASE_URL_SETTING).ifEmpty { DEFAULT_BASE_URL }
            return if (url.endsWith("/")) url else "$url/"
        }
    }
}
