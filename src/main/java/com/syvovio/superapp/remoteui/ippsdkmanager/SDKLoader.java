/*
 * Loads classes from a code file on disk through a DexClassLoader whose parent is the loader of
 * this class. newInstance returns null when the file does not exist, so callers must test for null
 * before calling getClass.
 */
package com.syvovio.superapp.remoteui.ippsdkmanager;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;

public class SDKLoader {
	private ClassLoader loader;

	// 外部通过newInstance获取
	private SDKLoader(Context context, String name) {
		context.getFilesDir().getAbsoluteFile();
		// The cache directory receives the optimized output; no native library path is given.
		loader = new DexClassLoader(name, context.getCacheDir().getAbsolutePath(), null, this.getClass().getClassLoader());
	}

	/**
	 * 获取sdk loader实例
	 * 
	 * @param context
	 * @param path
	 *            : sdk所在文件
	 * @return sdk loader, null-失败
	 */
	public static SDKLoader newInstance(Context context, String path) {
		File f = new File(path);
		SDKLoader instance = null;
		if (f.exists()) {
			instance = new SDKLoader(context, path);
		}
		return instance;
	}

	public Class<?> getClass(String name) throws ClassNotFoundException {
		// Throws ClassNotFoundException when neither the file nor the parent loader has the class.
		return loader.loadClass(name);
	}

}
