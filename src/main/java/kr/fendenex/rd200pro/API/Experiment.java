/*
 * Maps one experiment as the server returns it, flattening up to ten events into evtN_t type and
 * evtN_d date keys, and declares Retrofit calls to delete, create, update and query experiments.
 * expPost and expPostRetry both POST /api/experiments, and the retry form also carries start and
 * end times and all ten event slots. expPut has one full update and two narrow ones, all against
 * /api/experiments/config with the id in both query and body. Every GET goes to /api/experiments,
 * and the list queries differ only in their lowercase query keys.
 */
package kr.fendenex.rd200pro.API;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class Experiment {
    @SerializedName("id") public String id;
    @SerializedName("sn") public String sn;
    @SerializedName("inspectorId") public String inspectorId;
    @SerializedName("latitude") public double latitude;
    @SerializedName("longitude") public double longitude;
    @SerializedName("measStatus") public int measStatus;
    @SerializedName("evtNo") public int evtNo;
    /**
     * Gson maps the short keys evt1_t and evt1_d onto evt1_type and evt1_dt; slots missing from
     * the JSON keep 0 and null.
     */
    @SerializedName("evt1_t") public int evt1_type;
    @SerializedName("evt1_d") public String evt1_dt;
    @SerializedName("evt2_t") public int evt2_type;
    @SerializedName("evt2_d") public String evt2_dt;
    @SerializedName("evt3_t") public int evt3_type;
    @SerializedName("evt3_d") public String evt3_dt;
    @SerializedName("evt4_t") public int evt4_type;
    @SerializedName("evt4_d") public String evt4_dt;
    @SerializedName("evt5_t") public int evt5_type;
    @SerializedName("evt5_d") public String evt5_dt;
    @SerializedName("evt6_t") public int evt6_type;
    @SerializedName("evt6_d") public String evt6_dt;
    @SerializedName("evt7_t") public int evt7_type;
    @SerializedName("evt7_d") public String evt7_dt;
    @SerializedName("evt8_t") public int evt8_type;
    @SerializedName("evt8_d") public String evt8_dt;
    @SerializedName("evt9_t") public int evt9_type;
    @SerializedName("evt9_d") public String evt9_dt;
    @SerializedName("evt10_t") public int evt10_type;
    @SerializedName("evt10_d") public String evt10_dt;
    /**
     * The JSON keys startTime and endTime land in fields named startDate and endDate.
     */
    @SerializedName("startTime") public String startDate;
    @SerializedName("endTime") public String endDate;
    @SerializedName("customerId") public int customerId;
    @SerializedName("waitSetTime") public int waitSetTime;
    @SerializedName("measSetTime") public int measSetTime;
    @SerializedName("wifiUplod") public int wifiUplod;
    @SerializedName("dispOnOff") public int dispOnOff;
    @SerializedName("calibrationDate") public String calibrationDate;

    /**
     * Sends the experiment id as the id query of a bodyless DELETE; the parameter name expId plays
     * no part in the request.
     */
    public interface expDelete {
        @DELETE("/api/experiments")
        Call<Void> delete(@Query("id") String expId);
    }

    public interface expPost {
        /**
         * Form keys come from the annotation strings, not the parameter names: mobileKey goes out
         * as mobileid and the time argument as key. Numbers are sent as text, so a latitude of
         * 37.5 becomes "37.5".
         */
        @FormUrlEncoded
        @POST("/api/experiments")
        Call<Void> expPost(
                @Field("id") String id,
                @Field("sn") String sn,
                @Field("inspectorId") String inspectorId,
                @Field("customerId") int customerId,
                @Field("latitude") double latitude,
                @Field("longitude") double longitude,
                @Field("measStatus") int measStatus,
                @Field("waitSetTime") int waitSetTime,
                @Field("measSetTime") int measSetTime,
                @Field("wifiUpload") int wifiUpload,
                @Field("dispOnOff") int dispOnOff,
                @Field("mobileid") String mobileKey,
                @Field("calibrationDate") String calibrationDate,
                @Field("key") String time
        );

        /**
         * Carries everything expPost does except calibrationDate, plus startTime, endTime, evtNo
         * and the ten event type and date pairs. Unused slots still need arguments; a null date is
         * left out of the body, while an int slot is always sent.
         */
        @FormUrlEncoded
        @POST("/api/experiments")
        Call<Void> expPostRetry(
                @Field("id") String id,
                @Field("sn") String sn,
                @Field("inspectorId") String inspectorId,
                @Field("customerId") int customerId,
                @Field("latitude") double latitude,
                @Field("longitude") double longitude,
                @Field("startTime") String startTime,
                @Field("endTime") String endTime,
                @Field("measStatus") int measStatus,
                @Field("waitSetTime") int waitSetTime,
                @Field("measSetTime") int measSetTime,
                @Field("wifiUpload") int wifiUpload,
                @Field("dispOnOff") int dispOnOff,
                @Field("mobileid") String mobileKey,
                @Field("key") String key,
                @Field ("evtNo") int evtNo,
                @Field ("evt1_t") int evt1_t,
                @Field ("evt1_d") String evt1_d,
                @Field ("evt2_t") int evt2_t,
                @Field ("evt2_d") String evt2_d,
                @Field ("evt3_t") int evt3_t,
                @Field ("evt3_d") String evt3_d,
                @Field ("evt4_t") int evt4_t,
                @Field ("evt4_d") String evt4_d,
                @Field ("evt5_t") int evt5_t,
                @Field ("evt5_d") String evt5_d,
                @Field ("evt6_t") int evt6_t,
                @Field ("evt6_d") String evt6_d,
                @Field ("evt7_t") int evt7_t,
                @Field ("evt7_d") String evt7_d,
                @Field ("evt8_t") int evt8_t,
                @Field ("evt8_d") String evt8_d,
                @Field ("evt9_t") int evt9_t,
                @Field ("evt9_d") String evt9_d,
                @Field ("evt10_t") int evt10_t,
                @Field ("evt10_d") String evt10_d
        );
    }

    public interface expPut {
        /**
         * Rewrites times, status and all ten event slots in one PUT; the id goes both into the
         * query that selects the record and into the body.
         */
        @FormUrlEncoded
        @PUT("/api/experiments/config")
        Call<Void> update(
                @Query("id") String queryID,
                @Field("id") String id,
                @Field("inspectorId") String inspectorId,
                @Field("sn") String sn,
                @Field("startTime") String startTime,
                @Field("endTime") String endTime,
                @Field("measStatus") int measStatus,
                @Field ("evtNo") int evtNo,
                @Field ("evt1_t") int evt1_t,
                @Field ("evt1_d") String evt1_d,
                @Field ("evt2_t") int evt2_t,
                @Field ("evt2_d") String evt2_d,
                @Field ("evt3_t") int evt3_t,
                @Field ("evt3_d") String evt3_d,
                @Field ("evt4_t") int evt4_t,
                @Field ("evt4_d") String evt4_d,
                @Field ("evt5_t") int evt5_t,
                @Field ("evt5_d") String evt5_d,
                @Field ("evt6_t") int evt6_t,
                @Field ("evt6_d") String evt6_d,
                @Field ("evt7_t") int evt7_t,
                @Field ("evt7_d") String evt7_d,
                @Field ("evt8_t") int evt8_t,
                @Field ("evt8_d") String evt8_d,
                @Field ("evt9_t") int evt9_t,
                @Field ("evt9_d") String evt9_d,
                @Field ("evt10_t") int evt10_t,
                @Field ("evt10_d") String evt10_d
        );

        /**
         * Sends only id, inspectorId and measStatus, so no other stored field is part of the
         * request.
         */
        @FormUrlEncoded
        @PUT("/api/experiments/config")
        Call<Void> onlyStatus(
                @Query("id") String expId,
                @Field("id") String expId2,
                @Field("inspectorId") String inspectorId,
                @Field("measStatus") int status
        );

        /**
         * Same shape as onlyStatus, but carries customerId instead of measStatus.
         */
        @FormUrlEncoded
        @PUT("/api/experiments/config")
        Call<Void> onlyClient(
                @Query("id") String expId,
                @Field("id") String expId2,
                @Field("inspectorId") String inspectorId,
                @Field("customerId") int customerId
        );
    }

    public interface expGet {
        /**
         * The query key is the lowercase customerid, and the reply is decoded as a JSON array of
         * Experiment.
         */
        @GET("/api/experiments")
        Call<List<Experiment>> customerId(@Query("customerid") int customerId);

        @GET("/api/experiments")
        Call<List<Experiment>> deviceSn(@Query("devsn") String sn);

        /**
         * Overloads deviceSn by argument count: two arguments send both inspectorid and devsn, and
         * a null inspectorId drops that key, giving the same request as the one-argument form.
         */
        @GET("/api/experiments")
        Call<List<Experiment>> deviceSn(
                @Query("inspectorid") String inspectorId,
                @Query("devsn") String sn
        );

        /**
         * An id of e1 requests /api/experiments/e1; Retrofit percent-encodes the path value, so a
         * slash inside an id is escaped instead of adding a segment.
         */
        @GET("/api/experiments/{inID}")
        Call<Experiment> expId(@Path("inID") String expId);

        /**
         * Sends inspectorId as the id query and hands the response body to the registered
         * converter to produce a String.
         */
        @GET("/api/experiments/inspector")
        Call<String> idCheck(@Query("id") String inspectorId);
    }
}
