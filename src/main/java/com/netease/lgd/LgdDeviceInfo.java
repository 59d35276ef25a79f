/*
 * Caches the device id from UniSdkUtils when initDeviceInfo is called and reports free space in
 * KB, using StatFs on either the data partition or external storage. getUdid returns null until
 * initDeviceInfo has run.
 */
package com.netease.lgd;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.netease.lrs.AppActivity;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.math.BigInteger;

public class LgdDeviceInfo {
    /**
     * Must run before getUdid for it to return an id.
     */
    public static void initDeviceInfo(Context context) {
        m_UnisdkDeviceId = UniSdkUtils.getDeviceUDID(context);
        Log.d(AppActivity.TAG, String.format("LgdDeviceInfo.initDeviceInfo = %s", m_UnisdkDeviceId));
    }

    public static String getUdid() { return m_UnisdkDeviceId; }

    public static long getInternalFreeSpace() { return getFreeSpace(false); }
    public static long getExternalFreeSpace() { return getFreeSpace(true); }

    // 返回KB

    private static long getFreeSpace(boolean isExternal) {
        // Free KB is available blocks times block size divided by 1024, with the product formed in
        // BigInteger; e.g. 1000 blocks × 4096 bytes = 4096000 bytes, giving 4000 KB.
        long nSDFreeSize;
        long nSDAvailaBlock;
        long nSDBlockSize;

        StatFs stats = getStats(isExternal);

        // Below API 18 only the int getters exist; from API 18 the long getters are used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            nSDAvailaBlock = stats.getAvailableBlocks();
            nSDBlockSize = stats.getBlockSize();
        } else {
            nSDAvailaBlock = stats.getAvailableBlocksLong();
            nSDBlockSize = stats.getBlockSizeLong();
        }
        // 可用空间
        nSDFreeSize = BigInteger.valueOf(nSDAvailaBlock).multiply(BigInteger.valueOf(nSDBlockSize)) // Byte
                .divide(BigInteger.valueOf(1024)).intValue(); // KB
        Log.d(AppActivity.TAG, String.format("LgdDeviceInfo getFreeSpace(external=%s), availableBlocks=%s, blockSize=%s, total %s KB",
                isExternal, nSDAvailaBlock, nSDBlockSize, nSDFreeSize));
        return nSDFreeSize;
    }

    private static String m_UnisdkDeviceId;

    private static StatFs getStats(boolean isExternal) {
        // true reads the external storage root; false reads the data directory, which is internal
        // storage.
        String path = (isExternal ? Environment.getExternalStorageDirectory().getAbsolutePath() :  Environment.getDataDirectory().getAbsolutePath());
        return new StatFs(path);
    }
}
