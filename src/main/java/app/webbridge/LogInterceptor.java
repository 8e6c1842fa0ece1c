/*
 * Logs each request's URL, method, headers and body description at error level, then passes the
 * request on unchanged. Responses are not logged.
 */
package app.webbridge;

import android.util.Log;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

//네트워크 처리 로그 확인용 Interceptor
public class LogInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Request request = chain.request();
        Log.e("ContentValues", "Request URL: " + request.url());
        Log.e("ContentValues", "Request Method: " + request.method());

        Headers headers = request.headers();
        for (int i = 0, count = headers.size(); i < count; i++) {
            String name = headers.name(i);
            //쿠키 값은 로그에 남기지 않음
            String value = "Cookie".equalsIgnoreCase(name) ? "<redacted>" : headers.value(i);
            Log.e("ContentValues", "Request Header " + i + ": " + name + ": " + value);
        }

        RequestBody body = request.body();
        if (body != null) {
            // RequestBody does not override toString, so this logs an object description, not the
            // form content.
            Log.e("ContentValues", "Request Body: " + body.toString());
        }

        return chain.proceed(request);
    }
}
