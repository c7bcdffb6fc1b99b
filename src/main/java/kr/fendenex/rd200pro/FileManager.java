/*
 * Writes radon measurement logs as comma-separated text files in app-private storage and parses
 * them back. LogFile_Write lays out a report: header lines, a "Data No :" count, summary
 * statistics, a column header, then numbered rows beginning "1)". LogFile_Info_Read,
 * logFileDateRead and LogFile_Read depend on those exact markers. offLineLogFileSave and
 * offLineLogFileDataRead keep a second layout in the fixed file OffLineData.txt, which
 * LogFile_List leaves out of its listing. Each method opens and closes its own stream through the
 * Context it is given.
 */
package kr.fendenex.rd200pro;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import kr.fendenex.rd200pro.Util.Utils;

public class FileManager extends AppCompatActivity {

    File file = null;

    public FileManager() {
    }

    /**
     * Appends one complete report to FileName + ".txt". MODE_APPEND means a name already in use
     * gets a second report after the first. logDt, logVal, logTemp and logHumi must hold at least
     * DataNo entries. eventTypes and eventDtStr must hold at least eventNo entries.
     */
    public void LogFile_Write(Context context, String FileName, String userId, int dataUnit
            , int DataNo, String[] logDt, int[] logVal, int tempUnitNo, float[] logTemp, int[] logHumi
            , int resetExt, String inspName, String sDt, String eDt, int wifi, int display
            , int waitTime, int measTime, int eventNo, ArrayList<Integer> eventTypes, ArrayList<String> eventDtStr
            , String calibrated) {
        FileOutputStream outputStream = null;
        int i;
        byte body[] = {};
        float maxVal = 10000, minVal = 0, sumVal = 0, epaSum = 0;
        String dUniStr = "";
        String tUniStr = "";

        try {
            // 라돈 단위 설정
            dUniStr = "pCi/l";
            // Only dataUnit 1 selects the Bq/m3 label, but the numeric branches below test for 0,
            // so any other value prints raw values under the pCi/l label.
            if (dataUnit == 1) dUniStr = "Bq/m3";

            tUniStr = "°C";
            if (tempUnitNo == 1) tUniStr = "°F";
            tUniStr = new String(tUniStr.getBytes("utf-8"), "utf-8");

            outputStream = context.openFileOutput(FileName + ".txt", Context.MODE_APPEND);
            outputStream.write(body);
            String buffer = "FENDENEX RADON DATA FILE" + "\r\n";
            outputStream.write(buffer.getBytes());
            buffer = "MODEL NAME:" + "," + "RadonEye Pro\r\n";
            outputStream.write(buffer.getBytes());
            // The leading comma leaves the first field empty, which is how LogFile_Info_Read
            // recognises this line and takes userId from its second field.
            buffer = "" + String.format(",%s\r\n", userId);
            outputStream.write(buffer.getBytes());
            buffer = String.format("Calibrated:," + "%s\r\n", calibrated);
            outputStream.write(buffer.getBytes());

            // 로그 기록 구분
            // 설치 : 0, 연속 : 1
            if (resetExt == 0) {
                buffer = "TYPE,Inspection Data\r\n";
                outputStream.write(buffer.getBytes());
                buffer = String.format("Inspection Data Name,%s\r\n", inspName);
                outputStream.write(buffer.getBytes());
                buffer = String.format("Date,%s - %s\r\n", sDt, eDt);
                outputStream.write(buffer.getBytes());
                // A value of 0 prints "Off"; any other value leaves the field empty.
                buffer = String.format("Wi-Fi," + "%s\r\n", ((wifi == 0)?"Off":""));
                outputStream.write(buffer.getBytes());
                buffer = String.format("Display," + "%s\r\n", ((display == 0)?"Off":""));
                outputStream.write(buffer.getBytes());
                buffer = String.format(Locale.getDefault(), "WaitTime," + "%d hour\r\n", waitTime);
                outputStream.write(buffer.getBytes());
                buffer = String.format(Locale.getDefault(), "Inspection Duration," + "%d hour / %d hour\r\n", measTime, DataNo);
                outputStream.write(buffer.getBytes());
                buffer = String.format(Locale.getDefault(), "Event," + "%d\r\n", eventNo);
                outputStream.write(buffer.getBytes());
                // Type 1 is printed as "Vibration" and every other type as "Reset".
                for (i = 0; i < eventNo; i++) {
                    String typeStr = "Reset";
                    if (eventTypes.get(i) == 1) {
                        typeStr = "Vibration";
                    }
                    buffer = String.format(Locale.getDefault(), "Event %d ," + "%s: %s\r\n", i + 1, typeStr, eventDtStr.get(i));
                    outputStream.write(buffer.getBytes());
                }
            }
            else {
                buffer = "TYPE,Continuous Monitoring\r\n";
                outputStream.write(buffer.getBytes());
            }
            buffer = "";
            outputStream.write(buffer.getBytes());

            buffer = String.format(Locale.getDefault(), "Data No :," + "%d\r\n", DataNo);
            outputStream.write(buffer.getBytes());

            // maxVal starts at 10000 and keeps the smallest reading, while minVal starts at 0 and
            // keeps the largest. The output lines below print them swapped, so "max" shows the
            // largest reading (at least 0) and "min" the smallest (at most 10000).
            for (i = 0; i < DataNo; i++) {
                if (maxVal > logVal[i]) maxVal = logVal[i];
                if (minVal < logVal[i]) minVal = logVal[i];
                float val = (float) logVal[i];
                // Raw readings are divided by 37 for pCi/l and rounded to two decimals before
                // summing. For example, 100 gives 2.7027, times 100 is 270.27, which rounds to 270
                // and becomes 2.70.
                if (dataUnit == 0) val = (float) (Math.round(((float) logVal[i] / 37.0f) * 100.0) / 100.0);
                sumVal += val;
                // Only readings from index 4 onward enter the second average. With DataNo 6, the
                // values at indices 4 and 5 are summed and later divided by 2.
                if (i >= 4) epaSum += val;
            }

            if (dataUnit == 0) {
                // Max and min are converted without the two-decimal rounding used for the
                // averages, so 100 prints as 2.7.
                float conMax = (float) minVal / 37.0f;
                buffer = String.format(Locale.getDefault(), "Radon concentration max =," + "%.1f\n", conMax);
                outputStream.write(buffer.getBytes());

                float conMin = (float) maxVal / 37.0f;
                buffer = String.format(Locale.getDefault(), "Radon concentration min =," + "%.1f\n", conMin);
                outputStream.write(buffer.getBytes());

                // When DataNo is 0, this float division gives NaN, and NaN is what gets written.
                float avgVal = sumVal / DataNo;
                buffer = String.format(Locale.getDefault(), "Overall Avg.=," + "%.1f\n", avgVal);
                outputStream.write(buffer.getBytes());
                // The guard keeps the divisor DataNo - 4 positive; with four or fewer readings a
                // literal 0 is written instead.
                if (DataNo > 4) {
                    avgVal = epaSum / (DataNo - 4);
                    buffer = String.format(Locale.getDefault(), "EPA Protocol Avg.=," + "%.1f\n", avgVal);
                }
                else buffer = "EPA Protocol Avg.=,0\n";
                outputStream.write(buffer.getBytes());
            }
            else {
                buffer = String.format(Locale.getDefault(), "Radon concentration max =," + "%.0f\n", minVal);
                outputStream.write(buffer.getBytes());

                buffer = String.format(Locale.getDefault(), "Radon concentration min =," + "%.0f\n", maxVal);
                outputStream.write(buffer.getBytes());

                float avgVal = sumVal / DataNo;

                buffer = String.format(Locale.getDefault(), "Overall Avg.=," + "%.0f\n", avgVal);
                outputStream.write(buffer.getBytes());
                if (DataNo > 4) {
                    avgVal = epaSum / (DataNo - 4);
                    buffer = String.format(Locale.getDefault(), "EPA Protocol Avg.=," + "%.0f\n", avgVal);
                }
                else buffer = "EPA Protocol Avg.=,0\n";
                outputStream.write(buffer.getBytes());
            }

            // Passing "%" as an argument lets the percent sign appear in the output without being
            // read as a format specifier.
            buffer = String.format("No,     Date time,      Radon(%s), Temperature(%s), Humidity(%s)\r\n", dUniStr, tUniStr, "%");
            outputStream.write(buffer.getBytes());

            for (i = 0; i < DataNo; i++) {
                String s1, s2, s3, s4;
                if (dataUnit == 0) {
                    s1 = String.format("%s", logDt[i]);
                    float con = (float) logVal[i] / 37.0f;
                    s2 = String.format(Locale.getDefault(), "%.2f", con);
                    s3 = String.format(Locale.getDefault(), "%.1f", logTemp[i]);
                    float temp = logTemp[i];
                    if (tempUnitNo == 1) {
                        // Utils.tempConvert's value replaces the stored reading only when
                        // tempUnitNo is 1, which also matches the °F label chosen above.
                        temp = Utils.tempConvert(logTemp[i]);
                        s3 = String.format(Locale.getDefault(), "%.1f", temp);
                    }
                    s4 = String.format(Locale.getDefault(), "%d", logHumi[i]);
                    // The first field of each row is "1)", "2)" and so on. The readers use the
                    // "1)" row to find where the data starts.
                    buffer = String.format(Locale.getDefault(), "%d),%s,%s,%s,%s\r\n" , (i+1), s1, s2, s3, s4);
                    outputStream.write(buffer.getBytes());
                }
                else {
                    s1 = String.format("%s", logDt[i]);
                    s2 = String.format(Locale.getDefault(), "%d", logVal[i]);
                    s3 = String.format(Locale.getDefault(), "%.1f", logTemp[i]);

                    float temp = logTemp[i];
                    if (tempUnitNo == 1) {
                        temp = Utils.tempConvert(logTemp[i]);
                        s3 = String.format(Locale.getDefault(), "%.1f", temp);
                    }
                    s4 = String.format(Locale.getDefault(), "%d", logHumi[i]);
                    buffer = String.format(Locale.getDefault(), "%d),%s,%s,%s,%s\r\n" , (i+1), s1, s2, s3, s4);
                    outputStream.write(buffer.getBytes());
                }
            }

        } catch (Exception e) {
            // Errors are logged, not thrown. Whatever was written before the failure stays in the
            // file because it was opened for appending.
            Log.e("FileManager", "LogFile_Write: " + FileName + " not fully written", e);
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                Log.e("FileManager", "LogFile_Write: " + FileName + " not closed", e);
            }
        }
    }
    /**
     * Returns the app's private file names in ascending order, keeping any name that contains
     * extent anywhere, not only as a suffix. The offline data file is always left out.
     */
    public ArrayList<String> LogFile_List(Context context, String extent) {
        String [] allFileNames = null;
        allFileNames = context.fileList();

        //파일리스트를 정렬해야하는 경우
        Arrays.sort(allFileNames);
        ArrayList<String> fileNameList = new ArrayList<String>();

        for(String fileName : allFileNames) {
            if (fileName.contains(extent) && !fileName.equals("OffLineData.txt")) {
                fileNameList.add(fileName);
            }
        }
        return fileNameList;
    }

    /**
     * Returns six strings. Slot 0 is the user id, slot 1 is "0" for pCi units or "1" otherwise,
     * and slot 2 is the data count; slots 3 to 5 stay empty. Later matching lines overwrite
     * earlier ones. A missing file throws FileNotFoundException, while a read error ends the scan
     * and returns what was found so far.
     */
    public String[] LogFile_Info_Read(Context context, String FileName) throws FileNotFoundException{
        String FileNames [] = new String[6];
        //flag[1], data count[2]
        FileNames[0] = "";
        FileNames[1] = "";
        FileNames[2] = "";
        FileNames[3] = "";
        FileNames[4] = "";
        FileNames[5] = "";

        FileInputStream inputStream = context.openFileInput(FileName);
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
        String line = "";
        try (BufferedReader reader = new BufferedReader(inputStreamReader)) {
            while ((line = reader.readLine()) != null) {
                Log.e("FileName", line);
                String[] Lines = line.split(",");
                // In the LogFile_Write layout, only the user id line starts with a comma.
                if (Lines[0].equals("")) {
                    FileNames [0] = Lines [1];
                }
                else if(Lines[0].equals("Data No :")) {
                    FileNames [2] = Lines [1];
                }
                else {
                    // Lines with fewer than three fields are skipped. The column header "No, Date
                    // time, Radon(unit), ..." is the line whose third field contains "Radon", and
                    // its unit text sets slot 1.
                    if (Lines.length < 3) continue;
                    if (Lines[2].contains("Radon")) {
                        if(Lines[2].contains("pCi")) {
                            FileNames [1] = "0";
                        }
                        else FileNames [1] = "1";
                    }
                }
            }
        } catch (IOException e) {
        }

        return FileNames;
    }

    /**
     * Returns "start- end", with both times reformatted from yyyy-MM-dd HH:mm:ss to MM/dd/yyyy
     * HH:mm:ss. Both stay empty if no "1)" row exists.
     */
    public String logFileDateRead(Context context, String FileName)  throws FileNotFoundException  {
        String FileNames = "";
        String stNow = "";
        String eNow = "";

        FileInputStream inputStream = context.openFileInput(FileName);
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
        String line = "";
        try (BufferedReader reader = new BufferedReader(inputStreamReader)) {
            boolean readStart = false;
            while ((line = reader.readLine()) != null) {
                Log.e("FileName", line);
                String[] Lines = line.split(",");
                if (Lines[0].equals("1)")) {
                    Date dateTimeR;
                    try {
                        dateTimeR = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(Lines[1]);
                        stNow = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault()).format(dateTimeR);
                    } catch(Exception e) {
                        // An unparsable first timestamp is kept as its raw text.
                        stNow = Lines[1];
                    }
                    readStart = true;
                }
                // Every line from the first data row on, including that row, overwrites the end
                // time when it parses. Lines that do not parse leave the last good value, so the
                // end is the final readable timestamp.
                if (readStart) {
                    // 마지막으로 읽은 시각을 종료 시각으로 사용
                    try {
                        Date dateTimeR = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(Lines[1]);
                        eNow = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault()).format(dateTimeR);
                    } catch(Exception e) {
                    }
                    Log.e("FileManager", "logFileDateRead, sDt: " + stNow + "" + eNow);
                }
            }
        } catch (IOException e) {
        }

        FileNames = stNow + "- " + eNow;
        return FileNames;
    }

    /**
     * Returns two parallel arrays: [0] holds row timestamps and [1] holds the radon column as
     * text. Each has one slot until the "Data No :" line resizes both to the stated count;
     * LogFile_Write writes that line before any rows.
     */
    public String[][] LogFile_Read(Context context, String FileName) throws FileNotFoundException {
        String [][] FileNames = new String[2][1];
        int no = 0;

        FileInputStream inputStream = context.openFileInput(FileName);
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
        String line = "";
        try (BufferedReader reader = new BufferedReader(inputStreamReader)) {
            boolean readStart = false;
            while ((line = reader.readLine()) != null) {
                String[] Lines = line.split(",");
                // 데이터 읽기
                if (readStart) {
                    FileNames[0][no] = Lines[1];
                    FileNames[1][no] = Lines[2];
                    no++;
                }
                if (Lines[0].equals("1)")) {
                    FileNames[0][no] = Lines[1];
                    FileNames[1][no] = Lines[2];
                    no++;
                    readStart = true;
                }
                // 전체 데이터 번호 읽기
                if (Lines[0].equals("Data No :")) {
                    String[] arrVals = line.split(",");
                    // The count is the second field of "Data No :,N". A non-numeric value throws
                    // NumberFormatException, which the IOException handler does not catch.
                    FileNames[0] = new String[Integer.parseInt(arrVals[1])];
                    FileNames[1] = new String[Integer.parseInt(arrVals[1])];
                }
            }
        } catch (IOException e) {
        }

        return FileNames;
    }

    // 오프라인 로그 파일 저장
    public void offLineLogFileSave(Context context, DataBuffer readData) {
        String fileName = "OffLineData.txt";
        FileOutputStream outputStream = null;
        int i;
        byte body[] = {};

        try {
            outputStream = context.openFileOutput(fileName, Context.MODE_APPEND);
            outputStream.write(body);
            String buffer = "INSPECTION DATA" + "\r\n";
            outputStream.write(buffer.getBytes());

            buffer = "" + String.format("%s,", readData.OfflineData.id);
            buffer += String.format("%s,", readData.OfflineData.sn);
            buffer += String.format("%s,", readData.OfflineData.startDt);
            buffer += String.format("%s,", readData.OfflineData.endDt);
            buffer += String.format("%d,", readData.OfflineData.waitTime);
            buffer += String.format("%d,", readData.OfflineData.measTime);
            buffer += String.format("%d,", readData.OfflineData.wifiStatus);
            buffer += String.format("%d,", readData.OfflineData.displayStatus);
            buffer += String.format("%d,", readData.OfflineData.dataNo);
            buffer += String.format("%d", readData.OfflineData.eventNo);
            outputStream.write(String.format("%s\r\n", buffer).getBytes());

            // 이벤트 데이터 기록
            if (readData.OfflineData.eventNo > 0) {
                buffer = "EventData\r\n";
                outputStream.write(buffer.getBytes());
                for (i = 0; i < readData.OfflineData.eventNo; i++) {
                    buffer = String.format("Event,%d,%s\r\n", readData.OfflineData.eventType[i], readData.OfflineData.eventDtStr[i]);
                    outputStream.write(buffer.getBytes());
                }
            }

            // 라돈 데이터 기록
            buffer = "RadonData\r\n";
            outputStream.write(buffer.getBytes());
            for (i = 0; i < readData.OfflineData.dataNo; i++) {
                buffer = "" + String.format("%s,%d,%.1f,%d\r\n", readData.OfflineData.logDateTime[i], readData.OfflineData.logRadon[i], readData.OfflineData.logTemp[i], readData.OfflineData.logHumi[i]);
                outputStream.write(buffer.getBytes());
            }
        } catch (Exception e) {
            Log.e("FileManager", "offLineLogFileSave: offline data not fully written", e);
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                Log.e("FileManager", "offLineLogFileSave: offline data not closed", e);
            }
        }
    }

    // 오프라인 로그 파일 분석
    public DataBuffer offLineLogFileDataRead(Context context) throws FileNotFoundException {
        String[] arrVals;
        int i;

        DataBuffer readData = new DataBuffer();
        String FileName = "OffLineData.txt";

        FileInputStream inputStream = context.openFileInput(FileName);
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
        String line = "";
        try (BufferedReader reader = new BufferedReader(inputStreamReader)) {
            line = reader.readLine();
            line = reader.readLine();
            arrVals = line.split(",");
            // A summary line with fewer than five fields returns the DataBuffer with no fields
            // filled in. Indices up to 9 are read after this check.
            if (arrVals.length < 5) return readData;
            readData.OfflineData.id = arrVals[0];
            readData.OfflineData.sn = arrVals[1];
            readData.OfflineData.startDt = arrVals[2];
            readData.OfflineData.endDt = arrVals[3];
            readData.OfflineData.waitTime = Integer.parseInt(arrVals[4]);
            readData.OfflineData.measTime = Integer.parseInt(arrVals[5]);
            readData.OfflineData.wifiStatus = Integer.parseInt(arrVals[6]);
            readData.OfflineData.displayStatus = Integer.parseInt(arrVals[7]);
            readData.OfflineData.dataNo = Integer.parseInt(arrVals[8]);
            readData.OfflineData.eventNo = Integer.parseInt(arrVals[9]);
            // Ten slots are allocated and pre-filled with empty strings, so at most ten event
            // timestamps fit.
            readData.OfflineData.eventDtStr = new String[10];
            for (i = 0; i < 10; i++) {
                readData.OfflineData.eventDtStr[i] = "";
            }
            if (readData.OfflineData.eventNo > 0) {
                // Skips the "EventData" marker line.
                line = reader.readLine();
                for (i = 0; i < readData.OfflineData.eventNo; i++) {
                    line = reader.readLine();
                    arrVals = line.split(",");
                    // Each event line is "Event,type,time", so the type is field 1 and the time is
                    // field 2.
                    readData.OfflineData.eventType[i] = Integer.parseInt(arrVals[1]);
                    readData.OfflineData.eventDtStr[i] = arrVals[2];
                }
            }
            // Skips the "RadonData" marker line; the arrays below are sized from the dataNo in the
            // summary.
            line = reader.readLine();
            readData.OfflineData.logDateTime = new String[readData.OfflineData.dataNo];
            readData.OfflineData.logRadon = new int[readData.OfflineData.dataNo];
            readData.OfflineData.logTemp = new float[readData.OfflineData.dataNo];
            readData.OfflineData.logHumi = new int[readData.OfflineData.dataNo];
            for (i = 0; i < readData.OfflineData.dataNo; i++) {
                line = reader.readLine();
                arrVals = line.split(",");
                readData.OfflineData.logDateTime[i] = arrVals[0];
                readData.OfflineData.logRadon[i] = Integer.parseInt(arrVals[1]);
                readData.OfflineData.logTemp[i] = Float.parseFloat(arrVals[2]);
                readData.OfflineData.logHumi[i] = Integer.parseInt(arrVals[3]);
            }
        } catch (IOException e) {
        }

        return readData;
    }
}
