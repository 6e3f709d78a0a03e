/*
 * Makes a smaller copy of a JPEG or PNG image by decoding it at a reduced sample size and
 * re-encoding it at quality 90. The copy goes into a SuperCamera folder under external storage,
 * and its path is returned. compress drives the flow. getMIMETYPE picks the branch from the text
 * after the last dot. getSmallBitmap decodes the file twice, first for its bounds and then for its
 * pixels, and uses calcuteInsampleSize to fit a 480 by 800 target. GIF paths come back unchanged,
 * and any other extension raises an exception. The extension match is case sensitive, so "JPG"
 * takes the exception branch.
 */
package com.syvovio.superapp.imagechoose;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩辅助类
 * 
 */
public class PicCompressUtil {
	/**
	 * 存储图片格式类型
	 * 
	 */
	private static enum mime {
		JPEG, PNG, BMP, GIF, ERROR
	};

	/**
	 * 压缩一张图片
	 * 
	 */
	public static String compress(String filePath) throws Exception {
		String type = getMIMETYPE(filePath);
		String picName = System.currentTimeMillis() + "." + type;
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		File f = new File(path + "/SuperCamera/", picName);
		File dir = new File(path + "/SuperCamera/");
		// mkdir creates only the final folder level, so the external storage root must already
		// exist.
		if (!dir.isDirectory()) {
			dir.mkdir();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			if (type.equals("jpg") || type.equals("jpeg")) {
				getSmallBitmap(filePath).compress(Bitmap.CompressFormat.JPEG, 90, out);
			} else if (type.equals("png")) {
				getSmallBitmap(filePath).compress(Bitmap.CompressFormat.PNG, 90, out);
			} else if (type.equals("gif")) {
				// Opening the stream has already created an empty file, so for a GIF it is closed
				// and deleted, and the caller gets the source path back.
				out.close();
				f.delete();
				return filePath;
			} else {
				throw new Exception("未知的拓展名！");
			}
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		return f.getAbsolutePath();
	}

	/**
	 * 计算inSampleSize
	 */
	private static int calcuteInsampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		int height = options.outHeight;
		int weight = options.outWidth;
		int inSampleSize = 1;

		// Sampling stays at 1 unless the image exceeds the target in either dimension. The smaller
		// of the two rounded ratios is used, so the decoded image stays at least as large as the
		// target in one dimension. Example: a 1920 by 2560 image against 480 by 800 gives a width
		// ratio of 4 and a height ratio of round(3.2) = 3, so 3 is chosen.
		if (height > reqHeight || weight > reqWidth) {
			int heightRatio = Math.round((float) height / reqHeight);
			int weightRatio = Math.round((float) weight / reqWidth);
			if (heightRatio < weightRatio) {
				inSampleSize = heightRatio;
			} else {
				inSampleSize = weightRatio;
			}
		}
		return inSampleSize;
	}

	/**
	 * 压缩图片
	 */
	private static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, the first decode only fills outWidth and outHeight and
		// allocates no pixels, so the sample size is known before the full decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		options.inSampleSize = calcuteInsampleSize(options, 480, 800);
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * 获取图片扩展名
	 */
	public static String getMIMETYPE(String path) {
		// When the path has no dot, lastIndexOf returns -1 and the whole path is returned.
		return path.substring(path.lastIndexOf(".") + 1);
	}
}
