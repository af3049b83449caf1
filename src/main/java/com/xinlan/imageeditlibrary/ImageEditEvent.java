/*
 * Immutable event that carries one flag saying whether an image was edited. toString prints that
 * flag.
 */
package com.xinlan.imageeditlibrary;

/**
 * 图片编辑事件
 */

public class ImageEditEvent {
    private boolean isEdit;

    public ImageEditEvent(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public boolean isEdit() {
        return isEdit;
    }

    @Override
    public String toString() {
        return "ImageEditEvent{" +
                "isEdit=" + isEdit +
                '}';
    }
}
