/*
 * Keeps one TCP connection on an AsyncTask background thread. It reads chunks of up to 4096 bytes
 * and passes a copy of each to the UI thread, where RecCmdProcess decodes it. If the connection
 * ends with an error, onPostExecute feeds RecCmdProcess a single byte of 16, which it reports as a
 * socket error. The send methods each write one frame of 2, the command, a two-byte little-endian
 * length and the payload, each on a new thread. They need doInBackground to have connected first,
 * or they return false.
 */
package kr.fendenex.rd200pro;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class TCP_AsyncTask extends AsyncTask<Void, byte[], Boolean>
{
    private static final String TAG = "TCP AsyncTask";
    Socket socket;
    String dstAddress;
    int dstPort;
    /**
     * Reads fill only the first 4096 bytes of this buffer, and the buffer is reused on every read.
     */
    byte[] buffer = new byte[10000];
    OutputStream os;
    InputStream is;
    RecCmdProcess mRecProcess;

    TCP_AsyncTask(String addr, int port)
    {
        this.dstAddress = addr;
        this.dstPort = port;
    }

    protected void onPreExecute()
    {
        mRecProcess = new RecCmdProcess();
        Log.i("TCP AsyncTask", "onPreExecute");
    }

    // Returns true when the connection ended with an error
    protected Boolean doInBackground(Void... params)
    {
        // The read timeout is 60 s and the connect timeout is 90 s, so 60 s without incoming data
        // ends the task as an error.
        int timeout = 60000;
        boolean result = false;
        try
        {
            Log.i("TCP AsyncTask", "doInBackground: Creating socket");
            InetSocketAddress sockaddr = new InetSocketAddress(this.dstAddress, this.dstPort);
            this.socket = new Socket();
            this.socket.setSoTimeout(timeout);
            this.socket.setKeepAlive(true);
            this.socket.connect(sockaddr, timeout + 30000);
            if (this.socket.isConnected())
            {
                this.is = this.socket.getInputStream();
                this.os = this.socket.getOutputStream();
                Log.i("TCP AsyncTask", "doInBackground: Socket created, streams assigned, " + this.dstAddress + ", " + this.dstPort + ", time: " + this.socket.getSoTimeout());
                Log.i("TCP AsyncTask", "doInBackground: Waiting for inital data...");
                int readBytes;
                // read returns -1 when the peer closes the connection, which ends the loop with
                // result still false.
                while ((readBytes = this.is.read(this.buffer, 0, 4096)) > 0)
                {
                    // A copy is needed because the next read overwrites the shared buffer while
                    // the UI thread may still be handling this chunk.
                    byte[] buffend = new byte[readBytes];
                    System.arraycopy(this.buffer, 0, buffend, 0, readBytes);

                    publishProgress(new byte[][] { buffend });
                    Log.i("TCP AsyncTask", "doInBackground: Got some data");
                }
            }
        }
        catch (SocketTimeoutException e)
        {
            e.printStackTrace();
            Log.i("TCP AsyncTask", "doInBackground: SocketTimeoutException");
            result = true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Log.i("TCP AsyncTask", "doInBackground, IOException: " + e.toString());
            result = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.i("TCP AsyncTask", "doInBackground, Exception: " + e.toString());
            result = true;
        }
        finally
        {
            try
            {
                // Close errors are only logged, so they never change the returned result.
                this.is.close();
                this.os.close();
                this.socket.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            Log.i("TCP AsyncTask", "doInBackground: Finished");
        }
        return Boolean.valueOf(result);
    }

    /**
     * Returns true once the writer thread starts, not when the write succeeds; a failed write is
     * only logged.
     */
    public boolean SendDataToNetwork(final int cmd)
    {
        if (this.socket != null)
        {
            if (this.socket.isConnected())
            {
                Log.d("TCP AsyncTask", "SendDataToNetwork: Writing received message to socket");
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        try {
                            byte[] sendByte = new byte[4];
                            // Example for cmd 5: the frame is 2, 5, 0, 0, which is a zero-length
                            // payload.
                            sendByte[0] = 2;
                            sendByte[1] = ((byte)cmd);
                            sendByte[2] = ((byte)(0 % 256));
                            sendByte[3] = ((byte)(0 / 256));
                            TCP_AsyncTask.this.os.write(sendByte);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("TCP AsyncTask", "SendDataToNetwork: Message send failed. Caught an exception");
                        }
                    }
                }).start();
                return true;
            }
            Log.i("TCP AsyncTask", "SendDataToNetwork: Cannot send message. Socket is closed");
        }
        return false;
    }

    /**
     * Unlike the one-argument version, this method does not check for a null socket; the resulting
     * exception is caught below, and false is returned.
     */
    public boolean SendDataToNetwork(final int cmd, final int add, final byte[] inData)
    {
        try
        {
            if (this.socket.isConnected())
            {
                Log.d("TCP AsyncTask", "SendDataToNetwork: Writing received message to socket");
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            byte[] sendByte = new byte[4 + add];
                            int ptr = 0;
                            sendByte[(ptr++)] = 2;
                            sendByte[(ptr++)] = ((byte)cmd);
                            // Example for add = 300: the bytes are 300 % 256 = 44 and then 300 /
                            // 256 = 1, low byte first, so add must stay below 65536.
                            sendByte[(ptr++)] = ((byte)(add % 256));
                            sendByte[(ptr++)] = ((byte)(add / 256));
                            // inData must hold at least add bytes; a shorter array throws inside
                            // the thread, and the exception is only logged.
                            for (int i = 0; i < add; i++) {
                                sendByte[(ptr++)] = inData[i];
                            }
                            TCP_AsyncTask.this.os.write(sendByte);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            Log.i("TCP AsyncTask", "SendDataToNetwork: Message send failed. Caught an exception");
                        }
                    }
                }).start();
                return true;
            }
            Log.i("TCP AsyncTask", "SendDataToNetwork: Cannot send message. Socket is closed");
        }
        catch (Exception e) {}

        return false;
    }

    /**
     * Runs on the UI thread, so RecCmdProcess and its listener are called there.
     */
    protected void onProgressUpdate(byte[]... values)
    {
        if (values.length > 0)
        {
            Log.i("TCP AsyncTask", "onProgressUpdate: " + values[0].length + " bytes received.");
            this.mRecProcess.Data_Receive_Process_WP_MEAS(values[0]);
        }
    }

    protected void onCancelled()
    {
        Log.i("TCP AsyncTask", "Cancelled.");
    }

    protected void onPostExecute(Boolean result)
    {
        if (result.booleanValue())
        {
            // Sends the 16 error marker through the same decode path used for real data.
            this.mRecProcess.Data_Receive_Process_WP_MEAS(new byte[] { 16 });

            Log.i("TCP AsyncTask", "onPostExecute: Completed with an Error.");
        }
        else
        {
            Log.i("TCP AsyncTask", "onPostExecute: Completed.");
        }
    }

    /**
     * Closing the socket makes a blocked read throw. If the task was not cancelled, doInBackground
     * then returns true, and the listener gets a socket-error callback.
     */
    public void disconnect()
    {
        try
        {
            Log.d("TCP AsyncTask", "Closing the socket connection.");
            if (this.socket != null) {
                this.socket.close();
            }
            if ((this.os != null) & (this.is != null))
            {
                this.os.close();
                this.is.close();
            }
        }
        catch (IOException e)
        {
            Log.e("TCP AsyncTask", "disconnect(): " + e.toString());
        }
    }
}
