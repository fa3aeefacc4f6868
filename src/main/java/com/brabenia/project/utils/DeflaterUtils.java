/*
 * Compresses a string with Deflater at its fastest level and Base64-encodes the bytes without
 * padding; unzipString reverses both steps. The two methods only work as a pair, because they
 * agree on the zlib format, the NO_PADDING flag and the platform default charset.
 */
package com.brabenia.project.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/*
 *@描述 压缩工具类
 */
public class DeflaterUtils {
    /**
     * 压缩
     *
     * @param str
     * @return
     */
    public static String zipString(String str) {
        Deflater deflater = new Deflater(Deflater.BEST_SPEED);
        deflater.setInput(str.getBytes());
        deflater.finish();
        final byte[] bytes = new byte[256];
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(256);
        // Compressed output is drained in 256-byte chunks until the deflater reports it is
        // finished. The finish() call above must come first, or finished() never turns true.
        while (!deflater.finished()) {
            int length = deflater.deflate(bytes);
            outputStream.write(bytes, 0, length);
        }
        deflater.end();
        return Base64.encodeToString(outputStream.toByteArray(),
                Base64.NO_PADDING);
    }

    /**
     * 解压缩
     *
     * @param str
     * @return
     */
    public static String unzipString(String str) {
        byte[] decode = Base64.decode(str, Base64.NO_PADDING);
        Inflater inflater = new Inflater();
        inflater.setInput(decode);
        final byte[] bytes = new byte[256];
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(256);
        try {
            while (!inflater.finished()) {
                int length = inflater.inflate(bytes);
                outputStream.write(bytes, 0, length);
            }
        } catch (DataFormatException e) {
            e.printStackTrace();
            // Corrupt or non-zlib input is printed and yields null. The finally block still
            // releases the inflater.
            return null;
        } finally {
            inflater.end();
        }
        // The bytes are decoded with the default charset, which matches getBytes() in zipString.
        return outputStream.toString();
    }
}
