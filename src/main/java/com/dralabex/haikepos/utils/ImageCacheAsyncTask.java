/*
 * Downloads welcome images to local files on a background thread and records their paths in the
 * ACache store. doInBackground fetches each bean that has no local path through Glide and builds a
 * file list that matches the input index for index. onPostExecute copies the new paths into the
 * same beans, which it reaches through the shared mImages field, and saves the whole list under
 * the key "welcome".
 */
package com.dralabex.haikepos.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.dralabex.haikepos.model.WelcomeImgBean;
import com.calrivo.commom.utils.ACache;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageCacheAsyncTask extends AsyncTask<List<WelcomeImgBean>, Void, ArrayList<File>> {

    private Context context;
    private List<WelcomeImgBean> mImages;

    public ImageCacheAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected ArrayList<File> doInBackground(List<WelcomeImgBean>... imageLists) {

        final ArrayList<File> fileArrayList = new ArrayList<>();
        mImages = imageLists[0];

        try {
            for (WelcomeImgBean bean : mImages) {
                if (TextUtils.isEmpty(bean.getLocalPath())) {
                    // get() blocks until the download finishes, which doInBackground can do
                    // because it runs off the main thread.
                    File file = Glide.with(context).load(bean.getNetPath()).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    fileArrayList.add(file);
                } else {
                    // A null keeps positions aligned with mImages, so onPostExecute can pair each
                    // file with its bean by index.
                    fileArrayList.add(null);
                }
            }
            return fileArrayList;
        } catch (Exception e) {
            // A single failure drops the whole batch: null is returned and nothing is cached.
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<File> files) {

        if (files == null) {
            return;
        }

        if (files != null && files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                WelcomeImgBean welcomeImgBean = mImages.get(i);
                if (file != null) {
                    welcomeImgBean.setLocalPath(file.getPath());
                }
            }
            // The cast requires the list passed to execute to be Serializable. An empty list never
            // reaches this line.
            ACache.get(context).put("welcome", (Serializable) mImages);
        }
    }
}
