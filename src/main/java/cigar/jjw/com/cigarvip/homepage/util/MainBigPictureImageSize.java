package cigar.jjw.com.cigarvip.homepage.util;

import java.io.Serializable;

/**
 * The size of the tapped picture cell, handed to MainPageBigPictureActivity as an Intent extra.
 */
public class MainBigPictureImageSize implements Serializable {

    private int width;
    private int height;

    public MainBigPictureImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
