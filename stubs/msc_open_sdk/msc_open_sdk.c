/*
 * Stand-in for the native library "msc_open_sdk" (the recipe API's packet encoder, not available
 * here) that com.solvalor.opensdk.MSCInterface loads. A plain stand-in: initialize accepts its
 * parameters and answers 0, encode_packet hands back the request data as it was given (no encoding).
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_solvalor_opensdk_MSCInterface_initialize(JNIEnv *env, jclass cls, jobject in_params)
{
    return 0;
}

JNIEXPORT jstring JNICALL Java_com_solvalor_opensdk_MSCInterface_encode_1packet(JNIEnv *env, jclass cls, jstring request_data)
{
    return request_data;
}
