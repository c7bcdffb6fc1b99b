/*
 * Holds the integer codes of the device command set, grouped by name prefix, with no behaviour.
 * Every value is distinct and lies between 0x45 and 0xFD, so each fits in one byte. Narrowing to
 * Java's signed byte makes 0x80 and above negative: (byte) 0xF0 is -16. A received byte must
 * therefore be masked with & 0xFF before it is compared with these constants.
 */
package kr.fendenex.rd200pro;

public class Command {
   /**
    * CMD_BL_ codes and CMD_RECEIVE_OK fill the consecutive run 0xF0 to 0xF5.
    */
   public static final int CMD_BL_DataSize_Set = 0xF0;
   public static final int CMD_BL_DataSend = 0xF1;
   public static final int CMD_BL_DataSend_Done = 0xF2;
   public static final int CMD_BL_DataSize_Query = 0xF3;
   public static final int CMD_RECEIVE_OK = 0xF4;
   public static final int CMD_BL_Ready = 0xF5;
   /**
    * CMD_DFU_START sits at 0x46, in the low range between cmd_BLE_WiFi_SET (0x45) and
    * cmd_MAIN_BLE_URL_Set_Command (0x47), not next to the other upper-case codes.
    */
   public static final int CMD_DFU_START = 0x46;
   /**
    * 0xFB to 0xFD come next; 0xF6 to 0xFA are not assigned here.
    */
   public static final int CMD_BOOTLOADER_SET = 0xFB;
   public static final int CMD_BOOT_STATUS_QUERY = 0xFC;
   public static final int CMD_SYSTEM_RESET = 0xFD;

    /**
     * The 0x5x and 0x6x codes are declared out of numeric order; 0x64 and 0x6D are not assigned.
     */
    public static final int cmd_BLE_MEAS_QUERY = 0x50;
    public static final int cmd_MAIN_BLE_URL_Set_Command = 0x47;
    public static final int cmd_BLE_WiFi_SET = 0x45;
	public static final int cmd_BLE_LOG_INFO_QUERY = 0x60;
	/**
	 * The TX power pair uses 0x90 and 0x91, with the query listed first.
	 */
	public static final int cmd_TX_Power_Query = 0x91;
	public static final int cmd_TX_Power_Set = 0x90;
    public static final int cmd_BASIC_INFORMATION_ARRAY_QUERY = 0x52;
    public static final int cmd_BLE_STATUS_QUERY = 0x51;
    public static final int cmd_BLE_USER_CONFIG_SET = 0x53;
    public static final int cmd_BLE_USER_CONFIG_QUERY = 0x54;
    public static final int cmd_BLE_RD200_Date_Time_Set = 0x55;
    public static final int cmd_SERIAL_No_QUERY = 0x56;
    public static final int cmd_BLE_LOG_DATA_CLEAR = 0x62;
    public static final int cmd_BLE_LOG_TABLE_CLEAR = 0x68;
    public static final int cmd_BLE_LOG_TABLE_DATA_QUERY = 0x67;
    public static final int cmd_BLE_LOG_TABLE_INFOR_QUERY = 0x66;
    public static final int cmd_BLE_LOG_DATA_SEND_FOR_RECENT = 0x63;
    public static final int cmd_BLE_LOG_TABLE_NO_QUERY = 0x65;
    public static final int cmd_BLE_LOG_DATA_SEND = 0x61;

    public static final int cmd_BLE_MEAS_STATUS_QUERY = 0x6A;
    public static final int cmd_BLE_MEAS_START_STOP = 0x69;
    public static final int cmd_BLE_MEAS_START_SETUP = 0x6B;
    public static final int cmd_BLE_MEAS_START_SETUP_QUERY = 0x6C;
    public static final int cmd_BLE_READY_MODE_CHANGE = 0x6E;
    public static final int cmd_BLE_DEVICE_TOKEN_QUERY = 0x6F;

    /**
     * cmd_MOD_ codes use 0xB0 to 0xB4 and 0xB7, leaving 0xB5 and 0xB6 free.
     */
    public static final int cmd_MOD_CONIFG_SET = 0xB0;
    public static final int cmd_MOD_CONIFG_QUERY = 0xB1;
    public static final int cmd_MOD_PROTECTION_RESET = 0xB2;
    public static final int cmd_MOD_PROTECTION_RETURN = 0xB3;
    public static final int cmd_MOD_PROTECTION_QUERY = 0xB4;
    public static final int cmd_MOD_VIB_SETIING = 0xB7;

    /**
     * cmd_ENG_ codes are the consecutive run 0x70 to 0x77.
     */
    public static final int cmd_ENG_SERIAL_No_SETUP = 0x70;
    public static final int cmd_ENG_OLED_CONST_SET = 0x71;
    public static final int cmd_ENG_OLED_CONST_QUERY = 0x72;
    public static final int cmd_ENG_DC_FACTOR_SET = 0x73;
    public static final int cmd_ENG_DC_FACTOR_QUERY = 0x74;
    public static final int cmd_ENG_RPS_MODE_SET = 0x75;
    public static final int cmd_ENG_RPS_MODE_QUERY = 0x76;
    public static final int cmd_ENG_FACTORY_RESET = 0x77;

    /**
     * These WiFi information queries use 0xA0 to 0xA2, while the WiFi status and scan codes below
     * use 0x48 to 0x4A.
     */
    public static final int cmd_BLE_WIFI_INFOR_LENGHT_QUERY = 0xA0;
    public static final int cmd_BLE_WIFI_INFOR_QUERY = 0xA1;
    public static final int cmd_BLE_WIFI_BEFORE_SET_QUERY = 0xA2;

    public static final int cmd_BLE_WiFi_STATUS = 0x48;
    public static final int cmd_BLE_Wifi_SCAN_INFOR_Query = 0x49;
    public static final int cmd_BLE_Wifi_SCAN_Query = 0x4A;

}
