/*
 * Stand-in for the app's own native library libprecreate, whose source is not in the project. It holds the one JNI
 * function that com.baidu.netdisk.util.encryption.Hmacsha1EncryptUtil declares: the key that the class signs the
 * file API's requests with. Here the key is made from the call's arguments; it is not the real service's key, and
 * the server stand-in does not check signatures.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jstring JNICALL
Java_com_baidu_netdisk_util_encryption_Hmacsha1EncryptUtil_converToSignatureKey(JNIEnv *env, jclass cls,
        jlong timestamp, jint randomValue, jstring componentId, jstring componentUid)
{
    char key[512];
    const char *id = (*env)->GetStringUTFChars(env, componentId, NULL);
    const char *uid = (*env)->GetStringUTFChars(env, componentUid, NULL);
    snprintf(key, sizeof(key), "%s%s%d%lld", id, uid, (int) randomValue, (long long) timestamp);
    (*env)->ReleaseStringUTFChars(env, componentId, id);
    (*env)->ReleaseStringUTFChars(env, componentUid, uid);
    return (*env)->NewStringUTF(env, key);
}
