/*
 * Stand-in for the PictureSelector library (com.luck.picture.lib): the selection settings,
 * which end by starting the device's gallery for a result.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureMimeType;

public class PictureSelectionModel {
    private final Activity activity;
    private final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    private int minSelectNum = 0;
    private int maxSelectNum = 9;

    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = activity;
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType == PictureMimeType.ofImage() ? "image/*" : "*/*");
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        // The library's own picker stops taking pictures at maxSelectNum, but the device's gallery
        // is told only whether several may be picked, so larger counts come back and
        // obtainMultipleResult rejects them.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    // 系统相册不管张数，相册返回时由 PictureSelector.obtainMultipleResult 检查
    public PictureSelectionModel minSelectNum(int minSelectNum) {
        this.minSelectNum = minSelectNum;
        return this;
    }

    // 以下设置属于库自带的选图页和裁剪页；系统相册用自己的网格，选取的意图里没有这些项
    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean enabled) {
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean show) {
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean show) {
        return this;
    }

    public PictureSelectionModel rotateEnabled(boolean enabled) {
        return this;
    }

    public PictureSelectionModel scaleEnabled(boolean enabled) {
        return this;
    }

    /**
     * 打开系统相册，结果回到 activity 的 onActivityResult(requestCode)；记下这次要的张数
     */
    public void forResult(int requestCode) {
        PictureSelector.minSelectNum = minSelectNum;
        PictureSelector.maxSelectNum = maxSelectNum;
        activity.startActivityForResult(intent, requestCode);
    }
}
