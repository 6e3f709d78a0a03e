/*
 * Wraps a DexClassLoader over an SDK file so its classes can be loaded by name. newInstance
 * returns null when the path does not exist. Parent-first delegation to this class's loader means
 * app classes win over same-named SDK classes.
 */
package com.syvovio.superapp.uimanager.ippsdkmanager;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;

public class SDKLoader {

    private ClassLoader loader;

    private SDKLoader(Context context, String sdkPath) {
        context.getFilesDir().getAbsoluteFile();
        this.loader = new DexClassLoader(sdkPath, context.getCacheDir().getAbsolutePath(), null ,this.getClass().getClassLoader());
    }

    public static SDKLoader newInstance(Context context, String sdkPath){
        File file = new File(sdkPath);
        if(file.exists()){
            return new SDKLoader(context, sdkPath);
        }else{
            return null;
        }
    }

    public Class<?> getClass(String className) throws ClassNotFoundException{
        return this.loader.loadClass(className);
    }
}
