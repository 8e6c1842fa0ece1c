package app.webbridge;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class HeaderInterceptor implements Interceptor {
   public final Map<String, String> headers;

   public HeaderInterceptor(HashMap<String, String> headers) {
      this.headers = headers;
   }

   @Override
   public final Response intercept(Interceptor.Chain chain) throws IOException {
      Map headerMap = this.headers;
      Request request = chain.request();

      Headers.Builder headersBuilder = request.headers().newBuilder();
      Iterator iterator = headerMap.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         String name = (String)entry.getKey();
         String value = (String)entry.getValue();
         headersBuilder.add(name, value);
      }

      Headers newHeaders = headersBuilder.build();
      return chain.proceed(request.newBuilder().headers(newHeaders).build());
   }
}
