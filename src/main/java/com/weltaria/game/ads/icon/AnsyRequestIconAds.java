/*
 * Downloads a list of images one at a time and writes each one to disk as a PNG file.
 * startDownload hands a SyncTask to the app's shared thread pool. The task's run starts only the
 * first entry, and each later entry is requested from the success or error callback of the entry
 * before it, so requests never overlap. The task's index field is the cursor that these callbacks
 * share and advance, and saving happens in the success callback before the next request is queued.
 */
package com.weltaria.game.ads.icon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.weltaria.common.UserApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

public class AnsyRequestIconAds {
	
    /**
     * Used only to reach the Volley request queue singleton.
     */
    private Context ctx;
    

    /**
     * 构造
     */
    public AnsyRequestIconAds(Context context) {
        this.ctx = context;
    }

    /**开始下载
     *
     * @param downloadInfo  下载列表，格式为：savePath,url
     */
    public void startDownload(List<String[]> downloadInfo){
        // If the app has no pool, nothing is downloaded and no error is reported.
        ExecutorService threadPool = UserApp.curApp().getThreadPool();
        SyncTask task = new SyncTask(downloadInfo);
        if(threadPool!=null){
            threadPool.execute(task);
        }
    }

    /**
     * 按顺序逐个下载ICON并保存到SD卡
     */
    private class SyncTask extends TimerTask {

        private List<String[]> downloadInfo;
        /**
         * Position of the entry being fetched; it is advanced only by the Volley callbacks, never
         * by run.
         */
        private int index;
        /**
         * @param downloadInfo  需要下载的信息
         */
        public SyncTask(List<String[]> downloadInfo) {
            this.downloadInfo = downloadInfo;
            index = 0;
        }

        @Override
        public void run() {
           // Only the first entry is requested here; the callbacks in download walk the rest of
           // the list.
           download(downloadInfo.get(index));

        }

        private void download(String[] data) {
            // An entry needs a save path at [0] and a URL at [1]. A malformed entry returns before
            // any request is made, so no callback fires and the entries after it are not fetched.
            if (data == null || data.length < 2) {
                return;
            }
            final String path = data[0];
            final String url = data[1];
            log("开始下载：" + url);

            try {
                // A maximum width and height of 0 tell Volley to decode the image at full size,
                // with ARGB_8888 pixels.
                ImageRequest imageRequest = new ImageRequest(url,
                        new Response.Listener<Bitmap>() {
                            @SuppressLint("NewApi")
                            @Override
                            public void onResponse(Bitmap response) {
                                log("下载成功："+url+",即将保存到:"+path);
                                saveToSdcard(response,path);
                                // Advancing only while index is below size-1 ends the chain after
                                // the last entry. With 3 entries, index goes 0, 1, 2, and the
                                // callback at index 2 requests nothing.
                                if(index < downloadInfo.size()-1){
                                    index++;
                                    download(downloadInfo.get(index));
                                }
                            }
                        }, 0, 0, ImageView.ScaleType.CENTER, Bitmap.Config.ARGB_8888,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                log("下载失败："+url);
                                // A failed download still advances, so one bad URL does not stop
                                // the remaining entries.
                                if(index < downloadInfo.size()-1){
                                    index++;
                                    download(downloadInfo.get(index));
                                }
                            }
                        });
                // Each attempt times out after 5000 ms, with up to 3 retries; the backoff
                // multiplier of 1.0 keeps the timeout at 5000 ms on every retry.
                imageRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 1.0F));
                VolleySingleton.getInstance(ctx).addToRequestQueue(imageRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**保存bitmap到指定路径
         * @param bm
         * @param fileName
         */
        private void saveToSdcard(Bitmap bm, String fileName) {
            try{
                File f = new File(fileName);
                // Parent directories are created first so that a new path can be written; an
                // existing file is overwritten by the stream.
                if (!f.exists()) {
                    f.getParentFile().mkdirs();
                    f.createNewFile();
                }
                try (FileOutputStream fos = new FileOutputStream(f)) {
                    // PNG is lossless, so the quality value 100 does not change the output.
                    bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                }
                log("保存成功："+fileName);
            }catch(IOException e){
                log("保存失败："+fileName);
                e.printStackTrace();
            }
        }
    }
    
    private static final void log(String msg){
    }
}
