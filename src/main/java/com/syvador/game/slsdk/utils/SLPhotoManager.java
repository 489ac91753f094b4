/*
 * Captures an activity's window as a bitmap and stores it as a JPEG in the shared image collection
 * through MediaStore, telling the user the outcome with a toast. saveToAlbum is the entry point.
 * It returns silently for a null activity, or below Android 10 without the write permission.
 * Otherwise it draws the decor view into a bitmap and inserts it.
 */
package com.syvador.game.slsdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SLPhotoManager {

    private static Bitmap screenshotView(Activity activity){
        View view = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's current size at 4 bytes per pixel. For example,
        // 1080x2340 takes 10,108,800 bytes.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**

     * 方法描述：bitmap转换为byte[]字节数组

     */

    private static byte[] getBitmapByte(Bitmap bmp){

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // PNG is lossless, so the quality value 100 has no effect here.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);

        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            SLCommonUtils.log("截图位图转byte失败:" + e.toString());
        }
        // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the written
        // bytes.
        return out.toByteArray();

    }

    private static void saveImage29(Context context, Bitmap bitmap){
        // No name or MIME type is set before the insert.
        ContentValues values = new ContentValues();
        Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri insertUri = context.getContentResolver().insert(external, values);
        OutputStream os = null;
        try {
            os = context.getContentResolver().openOutputStream(insertUri, "rw");
            // The image is written as JPEG at quality 90. When compress returns false, the failure
            // toast is shown.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os))
            {
                SLCommonUtils.log("保存成功");
                SLToast.showToast("截图保存成功");
            }
            else{
                SLCommonUtils.log("保存失败");
                SLToast.showToast("截图保存失败");
            }
            os.close();
        } catch (IOException e) {
            SLCommonUtils.log("截图保存相册失败:" + e.toString());
            SLToast.showToast("截图保存失败");
        }
    }

    public static void saveToAlbum(Activity activity){
        if (activity == null) return;
        // Android 10 起写入 MediaStore 不需要存储权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            return;
        }

        Bitmap map = screenshotView(activity);
        saveImage29(activity, map);
    }
}
