/*
 * Holds one log record (ID, time string, value) and a comparator that orders records by ascending
 * ID.
 */
package kr.fendenex.rd200pro.Util;

import java.util.Comparator;

public class LogDataSort{
    public int ID;
    public String strDT;
    public int radonValue;

    public LogDataSort(int ID, String strDT, int radonValue){
        this.ID = ID;
        this.strDT = strDT;
        this.radonValue = radonValue;
    }

    public static Comparator<LogDataSort> logDataComparator = new Comparator<LogDataSort>(){
        @Override
        public int compare(LogDataSort o1, LogDataSort o2) {
            // Returns a negative value when o1 has the smaller ID; for example, IDs 3 and 7 give
            // -4, so o1 sorts first.
            return o1.ID - o2.ID;
        }
    };
}
