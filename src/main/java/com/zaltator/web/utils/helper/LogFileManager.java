/*
 * Rotates text log files inside one directory. writeLogToFile keeps writing to the file it holds
 * until that file reaches the size cap, then asks getNewLogFile for a target. getNewLogFile lists
 * files whose lowercase names start with "log" and end in ".txt" and sorts them oldest first by
 * modification time. When more than three exist it deletes the oldest one. It reuses the newest
 * file only if that file is under the cap and its name holds today's date; otherwise it creates a
 * new file named from the current minute.
 */
package com.zaltator.web.utils.helper;

import com.zaltator.web.utils.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class LogFileManager {

    private static final int LOG_FILES_MAX_NUM = 3;

    /**
     * Size cap in bytes: 2 * 1024 * 1024 = 2,097,152, checked against File.length().
     */
    private static final int LOG_FILE_MAX_SIZE = 2 * 1024 * 1024;

    private String mLogFileDir;

    private File mCurrentLogFile;

    /**
     * Minute resolution, so the name carries 12 digits and two files created in the same minute
     * get the same path.
     */
    private static final SimpleDateFormat LOG_FILE_DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmm");

    /**
     * Filled on first use by isTodayFile and kept for the life of the instance.
     */
    private String todayTimeStr = "";

    private FileFilter fileFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            String tmp = file.getName().toLowerCase();
            return tmp.startsWith("log") && tmp.endsWith(".txt");
        }
    };

    public LogFileManager(String logFileDir) {
        mLogFileDir = logFileDir;
    }

    public void createNewFile() {
        // Only creates a file when none is held yet or the held name contains "null".
        if (mCurrentLogFile == null || mCurrentLogFile.getName().contains("null")) {
            mCurrentLogFile = createNewLogFile();
        }
    }

    public void writeLogToFile(String logMessage) {
        if (mCurrentLogFile == null || mCurrentLogFile.length() >= LOG_FILE_MAX_SIZE) {
            mCurrentLogFile = getNewLogFile();
            // A null result gets exactly one more attempt; if that also fails, the message is
            // dropped below.
            if (mCurrentLogFile == null)
                mCurrentLogFile = getNewLogFile();
        }
        if (mCurrentLogFile != null)
            FileUtils.writeToFile(logMessage, mCurrentLogFile.getPath());
    }

    private boolean isTodayFile(File f) {
        String name = f.getName();
        if (todayTimeStr == null || todayTimeStr.isEmpty()) {
            SimpleDateFormat cdf = new SimpleDateFormat("yyyyMMdd");
            todayTimeStr = cdf.format(new Date());
        }
        return name.contains(todayTimeStr);
    }

    private File getNewLogFile() {

        File dir = new File(mLogFileDir);
        File[] files = dir.listFiles(fileFilter);

        File lastLogFile;

        if (files == null || files.length == 0) {
            lastLogFile = createNewLogFile();
        } else {
            List<File> sortedFiles = sortFiles(files);

            // Counts the files before deleting, so at most one file (the oldest) is removed per
            // call.
            if (files.length > LOG_FILES_MAX_NUM) {
                FileUtils.delete(sortedFiles.get(0));
            }
            lastLogFile = sortedFiles.get(sortedFiles.size() - 1);
            // Example: if the newest file is 1 MB but its name lacks today's yyyyMMdd string, a
            // new file is still created.
            if (lastLogFile.length() >= LOG_FILE_MAX_SIZE || !isTodayFile(lastLogFile))
                lastLogFile = createNewLogFile();

        }
        return lastLogFile;
    }

    private File createNewLogFile() {
        return FileUtils.createFile(mLogFileDir + "/Log_" + LOG_FILE_DATE_FORMAT.format(new Date())
                + ".txt");
    }

    private List<File> sortFiles(File[] files) {
        // The list is backed by the array, so sorting reorders the array as well.
        List<File> fileList = Arrays.asList(files);
        Collections.sort(fileList, new FileComparator());
        return fileList;
    }

    private class FileComparator implements Comparator<File> {

        @Override
        public int compare(File file1, File file2) {
            // Equal timestamps return 1, so this comparator never reports two files as equal.
            return file1.lastModified() < file2.lastModified() ? -1 : 1;
        }
    }
}
