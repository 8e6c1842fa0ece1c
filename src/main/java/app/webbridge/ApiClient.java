package app.webbridge;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import da.c0_2;
import da.t_2;
import da.x_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import o9.q_2;
import o9.u_2;

public class ApiClient {

    public static ApiService createApiService(HashMap<String, String> headers) {
        return (ApiService) buildRetrofit("https://api.service.example/", headers).b();
    }

    public static c0_2 buildRetrofit(String endpoint, HashMap<String, String> headers) {

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.j = true;
        Gson gson = gsonBuilder.a();

        //Log Interceptor
        aa.b_2 logInterceptor = new aa.b_2();
        logInterceptor.b = 1;

        //Client Build
        u_2.a_2 builder = new u_2.a_2();
        builder.c.add(logInterceptor);
        builder.r = p9.c_2.b(3L, TimeUnit.SECONDS);
        builder.s = p9.c_2.b(4L, TimeUnit.SECONDS);

        //Headers Set
        if (headers != null && !headers.isEmpty()) {
            builder.c.add(new HeaderInterceptor(headers));
        }

        aa.b_2 interceptor = new aa.b_2();
        interceptor.b = 1;
        builder.c.add(interceptor);

        LogInterceptor logIntercept = new LogInterceptor();
        builder.c.add(logIntercept);

        u_2 client = new u_2(builder);


        x_2 platform = x_2.c;
        ArrayList<da.c_2.a_2> callAdapterFactories = new ArrayList<da.c_2.a_2>();
        ArrayList converterFactories = new ArrayList();

        q_2.a_2 urlBuilder = new q_2.a_2();
        urlBuilder.c(null, endpoint);
        q_2 baseUrl = urlBuilder.a();

        //URL 끝 '/' EndsWith 체크
        List<String> pathSegments = baseUrl.g;
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
        }

        //Mapper
        converterFactories.add(new ea.a_2(gson));

        //CallAdapter Factory
        Executor callbackExecutor = platform.a();
        ArrayList<da.c_2.a_2> callAdapterFactoriesCopy = new ArrayList<da.c_2.a_2>(callAdapterFactories);
        da.h_2 defaultCallAdapterFactory = new da.h_2(callbackExecutor);
        da.c_2.a_2[] builtInFactories = !platform.a ? new da.c_2.a_2[]{defaultCallAdapterFactory} : new da.c_2.a_2[]{da.e_2.a, defaultCallAdapterFactory} ;
        callAdapterFactoriesCopy.addAll(Arrays.asList(builtInFactories));

        //Converter Factory
        int firstSize = 1 + converterFactories.size() + (platform.a ? 1 : 0);
        ArrayList converterFactories2 = new ArrayList(firstSize);
        converterFactories2.add(new da.a_2());
        converterFactories2.addAll(converterFactories);
        converterFactories2.addAll(platform.a ? Collections.singletonList(t_2.a) : Collections.emptyList());

        //Build
        return new c0_2(client, baseUrl, Collections.unmodifiableList(converterFactories2), Collections.unmodifiableList(callAdapterFactoriesCopy));
    }
}
