package com.privatra;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/** 字体下载子线程 */
class FontDownloadTask implements Runnable {

    /**
     * Downloads the font at index fontIndex into fontsPath. It sends message 1 for each chunk read,
     * message 2 at end of stream and message 3 when the connection or a read fails.
     */
    @Override
    public void run() {
        HttpURLConnection connection = null;

        try {
            // fontIndex must already point at the chosen font, because the URL and the saved file
            // name share that index.
            URL url = new URL(Setting_FontType.fontDirs[Setting_FontType.fontIndex]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // 下载的字体大小
            int contentLength = connection.getContentLength();
            InputStream input = connection.getInputStream();
            File dir = new File(Setting_FontType.fontsPath);
            // 目录不存在则创建
            if (!dir.exists())
                dir.mkdir();

            String filePath = Setting_FontType.fontsPath + Setting_FontType.fontNames[Setting_FontType.fontIndex];
            File file = new File(filePath);
            FileOutputStream output = new FileOutputStream(file);

            // Data is read in 1 KB chunks, and each chunk sends one progress message.
            byte data[] = new byte[1024];
            int total = 0;
            int count;

            while (true) {
                count = input.read(data);
                // Progress is total divided by contentLength as a percentage. For example, 512000
                // of 1024000 bytes gives 50.
                total += count;
                // 计算完整度
                Setting_FontType.downloadPercent = (int) ((float) total / contentLength * 100);
                // 不断更新UI,同步ProgressBar
                Setting_FontType.handler.sendEmptyMessage(1);

                // read returns -1 at end of stream. Message 2 makes the handler reload the font
                // list and select the new file.
                if (count <= 0) {
                    // 下载结束
                    Setting_FontType.handler.sendEmptyMessage(2);
                    break;
                }
                output.write(data, 0, count);

                // The cancel button sets downloadCancelled, and it is checked after each chunk is
                // written. The part written so far is removed, so the font is offered again.
                if (Setting_FontType.downloadCancelled)
                    break;
            }

            output.close();
            if (Setting_FontType.downloadCancelled)
                file.delete();
            input.close();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // As on cancel, a part written so far is removed, so the font is offered again. Message 3
            // closes the progress dialog and tells the user the download failed.
            new File(Setting_FontType.fontsPath + Setting_FontType.fontNames[Setting_FontType.fontIndex]).delete();
            Setting_FontType.handler.sendEmptyMessage(3);
        }
    }

}
