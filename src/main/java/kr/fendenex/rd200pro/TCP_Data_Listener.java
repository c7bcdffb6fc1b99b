/*
 * Callback interface receiving one integer state code per event.
 */
package kr.fendenex.rd200pro;

public abstract interface TCP_Data_Listener
{
    public abstract void TcpDataCallBack(int state);
}
