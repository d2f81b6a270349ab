/*
 * Fetches a url over a plain HttpURLConnection and streams the body into the file named by
 * fileName under savePath. The result code is returned and, if a listener is set, also delivered
 * in a Bundle under "key_errcode". savePath and fileName must be set before download is called,
 * because the output File is built from them.
 */
package com.tencent.appbooster.plugin.cloud.tips.update;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.assistant.BaseDownloader;
import app.assistant.ErrorCodes;

/**
 * Downloads one url by GET into savePath + fileName. 0 on success, else an ErrorCodes code.
 */
public class CloudDownloader extends BaseDownloader {
    private String savePath;
    private String fileName;
    private Listener callback;

    public CloudDownloader(Context context) {
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setCallback(Listener callback) {
        this.callback = callback;
    }

    public int download(Object unused, String url, boolean unused2, Object unused3) {
        int err;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Any status other than 200, for example 206 or 404, gives ERR_HTTP and no file is
                // written.
                if (conn.getResponseCode() != 200) {
                    err = ErrorCodes.ERR_HTTP;
                } else {
                    InputStream in = conn.getInputStream();
                    FileOutputStream out = new FileOutputStream(new File(savePath, fileName));
                    byte[] buf = new byte[8192];
                    // Copies the body in 8 KB chunks until read stops returning bytes.
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    out.close();
                    in.close();
                    err = 0;
                }
            } finally {
                // disconnect runs on both the success and the error path, before the callback
                // fires.
                conn.disconnect();
            }
        } catch (IOException e) {
            // Any IOException, whether from connecting, reading or writing the file, is reported
            // as ERR_CONNECT.
            err = ErrorCodes.ERR_CONNECT;
        }
        // The callback runs on the calling thread and receives the same code that is returned.
        if (callback != null) {
            Bundle info = new Bundle();
            info.putInt("key_errcode", err);
            callback.onFinish(info);
        }
        return err;
    }
}
