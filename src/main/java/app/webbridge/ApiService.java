package app.webbridge;

import fa.o_2;
import fa.y_2;

import java.util.HashMap;

public interface ApiService {
    @fa.e_2
    @o_2
    da.b_2<Object> postData(@y_2 String endPoint, @fa.d HashMap<String, Object> param);
}
