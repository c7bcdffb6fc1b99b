/*
 * Declares a Retrofit call that sends one calibration record as a form-encoded POST to
 * /api/calibrations; the response body is discarded because the call returns Void.
 */
package kr.fendenex.rd200pro.API;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class CalDt {
    public interface calDtPost {
        @FormUrlEncoded
        @POST("/api/calibrations")
        Call<Void> devicePost(
                @Field("id") int id,
                @Field ("devSn") String devSn,
                @Field("calibrationDate") String calibrationDate,
                @Field("inspectorId") String inspectorId
        );
    }

}
