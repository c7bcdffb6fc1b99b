/*
 * Holds shared app and device state as one Serializable object, each area in its own nested holder
 * created with the buffer. The areas are measurement results, measurement and configuration
 * settings, serial data, module data, log tables, WiFi, DFU progress and offline data. Several
 * holders keep two separate objects of one value type, named Rec and Send. The class has no
 * methods, so all access is direct field access; package-private fields are reachable only from
 * kr.fendenex.rd200pro.
 */
package kr.fendenex.rd200pro;

import java.io.Serializable;

public final class DataBuffer implements Serializable
{
	/**
	 * Changing this value makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 21L;


	public boolean FileActivtiyView = false;
	public String Unit_str;
	public String tempUnitStr;
	boolean BasicData_Query_Status = false;
	boolean Rec_Data_Flog = false;

	/**
	 * _Flag, _Scan_Result and the other non-static nested classes are inner classes. Each instance
	 * holds a hidden reference to its enclosing object, can only be created through one, and
	 * serializes that object along with it.
	 */
	public _Flag Flag = new _Flag();
	public _Scan_Result ScanResult = new _Scan_Result();

	public class _Scan_Result implements Serializable
	{
        /**
         * The arrays start null and must be allocated by whoever fills them; nothing in this class
         * ties ssidNo or rawDataSize to their lengths.
         */
        int rawDataSize = 0;
		String BSSID_String[];
		String SSID[];
		byte RSSI[];
		byte Secret[];
		byte No[];
		int ssidNo;
	}
	public class _Flag implements Serializable
	{
		boolean connection = false;
		boolean UserSet = false;
		boolean calibrationDataClear = false;
        boolean mSettingMode = false;
        boolean mDFUMode = false;
		boolean bleDataSendWait = false;
		boolean syncCmdSend = false;
		boolean continuousDataClear = false;
		boolean logDataUpdate = false;
	}

	boolean flagInitMain = false;

	/**
	 * These are patterns for String.format. "%1.2f" gives at least one character and two decimals,
	 * so 3.14159 becomes "3.14" (the default Locale may use a comma instead of a point).
	 */
	public String unitMeasPoint = "%1.2f";
	public String unitDayPoint = "%1.2f";
	public String unit2DayPoint = "%1.2f";
	public String unit7DayPoint = "%1.2f";
	public String unitMonthPoint = "%1.2f";
	public String unitPeakPoint = "%1.2f";

	public _Result ResultData = new _Result();
	public _MeasSet MeasSet = new _MeasSet();
	public _Config Config = new _Config();
	public _SN SN = new _SN();
	public _Module Module = new _Module();
	public _LogDataNormal LogDataNormal = new _LogDataNormal();
	public _Wifi_Info WiFi_Set = new _Wifi_Info();
	public _DFU DFU = new _DFU();
    public _offLineData OfflineData = new _offLineData();
	public _LogData LogData = new _LogData();

	/**
	 * Every field is a primitive except recDeviceTime, so a fresh instance reads as zeros.
	 */
	public class _Result implements Serializable
	{
		public int waitSetTime;
		public int waitNowTime;
		public int measSetTime;
		public int measNowTime;
		int DeviceStatus;
		public int Humi;
		public float Temp;
		public int ProcTime;
		public int VibStatus;
		public int valueNow;
		public int value1DayAvg;
		public int value2DayAvg;
		public int value3DayAvg;
		public int value7DayAvg;
		public int valuePeak;
		int PulseCount;
		int PulseCount_10min;
		int DC_Value;
		/**
		 * Six slots, indexes 0 to 5, all 0 at first.
		 */
		int[] recDeviceTime = new int[6];

		public int dStatus;
		public int dStatusOld;
		public int measNowTimeOld;
	}



	public class _MeasSet implements Serializable
	{
		public byte onOffSet;

		public boolean flagStartStop = false;
		public boolean flagReadySetWait = false;
		public boolean flagReadySet = false;

		public class _Value implements Serializable
		{
			public boolean displayOnOff = false;
			public boolean wifiUpload = false;
			public byte waitTime;
			public int measTime;

			public String  expNoDt;
		}

		/**
		 * Rec and Send are two distinct _Value instances, so writing one never changes the other.
		 */
		public _Value Rec = new _Value();
		public _Value Send = new _Value();
	}


    public class _Config implements Serializable
    {
        String deviceToken = "";
        public String fwVerion;
        int reTryCount;
        int OldUnit;

        public class _Value implements Serializable
        {
            public int tempUnit;
            public int unit;

            public class _Cal implements Serializable
            {
                public float factor;
                String calDt;
                String factoryDt;
                public int calCount;
            }
            /**
             * Each _Value owns its own _Cal, so the Rec and Send calibration data are separate
             * objects as well.
             */
            public _Cal Calibration = new _Cal();

            public int buzzer;
            public int alarmStatus;
            public int alarmInterval;
            public int alarmValue;
        }
        public _Value Rec = new _Value();
        public _Value Send = new _Value();
    }

	public class _SN implements Serializable
	{
		public String mBarcode;

		public class _Value implements Serializable
		{
			String no;
			String date;
			String type;
		}
		public _Value Rec = new _Value();
		public _Value Send = new _Value();
	}

	public class _Module implements Serializable
	{
		public class _Value implements Serializable
		{
			int snNo;
			int snDate;
			int type;
			float factor;
            int vibration;
			String sn;
		}
		public _Value Rec = new _Value();
	}

	/**
	 * A static nested class holds no DataBuffer reference and can be created on its own.
	 */
	public static class _LogDataNormal implements Serializable
	{
		/**
		 * Starts as a one-byte array rather than null, so its length is 1 until it is replaced.
		 */
		byte[] LogRawData = new byte[1];

		int LogRecByte;
		int DataNo;
		int dataNoForUserSet;
        int DataNoForChart;
		int DataNoForFileSave;
		int Value[];
		float Temp[];
		int Humi[];
		String DateTime[];
		boolean flagFinish = false;
		boolean flagInitDown = false;
		boolean flagDownalodForSave = false;
		boolean flagUpload = false;
	}

	public static class _Wifi_Info implements Serializable
    {
		public int flagWiFiEnable;
		public int flagContinuousWiFi;
		public int flagStaConnected;
		public int flagApiPost;
		int wifiInfoRecLength;
        int sendNowPacket;
        int sendTotalPacket;
        int recNowPacket;
        int recTotalPacket;
        int recWiFiScanListlength = 0;
        int recWiFiScanListRecNo;
        String recWiFiScanList = "";

		int sendAdd;
		String sendSSID = "";
		String sendBSSID;
		String sendPassword;
        /**
         * A fixed 20-byte array is allocated with each _Wifi_Info.
         */
        byte[] nowSendData = new byte[20];

        boolean flagWifiInfoRec = false;
        String wifiSSID = "";
        String wifiIP = "";
        String wifiMAC = "";
    }


	/**
	 * reTryCount and percentValue start at 0; sendData and oldsendData start null.
	 */
	public static class _DFU implements Serializable
	{
		int totalPackNo;
		int nowPackNo;

		boolean mDataSizeSend = false;
		boolean mDataSendFlag = false;

		int reTryCount = 0;
		int recMode;
		int[] sendData;
		int sendAdd;

		byte[] oldsendData;
		float percentValue = 0;
        boolean flagDFULoad = false;
	}

	/**
	 * _TableInfo, _Event and _Value are inner classes again, so creating them needs an enclosing
	 * _LogData (or _TableInfo for _Event).
	 */
	public class _LogData implements Serializable
	{
        byte[] LogRawData = new byte[1];
        int LogRecByte;
        byte nowSendTableIdx;
        byte nowRecTableIdx;
        byte tableNo;
        int Cal_CheckSum;

        public class _TableInfo implements Serializable {
            public int enable;
            /**
             * Starts as ten null slots; each _Event must be created through its _TableInfo before
             * its fields are used.
             */
            public _Event[] Event = new _Event[10];
            public int eventNo;
            public class _Event implements Serializable{
                public int type;
                public String dtStr;
            }
            public int dataNo;
            public String expNo;
            public String startDt;
            public String endDt;
            public int measTime;
            public int wifiUpaload;
            public int dispOnOff;
            public boolean flagSavedServer;
            public int status;
            public byte waitTime;
            public int fLogAddress;
            public int sLogAddress;
        }
        /**
         * Ten null slots, which are filled as logData.new _TableInfo().
         */
        public _TableInfo[] TableInfo = new _TableInfo[10];

        public class _Value implements Serializable
        {
            int[] radon;
	        int[] humi;
	        float[] temp;
            String[] dateTime;
        }
        public _Value Data = new _Value();
	}

	/**
	 * Strings start empty and counters start at 0, so unset fields serialize as "" or 0 rather
	 * than null; the four log arrays are the exception.
	 */
	public static class _offLineData implements Serializable
    {
        public String inspectorId = "";
        public String id = "";
        public String sn = "";
        public String startDt = "";
        public String endDt = "";
        public int waitTime = 0;
        public int measTime = 0;
        public int wifiStatus = 0;
        public int displayStatus = 0;
        public String calDt = "";
		public int dataNo = 0;
		public int eventNo = 0;

        /**
         * Both arrays have length 10, the same as the _Event array in _TableInfo, so indexes 0 to
         * 9 line up.
         */
        public int[] eventType = new int[10];
        public String[] eventDtStr = new String[10];

        public int[] logRadon;
		public int[] logHumi;
		public float[] logTemp;
		public String[] logDateTime;

    }

}
