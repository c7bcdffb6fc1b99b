package kr.fendenex.rd200pro;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint("StaticFieldLeak")
public class Logo_AsyncTask extends AsyncTask<Void, byte[], Bitmap> {

    private static final String TAG = "TCP AsyncTask";
    String logoUrl;
    /** Where the company logos are kept; set from assets/project.properties by the report screen. */
    static String logoBase = "";
    /**
     * constructor
     *
     * @param msg logo file name
     */
    public Logo_AsyncTask(String msg) {
        logoUrl = msg;
    }

    @Override
    protected void onPreExecute() {
        Log.i(TAG, "onPreExecute");
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap bitmap = null;
        BufferedInputStream in = null;
        HttpURLConnection con = null;
        try{
            {   /* Download the logo image and decode it to a Bitmap */
                // logoUrl is only the file name appended to the base address (the blob store's logo container).
                URL url = new URL(logoBase + logoUrl);
                con = (HttpURLConnection) url.openConnection();
                con.connect();
                // getContentLength returns -1 when the size is unknown. BufferedInputStream
                // rejects a size of 0 or less, so only a positive length is used as buffer size.
                int fileLength = con.getContentLength(); //먼저 파일 크기를 잰다
                //다운로드 되는 파일을 읽기위해 스트림 생성
                if (fileLength > 0) {
                    in = new BufferedInputStream(con.getInputStream(), fileLength);
                } else {
                    in = new BufferedInputStream(con.getInputStream());
                }
                // decodeStream returns null when the data is not a decodable image.
                bitmap= BitmapFactory.decodeStream(in);

            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            // Close errors are ignored; the bitmap, if any, is already decoded.
            if(in != null){try{in.close();} catch(IOException e){}}
            if(con != null){con.disconnect();}
        }
        return bitmap;
    }

    @Override
    protected void onProgressUpdate(byte[]... values) {

        if (values.length > 0) {

            Log.i(TAG, "onProgressUpdate: " + values[0].length + " bytes received.");
        }
    }

    @Override
    protected void onCancelled() {
        Log.i(TAG, "Cancelled.");
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        Log.i(TAG, "onPostExecute: Completed with an Error.");
    }
}
