/*
 * Downloads an avatar image off the UI thread, keeps it in the shared static
 * UserCenter.avatarBitmap, passes it to AvatarUtils.saveAvatar, then on the UI thread shows a
 * scaled copy in the owning UserCenter's avatar view. loadAvatar always returns null, so the
 * bitmap reaches onPostExecute through the static field rather than the task result.
 */
package com.solnevio.sdk.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import com.solnevio.sdk.utils.AvatarUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

final class AvatarLoadTask extends AsyncTask<String, Void, Bitmap> {
    private UserCenter userCenter;

    public AvatarLoadTask(UserCenter userCenter) {
        this.userCenter = userCenter;
    }

    /**
     * Only urls[0] is read. A bad URL and any I/O failure are both printed and swallowed, leaving
     * avatarBitmap at its earlier value.
     */
    private Bitmap loadAvatar(String... urls) {
        URL url;
        try {
            url = new URL(urls[0]);
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 uses 2 bytes per pixel instead of 4, so a 100x100 avatar takes 20,000
                // bytes rather than 40,000.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                options.inInputShareable = true;
                InputStream in = url.openStream();
                try {
                    UserCenter.avatarBitmap = BitmapFactory.decodeStream(in, null, options);
                } finally {
                    in.close();
                }

                File sdcardCache = new File(Environment.getExternalStorageDirectory(), "cache/pj");
                if (!sdcardCache.exists()) {
                    sdcardCache.mkdirs();
                }
                AvatarUtils.saveAvatar(UserCenter.avatarBitmap);
                
            } catch (IOException e1) {
                e1.printStackTrace();
            }

        } catch (MalformedURLException e2) {
            e2.printStackTrace();
        }
        return null;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return loadAvatar(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        // Scales whatever avatarBitmap holds at this point for userCenter.mContext.
        userCenter.pjAvatarIv.setImageBitmap(AvatarUtils.scaleAvatar(UserCenter.avatarBitmap, userCenter.mContext));
    }
}
