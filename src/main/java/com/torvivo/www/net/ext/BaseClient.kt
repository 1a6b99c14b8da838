package com.torvivo.www.net.ext

import android.content.Context
import com.torvivo.www.net.NET_CONFIG_OKHTTP_CONNECT_TIME_OUT
import com.torvivo.www.net.NET_CONFIG_OKHTTP_LOG
import com.torvivo.www.net.NET_CONFIG_OKHTTP_READ_TIME_OUT
import com.torvivo.www.net.NET_CONFIG_OKHTTP_WRITE_TIME_OUT
import com.torvivo.www.net.URL6600
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.getShp
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The preference that points every API request at another origin (a test or run server). */
const val KEY_API_URL = "api_url"

open class BaseClient(private val context: Context) {

    val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(NET_CONFIG_OKHTTP_CONNECT_TIME_OUT, TimeUnit.SECONDS)
        .readTimeout(NET_CONFIG_OKHTTP_READ_TIME_OUT, TimeUnit.SECONDS)
        .writeTimeout(NET_CONFIG_OKHTTP_WRITE_TIME_OUT, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            // Relative requests and those on the backend hosts go to the set origin, if any.
            val request = chain.request()
            val origin = context.getShp().getString(KEY_API_URL, null)?.toHttpUrlOrNull()
            val url = request.url
            if (origin != null && (url.host == URL6600.toHttpUrlOrNull()?.host || url.host.endsWith(".backend.example")))
                chain.proceed(request.newBuilder().url(url.newBuilder().scheme(origin.scheme).host(origin.host).port(origin.port).build()).build())
            else chain.proceed(request)
        }
        .apply {
            if (NET_CONFIG_OKHTTP_LOG) addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
        }
        .build()

    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(URL6600)
        .client(okHttpClient)
        .addCallAdapterFactory(FlowCallAdapterFactory)
        .addConverterFactory(GsonConverterFactory.create(GSON))
        .build()

    fun <T> genIf(service: Class<T>): T = retrofit.create(service)

    /** Runs the request off the main thread; a failure reaches the collector as an exception. */
    fun <T> net(flow: Flow<T>): Flow<T> = flow.flowOn(Dispatchers.IO)
}

/**
 * Lets NetItFace's methods return Flow: each collection executes the call once, off the main thread
 * (also for the few NetClient calls that hand on the service's flow without net()).
 */
private object FlowCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Flow::class.java) return null
        val bodyType = getParameterUpperBound(0, returnType as ParameterizedType)
        return object : CallAdapter<Any, Flow<Any>> {
            override fun responseType(): Type = bodyType
            override fun adapt(call: Call<Any>): Flow<Any> = flow {
                val response = call.clone().execute()
                val body = response.body()
                if (!response.isSuccessful || body == null) throw HttpException(response)
                emit(body)
            }.flowOn(Dispatchers.IO)
        }
    }
}
