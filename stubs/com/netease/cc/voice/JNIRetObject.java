// Stands in for the CC voice engine's native return value: result is JSON text, null when the
// engine did not answer.
package com.netease.cc.voice;

public class JNIRetObject {
    public String result;

    public JNIRetObject(String result) {
        this.result = result;
    }
}
