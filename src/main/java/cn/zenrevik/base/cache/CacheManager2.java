package cn.zenrevik.base.cache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The file store behind {@link CacheManager}. An entry lives in
 * {@code <root>/<key>/<hash of category>_<version, 4 digits>_<saveTime>_<seconds>.tmp} holding
 * just the value's bytes (readers such as ImageRunner find picture files by that name). An entry older than its seconds (when above 0) counts as missing. Plain strings
 * (putString) never expire.
 */
public class CacheManager2 {
    private static final String STRING_ENTRY = "__string__";

    private static volatile File root;

    /**
     * Sets the directory the cache lives in; nothing is stored or found before this.
     */
    public static void init(String dir) {
        if (dir != null) {
            root = new File(dir);
        }
    }

    public void save(String key, int cacheSeconds, int version, String category, String value) {
        if (value != null) {
            saveBytes(key, cacheSeconds, version, category, value.getBytes(StandardCharsets.UTF_8));
        }
    }

    public void saveBytes(String key, int cacheSeconds, int version, String category, byte[] value) {
        File file = entry(key, category);
        if (file == null || value == null) {
            return;
        }
        file.delete();
        file = new File(file.getParentFile(), String.valueOf(category).hashCode() + "_"
                + String.format(java.util.Locale.ROOT, "%04d", version) + "_" + System.currentTimeMillis() + "_" + cacheSeconds + ".tmp");
        file.getParentFile().mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(value);
        } catch (IOException e) {
            file.delete();
        } finally {
            close(out);
        }
    }

    /**
     * Drops every entry stored under key.
     */
    public void remove(String key) {
        File dir = dir(key);
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /**
     * Drops the entry stored under key for category.
     */
    public void remove(String key, String category) {
        File file = entry(key, category);
        if (file != null) {
            file.delete();
        }
    }

    public void putString(String key, String value) {
        save(key, 0, 0, STRING_ENTRY, value);
    }

    public String getString(String key, String defValue) {
        String value = getCachedText(key, STRING_ENTRY);
        return value == null ? defValue : value;
    }

    /**
     * When an entry was last saved under key, or 0.
     */
    public long getLastModified(String key) {
        File dir = dir(key);
        File[] files = dir == null ? null : dir.listFiles();
        long last = 0;
        if (files != null) {
            for (File f : files) {
                last = Math.max(last, f.lastModified());
            }
        }
        return last;
    }

    /** Bytes stored under key, all categories together. */
    public long getSize(String key) {
        File dir = dir(key);
        File[] files = dir == null ? null : dir.listFiles();
        long size = 0;
        if (files != null) {
            for (File f : files) {
                size += f.length();
            }
        }
        return size;
    }

    public boolean hasKey(String key, String category) {
        return getBytes(key, category) != null;
    }

    public String getCachedText(String key, String category) {
        byte[] data = getBytes(key, category);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /**
     * The stored value, or null when there is none or it has expired.
     */
    public byte[] getBytes(String key, String category) {
        File file = entry(key, category);
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                all.write(buffer, 0, n);
            }
            String[] name = file.getName().substring(0, file.getName().length() - 4).split("_");
            long saved = Long.parseLong(name[name.length - 2]);
            int seconds = Integer.parseInt(name[name.length - 1]);
            if (seconds > 0 && System.currentTimeMillis() - saved > seconds * 1000L) {
                return null;
            }
            return all.toByteArray();
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            close(in);
        }
    }

    private static File dir(String key) {
        File r = root;
        return r == null || key == null ? null : new File(r, key);
    }

    private static File entry(String key, String category) {
        File dir = dir(key);
        if (dir == null) {
            return null;
        }
        String prefix = String.valueOf(category).hashCode() + "_";
        File[] found = dir.listFiles((d, n) -> n.startsWith(prefix) && n.endsWith(".tmp"));
        return found != null && found.length > 0 ? found[0] : new File(dir, prefix + "0000_0_0.tmp");
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }
}
