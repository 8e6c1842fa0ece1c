/*
 * Declares one form-encoded POST whose path is given per call and resolved against the base URL;
 * the map's entries become form fields.
 */
package app.webbridge;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

import java.util.HashMap;

public interface ApiService {
    @FormUrlEncoded
    @POST
    Call<Object> postData(@Url String endPoint, @FieldMap HashMap<String, Object> param);
}
