/*
 * Builds Retrofit clients for the web bridge's server calls. createApiService points a client at
 * whatever apiBaseUrl holds and returns the ApiService proxy. buildRetrofit sets up a lenient Gson
 * converter and an OkHttp client with short timeouts and a chain of interceptors, then checks that
 * the base URL ends in a slash. Response callbacks are delivered through the main looper, so
 * callers can touch views from them. Each call builds a new OkHttpClient and Retrofit instance.
 */
package app.webbridge;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    // API 서버와 설정 서버의 base URL (실행 환경과 테스트에서 바꿀 수 있음)
    public static String apiBaseUrl = "https://api.service.example/";
    public static String configBaseUrl = "https://appconfig.vendor.example/";

    /**
     * apiBaseUrl is read at call time, so changing it affects only services created afterwards.
     */
    public static ApiService createApiService(HashMap<String, ?> headers) {
        return buildRetrofit(apiBaseUrl, headers).create(ApiService.class);
    }

    /**
     * Interceptors run in the order they are added: a silent logger, the optional header
     * interceptor, another silent logger, then LogInterceptor. Because of this order,
     * LogInterceptor sees the added headers.
     */
    public static Retrofit buildRetrofit(String endpoint, HashMap<String, ?> headers) {

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Lenient parsing lets Gson accept loosely formed JSON instead of failing on it.
        gsonBuilder.setLenient();
        Gson gson = gsonBuilder.create();

        //Log Interceptor
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        //Client Build
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(logInterceptor);
        // A connect slower than 3 s or a read gap longer than 4 s fails the call, which is then
        // reported through the callback's onFailure.
        builder.connectTimeout(3L, TimeUnit.SECONDS);
        builder.readTimeout(4L, TimeUnit.SECONDS);

        //Headers Set
        if (headers != null && !headers.isEmpty()) {
            // Every header value must be a String. The cast is unchecked, so any other value only
            // fails, with a ClassCastException, when HeaderInterceptor reads it for a request.
            builder.addInterceptor(new HeaderInterceptor((HashMap<String, String>) headers));
        }

        // At Level.NONE this interceptor passes requests through without logging anything.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(interceptor);

        LogInterceptor logIntercept = new LogInterceptor();
        builder.addInterceptor(logIntercept);

        OkHttpClient client = builder.build();

        // HttpUrl.get throws IllegalArgumentException if the endpoint is not a valid http or https
        // URL.
        HttpUrl baseUrl = HttpUrl.get(endpoint);

        //URL 끝 '/' EndsWith 체크
        List<String> pathSegments = baseUrl.pathSegments();
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
        }

        //CallAdapter Factory
        // 응답 콜백은 폰에서처럼 메인 스레드(main looper)에서 실행
        Executor callbackExecutor = new Handler(Looper.getMainLooper())::post;

        //Build
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                //Mapper
                //Converter Factory
                .addConverterFactory(GsonConverterFactory.create(gson))
                .callbackExecutor(callbackExecutor)
                .build();
    }
}
