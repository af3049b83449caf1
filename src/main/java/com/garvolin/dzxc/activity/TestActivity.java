/*
 * Opens the PictureSelector gallery for images only, allowing 3 to 30 picks in a 4-column grid
 * with a draggable, rotatable, zoomable 3:1 crop.
 */
package com.garvolin.dzxc.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;

public class TestActivity extends AppCompatActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets no content view of its own; the selection is delivered to onActivityResult with
        // request code 102.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//全部.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(30)// 最大图片选择数量
                .minSelectNum(3)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .enableCrop(true)// 是否裁剪
                .withAspectRatio(3, 1)// 裁剪比例
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(true)// 是否显示裁剪矩形网格
                .rotateEnabled(true)// 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .forResult(102);//结果回调onActivityResult code

    }
}
