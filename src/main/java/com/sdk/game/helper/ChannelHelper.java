/*
 * Static helpers that read a channel string from the installed APK file. One source is the name of
 * a marker entry under META-INF, the other is the ZIP archive comment. The META-INF path takes the
 * first entry whose name starts with the key prefix and returns the text after its first
 * underscore. The comment path reads the two-byte little-endian comment length at the end of the
 * file and decodes that many bytes before it as UTF-8.
 */
package com.sdk.game.helper;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelHelper {

    private static String mChannelId = null;

    private ChannelHelper() {
    }

    /**
     * 从apk包的META-INF中读取channel id
     */
    public static String getChannelFromMETAINF(Context context) {
        // Stays empty when no entry matches or the archive cannot be opened, which makes the
        // method return an empty string.
        String channel = "";
        // 从apk包中获取
        String sourceDir = context.getApplicationInfo().sourceDir;
        // 注意这里：默认放在meta-inf/里， 所以需要再拼接一下
        String key = "META-INF/sdkchannel_";
        ZipFile zipFile = null;

        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith(key)) {
                    channel = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        String[] parts = channel.split("_");
        // A name that is exactly the prefix splits into one part, because trailing empty strings
        // are dropped, so it yields an empty string.
        if (parts == null || parts.length < 2) {
            return "";
        } else {
            // Example: META-INF/sdkchannel_abc_d splits so that parts[0] is META-INF/sdkchannel;
            // skipping its length plus one gives abc_d, so later underscores are kept.
            return channel.substring(parts[0].length() + 1);

        }

    }

    /**
     * 从apk的zip注释中读取
     */
    public static String getChannelFromComment(Context context) {
        return readChannel(context);
    }

    private static String readChannel(Context context) {
        File apk = new File(context.getPackageCodePath());
        // 则先获取文件长度
        // 然后 读取 最后两个字节 (Total Length  of comments数据),就是 comment的大小
        // 然后 改变偏移 的内容为comment的大小 就是整个 偏移的大小, 这样就能读取meta-data 和 comment的内容
        RandomAccessFile randomAccessFile = null;
        String comment = null;
        try {
            randomAccessFile = new RandomAccessFile(apk, "r");
            long fileLength = randomAccessFile.length();

            // TotalLengthofComment字段为两个字节，所以2表示该文件的tetalLengthofComment
            // 字段
            final int totalLengthLength = 2;
            // 读totalLengthofComment字段到byte[2]
            byte[] totalLengthBuff = new byte[totalLengthLength];
            // 重新设置文件指针
            long totalLengthPos = fileLength - totalLengthLength;
            // This takes the comment to be the last thing in the file, with its length in the
            // final two bytes. A failing seek or read is caught below and leaves comment null.
            randomAccessFile.seek(totalLengthPos);
            randomAccessFile.readFully(totalLengthBuff);
            // 解析totalLengthofComment字段,读取此文件的totalLengthofComment
            int totalLength = stream2Short(totalLengthBuff, 0);

            byte[] commentBuff = new byte[totalLength];
            long commentPos = totalLengthPos - totalLength;
            randomAccessFile.seek(commentPos);
            randomAccessFile.readFully(commentBuff);
            // 最后要根据UTF-8的编码方式再对commentBuff解码

            comment = new String(commentBuff, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null when any step of the read fails, unlike the META-INF path, which returns an empty
        // string.
        return comment;
    }

    /**
     * short 转化成 因为是小端所以 是 pStream[iOffset+1]<<8 | pStream[iOffset]
     */
    private static short stream2Short(byte[] pStream, int iOffset) {

        ByteBuffer buf = ByteBuffer.allocate(2);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        buf.put(pStream[iOffset]);
        buf.put(pStream[iOffset + 1]);
        // Example: bytes 0x10, 0x00 read as little-endian give 16.
        return buf.getShort(0);
    }

}
