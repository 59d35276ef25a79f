package im.yixin.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class FileUtil {

    /** Deletes a file or a whole directory. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /** Creates an empty file and its parent directories; an existing file is replaced when overwrite. */
    public static boolean create(File file, boolean overwrite) {
        if (file.exists()) {
            if (!overwrite) {
                return false;
            }
            delete(file);
        }
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            YXLog.e(FileUtil.class, "create " + file, e);
            return false;
        }
    }

    /** Lower-case hex MD5 of the file's bytes, null when it cannot be read. */
    public static String getFileMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            YXLog.e(FileUtil.class, "md5 " + file, e);
            return null;
        }
    }

    public static void copyFile(File src, File dst) throws IOException {
        copyFile(new FileInputStream(src), dst);
    }

    /** Copies the stream to dst (created with its parent directories) and closes the stream. */
    public static void copyFile(InputStream in, File dst) throws IOException {
        dst.getParentFile().mkdirs();
        try (InputStream is = in; OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = is.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
