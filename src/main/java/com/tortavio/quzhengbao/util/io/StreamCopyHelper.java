/*
 * Wraps StreamCopier with optional closing of the input stream, done in a finally block so it
 * happens even when the copy throws. The output stream is never closed here, and the byte count is
 * discarded.
 */
package com.tortavio.quzhengbao.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamCopyHelper {


    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        // The two-argument form always closes the input.
        copyStream(input, output, true);
    }

    /**
     * 输入输出流复制方法
     * @param input 输入流
     * @param output 输出流
     * @param closeInput 是否关闭输入流，true则会关闭，默认true
     * @throws IOException 读写失败时抛出
     */
    public static void copyStream(InputStream input, OutputStream output, boolean closeInput) throws IOException {
        try {
            StreamCopier.copyStream(input, output);
        } finally {
            // If both the copy and the close throw, the close exception propagates and the copy
            // exception is lost, as Java finally blocks work.
            if (closeInput) {
                input.close();
            }
        }
    }
}
