/*
 * Gson model of a measurement report, plus a Retrofit interface that creates a report by posting
 * all of its fields as a form. The model maps JSON sn to devSn and imageUrl to imageUr. season,
 * weather, homeType, baseType, baseFloor, baseAccess and closed are plain ints with no mapping to
 * text in this class, and any int absent from the JSON reads as 0.
 */
package kr.fendenex.rd200pro.API;

import com.google.gson.annotations.SerializedName;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The model holds id as a String and expId as an int, but the POST sends id as an int and expId as
 * a String. Callers converting between the two must match these types.
 */
public class Reports {

    /** id */
    @SerializedName("id")
    public String id;
    /** devSn */
    @SerializedName("sn")
    public String devSn;
    /** logoUrl */
    @SerializedName("logoUrl")
    public String logoUrl;
    /** imageUrl */
    @SerializedName("imageUrl")
    public String imageUr;
    /** inspectorId */
    @SerializedName("inspectorId")
    public String inspectorId;
    /** customerId */
    @SerializedName("customerId")
    public int customerId;
    /** documentNo */
    @SerializedName("documentNo")
    public String documentNo;
    /** logStartTime */
    @SerializedName("logStartTime")
    public String logStartTime;
    /** logEndTime */
    @SerializedName("logEndTime")
    public String logEndTime;
    /** season */
    @SerializedName("season")
    public int season;
    /** weather */
    @SerializedName("weather")
    public int weather;
    /** homeType */
    @SerializedName("homeType")
    public int homeType;
    /** baseType */
    @SerializedName("baseType")
    public int baseType;
    /** baseFloor */
    @SerializedName("baseFloor")
    public int baseFloor;
    /** baseAccess */
    @SerializedName("baseAccess")
    public int baseAccess;
    /** closed */
    @SerializedName("closed")
    public int closed;
    /** location */
    @SerializedName("location")
    public String location;
    /** comment */
    @SerializedName("comment")
    public String comment;
    /**duration  */
    @SerializedName("duration")
    public int duration;
    /** avgRadon */
    @SerializedName("avgRadon")
    public int avgRadon;
    /** experimentid */
    @SerializedName("expId")
    public int expId;

    //----------------------------------------------------------------------------------------------
    //                                Reports POST API
    //----------------------------------------------------------------------------------------------
    public interface reportPost {
        /**
         * Sends 23 positional form fields, including generatedDate and commentUrl, which have no
         * field in the model. Many neighbouring parameters share a type, so a swapped argument
         * compiles and shows up only in the server data. Retrofit leaves a null String argument
         * out of the body.
         */
        @FormUrlEncoded
        @POST("/api/reports")
        Call<Void> post
                (
                        @Field("id") int id,
                        @Field("devSn") String devSn,
                        @Field("generatedDate") String generatedDate,
                        @Field("expId") String expId,
                        @Field("inspectorId") String inspectorId,
                        @Field("customerId") int customerId,
                        @Field("documentNo") String documentNo,
                        @Field("logStartTime") String logStartTime,
                        @Field("logEndTime") String logEndTime,
                        @Field("season") int season,
                        @Field("weather") int weather,
                        @Field("homeType") int homeType,
                        @Field("baseType") int baseType,
                        @Field("baseFloor") int baseFloor,
                        @Field("baseAccess") int baseAccess,
                        @Field("closed") int closed,
                        @Field("location") String location,
                        @Field("comment") String comment,
                        @Field("duration") int duration,
                        @Field("avgRadon") int avgRadon,
                        @Field("logoUrl") String logoUrl,
                        @Field("imageUrl") String imageUrl,
                        @Field("commentUrl") String commentUrl
                );


    }
}
