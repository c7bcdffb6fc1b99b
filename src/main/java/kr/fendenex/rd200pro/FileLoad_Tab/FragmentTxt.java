package kr.fendenex.rd200pro.FileLoad_Tab;

/**
 * The "Data" tab of the file viewer: the saved txt log files.
 */
public class FragmentTxt extends FragmentPDF {
    public FragmentTxt() {
        type = 1;
    }
}
