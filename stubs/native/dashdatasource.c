/*
 * Stand-in for libdashdatasource, the device's DASH engine that
 * com.qualcomm.dashplayer.impl.QCDashDataSource loads. The engine can't be had, so this
 * library does not pretend to play: it registers the data source, answers prepare with
 * PENDING and then reports through the onNativeNotify callback that preparing failed, so the
 * failure travels the app's own error path to the UI. The other calls answer with harmless
 * values. Built by pom.xml with gcc against the JDK's JNI headers for the machine's own
 * architecture.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

/* Return codes and message ids as QCDashDataSource defines them. */
#define QDSS_STATUS_SUCCESS 0
#define QDSS_STATUS_PENDING 1
#define QDSS_STATUS_ERROR_UNSUPPORTED 2
#define QDSS_MSG_ID_PREPARE 100
#define STREAM_TYPE_UNKNOWN 2

/* What nativeContext points to: the global ref to the WeakReference given to register. */
typedef struct {
    jobject weak_ref;
} dds_context;

static jfieldID context_field(JNIEnv *env, jobject thiz) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    return (*env)->GetFieldID(env, cls, "nativeContext", "J");
}

static dds_context *get_context(JNIEnv *env, jobject thiz) {
    return (dds_context *) (intptr_t) (*env)->GetLongField(env, thiz, context_field(env, thiz));
}

static void free_context(JNIEnv *env, jobject thiz) {
    dds_context *ctx = get_context(env, thiz);
    if (ctx != NULL) {
        (*env)->DeleteGlobalRef(env, ctx->weak_ref);
        free(ctx);
        (*env)->SetLongField(env, thiz, context_field(env, thiz), 0);
    }
}

/* Calls QCDashDataSource.onNativeNotify(context, typeCode, msgId, status, obj). */
static void notify(JNIEnv *env, jobject thiz, jint type_code, jint msg_id, jint status) {
    dds_context *ctx = get_context(env, thiz);
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID mid = (*env)->GetStaticMethodID(env, cls, "onNativeNotify",
            "(Ljava/lang/Object;IIILjava/lang/Object;)V");
    if (ctx == NULL || mid == NULL) {
        return;
    }
    (*env)->CallStaticVoidMethod(env, cls, mid, ctx->weak_ref, type_code, msg_id, status, NULL);
}

JNIEXPORT jint JNICALL Java_com_qualcomm_dashplayer_impl_QCDashDataSource_native_1register(
        JNIEnv *env, jobject thiz, jobject weak_ref) {
    dds_context *ctx = malloc(sizeof(dds_context));
    if (ctx == NULL) {
        return -1;
    }
    free_context(env, thiz);
    ctx->weak_ref = (*env)->NewGlobalRef(env, weak_ref);
    (*env)->SetLongField(env, thiz, context_field(env, thiz), (jlong) (intptr_t) ctx);
    return QDSS_STATUS_SUCCESS;
}

JNIEXPORT jint JNICALL Java_com_qualcomm_dashplayer_impl_QCDashDataSource_native_1prepare(
        JNIEnv *env, jobject thiz, jstring url, jstring user_agent) {
    /* No engine to fetch the MPD: the prepare callback reports the failure. onNativeNotify
     * only posts to the playback looper, so calling it from this thread is safe. */
    notify(env, thiz, 0, QDSS_MSG_ID_PREPARE, QDSS_STATUS_ERROR_UNSUPPORTED);
    return QDSS_STATUS_PENDING;
}

JNIEXPORT jint JNICALL Java_com_qualcomm_dashplayer_impl_QCDashDataSource_native_1release(
        JNIEnv *env, jobject thiz) {
    free_context(env, thiz);
    return QDSS_STATUS_SUCCESS;
}

JNIEXPORT jint JNICALL Java_com_qualcomm_dashplayer_impl_QCDashDataSource_native_1getTrackCount(
        JNIEnv *env, jobject thiz, jint type) {
    return 0;
}

JNIEXPORT jobject JNICALL Java_com_qualcomm_dashplayer_impl_QCDashDataSource_native_1getFormat(
        JNIEnv *env, jobject thiz, jint type, jint track) {
    return NULL;
}

JNIEXPORT jobject JNICALL Java_com_qualcomm_dashplayer_impl_QCDashDataSource_native_1getCodecInitData(
        JNIEnv *env, jobject thiz, jint type, jint track) {
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_qualcomm_dashplayer_impl_QCDashDataSource_native_1start(
        JNIEnv *env, jobject thiz) {
    return QDSS_STATUS_ERROR_UNSUPPORTED;
}

JNIEXPORT jint JNICALL Java_com_qualcomm_dashplayer_impl_QCDashDataSource_native_1readDataAsync(
        JNIEnv *env, jobject thiz, jint type, jint track, jobject buffer) {
    return QDSS_STATUS_ERROR_UNSUPPORTED;
}

JNIEXPORT jint JNICALL Java_com_qualcomm_dashplayer_impl_QCDashDataSource_native_1seekToUs(
        JNIEnv *env, jobject thiz, jlong seek_us) {
    return QDSS_STATUS_ERROR_UNSUPPORTED;
}

JNIEXPORT jint JNICALL Java_com_qualcomm_dashplayer_impl_QCDashDataSource_native_1pause(
        JNIEnv *env, jobject thiz) {
    return QDSS_STATUS_ERROR_UNSUPPORTED;
}

JNIEXPORT jint JNICALL Java_com_qualcomm_dashplayer_impl_QCDashDataSource_native_1resume(
        JNIEnv *env, jobject thiz) {
    return QDSS_STATUS_ERROR_UNSUPPORTED;
}

JNIEXPORT jobject JNICALL Java_com_qualcomm_dashplayer_impl_QCDashDataSource_native_1getRepositionRange(
        JNIEnv *env, jobject thiz) {
    return NULL;
}

JNIEXPORT jboolean JNICALL Java_com_qualcomm_dashplayer_impl_QCDashDataSource_native_1canResumeUninterrupted(
        JNIEnv *env, jobject thiz) {
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_qualcomm_dashplayer_impl_QCDashDataSource_native_1getStreamType(
        JNIEnv *env, jobject thiz) {
    return STREAM_TYPE_UNKNOWN;
}
