/*
 * Stand-in for the app's native glob-lib (no Linux build of it exists). Each JNI function returns a
 * setting of this machine: the Java system property named below, else the environment variable of the
 * same name with '.' turned into '_', else "". The backend functions add a fixed path to the base
 * `glob.backend` (e.g. http://127.0.0.1:8089, the backend stand-in); the mail functions return
 * `glob.mail.sender`, `glob.mail.recipient` and `glob.mail.password` as they are.
 * Nothing is decoded and no address is held here.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

#include "com_MelbeZa_BlurPhotoEditor_UtilClass_Constant.h"
#include "com_MelbeZa_BlurPhotoEditor_Application_MyApplication.h"

/* The setting `name` with `path` appended (an unset setting stays ""). */
static jstring setting(JNIEnv *env, const char *name, const char *path) {
    char value[2048] = "";
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
                                                      "(Ljava/lang/String;)Ljava/lang/String;");
    jstring property = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
                                                                (*env)->NewStringUTF(env, name));
    if (property != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, property, NULL);
        snprintf(value, sizeof value, "%s", chars);
        (*env)->ReleaseStringUTFChars(env, property, chars);
    } else {
        char variable[256];
        snprintf(variable, sizeof variable, "%s", name);
        for (char *c = variable; *c; c++) {
            if (*c == '.') {
                *c = '_';
            }
        }
        const char *chars = getenv(variable);
        if (chars != NULL) {
            snprintf(value, sizeof value, "%s", chars);
        }
    }
    if (value[0] != '\0' && path != NULL) {
        char joined[2048 + 64];
        snprintf(joined, sizeof joined, "%s%s", value, path);
        return (*env)->NewStringUTF(env, joined);
    }
    return (*env)->NewStringUTF(env, value);
}

/* Error-log POST URL (ErrorReport). */
JNIEXPORT jstring JNICALL Java_com_MelbeZa_BlurPhotoEditor_UtilClass_Constant_AddLogRecordDetail(JNIEnv *env, jclass cls) {
    return setting(env, "glob.backend", "/AddLogRecordDetail");
}

/* IP-lookup URL (the result is discarded by Constant). */
JNIEXPORT jstring JNICALL Java_com_MelbeZa_BlurPhotoEditor_UtilClass_Constant_GetIp(JNIEnv *env, jclass cls) {
    return setting(env, "glob.backend", "/GetIpAddress");
}

/* Icon URL prefix; callers append the icon file name. */
JNIEXPORT jstring JNICALL Java_com_MelbeZa_BlurPhotoEditor_UtilClass_Constant_MoreAppIcon(JNIEnv *env, jclass cls) {
    return setting(env, "glob.backend", "/icons/");
}

/* User-info URL; it carries a query string because GET callers append "&" and their params. */
JNIEXPORT jstring JNICALL Java_com_MelbeZa_BlurPhotoEditor_UtilClass_Constant_SendUserDetail(JNIEnv *env, jclass cls) {
    return setting(env, "glob.backend", "/SendUserDetail?format=xml");
}

/* More-app list URL (paged by the Ot/Lt params the caller appends). */
JNIEXPORT jstring JNICALL Java_com_MelbeZa_BlurPhotoEditor_UtilClass_Constant_GetMoreApp(JNIEnv *env, jclass cls) {
    return setting(env, "glob.backend", "/GetMoreApp?format=xml");
}

JNIEXPORT jstring JNICALL Java_com_MelbeZa_BlurPhotoEditor_UtilClass_Constant_GetSenderMail(JNIEnv *env, jclass cls) {
    return setting(env, "glob.mail.sender", NULL);
}

JNIEXPORT jstring JNICALL Java_com_MelbeZa_BlurPhotoEditor_UtilClass_Constant_GetRecipiantMail(JNIEnv *env, jclass cls) {
    return setting(env, "glob.mail.recipient", NULL);
}

/* Version-check URL. */
JNIEXPORT jstring JNICALL Java_com_MelbeZa_BlurPhotoEditor_UtilClass_Constant_GetVersionCode(JNIEnv *env, jclass cls) {
    return setting(env, "glob.backend", "/GetVersionCode?format=xml");
}

JNIEXPORT jstring JNICALL Java_com_MelbeZa_BlurPhotoEditor_UtilClass_Constant_GetPass(JNIEnv *env, jclass cls) {
    return setting(env, "glob.mail.password", NULL);
}

/* IP-lookup URL for QueryTask, which reads the "query" field of the reply. */
JNIEXPORT jstring JNICALL Java_com_MelbeZa_BlurPhotoEditor_Application_MyApplication_GetIpAddress(JNIEnv *env, jclass cls) {
    return setting(env, "glob.backend", "/GetIpAddress");
}
