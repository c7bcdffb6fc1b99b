/*
 * Groups stateless helpers used across the app. They cover radon range text, little-endian packing
 * and unpacking of device bytes, conversion of device seconds and byte time fields into calendar
 * dates, and reformatting of date strings. Other helpers check Bluetooth, location mode and
 * location permission, show dialogs and toasts, read JSON key lists from streams, compute MD5 hex
 * digests and check short text input. The only shared state is one preference key, written by
 * markLocationNotRequired and read by isLocationRequired, and the hex digit table used by md5.
 */
package kr.fendenex.rd200pro.Util;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ConstantConditions")
public class Utils {

    /**
     * Preference read by isLocationRequired; markLocationNotRequired writes false to it.
     */
    private static final String PREFS_LOCATION_NOT_REQUIRED = "location_not_required";
    private static final String PREFS_PERMISSION_REQUESTED = "permission_requested";

    /**
     * Builds an uncertainty band around a reading. The half-width is the larger of 5% of the
     * reading plus a floor (19 when refUnit is 1, else 0.5) and 10% of the reading, and it is
     * widened for short op_time. E.g. refUnit 0, reading 10, op_time 25: max(1.0, 1.0) × 1.4 =
     * 1.4, giving "8.6~11.4 ".
     */
    public static String calculateRadonRange(int op_time, int refUnit, float radonData) {
        float range = Math.max(0.05f * radonData + (refUnit == 1 ? 19.f : 0.5f), 0.1f * radonData);

        // Below 10 the range is an empty string; at 60 and above the base width is used unchanged.
        if (op_time < 10) {
            return "";
        } else if (op_time < 20) {
            range *= 1.5f;
        } else if (op_time < 30) {
            range *= 1.4f;
        } else if (op_time < 40) {
            range *= 1.3f;
        } else if (op_time < 50) {
            range *= 1.2f;
        } else if (op_time < 60) {
            range *= 1.1f;
        }
        float min = radonData - range;
        // Only the lower bound is clamped at zero; the upper bound is not capped.
        if (min < 0) {
            min = 0;
        }
        String rangeData;
        // refUnit 0 prints one decimal, and any other value prints whole numbers; the default
        // locale picks the decimal mark, and the text ends with a space.
        if (refUnit == 0) {
            rangeData = String.format(Locale.getDefault(), "%.1f~%.1f ", min, radonData + range);
        } else {
            rangeData = String.format(Locale.getDefault(), "%.0f~%.0f ", min, radonData + range);
        }

        return rangeData;
    }

    // ble 장치 사용 가능 여부
    public static boolean isBleEnabled() {
        // Devices without Bluetooth have no default adapter (null), which counts as disabled.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    // 마시멜로 버전 이상
    public static boolean isMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    // 권한 필요 여부
    public static boolean isLocationRequired(final Context context) {
        // If the key was never written, the result is whether the OS is Marshmallow or above; once
        // markLocationNotRequired has run, it is false.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(PREFS_LOCATION_NOT_REQUIRED, isMarshmallowOrAbove());
    }

    // 권한 필요 없는 표시
    public static void markLocationNotRequired(final Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREFS_LOCATION_NOT_REQUIRED, false).apply();
    }

    // 권한 부여 여부 확인
    public static boolean isLocationPermissionsGranted(@NonNull final Context context) {
        // Only coarse location is checked; fine location alone does not make this true.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reads four entries from start as little-endian bytes, keeping the low 8 bits of each, and
     * reinterprets the 32 bits as an IEEE 754 float. arr needs at least start+4 entries; e.g. {0,
     * 0, 128, 63} gives bits 0x3F800000, which is 1.0f.
     */
    public static float arr2float(int[] arr, int start) {
        int i = 0;
        int len = 4;
        int cnt = 0;
        byte[] tmp = new byte[len];
        for (i = start; i < (start + len); i++) {
            tmp[cnt] = (byte) arr[i];
            cnt++;
        }
        int accum = 0;
        i = 0;
        for (int shiftBy = 0; shiftBy < 32; shiftBy += 8) {
            // The compound |= narrows the long back to int, keeping the low 32 bits.
            accum |= ((long) (tmp[i] & 0xff)) << shiftBy;
            i++;
        }
        return Float.intBitsToFloat(accum);
    }

    // 4 byte data to int, int[]
    public static int int4_To_Int(int[] buffer) {
        // buffer[0] is the low byte, e.g. {0x78, 0x56, 0x34, 0x12} gives 0x12345678; a top byte of
        // 0x80 or more yields a negative int.
        int value = 0;
        value |= (buffer[3] & 0xFF) << 24;
        value |= (buffer[2] & 0xFF) << 16;
        value |= (buffer[1] & 0xFF) << 8;
        value |= (buffer[0] & 0xFF);

        return value;
    }

    // 2byte data to int, byte[]
    public static int int2_To_Int(byte[] buffer) {
        int value = 0;
        // Masking with 0xFF undoes byte sign extension, so the result stays in 0..65535, e.g.
        // {(byte) 0xFF, 0x01} gives 511.
        value |= (buffer[1] & 0xFF) << 8;
        value |= (buffer[0] & 0xFF);

        return value;
    }

    // 2byte data to int, int[]
    public static int int2_To_Int(int[] buffer) {
        int value = 0;
        value |= (buffer[1] & 0xFF) << 8;
        value |= (buffer[0] & 0xFF);

        return value;
    }

    /**
     * Process time second to hour minute
     * 진행 시간
     */
    public static String Display_Process_Time_From_Sec(int p_sec) {
        // The divisors count the input in minutes, 1440 per day and 60 per hour; e.g. 1500 gives 1
        // day with 60 left over, so "1d 01:00".
        int process_hour, process_min, process_day;
        process_day = p_sec / 1440;
        process_hour = (p_sec - 1440 * process_day) / 60;
        process_min = (p_sec - 1440 * process_day) % 60;

        String data = "";
        if (process_day > 0) {
            data += String.format("%d", process_day) + "d";
            data += " ";
        }
        data += (process_hour > 9) ? String.format("%d", process_hour) : ("0" + String.format("%d", process_hour));
        data += ":";
        data += (process_min > 9) ? String.format("%d", process_min) : ("0" + String.format("%d", process_min));

        return data;
    }

    /**
     * Array to char
     * data를 전달 받으면 char형으로 전환해서 return
     */
    public static String Array_to_String(int st_idx, int array_num, int[] data) {
        String result = "";
        // st_idx is inclusive and array_num is an exclusive end index, not a count; each int
        // becomes one char, e.g. {72, 105} from 0 to 2 gives "Hi".
        for (int i = st_idx; i < array_num; i++) {
            result += String.format("%c", data[i]);
        }
        return result;
    }

    /**
     * float data to byte[]
     * float: 4byte data
     * float형 변화된 데이터를 byte[4] 형으로 변환
     */
    public static byte[] float2ByteArray(float value) {

        // ByteBuffer defaults to big-endian, so the most significant byte comes first, e.g. 1.0f
        // gives {0x3F, (byte) 0x80, 0, 0}, unlike the little-endian helpers in this class.
        return ByteBuffer.allocate(4).putFloat(value).array();
    }

    // return: int[] {year, month, day, hour, min, sec)
    // OS Time to Real rtc time(Year, Month, Date,Hour, Min, Sec)
    // ex)Second Data Decode Time
    // _input1: 1970/1/1 00:00:00기준 초
    public static int[] BinaryToData(int _input1) {

        int[] returnData = new int[6];
        int i, value, sec, min, hour, date, year, month, month_days;
        int[] days = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334, 365};

        value = _input1;
        // Quotient and remainder steps peel off seconds, minutes and hours, leaving whole days
        // since 1970.
        sec = value - ((value / 60) * 60);
        value = value / 60;
        min = value - ((value / 60) * 60);
        value = value / 60;
        hour = value - ((value / 24) * 24);
        value = value / 24;
        // 1968/1/1 기준 일수로 변환
        value = value + 365 + 366;
        // i counts leap days passed: one per full 1461-day four-year cycle, plus one once the
        // current cycle reaches day 60, just after Feb 29 of its leap first year.
        i = value / 1461;
        if ((value % 1461) >= 60) i++;
        year = (value - i) / 365;
        date = value - (year * 365) - i;
        if ((value % 1461) <= 365 && (value % 1461) >= 60) date++;
        // 1900년 기준 연도
        year = year + 68;
        month = 13;
        month_days = 366;
        // Walks down from December until the days before the month no longer exceed date. E.g.
        // input 0 gives value 731, i = 1, year 2, date 0; the loop stops at month 1 with
        // month_days 0, giving 1970-01-01.
        while (date < month_days) {
            month--;
            month_days = days[month - 1];
            // 윤년 보정
            if (month > 2 && (year % 4) == 0) month_days++;
        }

        year += 1900;

        returnData[0] = year;
        returnData[1] = month;
        // The offset into the month plus one gives the day; values 1..31 pass the byte cast
        // unchanged.
        returnData[2] = (byte) (date - month_days + 1);
        returnData[3] = hour;
        returnData[4] = min;
        returnData[5] = sec;

        return returnData;
    }

    // View 메시지 보기
    public static void ToastMsg_View(Context context, int msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /* Temp & Humi Data 처리 부분
     * 온습도 데이타 수식
     * sData 2byte data 합친 끝에 자리 Remain
     * Temperature : sData[] >> 8
     * Humidity : sData[] % 256, 128
     */
    public static byte TempHumi_u16_to_Humidity(int _input1) {
        int tmp = 0;
        // Takes the low byte as signed and adds 256 to zero or negative values, so 0x85 (-123)
        // becomes 133. The % 128 then keeps the low 7 bits: 133 gives 5 and 0 gives 0. Bit 7 is
        // the flag that TempHumi_u16_to_Temperature reads as the half degree.
        tmp = (byte) (_input1 % 256);
        if (tmp <= 0) {
            tmp += 256;
        }
        tmp = (byte) (tmp % 128);
        return (byte) tmp;
    }

    public static float TempHumi_u16_to_Temperature(int _input1) {
        float tmp = 0;
        int chk_decimal = 0;
        // The high byte is whole degrees and bit 7 adds 0.5, e.g. 0x1980 gives 25 + 0.5 = 25.5.
        tmp = _input1 >> 8;

        chk_decimal = (_input1 >> 7) & 0x01;
        if (chk_decimal == 1) {
            tmp += 0.5;
        }
        return tmp;
    }

    /* Bit Convert 정수 to Byte 부분
     * 하위 byte가 index 0
     */
    public static byte[] bitconvertIntTo2Byte(int _input1) {
        byte byte_return_value[];

        byte_return_value = new byte[2];
        // The low byte goes to index 0 and bits above 16 are dropped, e.g. 0x12345 gives {0x45,
        // 0x23}.
        byte_return_value[1] = (byte) ((_input1 >> 8) & 0xFF);
        byte_return_value[0] = (byte) _input1;

        return byte_return_value;
    }

    public static byte[] bitconvertIntTo4Byte(int _input1) {

        byte byte_return_value[];

        byte_return_value = new byte[4];
        // The reverse of int4_To_Int, so a round trip through both returns the same int.
        byte_return_value[3] = (byte) ((_input1 >> 24) & 0xFF);
        byte_return_value[2] = (byte) ((_input1 >> 16) & 0xFF);
        byte_return_value[1] = (byte) ((_input1 >> 8) & 0xFF);
        byte_return_value[0] = (byte) _input1;

        return byte_return_value;
    }

    public static int calculateSignalLevel(int rssi, int numLevels) {

        // Maps rssi linearly over the 45 dB span from -100 to -55 onto 0..numLevels-1, truncating;
        // e.g. -70 with 5 levels gives 30 × 4 / 45 = 2.67, so 2.
        if(rssi <= -100) {
            return 0;
        } else if(rssi >= -55) {
            return (numLevels - 1);
        } else {
            return (int)((float)(rssi - -100) * (float)(numLevels - 1) / 45);
        }
    }

    public static int wifiStatusReturn(int option1, boolean linkValue, int level, boolean CamConnectSetting,
                                       int CamConnect, int IP, int PING) {

        int data = 0;

        // The result is 0 when the camera connection is off (CamConnectSetting false when option1
        // is 0, CamConnect 0 otherwise), 1 when the link test passes and 2 when it fails.
        if (option1 == 0) {
            if (CamConnectSetting) {
                // With a link, a level under 10 needs only IP == 1 and a higher level needs IP and
                // PING both 1; without a link the test passes only when IP is 0.
                if (linkValue ? (level < 10 ? (IP == 1) : (IP == 1 && PING == 1)) : IP == 0)
                    data = 1;
                else
                    data = 2;
            } else {
                data = 0;
            }
        } else {
            if (CamConnect == 0) {
                data = 0;
            } else {
                if (linkValue ? (level < 10 ? (IP == 1) : (IP == 1 && PING == 1)) : IP == 0)
                    data = 1;
                else
                    data = 2;
            }
        }
        return data;
    }

    public static boolean deviceTimeCheck(int[] _times) {
        // _times holds a two-digit year, then month, day, hour, minute and second; "20" is put
        // before the year.
        String time = String.format("20%d-%d-%d %d:%d:%d", _times[0], _times[1], _times[2], _times[3], _times[4], _times[5]);
        boolean check = false;

        // A parse failure leaves check false.
        try {
            SimpleDateFormat date1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date compareDate = date1.parse(time);
            Date today = new Date();

            long diff = compareDate.getTime() - today.getTime(); // 얼마나 떨어져 있는가
            // Integer division truncates toward zero, so differences just under 3 minutes either
            // way still pass, e.g. 179 s gives 2.
            if(diff / (60 * 1000) <= 2 && diff / (60 * 1000) >= -2)
                check = true;

        } catch (Exception e) {
        }

        return check;
    }

    /**
     * return date
     *
     * @return String
     */
    public static String dateFormatUSA(String insertDate, int period) {
        // Starts as the input, so unparsable text comes back unchanged.
        String log = insertDate;
        try {
            // "yyyy-MM-dd HH:mm:ss" 형식의 date를 period년 후의 date로 바꾸고 "MM/dd/yyyy" 로 바꾸어서 결과값을 return한다.
            SimpleDateFormat date1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date compareDate = date1.parse(insertDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(compareDate);
            // Calendar.add keeps the day valid, e.g. Feb 29 plus one year becomes Feb 28.
            calendar.add(Calendar.YEAR, period);

            SimpleDateFormat date2 = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
            log = date2.format(calendar.getTime());
        } catch (Exception e) {
        }
        return log;
    }

    public static String dateFormatUSA(String insertDate) {
        // Seconds are dropped in the output; unparsable input is returned as it was given.
        String log = insertDate;
        try {
            // "yyyy-MM-dd HH:mm:ss" 형식을 "MM/dd/yyyy HH:mm" 로 바꾸어주는 함수
            SimpleDateFormat date1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date compareDate = date1.parse(insertDate);

            SimpleDateFormat date2 = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.getDefault());
            log = date2.format(compareDate);

        } catch (Exception e) {
        }

        return log;
    }

    public static String dateFormatNormal(String insertDate) {
        // The reverse of the one-argument dateFormatUSA: seconds come back as "00", and unparsable
        // input is returned as is.
        String log = insertDate;
        try {
            SimpleDateFormat date1 = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.getDefault());
            Date compareDate = date1.parse(insertDate);

            SimpleDateFormat date2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            log = date2.format(compareDate);

        } catch (Exception e) {
        }

        return log;
    }

    /**
     * Rd200 pro 시간 설정 데이터 처리 부분
     *
     * @return byte[] time data
     */
    public static byte[] deviceTimeSetting() {
        // Reads the phone's local clock as two-digit year, month, day, hour, minute and second,
        // and returns them as six bytes in that order, e.g. 2024-03-05 14:07:09 gives {24, 3, 5,
        // 14, 7, 9}.
        int[] time_data = new int[20];
        byte[] byte_data = new byte[20];
        byte byte_byffer = 0;
        byte[] dataStrem = null;
        byte data = 0;

        SimpleDateFormat dateYear = new SimpleDateFormat("yy", Locale.getDefault());
        // One Date feeds every field, so the fields cannot straddle a minute or hour change
        // between formats.
        Date today = new Date();
        String strYear = dateYear.format(today);
        time_data[0] = Integer.parseInt(strYear);

        SimpleDateFormat dateMonth = new SimpleDateFormat("MM", Locale.getDefault());
        strYear = dateMonth.format(today);
        time_data[1] = Integer.parseInt(strYear);

        SimpleDateFormat dateDate = new SimpleDateFormat("dd", Locale.getDefault());
        strYear = dateDate.format(today);
        time_data[2] = Integer.parseInt(strYear);

        SimpleDateFormat dateHours = new SimpleDateFormat("HH", Locale.getDefault());
        strYear = dateHours.format(today);
        time_data[3] = Integer.parseInt(strYear);

        SimpleDateFormat dateMin = new SimpleDateFormat("mm", Locale.getDefault());
        strYear = dateMin.format(today);
        time_data[4] = Integer.parseInt(strYear);

        SimpleDateFormat dateSec = new SimpleDateFormat("ss", Locale.getDefault());
        strYear = dateSec.format(today);
        time_data[5] = Integer.parseInt(strYear);

        // data ends at 6, so the copied array holds exactly the six time bytes.
        for (byte_byffer = 0; byte_byffer < 6; byte_byffer++) {
            byte_data[data++] = (byte) time_data[byte_byffer];
        }

        dataStrem = new byte[data];

        for (byte_byffer = 0; byte_byffer < data; byte_byffer++) {
            dataStrem[byte_byffer] = byte_data[byte_byffer];
        }

        return dataStrem;
    }

    // byte[로 변환된 rd200pro시간을 정상적인 시간으로 컨버트하는 함수
    // 개별 처리
    public static String byteConvertToDateString(byte[] timeInfo) {
        // Expects the six-byte layout made by deviceTimeSetting and zero-pads each field to two
        // digits before reparsing.
        String[] timeArray = new String[6];

        int byteInfo = 0;
        for (int i = 0; i < 6; i++) {
            byte time = timeInfo[byteInfo++];
            if (time < 10) {
                timeArray[i] = String.format("0%d", time);
            } else {
                timeArray[i] = String.format("%d", time);
            }
        }

        String getDate = String.format("20%s-%s-%s %s:%s:%s", timeArray[0], timeArray[1], timeArray[2], timeArray[3], timeArray[4], timeArray[5]);

        // If parsing fails, the padded "yyyy-MM-dd HH:mm:ss" text is returned instead.
        try {
            SimpleDateFormat date1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date compareDate = date1.parse(getDate);

            SimpleDateFormat date2 = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.getDefault());
            getDate = date2.format(compareDate);

        } catch (Exception e) {
        }

        return getDate;
    }

    public static void alertDialogView(Context context, String title, String log, String positiveButtonName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Back and outside touches cannot close it; the empty handler relies on the button's
        // default dismissal.
        builder.setTitle(title)
                .setMessage(log)
                .setCancelable(false)
                .setPositiveButton(positiveButtonName, (dialog, which) -> {

        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public static void alertDialogCloseView(Context context, String title, String log) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
                .setMessage(log)
                .setCancelable(false)
                .setPositiveButton("Close", (dialog, which) -> {

                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public static void alertDialogApiErrorView(Context context, String error, int code, int guid) {
        // Puts the codes on a new line, e.g. code 500 and guid 3 give "Error code: 500-3".
        error = String.format("%s\nError code: %d-%d", error, code, guid);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Notice")
                .setMessage(error)
                .setCancelable(false)
                .setPositiveButton("Close", (dialog, which) -> {

                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public static String dateTimeConvert(int data) {
        String log = String.format("%d", data);
        // Pads to two digits, e.g. 7 gives "07"; 10 and above are unchanged.
        if (data < 10) {
            log = String.format("0%d", data);
        }
        return log;
    }

    public static String byteArrayToHex(int byteData) {
        // Masks to the low byte and leaves a trailing space, e.g. 0x1AB gives "0xab ".
        return "0x" + String.format("%02x ", byteData & 0xFF);
    }

    public static List<List<String>> canadaStateReturn(InputStream inputStream) {
        List<List<String>> stateInfo = new ArrayList<>();
        try {
            // Reads the whole stream as UTF-8 with lines joined without separators. It then
            // returns one [value, key] pair per top-level key. A read or JSON error is printed,
            // and whatever was gathered, possibly nothing, is returned.
            StringBuilder builder = new StringBuilder();
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                builder.append(line);
            }

            in.close();
            String stateData = builder.toString();
            try {
                JSONObject rootObject = new JSONObject(stateData);
                JSONArray array = rootObject.names();
                for (int i = 0; i < array.length(); i++) {
                    List<String> info = new ArrayList<>();
                    info.add(rootObject.getString(array.getString(i)));
                    info.add(array.getString(i));
                    stateInfo.add(info);
                }
            } catch(JSONException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stateInfo;
    }

    public static ArrayList<String> countryStateReturn(InputStream inputStream) {
        ArrayList<String> stateInfo = new ArrayList<>();
        try {
            StringBuilder builder = new StringBuilder();
            // Reads the stream the same way as canadaStateReturn but keeps only the top-level
            // keys.
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                builder.append(line);
            }

            in.close();
            String stateData = builder.toString();
            try {
                JSONObject rootObject = new JSONObject(stateData);
                Iterator keys = rootObject.keys();
                while(keys.hasNext()) {
                    String key = keys.next().toString();
                    stateInfo.add(key);
                }
            } catch(JSONException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stateInfo;
    }

    public static boolean isLocationEnabled(Context context) {
        // Before Marshmallow this always reports true; on later versions a missing LOCATION_MODE
        // setting counts as off.
        if (isMarshmallowOrAbove()) {
            int locationMode = Settings.Secure.LOCATION_MODE_OFF;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                return false;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        }
        return true;
    }

    /**
     * 지연시킬 타이머 시간을 적어준다.
     */
    public static void ms_delay() {
        try {
            // Blocks the calling thread for 200 ms; on the main thread this stalls the UI for that
            // time.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lowercase digits, so md5 output is lowercase hex.
     */
    private static char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Feeds the stream to MD5 in 4096-byte chunks without closing it, and returns 32 hex
     * characters. Any exception while reading or hashing is printed, and an empty string is
     * returned.
     */
    public static String md5(InputStream is) throws IOException {
        String value = "";
        try {
            byte[] bytes = new byte[4096];
            int length;

            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Read all the stream and fill the digest
            while ((length = is.read(bytes)) != -1) digest.update(bytes, 0, length);
            byte[] messageDigest = digest.digest();
            StringBuilder sb = new StringBuilder(32);
            for (byte b : messageDigest) {
                // High nibble first; masking with 0x0f after the shift drops the sign extension of
                // negative bytes.
                sb.append(hexDigits[(b >> 4) & 0x0f]);
                sb.append(hexDigits[b & 0x0f]);
            }
            value = sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    // 이메일 체크 프로세스
    public static boolean emailCheckProcess(String str) {
        Pattern pattern = Pattern.compile("^[_a-zA-Z0-9-\\.]+@[\\.a-zA-Z0-9-]+\\.[a-zA-Z]+$");

        return pattern.matcher(str).matches();
    }

    public static float tempConvert(float celsius) {
        // Rounds to a whole Fahrenheit degree although it returns a float, e.g. 25.5 °C gives 77.9
        // and then 78.
        return Math.round(celsius * 1.8f + 32.0f);
    }

    public static String TimeZone_StringReturn() {
        String id = TimeZone.getDefault().getID();
        Date today = new Date();
        TimeZone tz = TimeZone.getTimeZone(id);
        SimpleDateFormat sdf = new SimpleDateFormat("(Z)");
        sdf.setTimeZone(tz);
        // The "(Z)" pattern gives the offset in parentheses, e.g. "(+0900)", and the substring
        // keeps "+0900".
        String localTime = sdf.format(new Date(today.getTime()));
        return localTime.substring(1,6);
    }

    /*
     * StringTokenizerProcess
     * */
    public static String[] stringTokenizerProcess(String strData, String splitChar) {
        // Each character of splitChar is its own delimiter, and runs of delimiters yield no empty
        // tokens, e.g. "2024-3-5" split on "-" gives {"2024", "3", "5"}.
        StringTokenizer tokens = new StringTokenizer(strData, splitChar);
        int tokenCount = tokens.countTokens();
        int idx = 0;
        int count = tokenCount;
        String[] returnStr = new String[count];

        while(tokens.hasMoreTokens() && idx <= tokenCount) {
            returnStr[idx] = tokens.nextToken();
            idx++;
        }
        return returnStr;
    }

    public static String charDateTimeInfo(String beginDate, String endDate) {
        String strStartDate = "";
        String strEndDate = "";

        // Turns "yyyy-M-d H:m:s" text into "MM/dd/yyyy HH:mm:ss", e.g. "2024-3-5 4:7:9" becomes
        // "03/05/2024 04:07:09"; a side with no space-separated time part is left empty around " ~
        // ".
        String[] sDateSplit = stringTokenizerProcess(beginDate, " ");
        if(sDateSplit.length >= 2) {
            String[] sDateSplitData = stringTokenizerProcess(sDateSplit[0], "-");
            int checkIndex = 0;
            // The index is bumped before use, so only month and day are padded and the year is
            // left as is.
            while(checkIndex < 2) {
                checkIndex++;
                if(sDateSplitData[checkIndex].length() < 2) {
                    sDateSplitData[checkIndex] = '0' + sDateSplitData[checkIndex];
                }
            }

            String[] sTimeSplitData = stringTokenizerProcess(sDateSplit[1], ":");
            checkIndex = 0;
            while(checkIndex < 3) {
                if(sTimeSplitData[checkIndex].length() < 2) {
                    sTimeSplitData[checkIndex] = '0' + sTimeSplitData[checkIndex];
                }
                checkIndex++;
            }

            strStartDate = sDateSplitData[1] + "/" + sDateSplitData[2]+ "/" + sDateSplitData[0] + " " +
                    sTimeSplitData[0] + ":" + sTimeSplitData[1]+ ":" + sTimeSplitData[2];
        }

        String[] eDateSplit = stringTokenizerProcess(endDate, " ");

        if(eDateSplit.length >= 2) {
            String[] sDateSplitData = stringTokenizerProcess(eDateSplit[0], "-");
            int checkIndex = 0;
            while(checkIndex < 2) {
                checkIndex++;
                if(sDateSplitData[checkIndex].length() < 2) {
                    sDateSplitData[checkIndex] = '0' + sDateSplitData[checkIndex];
                }
            }

            String[] sTimeSplitData = stringTokenizerProcess(eDateSplit[1], ":");
            checkIndex = 0;
            while(checkIndex < 3) {
                if(sTimeSplitData[checkIndex].length() < 2) {
                    sTimeSplitData[checkIndex] = '0' + sTimeSplitData[checkIndex];
                }
                checkIndex++;
            }

            strEndDate = sDateSplitData[1] + "/" + sDateSplitData[2]+ "/" + sDateSplitData[0] + " " +
                    sTimeSplitData[0] + ":" + sTimeSplitData[1]+ ":" + sTimeSplitData[2];

        }
        return strStartDate + " ~ " + strEndDate;
    }

    /**
     * ssid 특수문자(" ") 삭제 처리
     * @param input 인풋 값
     * @return String 처리된 값
     */
    public static String getRd200pSSID(String input) {
        String rd200pSSID = "";
        // Strips every double quote, so a quoted network name comes back bare; null or empty input
        // gives an empty string.
        if(!TextUtils.isEmpty(input)) {
            rd200pSSID = input.replace("\"", "");
        }
        return rd200pSSID;
    }

    public static void editTextPasswordType(EditText editText) {
        // Setting both the input type and the transformation masks the typed text whichever of the
        // two the field honours.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

}
