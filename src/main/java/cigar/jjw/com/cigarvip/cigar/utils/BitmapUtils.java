/*
 * Static helpers that crop, scale and recycle Android bitmaps.
 */
package cigar.jjw.com.cigarvip.cigar.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

public class BitmapUtils {
	/**
	 * Scales the whole bitmap to mBitmapSize first and then crops rect in the scaled coordinates,
	 * so rect must fit inside that size. A 1000x800 source scaled to 500x400 with rect
	 * (100,50,300,250) yields a 200x200 piece.
	 */
	public static Bitmap getRectBitmap(Rect rect,Bitmap bitmap,Point mBitmapSize){
		 //原图片中需要截取的矩形的宽、高  
        int rectWidth = rect.right - rect.left;  
        int rectHeight = rect.bottom - rect.top;  
		 //缩放后的长宽    
        int width = mBitmapSize.x;  
        int height = mBitmapSize.y;  
 		return Bitmap.createBitmap(Bitmap.createScaledBitmap(bitmap, width, height, false),rect.left, rect.top, rectWidth, rectHeight);
	}
	
	
	 /**
	  * Each ratio is target over source: 400x200 to 200x100 gives 0.5 and 0.5. When a new bitmap
	  * is returned the origin is recycled, so callers must not use it afterwards.
	  */
	 public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {  
	        int height = origin.getHeight();  
	        int width = origin.getWidth();  
	        float scaleWidth = ((float) newWidth) / width;  
	        float scaleHeight = ((float) newHeight) / height;  
	        Matrix matrix = new Matrix();  
	        matrix.postScale(scaleWidth, scaleHeight);// 使用后乘  
	        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);  
	        // createBitmap可能直接返回原图，此时不能回收
	        if (newBM != origin) {  
	            origin.recycle();  
	        }  
	        return newBM;  
	    }  
	      
	    /** 
	     * 释放Bitmap 
	     */  
	    public static void recycleBitmap(Bitmap bitmap) {  
	        if (!bitmap.isRecycled()) {  
	            bitmap.recycle();  
	        }  
	    }
	
}
