/*
 * Stand-in for the Unreal engine's side of ComboForUnreal (the engine is a host, not rebuilt):
 * the native UnrealSendMessage that the engine implements. It prints each message the SDK sends
 * back to the game on System.out, as the UnityPlayer stand-in does for Unity.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

JNIEXPORT void JNICALL Java_com_landaren_combo_ComboForUnreal_UnrealSendMessage(
        JNIEnv *env, jobject self, jstring objName, jstring funcName, jstring param) {
    const char *obj = (*env)->GetStringUTFChars(env, objName, NULL);
    const char *func = (*env)->GetStringUTFChars(env, funcName, NULL);
    const char *text = (*env)->GetStringUTFChars(env, param, NULL);
    size_t size = strlen(obj) + strlen(func) + strlen(text) + 32;
    char *line = malloc(size);
    snprintf(line, size, "UnrealSendMessage %s.%s %s", obj, func, text);
    (*env)->ReleaseStringUTFChars(env, objName, obj);
    (*env)->ReleaseStringUTFChars(env, funcName, func);
    (*env)->ReleaseStringUTFChars(env, param, text);

    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
    free(line);
}
