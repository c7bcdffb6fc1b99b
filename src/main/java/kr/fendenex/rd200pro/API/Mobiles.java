/*
 * Holds the mobile entries registered to a device serial (user id, serial, nickname, key), plus
 * Retrofit interfaces to list, add, update and delete them under /mobiles2. There are no
 * SerializedName annotations, so JSON keys must match the field names ID, SN, NickName and Key
 * exactly.
 */
package kr.fendenex.rd200pro.API;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class Mobiles {
    // User ID
    public final int ID;
    // Serial Number
    public final String SN;
    // 디바이스 별칭
    public final String NickName;
    // 식별키
    public final String Key;

    public Mobiles(int id, String sn, String Nickname, String key) {
        this.ID = id;
        this.SN = sn;
        this.NickName = Nickname;
        this.Key = key;
    }


    public interface ifGetMobile {
        @GET("/mobiles2")
        Call<List<Mobiles>> getMobile(
                @Query("sn") String sn
        );
    }

    public interface ifPostMobile {
        @FormUrlEncoded
        @POST("/mobiles2")
        Call<Void> getMobile(
                @Field("ID") String id,
                @Field("SN") String sn,
                @Field("NickName") String Nickname,
                @Field("Key") String key
        );

        /**
         * inID fills the {inID} path segment and is separate from the ID form field. ID is sent as
         * an int here but as a String in the POST.
         */
        @FormUrlEncoded
        @PUT("/mobiles2/{inID}")
        Call<Void> putMobile(
                @Path("inID") int inID,
                @Field("ID") int id,
                @Field("SN") String sn,
                @Field("NickName") String Nickname,
                @Field("Key") String key
        );
    }

    public interface deleteMobile {
        @FormUrlEncoded
        @HTTP(method = "DELETE", path = "/mobiles2/{inID}", hasBody = true)
        Call<Mobiles> deleteMobile(
                @Path("inID") int inID,
                @Field("ID") int id,
                @Field("SN") String sn
        );
    }
}
