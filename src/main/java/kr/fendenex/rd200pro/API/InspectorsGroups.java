/*
 * Gson model of a row linking an inspector id to a device serial with a level, plus Retrofit
 * interfaces to add such a row and to list the rows for one serial. The GET response array is
 * parsed element by element into this class through the SerializedName keys.
 */
package kr.fendenex.rd200pro.API;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class InspectorsGroups {
    
    /** 유저 인덱스 */
    @SerializedName("id")
    public String id;
    /** 유저 ID */
    @SerializedName("inspectorId")
    public String inspectorId;
    /** 디바이스 SN */
    @SerializedName("devSn")
    public String devSn;
    /** 수준 */
    @SerializedName("level")
    public int level;

    //----------------------------------------------------------------------------------------------
    //                                InspectorsGroups POST API
    //----------------------------------------------------------------------------------------------
    public interface inspectorsGroupsPost {
        /**
         * id is sent as an int here, although the model holds it as a String; Retrofit writes it
         * as decimal text in the form body.
         */
        @FormUrlEncoded
        @POST("/api/companygroups")
        Call<Void> inspectorsGroupsPost
                (
                        //InspectorsGroups Sheet
                        @Field("id") int id,
                        @Field("inspectorId") String inspectorId,
                        @Field("devSn") String devSn,
                        @Field("level") int level
                //InspectorsGroups Sheet
                );
    }

    //----------------------------------------------------------------------------------------------
    //                                InspectorsGroups GET API
    //----------------------------------------------------------------------------------------------
    public interface getDevice {
        /**
         * The query key is lowercase devsn, unlike the devSn form key used by the POST.
         */
        @GET("/api/companygroups")
        Call<List<InspectorsGroups>> getDevice
                (
                        @Query("devsn") String devSn
                );

    }
}
