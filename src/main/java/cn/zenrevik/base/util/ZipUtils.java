/*
 * Extracts a zip file into a directory and inflates zlib-compressed byte arrays in memory. unzip
 * writes each entry under the target directory and closes the streams it opens in finally blocks.
 * inflate collects output in 1024-byte steps until the stream ends.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.base.log.LogManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
    private static String TAG = "ZipUtils";

    public static void unzip(String zipPath, String destDir) throws IOException {
        // The trailing slash lets entry names be appended directly to destDir.
        if (!destDir.endsWith("/")) {
            destDir = destDir + "/";
        }
        File file = new File(destDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The canonical form plus a separator makes the prefix test compare whole directory names.
        // With a target of /data/out, a path such as /data/outside/x does not match, and neither
        // does an entry resolving to the target itself.
        String destPath = file.getCanonicalPath() + File.separator;
        ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(new File(zipPath)));
        try {
            while (true) {
                ZipEntry nextEntry = zipInputStream.getNextEntry();
                if (nextEntry == null) {
                    return;
                } else if (!new File(destDir + nextEntry.getName()).getCanonicalPath().startsWith(destPath)) {
                    // entries that would land outside the target directory are skipped
                    continue;
                } else if (nextEntry.isDirectory()) {
                    new File(destDir + nextEntry.getName() + "/").mkdirs();
                } else {
                    File outFile = new File(destDir + nextEntry.getName());
                    // Parent folders are created for files whose directory entry came later or is
                    // absent from the archive.
                    if (!outFile.getParentFile().exists()) {
                        outFile.getParentFile().mkdirs();
                    }
                    // An existing file at that path is overwritten. read returns -1 at the end of
                    // the current entry, not at the end of the archive.
                    FileOutputStream fileOutputStream = new FileOutputStream(outFile);
                    try {
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int read = zipInputStream.read(buffer, 0, 1024);
                            if (read == -1) {
                                break;
                            }
                            fileOutputStream.write(buffer, 0, read);
                        }
                    } finally {
                        fileOutputStream.close();
                    }
                }
            }
        } finally {
            zipInputStream.close();
        }
    }

    public static byte[] inflate(byte[] data, int offset, int length) throws DataFormatException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(data.length);
        Inflater inflater = new Inflater();
        // Everything from offset to the end of data is given to the inflater.
        inflater.setInput(data, offset, data.length - offset);
        LogManager.debug(TAG, "length : " + data.length + " start : " + offset);
        try {
            byte[] buffer = new byte[1024];
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                // Getting no output while the inflater needs more input or a preset dictionary
                // means the data cannot finish, so this throws instead of looping forever.
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new DataFormatException("incomplete or dictionary-dependent data");
                }
                byteArrayOutputStream.write(buffer, 0, count);
            }
            return byteArrayOutputStream.toByteArray();
        } finally {
            // end releases the inflater's native memory on both success and failure.
            inflater.end();
        }
    }
}
