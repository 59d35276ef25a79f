// Stands in for the crash reporter's callback for an uncaught Java exception.
package com.netease.androidcrashhandler.javacrash;

public interface JavaCrashCallBack {
    void crashCallBack(Throwable throwable);
}
