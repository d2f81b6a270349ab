package com.tencent.appbooster.service;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class ShellUtils {
    public static final String CMD_PS = "ps";
    public static final String CMD_CD = "cd";
    public static final String CMD_LS = "ls";
    public static final String CMD_CHMOD = "chmod";
    public static final String CMD_KILL = "kill";
    public static final String CMD_WGET = "./wget";
    public static final String CMD_RM = "rm";
    public static final String CMD_MV = "mv";

    private ShellUtils() {
    }

    /**
     * Runs params as one process without a shell, so pipes and wildcards are not expanded. Only
     * stdout is read, to its end, before the process is destroyed; stderr is discarded. Returns
     * lines split on "\n", or null on IOException. Empty output gives one empty string.
     */
    public static String[] execCommandInDir(File dir, String... params) {
        try {
            StringBuffer result = new StringBuffer();
            ProcessBuilder builder = new ProcessBuilder(params);
            if (null != dir) {
                builder.directory(dir);
            }

            builder.redirectErrorStream(false);
            // unread, a full error pipe would stop the process before its output ends
            builder.redirectError(new File("/dev/null"));
            Process process = builder.start();
            InputStream is = process.getInputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                result.append(new String(buffer, 0, length));
            }
            is.close();
            process.destroy();
            String resultStr = result.toString();
            return resultStr.split("\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String[] execCommand(String... params) {
        return execCommandInDir(null, params);
    }

    /**
     * Runtime.exec splits the string on whitespace; it neither waits for the process nor reads its
     * output.
     */
    public static void execSimple(String params) throws IOException {
        Runtime runtime = Runtime.getRuntime();
        runtime.exec(params);
    }


}
