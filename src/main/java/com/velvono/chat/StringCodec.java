/*
 * Compresses text to gzip bytes and Base64 text and back, always using UTF-8 for the characters.
 * compressBase64 runs gzip and then Base64.encodeToString; decompressBase64 runs Base64.decode and
 * then gunzip. The two public Base64 methods turn every failure into an empty string, while gzip
 * and gunzip throw IOException to their caller. The $default bridges fill in the flag when a
 * caller leaves it out.
 */
package com.velvono.chat;

import android.util.Base64;

import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class StringCodec {
    public static StringCodec instance;

    static {
        new StringCodec();
    }

    private StringCodec() {
        instance = this;
    }

    // Default-argument bridge: the Base64 flag defaults to 8 (URL_SAFE).
    public static String compressBase64$default(StringCodec codec, String content, int flag, int mask, Object marker) {
        // Bit 2 of mask marks the flag as omitted, so the passed value is replaced; the marker is
        // unused.
        if ((mask & 2) != 0) {
            flag = Base64.URL_SAFE;
        }
        return codec.compressBase64(content, flag);
    }

    // Default-argument bridge: the Base64 flag defaults to 8 (URL_SAFE).
    public static String decompressBase64$default(StringCodec codec, String content, int flag, int mask, Object marker) {
        // Same mask rule as compressBase64$default, so text packed with the default flag must be
        // unpacked with the default or with the same explicit flag.
        if ((mask & 2) != 0) {
            flag = Base64.URL_SAFE;
        }
        return codec.decompressBase64(content, flag);
    }

    /**
     * Example: gzip("") still returns a non-empty array, because the gzip header and trailer are
     * written even when there is no text.
     */
    public final byte[] gzip(String content) throws IOException {
        Intrinsics.checkParameterIsNotNull(content, "content");
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        OutputStream gZIPOutputStream = new GZIPOutputStream(byteArrayOutputStream);
        Charset charset = Charsets.UTF_8;
        Writer outputStreamWriter = new OutputStreamWriter(gZIPOutputStream, charset);
        // An OutputStreamWriter is never a BufferedWriter, so this always wraps it in an 8192-char
        // buffer.
        Writer bufferedWriter = outputStreamWriter instanceof BufferedWriter ? (BufferedWriter) outputStreamWriter : new BufferedWriter(outputStreamWriter, 8192);
        bufferedWriter.write(content);
        // flushes the buffered text and writes the gzip trailer before the bytes are taken
        bufferedWriter.close();
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        Intrinsics.checkExpressionValueIsNotNull(byteArray, "bos.toByteArray()");
        return byteArray;
    }

    /**
     * Reads the whole decompressed stream as UTF-8 text; the finally block closes the reader, and
     * with it the gzip stream, even when reading fails. Bytes that are not gzip data make the
     * GZIPInputStream constructor throw IOException before the try is reached.
     */
    public final String gunzip(byte[] content) throws IOException {
        Intrinsics.checkParameterIsNotNull(content, "content");
        InputStream gZIPInputStream = new GZIPInputStream(new ByteArrayInputStream(content));
        Charset charset = Charsets.UTF_8;
        Reader inputStreamReader = new InputStreamReader(gZIPInputStream, charset);
        Reader bufferedReader = inputStreamReader instanceof BufferedReader ? (BufferedReader) inputStreamReader : new BufferedReader(inputStreamReader, 8192);
        try {
            return TextStreamsKt.readText(bufferedReader);
        } finally {
            bufferedReader.close();
        }
    }

    public final String compressBase64(String content, int flag) {
        Intrinsics.checkParameterIsNotNull(content, "content");
        try {
            // The flag picks Base64 options such as the alphabet; the same flag must be passed to
            // decompressBase64 to get the text back.
            String encodeToString = Base64.encodeToString(gzip(content), flag);
            Intrinsics.checkExpressionValueIsNotNull(encodeToString, "Base64.encodeToString(gzip(content), flag)");
            return encodeToString;
        } catch (Exception ignored) {
            return "";
        }
    }

    public final String decompressBase64(String content, int flag) {
        Intrinsics.checkParameterIsNotNull(content, "content");
        try {
            // Malformed Base64 or non-gzip bytes land in the catch and give "", so an empty result
            // cannot tell a failure apart from empty original text.
            byte[] decode = Base64.decode(content, flag);
            Intrinsics.checkExpressionValueIsNotNull(decode, "Base64.decode(content, flag)");
            return gunzip(decode);
        } catch (Exception ignored) {
            return "";
        }
    }
}
