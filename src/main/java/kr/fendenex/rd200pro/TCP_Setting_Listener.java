/*
 * Callback interface receiving one integer state code per event.
 */
package kr.fendenex.rd200pro;

public abstract interface TCP_Setting_Listener
{
    public abstract void SettingCallBack(int state);
}
