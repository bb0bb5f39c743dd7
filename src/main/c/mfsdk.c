/* libmfsdk: the SDK's native part. makeKey() hands Crypto the signing key that the
 * system property "mfsdk.sign.key" gives (set by the build, the tests and the start). */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_dropbox_mfsdk_utils_Crypto_makeKey(JNIEnv *env, jclass clazz) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, "mfsdk.sign.key"));
}
