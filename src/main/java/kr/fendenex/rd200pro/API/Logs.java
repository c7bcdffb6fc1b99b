/*
 * Gson model of one measurement log record (radon value, temperature, humidity, timestamp and
 * experiment id), plus Retrofit interfaces to upload, read and delete such records. Records can be
 * posted one at a time as form fields, or as a whole list in a single request body. Reads return
 * lists parsed into this class.
 */
package kr.fendenex.rd200pro.API;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Incoming JSON uses the key sn for devSn, while postLog sends the same value under the form key
 * devSn.
 */
public class Logs {
    /** 인덱스 */
    @SerializedName("id")
    public int id;
    /** 디바이스 SN */
    @SerializedName("sn")
    public String devSn;
    /** 실험번호 */
    @SerializedName("expId")
    public String expId;
    /** 시간 */
    @SerializedName("dateTime")
    public String dateTime;
    /** 라돈값 */
    @SerializedName("radonValue")
    public int radonValue;
    /** 온도 */
    @SerializedName("temperature")
    public float temperature;
    /** 습도 */
    @SerializedName("humidity")
    public int humidity;


    //----------------------------------------------------------------------------------------------
    //                                Logs POST API
    //----------------------------------------------------------------------------------------------
    public interface logPost {
        @FormUrlEncoded
        @POST("/api/logs")
        Call<Void> postLog
        (
                @Field("id") int id,
                @Field("devSn") String devSn,
                @Field("expId") String expId,
                @Field("dateTime") String dateTime,
                @Field("radonValue") int radonValue,
                @Field("temperature") float temperature,
                @Field("humidity") int humidity
        );
        @POST("/api/logsall")
        Call<Void> postLogAll(@Body List<LogsPost> list);
    }
    //----------------------------------------------------------------------------------------------
    //                                Logs GET API
    //----------------------------------------------------------------------------------------------
    public interface logGet {
        /**
         * Reads by device serial from /logs2, which is outside the /api prefix.
         */
        @GET("/logs2")
        Call<List<Logs>> getLogs(
                @Query("sn") String sn
        );

        /**
         * Uses lowercase expid as the query key, while deleteLog uses expId; both keys are sent
         * exactly as written.
         */
        @GET("/api/logs")
        Call<List<Logs>> expId(
                @Query("expid") String expId
        );

        @GET("/api/logs/recent")
        Call<List<Logs>> lastData
                (
                        @Query("expid") String expid
                );
    }

    //----------------------------------------------------------------------------------------------
    //                                Logs DELETE API
    //----------------------------------------------------------------------------------------------
    public interface logDelete {
        @DELETE("/api/logs")
        Call<Void> deleteLog
                (
                        @Query("expId") String expId
                );
    }
}
