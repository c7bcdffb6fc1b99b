/*
 * Turns each received TCP chunk into a DFU listener callback. A first byte of 16 means a socket
 * error, and 2 starts a frame whose second byte is the command. setBuffer_For_DFU must run before
 * any data arrives.
 */
package kr.fendenex.rd200pro;

import android.util.Log;

public class RecCmdProcess
{
    private static final String TAG = "TCP CMD Process";
    private static final boolean D = true;
    public static DataBuffer mDevice;
    private static TCP_DFU_Listener mDFUlistener;

    public void setBuffer_For_DFU(DataBuffer Device, TCP_DFU_Listener listener)
    {
        mDevice = Device;
        mDFUlistener = listener;
    }


    public void Data_Receive_Process_WP_MEAS(byte[] inData)
    {
        if (inData[0] == 16)
        {
            Log.e("TCP CMD Process", "socket error");
            mDFUlistener.DFUCallBack(Struct.DFU.DFU_SOCKET_ERROR);
        }
        else if (inData[0] == 2)
        {
            int rec_cmd = inData[1];

            // Java bytes are signed, so 0xF0 arrives as -16 and becomes 240 here.
            if (rec_cmd < 0) { rec_cmd += 256; }
            Log.e("TCP CMD Process", "rec cmd : " + rec_cmd);

            switch (rec_cmd)
            {
                // Only CMD_RECEIVE_OK produces a callback; other commands are logged and dropped.
                case Command.CMD_RECEIVE_OK:
                    Log.e("TCP CMD Process", "CMD_RECEIVE_OK");
                    mDFUlistener.DFUCallBack(Struct.DFU.DFU_DATA_REC_OK);

                    break;
            }
        }
    }
}
