/*
 * Stand-in for the native engine libsellevio: not the engine, only what lets the Java layer run.
 * It implements every native method of SellevioRenderer and logs each call with its arguments
 * through android.util.Log under the tag "SellevioEngine". SellevioRunApplication returns true
 * until a Back key down (keycode 4) has reached it; SellevioSendMessage answers with the text of
 * its first argument.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define FN(name) Java_com_sellevio_android_SellevioRenderer_##name

static int s_back_pressed = 0;

static void engine_log(JNIEnv *env, const char *text)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "SellevioEngine");
    jstring msg = (*env)->NewStringUTF(env, text);
    (*env)->CallStaticIntMethod(env, log, d, tag, msg);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, msg);
    (*env)->DeleteLocalRef(env, log);
}

/* Appends the text of a Java object ("null" for none) to buf */
static void append_object(JNIEnv *env, char *buf, size_t size, jobject object)
{
    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    jmethodID value_of = (*env)->GetStaticMethodID(env, string_class, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;");
    jstring text = (jstring)(*env)->CallStaticObjectMethod(env, string_class, value_of, object);
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    strncat(buf, chars, size - strlen(buf) - 1);
    (*env)->ReleaseStringUTFChars(env, text, chars);
    (*env)->DeleteLocalRef(env, text);
    (*env)->DeleteLocalRef(env, string_class);
}

static void log_message(JNIEnv *env, const char *name, jint msg_id, jint argument, jobjectArray args)
{
    char buf[2048];
    snprintf(buf, sizeof(buf), "%s %d %d [", name, msg_id, argument);
    jsize count = args ? (*env)->GetArrayLength(env, args) : 0;
    for (jsize i = 0; i < count; ++i)
    {
        jobject arg = (*env)->GetObjectArrayElement(env, args, i);
        if (i > 0)
            strncat(buf, ", ", sizeof(buf) - strlen(buf) - 1);
        append_object(env, buf, sizeof(buf), arg);
        (*env)->DeleteLocalRef(env, arg);
    }
    strncat(buf, "]", sizeof(buf) - strlen(buf) - 1);
    engine_log(env, buf);
}

JNIEXPORT void JNICALL FN(SellevioInitApplication)(JNIEnv *env, jclass cls, jint width, jint height,
        jstring apk_path, jstring save_path, jstring temp_path, jboolean have_accelerometer)
{
    char buf[2048];
    snprintf(buf, sizeof(buf), "SellevioInitApplication %d %d ", width, height);
    append_object(env, buf, sizeof(buf), apk_path);
    strncat(buf, " ", sizeof(buf) - strlen(buf) - 1);
    append_object(env, buf, sizeof(buf), save_path);
    strncat(buf, " ", sizeof(buf) - strlen(buf) - 1);
    append_object(env, buf, sizeof(buf), temp_path);
    strncat(buf, have_accelerometer ? " true" : " false", sizeof(buf) - strlen(buf) - 1);
    s_back_pressed = 0;
    engine_log(env, buf);
}

JNIEXPORT jboolean JNICALL FN(SellevioRunApplication)(JNIEnv *env, jclass cls)
{
    engine_log(env, s_back_pressed ? "SellevioRunApplication false" : "SellevioRunApplication true");
    return s_back_pressed ? JNI_FALSE : JNI_TRUE;
}

JNIEXPORT void JNICALL FN(SellevioPauseApplication)(JNIEnv *env, jclass cls, jboolean pause_state)
{
    engine_log(env, pause_state ? "SellevioPauseApplication true" : "SellevioPauseApplication false");
}

JNIEXPORT void JNICALL FN(SellevioAddTouchEvent)(JNIEnv *env, jclass cls, jint action, jint index, jint x, jint y)
{
    char buf[128];
    snprintf(buf, sizeof(buf), "SellevioAddTouchEvent %d %d %d %d", action, index, x, y);
    engine_log(env, buf);
}

JNIEXPORT void JNICALL FN(SellevioAddKeyEvent)(JNIEnv *env, jclass cls, jint action, jint key_code)
{
    char buf[128];
    snprintf(buf, sizeof(buf), "SellevioAddKeyEvent %d %d", action, key_code);
    if (action == 1 && key_code == 4)
        s_back_pressed = 1;
    engine_log(env, buf);
}

JNIEXPORT void JNICALL FN(SellevioCloseApplication)(JNIEnv *env, jclass cls)
{
    engine_log(env, "SellevioCloseApplication");
}

JNIEXPORT void JNICALL FN(SellevioGraphicDeviceLost)(JNIEnv *env, jclass cls)
{
    engine_log(env, "SellevioGraphicDeviceLost");
}

JNIEXPORT void JNICALL FN(SellevioUpdateResolution)(JNIEnv *env, jclass cls, jint x, jint y)
{
    char buf[128];
    snprintf(buf, sizeof(buf), "SellevioUpdateResolution %d %d", x, y);
    engine_log(env, buf);
}

JNIEXPORT void JNICALL FN(SellevioSetAccelerometerValues)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z)
{
    char buf[128];
    snprintf(buf, sizeof(buf), "SellevioSetAccelerometerValues %g %g %g", x, y, z);
    engine_log(env, buf);
}

JNIEXPORT void JNICALL FN(SellevioPostMessage)(JNIEnv *env, jclass cls, jint msg_id, jint argument, jobjectArray args)
{
    log_message(env, "SellevioPostMessage", msg_id, argument, args);
}

JNIEXPORT jstring JNICALL FN(SellevioSendMessage)(JNIEnv *env, jclass cls, jint msg_id, jint argument, jobjectArray args)
{
    char reply[1024] = "";
    log_message(env, "SellevioSendMessage", msg_id, argument, args);
    if (args && (*env)->GetArrayLength(env, args) > 0)
    {
        jobject first = (*env)->GetObjectArrayElement(env, args, 0);
        append_object(env, reply, sizeof(reply), first);
        (*env)->DeleteLocalRef(env, first);
    }
    return (*env)->NewStringUTF(env, reply);
}
