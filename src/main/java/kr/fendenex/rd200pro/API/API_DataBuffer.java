/*
 * Holds API state in memory as one Java-serializable object: two _Data blocks named Rec and Send,
 * a _Log block and a readInspectionId string. Each _Data groups one device record, one inspection,
 * two inspector records, and collections for devices, experiments, inspector groups and customers
 * in which every attribute is its own ArrayList. The nested types are public fields with no
 * methods apart from the _Inspection constructor, so callers read and write them directly and
 * decide themselves how entries in the separate lists line up.
 */
package kr.fendenex.rd200pro.API;

import java.io.Serializable;
import java.util.ArrayList;

public final class API_DataBuffer implements Serializable {
    /**
     * The UID is fixed, so Java serialization keeps reading streams written by this class across
     * compatible field changes; changing the number makes previously written streams fail to load.
     */
    private static final long serialVersionUID = 21;
    /**
     * Rec and Send share the same _Data shape but are separate instances, both created here so
     * neither is null after construction.
     */
    public _Data Rec = new _Data();
    public _Data Send = new _Data();
    public _Log Logs = new _Log();
    public String readInspectionId;

    /**
     * _Data is a static nested class, but the collection classes declared inside it are inner
     * classes, so each _Inspectors, _Customers, _InspectorsG, _Experiment or _Inspection instance
     * has to be created through an enclosing _Data, as the initializers below do.
     */
    public static class _Data implements Serializable {
        public int getDeviceNo;
        public _Device Device = new _Device();
        public _Devices Devices = new _Devices();
        public _Experiment Experiment = new _Experiment();
        public _InspectorsG InspectorGroup = new _InspectorsG();
        public _Customers Customers = new _Customers();
        public _Inspectors Inspectors = new _Inspectors();
        /**
         * Inspectors and adminInspector are two distinct _Inspectors objects; writing to one
         * leaves the other unchanged.
         */
        public _Inspectors adminInspector = new _Inspectors();
        public _Inspection sInspection = new _Inspection();

        public class _Inspectors implements Serializable {
            public String address;
            public String adminId;
            public int authEnable;
            public int changePwEnable;
            public String city;
            public String companyLogoUrl;
            public String companyName;
            public String country;
            public String id;
            public String lastName;
            public int level;
            public String logoUrl;
            public String name;
            public String password;
            public String phone;
            public String state;
            public String tokenApp;
            public String zipCode;
        }

        /**
         * Every list field starts null, so a caller must assign a list before calling add; getNo
         * and sendID are plain ints outside the lists and start at 0.
         */
        public class _Customers implements Serializable {
            public ArrayList<String> address;
            public ArrayList<String> city;
            public ArrayList<String> country;
            public int getNo;
            public ArrayList<Integer> id;
            public ArrayList<String> inspectorId;
            public ArrayList<String> name;
            public ArrayList<String> phone;
            public int sendID;
            public ArrayList<String> state;
            public ArrayList<String> zipCode;
        }

        /**
         * Nothing here keeps the three lists the same length; any pairing of entries by index
         * depends on the code that fills them.
         */
        public class _InspectorsG implements Serializable {
            public ArrayList<String> devSn;
            public ArrayList<String> inspectorId;
            public ArrayList<Integer> level;
        }

        /**
         * eventType and eventDt hold one array per list element, unlike the ten separate evtN
         * fields of the Experiment class.
         */
        public class _Experiment implements Serializable {
            public ArrayList<String> calibrationDate;
            public ArrayList<Integer> customerId;
            public ArrayList<Integer> dispOnOff;
            public ArrayList<String> endTime;
            public ArrayList<Integer []> eventType;
            public ArrayList<String []> eventDt;
            public ArrayList<Integer> evtNo;
            public ArrayList<String> id;
            public ArrayList<String> inspectorId;
            public ArrayList<Double> latitude;
            public ArrayList<Double> longitude;
            public ArrayList<Integer> measSetTime;
            public ArrayList<Integer> measStatus;
            public ArrayList<String> sn;
            public ArrayList<String> startTime;
            public ArrayList<Integer> waitSetTime;
            public ArrayList<Integer> wifiUplod;
        }


        public class _Inspection implements Serializable {
            public int customerId;
            public String calibrationDate;
            public int dispOnOff;
            public String endTime;
            public String id;
            public String inspectorId;
            public Double latitude;
            public Double longitude;
            public int measSetTime;
            public int measStatus;
            public String mobileId;
            public String mobileKey;
            public String sn;
            public String startTime;
            public int waitSetTime;
            public int wifiUplod;
            public int evtNo;
            public int [] eventType;
            public String [] eventDt;
            /**
             * Sets every String except sn to "" and every number to zero, so reading those fields
             * never yields null; sn, eventType and eventDt are not touched and stay null.
             */
            public _Inspection() {
                id = mobileId = mobileKey = "";
                // latitude and longitude are boxed Double, so without this assignment they would
                // be null rather than 0.0, and unboxing them would throw a NullPointerException.
                latitude = longitude = 0.0;
                customerId = 0;
                inspectorId = startTime = endTime = "";
                waitSetTime = measSetTime = 0;
                wifiUplod = dispOnOff = measStatus = 0;
                calibrationDate = "";
                evtNo = 0;
            }
        }


        /**
         * Unlike the collection classes, _Device is static and has no initializers: int fields
         * start at 0, float and double fields at 0.0, and Strings at null.
         */
        public static class _Device implements Serializable {
            public String sn;
            public String token;
            public int status;
            public String dateTime;
            public String timezone;
            public int processTime;
            public int measNowTime;
            public String location;
            public int waitNowTime;
            public String notiTime;
            public double latitude;
            public double longitude;
            public String ssid;
            public float temperature;
            public int humidity;
            public int radonValue;
            public int avgRadon24h;
            public int avgRadon48h;
            public int avgRadon72h;
            public int avgRadon7day;
            public int unit;
            public int tempUnit;
            public String inspectorId;
            public int notiEnable;
            public int warnEnable;
            public int warnLevel;
            public int pastCount;
            public int currentCount;
            public String calibrationDate;
            public String expNo;
        }

        /**
         * Every list starts null; latitude, longitude and temperature are boxed Float, while
         * _Device keeps coordinates as double, so copying between the two needs a conversion.
         */
        public static class _Devices implements Serializable {
            public ArrayList<Integer> avgRadon1mon;
            public ArrayList<Integer> avgRadon24h;
            public ArrayList<Integer> avgRadon48h;
            public ArrayList<Integer> avgRadon72h;
            public ArrayList<String> calibrationDate;
            public ArrayList<Integer> currentCount;
            public ArrayList<String> dateTime;
            public ArrayList<Integer> humidity;
            public ArrayList<Float> latitude;
            public ArrayList<String> location;
            public ArrayList<Float> longitude;
            public ArrayList<Integer> measNowTime;
            public ArrayList<Integer> notiEnable;
            public ArrayList<String> notiTime;
            public ArrayList<Integer> pastCount;
            public ArrayList<Integer> processTime;
            public ArrayList<Integer> radonValue;
            public ArrayList<String> sn;
            public ArrayList<String> ssid;
            public ArrayList<Integer> tempUnit;
            public ArrayList<Float> temperature;
            public ArrayList<String> timeZone;
            public ArrayList<String> token;
            public ArrayList<Integer> unit;
            public ArrayList<Integer> waitNowTime;
            public ArrayList<Integer> warnEnable;
            public ArrayList<Integer> warnLevel;
            public ArrayList<String> expNo;
            public ArrayList<Integer> status;
        }
    }

    /**
     * An inner class of API_DataBuffer, created by the Logs initializer; SN starts as "" while the
     * arrays, expId and lastDataDt start null, and nothing checks that DateTime, Temp, Humi, Value
     * and ID have equal lengths.
     */
    public class _Log implements Serializable {
        public String SN = "";
        public String [] DateTime;
        public float [] Temp;
        public int [] Humi;
        public int [] Value;
        public String expId;
        public int [] ID;
        public String lastDataDt;

    }
}
