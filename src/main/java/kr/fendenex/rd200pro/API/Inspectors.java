/*
 * Gson model of an inspector account, plus Retrofit service interfaces for the inspector
 * endpoints. Each nested interface becomes a client through a Retrofit instance built elsewhere,
 * and each method returns a Call that the caller executes or enqueues. Three calls carry an
 * inspector body and are parsed into this class through the SerializedName keys: lookup by id,
 * lookup by device serial, and the /api/login2 post. The other calls return Call<Void> and report
 * only success or failure. Every path starts with a slash, so Retrofit resolves it from the root
 * of the base URL's host.
 */
package kr.fendenex.rd200pro.API;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Gson fills these public fields. The int fields level, authEnable and changePwEnable stay 0 when
 * the JSON omits them, and String fields stay null.
 */
public class Inspectors {

    /** 유저 ID */
    @SerializedName("id")
    public String id;
    /** 비밀번호 */
    @SerializedName("password")
    public String password;
    /** 이름 */
    @SerializedName("name")
    public String name;
    /** lastName */
    @SerializedName("lastName")
    public String lastName;
    /** 수준 */
    @SerializedName("level")
    public int level;
    /** 회사이름 */
    @SerializedName("companyName")
    public String companyName;
    /** 주소 */
    @SerializedName("address")
    public String address;
    /** 폰번호 */
    @SerializedName("phone")
    public String phone;
    /** 로고url */
    @SerializedName("logoUrl")
    public String logoUrl;
    /** tokenApp */
    @SerializedName("tokenApp")
    public String tokenApp;
    /** admin id */
    @SerializedName("adminId")
    public String adminId;
    /** authEnable */
    @SerializedName("authEnable")
    public int authEnable;
    /** country */
    @SerializedName("country")
    public String country;
    /** 주 */
    @SerializedName("state")
    public String state;
    /** 도시 */
    @SerializedName("city")
    public String city;
    /** 우편물 번호*/
    @SerializedName("zipCode")
    public String zipCode;
    /** companyLogoUrl */
    @SerializedName("companyLogoUrl")
    public String companyLogoUrl;
    /** changePwEnable */
    @SerializedName("changePwEnable")
    public int changePwEnable;


    //----------------------------------------------------------------------------------------------
    //                                Inspectors PUT API
    //----------------------------------------------------------------------------------------------

    public interface putInspector {
        @FormUrlEncoded
        @PUT("/api/inspectors")
        Call<Void> putPw
                (
                        //Inspectors Sheet
                        @Field("id") String id,
                        @Field("password") String password
                        //Inspectors Sheet
                );

        /**
         * Uses the same method and path as putPw but sends a different set of form fields, with no
         * password field.
         */
        @FormUrlEncoded
        @PUT("/api/inspectors")
        Call<Void> putNoPw
                (
                        //Inspectors Sheet
                        @Field("id") String id,
                        @Field("name") String name,
                        @Field("phone") String phone,
                        @Field("address") String address,
                        @Field("country") String country,
                        @Field("state") String state,
                        @Field("city") String city,
                        @Field("zipCode") String zipCode,
                        @Field("lastName") String lastName
                        //Inspectors Sheet
                );
    }

    //----------------------------------------------------------------------------------------------
    //                                Inspectors GET API
    //----------------------------------------------------------------------------------------------

    public interface getAdmin {
        /**
         * Looks up one inspector by device serial through the devSn query parameter, e.g.
         * /api/inspectors/admin?devSn=X, and parses the body into this class.
         */
        @GET("/api/inspectors/admin")
        Call<Inspectors> bySn
                (
                        @Query("devSn") String devSn
                );

    }

    public interface deviceGet {
        /**
         * Lists the devices for an inspector id; the configured converter turns the JSON array
         * into Device objects.
         */
        @GET("/api/devices")
        Call<List<Device>> getDevice
                (
                        @Query("inspectorId") String inspectorId
                );
    }

    public interface ifcheckEmail {
        /**
         * Uses /users rather than the /api prefix, and sends the query key E_Mail exactly as
         * written. Only the HTTP status is usable because the body type is Void.
         */
        @GET("/users")
        Call<Void> checkEmail
                (
                        @Query("E_Mail") String e_Mail
                );
    }

    //----------------------------------------------------------------------------------------------
    //                                Inspectors GET API
    //----------------------------------------------------------------------------------------------

    public interface inspectorGet {
        /**
         * Fetches a single inspector by id into this class.
         */
        @GET("/api/inspectors")
        Call<Inspectors> get
                (
                        @Query("id") String id
                );
    }

    public interface ifFindPW {
        @GET("/api/inspectors/findpw")
        Call<Void> findPW
                (
                        @Query("id") String id
                );
    }

    public interface emailResend {
        /**
         * The Java parameter is named email, but it goes out under the query key id.
         */
        @GET("/api/inspectors/auth")
        Call<Void> getEmailResend
                (
                        @Query("id") String email
                );
    }

    //----------------------------------------------------------------------------------------------
    //                                Inspectors POST API
    //----------------------------------------------------------------------------------------------

    public interface inspectorPost {
        /**
         * Form fields are positional, so callers must pass arguments in this order; swapping two
         * String arguments still compiles. level is sent as its decimal text.
         */
        @FormUrlEncoded
        @POST("/api/inspectors")
        Call<Void> signUp
        (
                @Field("id") String id,
                @Field("password") String password,
                @Field("name") String name,
                @Field("lastName") String lastName,
                @Field("companyName") String companyName,
                @Field("level") int level
        );
    }

    public interface loginPost {
        /**
         * Posts id and password to /api/login2 and parses the response body into this class,
         * whatever the method name suggests.
         */
        @FormUrlEncoded
        @POST("/api/login2")
        Call<Inspectors> postDevice(   //login인데
                @Field("id") String id,
                @Field("password") String password
        );
    }
}
