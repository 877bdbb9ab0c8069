/*
 * Stand-in for the app's native library (loaded by the name StringTable gives for
 * -58341918791909L). Its values are hidden: every function answers a placeholder made from its
 * arguments, never the text. The placeholders hold lower-case letters, so none equals the
 * upper-case hex hash of a signing certificate.
 */
#include <jni.h>
#include <stdio.h>

static jstring placeholder(JNIEnv *env, const char *name, const char *arg) {
    char buffer[256];
    snprintf(buffer, sizeof buffer, "native %s(%s)", name, arg ? arg : "");
    return (*env)->NewStringUTF(env, buffer);
}

static jstring placeholder_of(JNIEnv *env, const char *name, jstring arg) {
    const char *text = arg ? (*env)->GetStringUTFChars(env, arg, NULL) : NULL;
    jstring result = placeholder(env, name, text);
    if (text)
        (*env)->ReleaseStringUTFChars(env, arg, text);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_ixdelin_vpn4_MyApplication_convert_1int(JNIEnv *env, jclass cls, jint value) {
    char number[16];
    snprintf(number, sizeof number, "%d", (int) value);
    return placeholder(env, "convert_int", number);
}

JNIEXPORT jstring JNICALL Java_com_ixdelin_vpn4_MyApplication_vpn_1history(JNIEnv *env, jclass cls, jobject context, jstring command, jobjectArray strings) {
    return placeholder_of(env, "vpn_history", command);
}

JNIEXPORT jstring JNICALL Java_com_ixdelin_vpn4_MyApplication_sh(JNIEnv *env, jclass cls, jobject context, jstring key, jstring value) {
    return placeholder_of(env, "sh", value);
}

JNIEXPORT jstring JNICALL Java_com_ixdelin_vpn4_MyApplication_c(JNIEnv *env, jclass cls, jobject context) {
    return placeholder(env, "c", NULL);
}

JNIEXPORT jstring JNICALL Java_com_ixdelin_vpn4_MyApplication_c2(JNIEnv *env, jclass cls, jobject context) {
    return placeholder(env, "c2", NULL);
}

JNIEXPORT jstring JNICALL Java_com_ixdelin_vpn4_MyApplication_lk(JNIEnv *env, jclass cls, jobject context) {
    return placeholder(env, "lk", NULL);
}

JNIEXPORT jstring JNICALL Java_com_ixdelin_vpn4_MyApplication_lk2(JNIEnv *env, jclass cls, jobject context) {
    return placeholder(env, "lk2", NULL);
}
