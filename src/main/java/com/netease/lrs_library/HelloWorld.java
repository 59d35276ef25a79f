/*
 * Static helpers for Unity: a fixed greeting and a check that Unity has a current activity.
 */
package com.netease.lrs_library;

import com.unity3d.player.UnityPlayer;

public final class HelloWorld{
    public static String helloWorld(){
        return "Hello World From LRS";
    }

    public static boolean Test(){
        return UnityPlayer.currentActivity != null;
    }
}
