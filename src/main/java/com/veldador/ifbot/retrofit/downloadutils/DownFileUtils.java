/*
 * Writes a downloaded response body to a file and reports the percentage done through an optional
 * LiveData as Resource.progress values. The first saveFile appends to a partly downloaded file,
 * counting bytes already saved. The second overwrites the file from scratch. Both stream in
 * 2048-byte chunks and close both streams whatever happens.
 */
package com.veldador.ifbot.retrofit.downloadutils;

import androidx.lifecycle.MutableLiveData;

import com.veldador.ifbot.base.Resource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class DownFileUtils {

    /**
     * Resuming variant: startPoints is the number of bytes already on disk, so progress is
     * measured against the whole file. For example, with startPoints 400 and contentLength 600,
     * total is 1000, and after reading 100 more bytes downloadLength is 500, giving 50.
     */
    public static File saveFile(ResponseBody responseBody, String saveDir, String name, long startPoints, MutableLiveData liveData) throws IOException {
        long downloadLength = startPoints;
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            is = responseBody.byteStream();
            long total = responseBody.contentLength() + startPoints;
            File dir = new File(saveDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, name);
            // Append mode places the new bytes after those already saved, so startPoints must
            // match the existing file length for the progress figures to be right.
            fos = new FileOutputStream(file, true);
            while ((len = is.read(buf)) != -1) {
                downloadLength += len;
                fos.write(buf, 0, len);
                // An unknown length (-1) or an empty one gives no progress.
                if (liveData != null && responseBody.contentLength() > 0) {
                    // Multiplying before dividing keeps integer precision, and the long arithmetic
                    // avoids overflow on large files.
                    int progress = (int) (downloadLength * 100 / total);
                    // postValue can be called off the main thread, but values posted before the
                    // main thread runs are merged, so observers may see only the latest
                    // percentage.
                    liveData.postValue(Resource.progress(progress, total));
                }
            }
            fos.flush();
            return file;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static File saveFile(ResponseBody response, String filePath, String fileName, MutableLiveData liveData) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            is = response.byteStream();
            long total = response.contentLength();
            long sum = 0;
            File dir = new File(filePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, fileName);
            // Without the append flag, any existing file of that name is truncated.
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                sum += len;
                // An unknown length (-1) or an empty one gives no progress.
                if (liveData != null && total > 0) {
                    // For example, 512 bytes of a 2048-byte body gives 25.
                    int progress = (int) (sum * 100 / total);
                    liveData.postValue(Resource.progress(progress, total));
                }
                fos.write(buf, 0, len);
            }
            fos.flush();
            // 下载完成
            return file;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
