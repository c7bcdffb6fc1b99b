/*
 * Maps the server's customer JSON onto fields by Gson name and declares Retrofit calls to create,
 * update and list customers. post and put send the same nine form fields and differ in HTTP
 * method, in post's adminid query and in put's id in the path; the GET decodes a JSON array into a
 * List of Customer.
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
import retrofit2.http.Path;
import retrofit2.http.Query;

public class Customer {
    @SerializedName("id") public int id;
    @SerializedName("inspectorId") public String inspectorId;
    @SerializedName("name") public String name;
    @SerializedName("phone") public String phone;
    @SerializedName("address") public String address;
    @SerializedName("country") public String country;
    @SerializedName("state") public String state;
    @SerializedName("city") public String city;
    @SerializedName("zipCode") public String zipCode;

    public interface customerApi {
        @FormUrlEncoded
        @POST("/api/customers")
        Call <Void> post(
                @Query("adminid") String adminid,
                @Field("id") int id,
                @Field("inspectorId") String inspectorId,
                @Field("name") String name,
                @Field("phone") String phone,
                @Field("address") String address,
                @Field("country") String country,
                @Field("state") String state,
                @Field("city") String city,
                @Field("zipCode") String zipCode
        );

        /**
         * put(42, ...) targets /api/customers/42 through the path placeholder and also sends id as
         * a form field, so the two values are independent.
         */
        @FormUrlEncoded
        @PUT("/api/customers/{inID}")
        Call <Void> put(
                @Path("inID") int inID,
                @Field("id") int id,
                @Field("inspectorId") String inspectorId,
                @Field("name") String name,
                @Field("phone") String phone,
                @Field("address") String address,
                @Field("country") String country,
                @Field("state") String state,
                @Field("city") String city,
                @Field("zipCode") String zipCode
        );

        /**
         * The Java parameter is named inspectorId, but the value goes out under the query key
         * adminid; a null value leaves the key off entirely.
         */
        @GET("/api/customers")
        Call <List<Customer>> getUseInspectorId(@Query("adminid") String inspectorId);
    }
}
