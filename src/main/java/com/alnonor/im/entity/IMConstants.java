/*
 * Shared pixel sizes for chat message layout, message type codes, and helpers for file checks,
 * image sizing and type translation. initVars must run before the sizes are read, since until then
 * they stay 0.
 */
package com.alnonor.im.entity;

import android.graphics.BitmapFactory;

import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.tool.Utils;
import com.gx.im.data.ImFileMessageType;

import java.io.File;

public class IMConstants {

    public static int errorHeight;
    public static int audioPerSecWidth;
    public static int videoSize;
    public static int audioSize;
    public static int avatarSize;
    public static int screenWidth;
    public static int screenHeight;
    public static int wishHeight = 0;
    // type when image1 video2 audio3 map4 file5 custom6
    public static final int TEXT_TYPE = 0;
    public static final int IMAGE_TYPE = 1;
    public static final int VIDEO_TYPE = 2;
    public static final int AUDIO_TYPE = 3;
    public static final int MAP_TYPE = 4;
    public static final int FILE_TYPE = 5;
    public static final int CUSTOM_TYPE = 6;

    public static int conversationAvatar ;

    public static void initVars() {
        errorHeight = Utils.dpToPx(ZApp.getInstance(), 70);
        videoSize = Utils.dpToPx(ZApp.getInstance(), 120);
        // Audio and avatar sizes share one 45dp value.
        audioSize = avatarSize = Utils.dpToPx(ZApp.getInstance(), 45);

        screenWidth = Utils.getScreenWidth(ZApp.getInstance());
        screenHeight = Utils.getScreenHeight(ZApp.getInstance());
        // This is the width left after 145dp of margins. audioPerSecWidth spreads what remains
        // beyond two audio sizes over 60 steps. Example at 1080px wide and density 3: 1080 - 435 =
        // 645, minus 270 is 375, and 375 / 60 gives 6 after integer division.
        int result = IMConstants.screenWidth - Utils.dpToPx(ZApp.getInstance(), 50 + 45 + 50);
        audioPerSecWidth = (result - 2 * audioSize) / 60;
        wishHeight = Utils.dpToPx(ZApp.getInstance(), 140);
        conversationAvatar = Utils.dpToPx(ZApp.getInstance(), 60);
    }


    /**
     * True only for a non-null path naming something that exists, file or directory.
     */
    public static boolean detectPath(String filePath) {
        boolean result = false;
        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists())
                result = true;
        }
        return result;
    }

    /**
     * Decodes only the image bounds, then scales the width so the image keeps its aspect ratio at
     * height wishHeight. For example, wishHeight 420 and an 800x600 image give 420*800/600 = 560.
     */
    public static int computeImage(String filePath) {
        int width = 0;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        int sourceWidth = opts.outWidth;
        int sourceHeight = opts.outHeight;
        width = (wishHeight * sourceWidth) / sourceHeight;
        return width;
    }

    /**
     * 将消息的类型转换成 ImFileMessageType
     */
    public static ImFileMessageType translateType(int type){
        // MAP_TYPE and CUSTOM_TYPE both become CUSTOM, while TEXT_TYPE and any unknown code fall
        // through to COMMON_FILE_MESSAGE.
        if(type == IMAGE_TYPE){
            return  ImFileMessageType.IMAGE_MESSAGE;
        }else if(type == MAP_TYPE){
            return  ImFileMessageType.CUSTOM;
        }else if(type == AUDIO_TYPE){
            return  ImFileMessageType.AUDIO_MESSAGE;
        }
        else if(type == VIDEO_TYPE){
            return  ImFileMessageType.VIDEO_MESSAGE;
        }
        else if(type == FILE_TYPE){
            return  ImFileMessageType.COMMON_FILE_MESSAGE;
        }
        else if(type == CUSTOM_TYPE){
            return  ImFileMessageType.CUSTOM;
        }
        else{
            return ImFileMessageType.COMMON_FILE_MESSAGE;
        }
    }
}
