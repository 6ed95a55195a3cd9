/*
 * Writes bitmaps to JPEG files and decodes image files scaled down to fit a screen size. Decoding
 * reads the image bounds first, then decodes again with a sample size taken from the longer side.
 */
package com.example.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 位图处理
 */
public class BitmapUtils {

	/**
	 * 保存位图到文件中
	 * 
	 * @param filePath 保存的文件完整路径
	 * @return false when the bitmap could not be compressed
	 */
	public static boolean saveBitmapToFile(Bitmap bitmap, String filePath) throws FileNotFoundException {
		// If the file cannot be opened, FileNotFoundException is thrown here, before the try; once
		// opened, the stream is closed in finally whether or not compress at quality 100 succeeds.
		FileOutputStream fos = new FileOutputStream(filePath);
		try {
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);// 将位图保存到文件里
		} finally {
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 加载缩放位图（保证横竖屏）
	 */
	public static Bitmap decodeSampledBitmap(String picturePath, float screenWidth, float screenHeight) {

		// 只读取图片尺寸和类型信息
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true; // 该值设置为true则解码的时候不会为图片分配内存的，减少内存开支
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// This first call only fills outWidth and outHeight; the RGB_565 config set above carries
		// over to the second decode.
		BitmapFactory.decodeFile(picturePath, options);

		// 计算缩放比例
		options.inJustDecodeBounds = false; // 该值设为false, 则允许分配内存
		int xSize = 1;
		int ySize = 1;
		// Only the longer side is compared. For example, a 4000x3000 image with screenWidth 1080
		// gives xSize (int)(4000/1080) = 3, so inSampleSize is 3. A square image keeps both sizes
		// at 1 and is decoded unsampled.
		if (options.outWidth > options.outHeight) {
			if (options.outWidth > screenWidth) {
				xSize = (int) (options.outWidth / screenWidth);
			}
		} else if (options.outWidth < options.outHeight) {
			if (options.outHeight > screenHeight) {
				ySize = (int) (options.outHeight / screenHeight);
			}
		}
		int size = xSize < ySize ? ySize : xSize;
		options.inSampleSize = size <= 0 ? 1 : size;// 缩放比例

		// 重新读取图片
		return BitmapFactory.decodeFile(picturePath, options);
	}

}
