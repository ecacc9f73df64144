package com.alnonor.haikoupolice.photopop;

/**
 * @Description: 请求码
 */
public interface ReqeustCode {
    /**
     * 从系统相册选取照片代号
     */
    public static final int FROM_GALLERY = 0X2014;
    /**
     * 拍照代号
     */
    public static final int FROM_CAPTURE = 0X2015;
    /**
     * 图片裁剪代号
     */
    public static final int FROM_CROP = 0X2016;


}
