package kr.fendenex.rd200pro.API;

import com.google.gson.annotations.SerializedName;

/**
 * One measurement record in the JSON array posted to /api/logsall. The serial goes out under
 * "devSn", as postLog sends it; /api/logs gives it back under "sn".
 */
public class LogsPost {
    @SerializedName("id")
    private int id;
    @SerializedName("devSn")
    private String devSn;
    @SerializedName("expId")
    private String expId;
    @SerializedName("dateTime")
    private String dateTime;
    @SerializedName("radonValue")
    private int radonValue;
    @SerializedName("temperature")
    private float temperature;
    @SerializedName("humidity")
    private int humidity;
    @SerializedName("inspectorId")
    private String inspectionId;

    public void setId(int id) { this.id = id; }
    public void setDevSn(String devSn) { this.devSn = devSn; }
    public void setExpId(String expId) { this.expId = expId; }
    public void setDateTime(String dateTime) { this.dateTime = dateTime; }
    public void setRadonValue(int radonValue) { this.radonValue = radonValue; }
    public void setTemperature(float temperature) { this.temperature = temperature; }
    public void setHumidity(int humidity) { this.humidity = humidity; }
    public void setInspectionId(String inspectionId) { this.inspectionId = inspectionId; }
}
