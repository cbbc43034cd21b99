/*
 * Opens, reads, copies, renames, creates, appends to and deletes files. Copying chains
 * file2Instream, which yields null for an empty path or a missing file, into inStream2File, which
 * writes up to a byte limit and closes both streams. The helpers report failure by returning null
 * or false, or by logging or printing the exception, and don't throw it. Only delete and
 * createFile are synchronized on the class.
 */
package com.zaltator.web.utils;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

/**
 * 功能描述: 文件操作工具类
 */
public class FileUtils {

    public final static String LOG_TAG = "FileUtils";

    /**
     * Returns null for a null or empty path, a missing file, or a file that can't be opened. The
     * caller owns the returned stream and must close it.
     */
    public static InputStream file2Instream(String file){
        InputStream result = null;
        if(file != null && !file.isEmpty()){
            File source = new File(file );
            result = file2Instream(source);

        }

        return result;
    }

    private static InputStream file2Instream(File file){
        InputStream result = null;
        if(file != null && file.exists()){
            try {
                result = new FileInputStream(file);
            } catch (FileNotFoundException e) {

                FileLogUtils.i(LOG_TAG,"file2Instream " + "["+ file.getAbsolutePath()+"]" );
            }
        }
        return result;
    }



    /**
     * Reads to the end without closing the input. On an I/O error the bytes read so far are
     * returned, not null; a null input gives null.
     */
    public static byte[] stream2ByteArr(InputStream inStream){
        byte[] result = null;
        if(inStream != null){
            ByteArrayOutputStream outstream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;

            try {
                while( (len = inStream.read(buffer)) != -1){
                    outstream.write(buffer, 0, len);
                }
            } catch (IOException e) {
                FileLogUtils.i(LOG_TAG,"stream2ByteArr " );
            }finally{
                close(outstream);
            }

            result = outstream.toByteArray();
        }
        return result;
    }

    public static void close(Closeable close){
        if(close != null){
            try {
                close.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes at most maxBytesLength bytes and closes both streams, including the input. With a
     * 3000 limit and two 2048-byte reads, the second read writes 2048 - 1096 = 952 bytes.
     * Returns false on an I/O error, which may leave a partial file.
     */
    private static boolean inStream2File(InputStream inStream, File destFile, long maxBytesLength){
        // destFile's path must include a parent directory; a missing parent is created before
        // writing.
        File parent = destFile.getParentFile();
        if(!parent.exists()){
            parent.mkdirs();
        }

        byte[] buffer = new byte[2048];
        long len = -1;
        long allwriteLength = 0;
        FileOutputStream outStream = null;
        try {
           outStream = new FileOutputStream(destFile);

            while( (len = inStream.read(buffer)) != -1){
                allwriteLength = allwriteLength + len;
                if(allwriteLength > maxBytesLength){
                    long needLen = len - (allwriteLength - maxBytesLength);
                    outStream.write(buffer, 0, (int)needLen);
                    break;
                }else{
                    outStream.write(buffer, 0, (int)len);
                }


            }
        } catch (IOException e) {
            FileLogUtils.i(LOG_TAG,"inStream2File" + "["+ destFile +"]" );
            return false;
        }finally{

            close(inStream);
            close(outStream);
        }
        return true;
    }

    /**
     * Returns the result of renameTo, which is false whenever the platform can't perform the move.
     */
    public static boolean rename(String from, String to) {
        File fromFile = new File(from);
        File toFile = new File(to);
        return fromFile.renameTo(toFile);
    }

    /**
     * Returns false when the source cannot be opened, with nothing written, or on an I/O error.
     */
    public static boolean copyFile(String srcFilePath, String desFilePath, long maxBytesLength){
        InputStream inStream = file2Instream(srcFilePath);
        if (inStream == null) {
            return false;
        }
        File file = new File(desFilePath);
        return inStream2File(inStream, file, maxBytesLength);
    }

    /**
     * Also creates any missing parent folders.
     */
    public static void createFolder(String path) {
        File file = new File(path);
        if(!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Paths that StringUtils.strEmpty reports as empty are ignored.
     */
    public static void deleteFile(String path) {
        if(!StringUtils.strEmpty(path)) {
            deleteFile(new File(path));
        }
    }

    /**
     * Children are removed before their folder, because File.delete fails on a non-empty
     * directory. Single failures are ignored and the walk goes on.
     */
    public static void deleteFile(File file) {
        if(file == null || !file.exists()) {
            return;
        }

        if(file.isDirectory()) {
            File[] list = file.listFiles();
            int length = list == null ? 0 : list.length;
            for(int i = 0; i < length; i++) {
                File fileS = list[i];
                deleteFile(fileS);
            }
        }
        file.delete();
    }

    /**
     * 删除文件
     * @return 执行结果
     */
    public static synchronized boolean delete(final File filePath) {
        if (filePath == null) {
            return true;
        }

        if (filePath.isDirectory()) {
            File[] files = filePath.listFiles();
            if (files != null) {
                for (File temp : files) {
                    if (!delete(temp)) {
                        return false;
                    }
                }
            }
        }

        if (filePath.exists()) {
            return filePath.delete();
        }

        return true;
    }

    /**
     * 创建文件
     */
    public static synchronized File createFile(final String filePath) {
        // An existing regular file is returned as it is. An empty path, a path with no parent, or
        // one that can't be created gives null.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        File file = new File(filePath);
        if (file.isFile()) {
            return file;
        }

        File parentDir = file.getParentFile();
        if (parentDir == null) {
            return null;
        }

        if (!parentDir.isDirectory()) {
            if (!parentDir.mkdirs()) {
                return null;
            }
        }

        try {
            // createNewFile returns false when something already exists at the path, such as a
            // directory, and null is returned then.
            boolean ret = file.createNewFile();
            if (ret) {
                return file;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Appends rather than overwrites, because the FileWriter is opened in append mode. Text uses
     * the platform default encoding, and errors are only printed.
     */
    public static void writeToFile(String content, String filePath) {
        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(filePath, true);

            fileWriter.write(content);
            fileWriter.flush();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileWriter != null) {
                    fileWriter.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
