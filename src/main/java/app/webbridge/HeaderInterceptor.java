/*
 * Adds a fixed set of headers to every request that passes through the OkHttp chain. The map given
 * to the constructor is kept as it is and read on each request, so later changes to it show up in
 * later requests.
 */
package app.webbridge;

import java.io.IOException;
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
      Request request = chain.request();

      // add appends rather than replaces. A request that already carries a Cookie header therefore
      // ends up with two Cookie entries, one of them from this map.
      Headers.Builder headersBuilder = request.headers().newBuilder();
      Iterator<Map.Entry<String, String>> iterator = this.headers.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry<String, String> entry = iterator.next();
         String name = entry.getKey();
         String value = entry.getValue();
         headersBuilder.add(name, value);
      }

      Headers newHeaders = headersBuilder.build();
      return chain.proceed(request.newBuilder().headers(newHeaders).build());
   }
}
