package app.webbridge;

import android.util.Log;

import o9.a0_2;
import o9.p_2;
import o9.r_2;
import o9.w_2;
import o9.z_2;

//네트워크 처리 로그 확인용 Interceptor
public class LogInterceptor implements r_2 {
    @Override
    public a0_2 a(t9.f_2 chain) {

        w_2 request = chain.f;
        Log.e("ContentValues", "Request URL: " + request.b);
        Log.e("ContentValues", "Request Method: " + request.c);

        p_2 headers = request.d_3;
        for (int i = 0, count = headers.n.length / 2; i < count; i++) {
            String name = headers.g(i);
            //쿠키 값은 로그에 남기지 않음
            String value = "Cookie".equalsIgnoreCase(name) ? "<redacted>" : headers.i(i);
            Log.e("ContentValues", "Request Header " + i + ": " + name + ": " + value);
        }

        z_2 body = request.e;
        if (body != null) {
            Log.e("ContentValues", "Request Body: " + body.toString());
        }

        return chain.c(request);
    }
}
