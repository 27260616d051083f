/*
 * Builds the Retrofit instance used to call the backend API. retrofit combines three pieces: a
 * Gson configured with the date and time converters, an OkHttp client carrying the logging and
 * token interceptors, and a base URL. Every call builds a new Gson, client and Retrofit, and
 * nothing is cached between calls.
 */
package com.vellalin.android.mvvm.data.restclient

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.threeten.bp.Duration
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RestClient {

    /**
     * The token goes to SecuredInterceptor, which attaches it to every request made through the
     * returned Retrofit.
     */
    fun retrofit(token: String) : Retrofit{

        return Retrofit.Builder()
            // Converters are asked in order, and Gson's takes every type, so the empty-body one
            // goes first.
            .addConverterFactory(NullOnEmptyConverterFactory())
            .addConverterFactory(GsonConverterFactory.create(provideGson()))
            .addCallAdapterFactory(ApiResponseCallAdapterFactory())
            .client(provideOkHttpClient(provideSecuredInterceptor(token), provideLogginInterceptor()))
            .baseUrl(provideBaseUrl())
            .build()

    }


    private fun provideGson() : Gson {
        // Each registered adapter handles its own type in place of Gson's reflection. setLenient
        // makes Gson accept JSON that strict parsing rejects, such as unquoted names or
        // single-quoted strings.
        return GsonBuilder()
            .registerTypeAdapter(LocalDate::class.java, LocalDateGsonConverter())
            .registerTypeAdapter(LocalTime::class.java, LocalTimeGsonConverter())
            .registerTypeAdapter(LocalDateTime::class.java, LocalDateTimeGsonConverter())
            .registerTypeAdapter(Duration::class.java, DurationGsonConverter())
            .setLenient()
            .create()
    }

    private fun provideSecuredInterceptor(token: String): SecuredInterceptor {
        return SecuredInterceptor(token)
    }

    private fun provideLogginInterceptor() : HttpLoggingInterceptor {
        val loggingInterceptor = HttpLoggingInterceptor()
        // At NONE the interceptor passes traffic through without logging anything. Raising the
        // level to BODY logs the headers and bodies.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        return loggingInterceptor
    }

    private fun provideOkHttpClient(securedInterceptor: SecuredInterceptor,
                                    httpLoggingInterceptor: HttpLoggingInterceptor) : OkHttpClient {
        // Application interceptors run in the order they are added, so the logger sees each
        // request before the Authorization header is attached.
        return OkHttpClient.Builder()
            .addInterceptor(httpLoggingInterceptor)
            .addInterceptor(securedInterceptor)
            .callTimeout(1, TimeUnit.MINUTES)
            .connectTimeout(1, TimeUnit.MINUTES)
            .readTimeout(1, TimeUnit.MINUTES)
            .build()
    }

    /**
     * The system property vellalin.baseUrl points it at another server, such as the stand-in on
     * this machine.
     */
    private fun provideBaseUrl(): String {
        // If the property is unset, the built-in URL is used. Retrofit requires the value to end
        // with a slash.
        return System.getProperty("vellalin.baseUrl", "https://api.app-backend.example/")
    }
}
