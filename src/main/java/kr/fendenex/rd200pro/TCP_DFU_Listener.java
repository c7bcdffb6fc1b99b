/*
 * Callback interface receiving Struct.DFU state codes from RecCmdProcess.
 */
package kr.fendenex.rd200pro;

public abstract interface TCP_DFU_Listener
{
    public abstract void DFUCallBack(int state);
}
