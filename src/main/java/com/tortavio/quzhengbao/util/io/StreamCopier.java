/*
 * Copies all remaining bytes from an input stream to an output stream through a 4 KiB buffer and
 * returns the count. Neither stream is closed or flushed, so the caller keeps ownership of both.
 */
package com.tortavio.quzhengbao.util.io;

import android.annotation.SuppressLint;

import androidx.core.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamCopier {

    /**
     * 输入输出流复制
     * @param from 输入流
     * @param to 输出流
     * @return 复制的字节数
     * @throws IOException 读写失败时抛出
     */
    @SuppressLint("RestrictedApi")
    public static long copyStream(InputStream from, OutputStream to) throws IOException {
        // A null stream fails here with an exception before any read.
        Preconditions.checkNotNull(from);
        Preconditions.checkNotNull(to);
        byte[] buf = new byte[4096];
        long total = 0L;
        while (true) {
            final int r = from.read(buf);
            // Only -1 ends the loop; a read returning 0 writes nothing and reads again.
            if (r == -1) {
                break;
            }
            to.write(buf, 0, r);
            total += r;
        }
        return total;
    }
}
