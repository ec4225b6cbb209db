package cigar.jjw.com.cigarvip.mine.utils;

import java.io.File;

import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;

/**
 * 本地图片目录
 */

public class PictureUtil {

    /**
     * Creates the app's picture folders (head pictures and QR codes) when they are missing.
     */
    public static void mkdirPictureDirectories() {
        new File(CigarApplication.SAVE_HEADPIC_PATH).mkdirs();
        new File(CigarApplication.USER_QRCODE_PATH).mkdirs();
    }
}
