package com.yzq.zxinglibrary.android;

/**
 * Notifies the scanner screen of the flashlight state so it can update its image.
 */
public interface IFlashLightListen {

    /**
     * 照片闪光灯回调
     * @param flashStatus 闪光灯状态
     */
    void switchFlashImg(int flashStatus);
}
