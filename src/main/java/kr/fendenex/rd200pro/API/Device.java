/*
 * Describes a device as the server returns it, with Gson mapping keys such as procTime, temp, humi
 * and avgRd24h onto longer Java field names, and groups Retrofit calls for deleting, configuring,
 * registering and fetching a device. The three config calls all PUT /api/devices/config, passing
 * the serial both as the sn query and as an sn form field, and carry only the fields their step
 * needs. Every GET decodes a single Device object.
 */
package kr.fendenex.rd200pro.API;

import com.google.gson.annotations.SerializedName;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public class Device {
    @SerializedName("sn") public String sn;
    @SerializedName("token") public String token;
    @SerializedName("status") public int status;
    @SerializedName("dateTime") public String dateTime;
    @SerializedName("timeZone") public String timeZone;
    @SerializedName("measNowCnt") public int measNowCnt;
    @SerializedName("waitNowCnt") public int waitNowCnt;
    /**
     * Gson matches on the SerializedName string, so renaming the Java field is harmless but
     * changing the string stops procTime from being decoded.
     */
    @SerializedName("procTime") public int processTime;
    @SerializedName("location") public String location;
    @SerializedName("waitSetTime") public int waitSetTime;
    @SerializedName("notiTime") public String notiTime;
    /**
     * Coordinates are float here, while setStart sends them as double.
     */
    @SerializedName("latitude") public float latitude;
    @SerializedName("longitude") public float longitude;
    @SerializedName("ssid") public String ssid;
    @SerializedName("temp") public float temperature;
    @SerializedName("humi") public int humidity;
    @SerializedName("radonValue") public int radonValue;
    @SerializedName("avgRd24h") public int avgRadon24h;
    @SerializedName("avgRd48h") public int avgRadon48h;
    @SerializedName("avgRd72h") public int avgRadon72h;
    @SerializedName("avgRd7day") public int avgRd7day;
    @SerializedName("unit") public int unit;
    @SerializedName("tempUnit") public int tempUnit;
    @SerializedName("inspectorId") public String inspectorId;
    @SerializedName("notiEnable") public int notiEnable;
    @SerializedName("warnEnable") public int warnEnable;
    @SerializedName("warnLevel") public int warnLevel;
    @SerializedName("pastCnt") public int pastCount;
    @SerializedName("currentCnt") public int currentCount;
    @SerializedName("calibrationDate") public String calibrationDate;
    @SerializedName("expNo") public String expNo;

    /**
     * A bodyless DELETE carrying only the sn query; a null sn drops the query key, so the request
     * names no device.
     */
    public interface deleteDevivce {
        @DELETE("/api/devices")
        Call<Void> delete(@Query("sn") String sn);
    }

    /**
     * setName, setStart and setStopReady differ only in which form fields they carry, so each is a
     * partial update of the same config resource; a null String argument such as ssid is left out
     * of the body rather than sent empty.
     */
    public interface putDevice {
        /**
         * putDeviceForDelete targets /devices2/ outside the /api prefix and uses the uppercase
         * keys SN and Public, which are distinct from the lowercase sn used by the other calls.
         */
        @FormUrlEncoded
        @PUT("/devices2/")
        Call<Void> putDeviceForDelete(
                @Field("SN") String sn,
                @Field("Public") int del
        );


        // 0. Device 위치 수정
        @FormUrlEncoded
        @PUT("/api/devices/config")
        Call<Void> setName(
                @Query("sn") String sn,
                @Field("sn") String sn2,
                @Field("location") String location
        );


        // 1. 측정 시작
        @FormUrlEncoded
        @PUT("/api/devices/config")
        Call<Void> setStart(
                @Query("sn") String sn,
                @Field("sn") String sn2,
                @Field("inspectorId") String inspectorId,
                @Field("status") int status,
                @Field("unit") int unit,
                @Field("tempUnit") int tempUnit,
                @Field("expNo") String expNo,
                @Field("latitude") double latitude,
                @Field("longitude") double longitude,
                @Field("timeZone") String timeZone,
                @Field("ssid") String ssid,
                @Field("waitNowCnt") int waitNowCnt,
                @Field("measNowCnt") int measNowCnt
        );


        // 2. 측정 정지 
        @FormUrlEncoded
        @PUT("/api/devices/config")
        Call<Void> setStopReady(
                @Query("sn") String sn,
                @Field("sn") String sn2,
                @Field("status") int status
        );

    }

    public interface devicePost {
        /**
         * Registration sends thirteen form fields; Retrofit turns numbers into text, so a
         * moduleFactor of 1.5f goes out as 1.5.
         */
        @FormUrlEncoded
        @POST("/api/devices")
        Call<Void> devicePost(
                @Field("sn") String sn,
                @Field("token") String token,
                @Field ("type") String type,
                @Field ("notiEnable") int notiEnable,
                @Field ("notiTime") String notiTime,
                @Field ("warnEnable") int warnEnable,
                @Field ("location") String location,
                @Field ("timeZone") String timeZone,
                @Field ("ssid") String ssid,

                @Field ("moduleSerialNo") String moduleSerialNo,
                @Field ("moduleFactor") float moduleFactor,
                @Field ("caseFactor") float caseFactor,

                @Field("calibrationDate") String calibrationDate
        );
    }

    public interface getDevice {
        @GET("/api/devices")
        Call <Device> deviceSn(@Query("sn") String sn);
    }

    /**
     * Reads /api/devices/caldt into the full Device type, so any field missing from that reply
     * keeps its default of 0 or null.
     */
    public interface getDeviceCalDt {
        @GET("/api/devices/caldt")
        Call <Device> deviceSn(@Query("sn") String sn);
    }

    /**
     * Issues the same request as getDevice.deviceSn, declared as a separate interface.
     */
    public interface getForSetting {
        @GET("/api/devices")
        Call <Device> getDevice(@Query("sn") String sn);
    }
}
