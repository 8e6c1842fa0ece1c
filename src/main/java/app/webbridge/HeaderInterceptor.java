package app.webbridge;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import o9.a0_2;
import o9.p_2;
import o9.q_2;
import o9.r_2;
import o9.w_2;
import o9.z_2;

import t8.n_2;

public final class HeaderInterceptor implements r_2 {
   public final Map<String, String> headers;

   public HeaderInterceptor(HashMap<String, String> headers) {
      this.headers = headers;
   }

   @Override
   public final a0_2 a(t9.f_2 chain) {
      Map headerMap = this.headers;
      w_2 request = chain.f;
      new LinkedHashMap();
      q_2 url = request.b;
      String method = request.c;
      z_2 body = request.e;
      LinkedHashMap tags;
      if(request.f.isEmpty()) {
         tags = new LinkedHashMap();
      } else {
         Map requestTags = request.f;
         tags = new LinkedHashMap(requestTags);
      }

      p_2.a_2 headersBuilder = request.d_3.h();
      Iterator iterator = headerMap.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         String name = (String)entry.getKey();
         String value = (String)entry.getValue();
         headersBuilder.a(name, value);
      }

      if(url == null) {
         throw new IllegalStateException(("url == null").toString());
      } else {
         p_2 newHeaders = headersBuilder.c();
         byte[] emptyBytes = p9.c_2.a;
         Map immutableTags;
         if(tags.isEmpty()) {
            immutableTags = n_2.n;
         } else {
            immutableTags = Collections.unmodifiableMap(new LinkedHashMap(tags));
         }

         return chain.c(new w_2(url, method, newHeaders, body, immutableTags));
      }
   }
}
