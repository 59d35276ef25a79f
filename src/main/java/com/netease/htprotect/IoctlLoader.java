/*
 * Binds four command numbers to ProtectFactory methods so that factory.ioctl can dispatch them.
 * Each command uses the context passed at dispatch time, not the one given to load. Registering a
 * number again replaces the earlier command, so calling load twice leaves one command per number.
 */
package com.netease.htprotect;

import com.netease.htprotect.factory.ProtectFactory;

import android.content.Context;

/**
 * Registers the ioctl commands; each one runs an operation the facade already offers.
 */
public class IoctlLoader {
    public static final int CMD_GET_INFO = 1;
    public static final int CMD_SET_ROLE_ID = 2;
    public static final int CMD_ENCODE_LOCAL = 3;
    public static final int CMD_DECODE_LOCAL = 4;

    public static void load(final ProtectFactory factory, Context context) {
        factory.registerIoctl(CMD_GET_INFO, new ProtectFactory.IoctlCommand() {
            @Override
            public String run(Context ctx, String info) {
                // The info argument is ignored; the cache's JSON is returned.
                return factory.getInfo(ctx);
            }
        });
        factory.registerIoctl(CMD_SET_ROLE_ID, new ProtectFactory.IoctlCommand() {
            @Override
            public String run(Context ctx, String info) {
                factory.setRoleId(ctx, info);
                // setRoleId returns nothing, so the command answers with an empty string.
                return "";
            }
        });
        factory.registerIoctl(CMD_ENCODE_LOCAL, new ProtectFactory.IoctlCommand() {
            @Override
            public String run(Context ctx, String info) {
                // Can return null when encryption fails, unlike decode, which returns "".
                return factory.encodeLocal(ctx, info);
            }
        });
        factory.registerIoctl(CMD_DECODE_LOCAL, new ProtectFactory.IoctlCommand() {
            @Override
            public String run(Context ctx, String info) {
                return factory.decodeLocal(ctx, info);
            }
        });
    }
}
