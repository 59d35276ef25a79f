/*
 * Does the protection work on the device: local AES-GCM encryption and decryption, HMAC-SHA256
 * data signatures, role fields stored in the cache, and a table of numbered commands. init must
 * run first, because it creates the cache and derives the key that every other method uses. The
 * key comes only from the game id, so the same id gives the same key on each start, and text
 * encrypted earlier still decrypts. IoctlLoader fills the command table and ioctl dispatches from
 * it.
 */
package com.netease.htprotect.factory;

import android.content.Context;
import android.util.Base64;
import android.util.SparseArray;

import com.netease.htprotect.cache.Cache;
import com.netease.htprotect.cache.CacheImpl;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Does the facade's work on the device: AES-GCM local encryption and HMAC data signatures with a
 * key derived from the game id, role fields kept in the cache, and the registered ioctl commands.
 */
public class ProtectFactory {
    public interface IoctlCommand {
        String run(Context context, String info);
    }

    /**
     * 12-byte IV, the GCM standard size, placed before the ciphertext.
     */
    private static final int IV_LENGTH = 12;
    /**
     * 128-bit tag, which adds 16 bytes to each ciphertext.
     */
    private static final int TAG_BITS = 128;

    /**
     * Guarded by this object's lock through registerIoctl and ioctl.
     */
    private final SparseArray<IoctlCommand> ioctlCommands = new SparseArray<>();
    private Cache cache;
    private byte[] key;

    public void init(Context context, String gameId) {
        cache = new CacheImpl();
        cache.init(context);
        cache.put("gameId", gameId);
        try {
            // The first 16 bytes of SHA-256 give an AES-128 key; the HMAC in getDataSign uses the
            // same bytes.
            key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(gameId.getBytes(StandardCharsets.UTF_8)), 16);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // Output is Base64 of the random IV followed by the ciphertext and its tag; null on failure.
    public String encodeLocal(Context context, String input) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh random IV per call means the same input encrypts differently each time.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, iv));
            byte[] encrypted = cipher.doFinal(input.getBytes(StandardCharsets.UTF_8));
            // A 5-byte input gives 12 + 5 + 16 = 33 bytes, which becomes 44 Base64 characters.
            return Base64.encodeToString(ByteBuffer.allocate(IV_LENGTH + encrypted.length).put(iv).put(encrypted).array(), Base64.NO_WRAP);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    // An empty string when the input was not made by encodeLocal with this game's key.
    public String decodeLocal(Context context, String input) {
        try {
            byte[] data = Base64.decode(input, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The IV is read from the first 12 decoded bytes; fewer than 12 throws
            // IllegalArgumentException and the method returns "".
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
            // A wrong key or altered data fails the GCM tag check, which throws a
            // GeneralSecurityException caught below.
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }

    public void setRole(Context context, String roleName, String roleLevel, String zoneCode) {
        // Shares roleName and roleLevel with setRoleInfo, so whichever runs last wins. A null
        // value removes the key, so getInfo omits it.
        cache.put("roleName", roleName);
        cache.put("roleLevel", roleLevel);
        cache.put("zoneCode", zoneCode);
    }

    public void setRoleInfo(Context context, String name, String level, String serverId, String createTime, String reborn) {
        // Overwrites the same name and level keys as setRole, but writes serverId instead of
        // zoneCode, so an earlier zoneCode stays in the cache.
        cache.put("roleName", name);
        cache.put("roleLevel", level);
        cache.put("serverId", serverId);
        cache.put("createTime", createTime);
        cache.put("reborn", reborn);
    }

    public void setRoleId(Context context, String info) {
        cache.put("roleId", info);
    }

    // HMAC-SHA256 over the version and the data, hex; null on failure.
    public String getDataSign(Context context, String data, int version) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            // The version and a colon are hashed before the data, so version 2 and data abc sign
            // the bytes 2:abc, and changing the version changes the signature.
            mac.update((version + ":").getBytes(StandardCharsets.UTF_8));
            StringBuilder sign = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                // Byte arguments format as unsigned, so -1 prints ff and the signature is 64 hex
                // digits.
                sign.append(String.format("%02x", b));
            }
            return sign.toString();
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    public String getInfo(Context context) {
        return cache.getInfo();
    }

    public synchronized void registerIoctl(int cmd, IoctlCommand command) {
        // A second registration for the same number replaces the first.
        ioctlCommands.put(cmd, command);
    }

    // Unknown commands answer an empty string.
    public synchronized String ioctl(Context context, int cmd, String info) {
        IoctlCommand command = ioctlCommands.get(cmd);
        // The command runs while this object's lock is held, so commands execute one at a time and
        // a command must not wait on another thread that calls ioctl.
        return command == null ? "" : command.run(context, info);
    }
}
