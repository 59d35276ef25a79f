// Stands in for the crash reporter's hook that runs before a report is posted.
package com.netease.androidcrashhandler.callback;

public interface IPrePostCallBack {
    void prePostHandle();
}
