/*
 * Stand-in for the Yixin open SDK's broadcast protocol: the fields the Yixin app puts in the
 * extras of its broadcast to the game (launch command and others).
 */
package im.yixin.open.sdk.channel;

import android.content.Intent;
import android.os.Bundle;

public class YXMessageProtocol {
    public static final String KEY_APP_ID = "_yxapi_protocol_appid";
    public static final String KEY_COMMAND = "_yxapi_protocol_command";
    public static final String KEY_SDK_VERSION = "_yxapi_protocol_sdkversion";
    public static final String KEY_APP_PACKAGE = "_yxapi_protocol_apppackage";

    private String appId;
    private String command;
    private int sdkVersion;
    private String appPackage;

    public static YXMessageProtocol parseProtocol(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return null;
        }
        YXMessageProtocol protocol = new YXMessageProtocol();
        protocol.appId = extras.getString(KEY_APP_ID);
        protocol.command = extras.getString(KEY_COMMAND);
        protocol.sdkVersion = extras.getInt(KEY_SDK_VERSION);
        protocol.appPackage = extras.getString(KEY_APP_PACKAGE);
        return protocol;
    }

    /** A message names its command and the package of the app that sent it. */
    public boolean isValid() {
        return !YXMessageUtil.isBlank(command) && !YXMessageUtil.isBlank(appPackage);
    }

    public String getAppId() {
        return appId;
    }

    public String getCommand() {
        return command;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public String getAppPackage() {
        return appPackage;
    }
}
