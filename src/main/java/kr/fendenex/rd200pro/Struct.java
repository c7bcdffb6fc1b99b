/*
 * Holds app-wide constants and a few mutable static fields shared by every class without locking.
 * It groups its integer codes into nested classes for API results, device states, Wi-Fi and DFU
 * events, and toolbar icons. It also holds activity request codes and preference key strings.
 * MyWiFiManager uses WiFiManager.SCAN_FINISH as a handler message code, and RecCmdProcess reports
 * DFU codes to its listener.
 */
package kr.fendenex.rd200pro;

public class Struct {
    public static final float VIEW_NORMAL = 100;
    public static final float VIEW_WARNINIG = 148;

    /**
     * Mutable globals: any class can flip these at any time, and nothing here resets them.
     */
    public static boolean flagNewFw = false;
    public static boolean flagFactorMode = false;
    public static boolean dfuEnable = false;


    //SharedPreferences
    public static final String REG_KEY = "RD200G_DEVICE_DATA"; //device data
    /**
     * Stored data is found by these key values, not by field names, so changing a value orphans
     * earlier saved entries.
     */
    public static final String REG_CLOUD_MSG = "RD200G_CLOUD_MSG"; //cloud error msg.
    public static final String REG_DEVICE_DATA_NAME = "RD200PRO_DEVICE_DATA_NAME"; //device name
    public static final String REG_DEVICE_DATA_SN = "RD200PRO_DEVICE_DATA_SN"; //device SN

    public static final String REG_NAME = "RD200PRO_NAME"; //user name
    public static final String REG_EMAIL = "RD200PRO_EMAIL"; //user email
    static final String REG_FACTOR = "RD200PRO_FACTOR";

    public static final String REG_TOKEN = "RD200P_TOKEN"; //user token
    public static final String REG_LOGO = "REG_LOGO";

    public static final String FOLDER_NAME = "RadonEye Pro/";
    public static final String WEBSITE_URL = "https://radon-device.example/";

    public static final int IMG_LOG = 0;
    public static final int IMG_MEAS = 1;
    public static final int IMG_COMMENT = 2;

    public static final String SSID_DFU = "RD200P_DFU_MODE";
    public static final String DFU_NAME = "DfuTarg";
    static public final String initRD200P = "RM21701011234";

    /**
     * Compile-time constant; the version values that change at run time live in Fw.
     */
    public static final int fwVersion = 103;

    public static final boolean LOG = true;
    /**
     * These request and result codes are plain ints, and nothing here keeps them distinct from one
     * another.
     */
    public static final int BLE_Enable = 5555;
    public static final int ActivitySetting = 9876;
    public static final int ActivitySettingOK = 98765;
    public static final int ActivityDFU = 6666;
    public static final int ActivityAccount = 6543;
    public static final int ActivityRadonNet = 7777;
    public static final int ActivityRadonNetLoginOK = 77771;

    public static final int ActivityAgree = 22222;
    public static final int ActivityAgreeYes = 222224;
    public static final int ActivityAgreeNo = 222223;
    public static final int DFU_MODE = 12343;


    public static final boolean EngineerMode = false;
    public static final boolean EngineerModeDFU = false;
    public static final boolean DFU_FLAG = false;


    /**
     * Report and Items are inner classes, but they may still hold these compile-time int
     * constants.
     */
    public class Report {
        public class Items {
            /**
             * Values repeat in pairs, MeasurementStr with Season and Commnet with Weather, so a
             * switch cannot hold both names of a pair as separate cases.
             */
            public static final int MeasurementStr = 0;
            public static final int Season = 0;
            public static final int Commnet = 1;
            public static final int Weather = 1;
            public static final int HomeType = 2;
            public static final int BaseType = 3;
            public static final int BaseFloor = 4;
            public static final int BaseAccess = 5;
            public static final int CloseHouse = 6;

        }
    }

    public static class dSts {
        /**
         * Device states numbered from 0 to 6, in the order listed.
         */
        public static final int READY = 0;
        public static final int WAIT = 1;
        public static final int RUN = 2;
        public static final int DONE = 3;
        public static final int FORCED_STOP = 4;
        public static final int CONTINUOUS = 5;
        public static final int CONTINUOUS_STOP = 6;
    }

    public static class API_Response {
        /**
         * These match the standard HTTP status codes of the same names.
         */
        public static final int OK = 200;
        public static final int FORBIDDEN = 403;
        public static final int NOT_FOUND = 404;
        public static final int Unauthorized = 401;
    }

    public static class API {
        /**
         * Several values repeat: POST and RESULT_GET_DEVICE share 0, RESULT_POST_REPORT and
         * RESULT_SIGN_UP share 2, and RESULT_PUT_INSPECTOR_ACCOUNT and RESULT_POST_LOG share 17. A
         * switch therefore cannot list both names of any pair as separate cases.
         */
        public static final int POST = 0,
                PUT = 1,
                RESULT_GET_DEVICE = 0,
                RESULT_GET_LOGIN = 1,
                RESULT_POST_REPORT = 2,
                RESULT_FIND_PW = 3,
                RESULT_EMAIL_CHECK = 4,
                RESULT_PUT_DEVICE = 5,
                RESULT_PUT_DEVICE_STATUS = 6,
                RESULT_GET_INSPECTOR_MAIN = 12,
                RESULT_DEVICE_DELETE = 14,
                RESULT_GET_LOG = 16,
                RESULT_PUT_INSPECTOR_ACCOUNT = 17,
                RESULT_POST_LOG = 17,
                RESULT_SIGN_UP = 2,
                MENU_CLOUD = 18,
                RESULT_GET_LAST_LOG = 31,
                RESULT_PUT_INSPECTION_ONLY_STATUS = 30,
                GET_DEVICE_FOR_DELETE = 19,
                RESULT_POST_EXP = 23,
                RESULT_POST_CUSTOMER = 27,
                RESULT_UPDATE_EXP = 24,
                RESULT_UPDATE_EXP_CLIENT = 28,
                RESULT_GET_DEVICE_FOR_ADD_DEVICE = 20,
                RESULT_POST_DEVICE = 21,
                RESULT_GET_CUSTOMER = 22,
                RESULT_PUT_CUSTOMER = 25,
                RESULT_GET_DEVICE_ADMIN = 41,
                RESULT_GET_DEVICE_ADMIN_FOR_ADD = 42,
                RESULT_DELETE_EXPID = 40,
                RESULT_DELETE_LOG_FOR_CHECK = 53,
                RESULT_GET_EXPID_FOR_CHECK = 50,
                RESULT_GET_LOG_FOR_CHECK = 52,
                RESULT_PUT_LOG_FOR_CHECK = 54,
                RESULT_GET_EXPID_FOR_CHECK_INSPECTOR = 55,
                RESULT_PUT_EXPID_FOR_CHECK = 51,
                RESULT_GET_DEVICE_CALDT = 60,
                RESULT_GET_EXPID = 59,
                RESULT_POST_DEVICE_CALDT = 61,
                RESULT_POST_EXP_RETRY = 57,
                RESULT_POST_LOG_RETRY = 58,
                RESULT_OFFLINE_SUCCESS = 70,
                RESULT_OFFLINE_FAIL = 71,
                RESULT_PUT_DEVICE_NAME = 72,
                RESULT_GET_ADMIN_DATA = 73,
                RESULT_EMAIL_RESEND = 74,
                RESULT_GET_INSPECTOR = 100;
    }

    public static class WiFiManager {
        /**
         * Sent as Message.what from the scan receiver to the handler in MyWiFiManager.
         */
        public static final int SCAN_FINISH = 1;
    }

    public static class DFU {
        /**
         * RecCmdProcess sends DFU_DATA_REC_OK on a receive acknowledgement and DFU_SOCKET_ERROR
         * when the connection ends with an error.
         */
        public static final int DFU_DATA_SEND_FINISH = 5;
        public static final int DFU_DATA_REC_OK = 6;
        public static final int DFU_SOCKET_ERROR = 7;
    }

    public static class Fw {
        /**
         * Mutable firmware state; the int fields start at 0 and the strings start empty until set.
         */
        public static int nowVersion;
        public static int newVersion;
        public static String savedMd5 = "";
        public static String savedFileName = "";
    }

    public static class tbIcon {
        public static final int BACK = 0;
        public static final int X = 1;
        public static final int NONE = 2;
        public static final int TINT = 3;
    }

    public static class OffLine {
        /**
         * Mutable flag and message shared by every class.
         */
        public static boolean enable = false;
        public static String msg = "";
    }

    public static class Key {
        /**
         * These four keys have package-private access, unlike the public keys below.
         */
        static final String inspector_level = "inspector_level";
        static final String admin_id = "admin_id";
        static final String logo_url = "logo_url";
        static final String calibration_mode = "calibration_mode";
        public static final String fw_version = "fw_version";
        public static final String fw_check_month = "fw_check_month";
        public static final String fw_check_day = "fw_check_day";

        /**
         * The stored value is spelled differently from the field name, and existing data is keyed
         * by that value.
         */
        public static final String fw_fileName = "fw_fileanme";
        public static final String fw_file_md5 = "fw_file_md5";
        public static final String device_status = "device_status";
        public static final String device_menu = "device_menu";
        public static final String inspector_info = "inspector_info";
        public static final String pdf_file_type = "pdf_file_type";
        public static final String pdf_file_name = "pdf_file_name";

    }

    public static class API_URL {
        public static final String API_URL = "API_URL";
    }
}
