// Stand-in for Matisse 0.5.x (com.zhihu.matisse.internal.entity.CaptureStrategy): the app hands it where a photo
// taken from the picker would be stored; the stand-in's picker takes no photos, so it keeps nothing.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    public CaptureStrategy(boolean isPublic, String authority) {
    }
}
