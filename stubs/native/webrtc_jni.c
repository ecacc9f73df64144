/*
 * Stand-in for libwebrtc_jni, the media engine behind com.alnonor.bsp.AVNative.
 *
 * It plays, records, sends and receives no media. It keeps the state the Java side relies on:
 * - nativeVoeClient_StartAudioPlay registers the conference (by cid) and reports the registration
 *   to IMcStatusCallback.updateMcStatus(cid, status) from a thread of its own, as the engine does
 *   once the media server answers: 0 when registered, -1 when cid or server address is empty.
 * - StopAudioPlay unregisters it. Channel start/pause/resume/quit, start-all, voice send/stop
 *   answer 0 for a registered conference and -1 otherwise. Audio levels are 0 (no sound).
 * - native_VideoConferenceInit registers the video side of a conference,
 *   native_VideoConferenceRelease ends it (0 when it was registered, else -1); the codec calls
 *   record their settings; encoded frames are counted and dropped.
 * - Display: native_InitGLCallback answers 0 for a known conference, -1 otherwise (the caller
 *   polls); native_GetYUVPic and native_Get264Pic report "no frame yet" (-1 and 0) while the
 *   channel's display runs, and native_GetYUVPic answers 1 (stop) once it was stopped. As a
 *   decoder does, each "not yet" answer comes after a frame interval (40 ms) of waiting.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define MAX_CONF 64
#define MAX_CH 64
#define CID_LEN 128

enum { CH_NONE = 0, CH_STARTED, CH_PAUSED };
enum { DISP_NONE = 0, DISP_RUNNING, DISP_PAUSED, DISP_STOPPED };

struct channel {
    int used;
    short id;
    int audio;   /* CH_* */
    int display; /* DISP_* */
};

struct conference {
    int used;
    char cid[CID_LEN];
    int audio_registered;
    int video_registered;
    int sending_voice;
    int codec_inited;
    int width, height, framerate, bitrate, rotate, software;
    long frames_encoded;
    struct channel ch[MAX_CH];
};

static struct conference confs[MAX_CONF];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static JavaVM *jvm;

static void get_cid(JNIEnv *env, jstring s, char *out) {
    out[0] = 0;
    if (s == NULL) return;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    if (c == NULL) return;
    strncpy(out, c, CID_LEN - 1);
    out[CID_LEN - 1] = 0;
    (*env)->ReleaseStringUTFChars(env, s, c);
}

/* Caller holds lock. */
static struct conference *find(const char *cid, int create) {
    int i, free_slot = -1;
    if (cid[0] == 0) return NULL;
    for (i = 0; i < MAX_CONF; i++) {
        if (confs[i].used && strcmp(confs[i].cid, cid) == 0) return &confs[i];
        if (!confs[i].used && free_slot < 0) free_slot = i;
    }
    if (!create || free_slot < 0) return NULL;
    memset(&confs[free_slot], 0, sizeof(confs[free_slot]));
    confs[free_slot].used = 1;
    strcpy(confs[free_slot].cid, cid);
    return &confs[free_slot];
}

static void drop_if_unused(struct conference *c) {
    if (c && !c->audio_registered && !c->video_registered) memset(c, 0, sizeof(*c));
}

static struct channel *channel(struct conference *c, short id, int create) {
    int i, free_slot = -1;
    for (i = 0; i < MAX_CH; i++) {
        if (c->ch[i].used && c->ch[i].id == id) return &c->ch[i];
        if (!c->ch[i].used && free_slot < 0) free_slot = i;
    }
    if (!create || free_slot < 0) return NULL;
    memset(&c->ch[free_slot], 0, sizeof(c->ch[free_slot]));
    c->ch[free_slot].used = 1;
    c->ch[free_slot].id = id;
    return &c->ch[free_slot];
}

static int registered(struct conference *c) {
    return c != NULL && (c->audio_registered || c->video_registered);
}

/* ---- registration callback ---- */

struct status_call {
    jobject callback; /* global ref */
    char cid[CID_LEN];
    int status;
};

static void *status_thread(void *arg) {
    struct status_call *call = (struct status_call *) arg;
    JNIEnv *env = NULL;
    if ((*jvm)->AttachCurrentThread(jvm, (void **) &env, NULL) == JNI_OK) {
        jclass cls = (*env)->GetObjectClass(env, call->callback);
        jmethodID m = (*env)->GetMethodID(env, cls, "updateMcStatus", "(Ljava/lang/String;I)V");
        if (m != NULL) {
            jstring cid = (*env)->NewStringUTF(env, call->cid);
            (*env)->CallVoidMethod(env, call->callback, m, cid, (jint) call->status);
            if ((*env)->ExceptionCheck(env)) (*env)->ExceptionDescribe(env);
        } else if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionClear(env);
        }
        (*env)->DeleteGlobalRef(env, call->callback);
        (*jvm)->DetachCurrentThread(jvm);
    }
    free(call);
    return NULL;
}

static void report_status(JNIEnv *env, jobject callback, const char *cid, int status) {
    pthread_t t;
    struct status_call *call;
    if (callback == NULL) return;
    if (jvm == NULL) (*env)->GetJavaVM(env, &jvm);
    call = (struct status_call *) calloc(1, sizeof(*call));
    if (call == NULL) return;
    call->callback = (*env)->NewGlobalRef(env, callback);
    snprintf(call->cid, CID_LEN, "%s", cid);
    call->status = status;
    if (pthread_create(&t, NULL, status_thread, call) == 0) {
        pthread_detach(t);
    } else {
        (*env)->DeleteGlobalRef(env, call->callback);
        free(call);
    }
}

static int start_audio(JNIEnv *env, jobject callback, jstring server, jstring jcid) {
    char cid[CID_LEN], ip[CID_LEN];
    struct conference *c = NULL;
    get_cid(env, jcid, cid);
    get_cid(env, server, ip);
    if (cid[0] != 0 && ip[0] != 0) {
        pthread_mutex_lock(&lock);
        c = find(cid, 1);
        if (c) c->audio_registered = 1;
        pthread_mutex_unlock(&lock);
    }
    report_status(env, callback, cid, c ? 0 : -1);
    return c ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_alnonor_bsp_AVNative_nativeVoeClient_1StartAudioPlay(JNIEnv *env, jobject self,
        jobject context, jobject callback, jint local_port, jint server_port, jstring server, jstring cid,
        jshort channel_id, jstring password) {
    return start_audio(env, callback, server, cid);
}

JNIEXPORT jint JNICALL Java_com_alnonor_bsp_AVNative_nativevideoconference(JNIEnv *env, jobject self,
        jobject callback, jint local_port, jint server_port, jstring server, jstring cid, jshort channel_id,
        jstring password) {
    return start_audio(env, callback, server, cid);
}

JNIEXPORT jint JNICALL Java_com_alnonor_bsp_AVNative_native_1getConferenceRegistration(JNIEnv *env, jobject self,
        jstring jcid) {
    char cid[CID_LEN];
    int r;
    get_cid(env, jcid, cid);
    pthread_mutex_lock(&lock);
    r = registered(find(cid, 0)) ? 0 : -1;
    pthread_mutex_unlock(&lock);
    if (r < 0) usleep(40000);
    return r;
}

JNIEXPORT jint JNICALL Java_com_alnonor_bsp_AVNative_nativeVoeClient_1StopAudioPlay(JNIEnv *env, jobject self,
        jstring jcid) {
    char cid[CID_LEN];
    struct conference *c;
    int r = -1, i;
    get_cid(env, jcid, cid);
    pthread_mutex_lock(&lock);
    c = find(cid, 0);
    if (c && c->audio_registered) {
        c->audio_registered = 0;
        c->sending_voice = 0;
        for (i = 0; i < MAX_CH; i++) c->ch[i].audio = CH_NONE;
        drop_if_unused(c);
        r = 0;
    }
    pthread_mutex_unlock(&lock);
    return r;
}

static int set_voice(JNIEnv *env, jstring jcid, int on) {
    char cid[CID_LEN];
    struct conference *c;
    int r = -1;
    get_cid(env, jcid, cid);
    pthread_mutex_lock(&lock);
    c = find(cid, 0);
    if (c && c->audio_registered) {
        c->sending_voice = on;
        r = 0;
    }
    pthread_mutex_unlock(&lock);
    return r;
}

JNIEXPORT jint JNICALL Java_com_alnonor_bsp_AVNative_nativeVoeClient_1Stop(JNIEnv *env, jobject self, jstring cid) {
    return set_voice(env, cid, 0);
}

JNIEXPORT jint JNICALL Java_com_alnonor_bsp_AVNative_nativeVoeClient_1FullDuplexSpeech(JNIEnv *env, jobject self,
        jstring cid) {
    return set_voice(env, cid, 1);
}

JNIEXPORT jint JNICALL Java_com_alnonor_bsp_AVNative_nativeVoeClient_1GetInputAudioLevel(JNIEnv *env, jobject self,
        jstring cid) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_alnonor_bsp_AVNative_nativeVoeClient_1GetRemoteAudioLevel(JNIEnv *env, jobject self,
        jstring cid, jshort channel_id) {
    return 0;
}

/* op: the state a channel goes to; CH_NONE = quit. */
static int channel_op(JNIEnv *env, jstring jcid, jshort id, int op) {
    char cid[CID_LEN];
    struct conference *c;
    struct channel *ch;
    int r = -1;
    get_cid(env, jcid, cid);
    pthread_mutex_lock(&lock);
    c = find(cid, 0);
    if (c && c->audio_registered) {
        ch = channel(c, id, op != CH_NONE);
        if (ch) ch->audio = op;
        r = 0;
    }
    pthread_mutex_unlock(&lock);
    return r;
}

JNIEXPORT jint JNICALL Java_com_alnonor_bsp_AVNative_nativeVoeClient_1ChannelQuitByChId(JNIEnv *env, jobject self,
        jstring cid, jshort id) {
    return channel_op(env, cid, id, CH_NONE);
}

JNIEXPORT jint JNICALL Java_com_alnonor_bsp_AVNative_nativeVoeClient_1ChannelStartByChId(JNIEnv *env, jobject self,
        jstring cid, jshort id) {
    return channel_op(env, cid, id, CH_STARTED);
}

JNIEXPORT jint JNICALL Java_com_alnonor_bsp_AVNative_nativeVoeClient_1ChannelPauseByChId(JNIEnv *env, jobject self,
        jstring cid, jshort id) {
    return channel_op(env, cid, id, CH_PAUSED);
}

JNIEXPORT jint JNICALL Java_com_alnonor_bsp_AVNative_nativeVoeClient_1ChannelResumeByChId(JNIEnv *env, jobject self,
        jstring cid, jshort id) {
    return channel_op(env, cid, id, CH_STARTED);
}

JNIEXPORT jint JNICALL Java_com_alnonor_bsp_AVNative_nativeVoeClient_1ChannelStartAll(JNIEnv *env, jobject self,
        jstring jcid) {
    char cid[CID_LEN];
    struct conference *c;
    int r = -1, i;
    get_cid(env, jcid, cid);
    pthread_mutex_lock(&lock);
    c = find(cid, 0);
    if (c && c->audio_registered) {
        for (i = 0; i < MAX_CH; i++)
            if (c->ch[i].used) c->ch[i].audio = CH_STARTED;
        r = 0;
    }
    pthread_mutex_unlock(&lock);
    return r;
}

/* ---- video ---- */

JNIEXPORT void JNICALL Java_com_alnonor_bsp_AVNative_native_1VideoCodecInit(JNIEnv *env, jobject self, jstring jcid,
        jint width, jint height, jint framerate, jint bitrate, jint rotate, jboolean software) {
    char cid[CID_LEN];
    struct conference *c;
    get_cid(env, jcid, cid);
    pthread_mutex_lock(&lock);
    c = find(cid, 0);
    if (c) {
        c->codec_inited = 1;
        c->width = width;
        c->height = height;
        c->framerate = framerate;
        c->bitrate = bitrate;
        c->rotate = rotate;
        c->software = software;
        c->frames_encoded = 0;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_alnonor_bsp_AVNative_native_1VideoCodecRelease(JNIEnv *env, jobject self,
        jstring jcid) {
    char cid[CID_LEN];
    struct conference *c;
    get_cid(env, jcid, cid);
    pthread_mutex_lock(&lock);
    c = find(cid, 0);
    if (c) c->codec_inited = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_alnonor_bsp_AVNative_native_1VideoEncode(JNIEnv *env, jobject self, jstring jcid,
        jint width, jint height, jbyteArray frame, jint face_number, jintArray face_coordinate) {
    char cid[CID_LEN];
    struct conference *c;
    get_cid(env, jcid, cid);
    pthread_mutex_lock(&lock);
    c = find(cid, 0);
    if (c && c->codec_inited && frame != NULL) c->frames_encoded++;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_alnonor_bsp_AVNative_native_1VideoConferenceInit(JNIEnv *env, jobject self,
        jint vport, jint aport, jstring server, jstring jcid, jshort channel_id, jstring password) {
    char cid[CID_LEN], ip[CID_LEN];
    struct conference *c;
    get_cid(env, jcid, cid);
    get_cid(env, server, ip);
    if (ip[0] == 0) return;
    pthread_mutex_lock(&lock);
    c = find(cid, 1);
    if (c) c->video_registered = 1;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL Java_com_alnonor_bsp_AVNative_native_1VideoConferenceRelease(JNIEnv *env, jobject self,
        jstring jcid) {
    char cid[CID_LEN];
    struct conference *c;
    int r = -1, i;
    get_cid(env, jcid, cid);
    pthread_mutex_lock(&lock);
    c = find(cid, 0);
    if (c && c->video_registered) {
        c->video_registered = 0;
        c->codec_inited = 0;
        for (i = 0; i < MAX_CH; i++)
            if (c->ch[i].display != DISP_NONE) c->ch[i].display = DISP_STOPPED;
        drop_if_unused(c);
        r = 0;
    }
    pthread_mutex_unlock(&lock);
    return r;
}

/* ---- display ---- */

static void set_display(JNIEnv *env, jstring jcid, jshort id, int state, int only_if_running) {
    char cid[CID_LEN];
    struct conference *c;
    struct channel *ch;
    get_cid(env, jcid, cid);
    pthread_mutex_lock(&lock);
    c = find(cid, 0);
    if (c) {
        ch = channel(c, id, state == DISP_RUNNING);
        if (ch && (!only_if_running || ch->display == DISP_RUNNING || ch->display == DISP_PAUSED)) ch->display = state;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_alnonor_bsp_AVNative_native_1StartViewDisplayByChId(JNIEnv *env, jobject self,
        jstring cid, jshort id, jboolean software) {
    set_display(env, cid, id, DISP_RUNNING, 0);
}

JNIEXPORT void JNICALL Java_com_alnonor_bsp_AVNative_native_1PauseViewDisplayByChId(JNIEnv *env, jobject self,
        jstring cid, jshort id) {
    set_display(env, cid, id, DISP_PAUSED, 1);
}

JNIEXPORT void JNICALL Java_com_alnonor_bsp_AVNative_native_1ResumeViewDisplayByChId(JNIEnv *env, jobject self,
        jstring cid, jshort id) {
    set_display(env, cid, id, DISP_RUNNING, 1);
}

JNIEXPORT void JNICALL Java_com_alnonor_bsp_AVNative_native_1StopViewDisplayByChId(JNIEnv *env, jobject self,
        jstring cid, jshort id) {
    set_display(env, cid, id, DISP_STOPPED, 1);
}

JNIEXPORT jint JNICALL Java_com_alnonor_bsp_AVNative_native_1InitGLCallback(JNIEnv *env, jobject self, jstring jcid,
        jshort id, jobject callback) {
    char cid[CID_LEN];
    int r;
    get_cid(env, jcid, cid);
    pthread_mutex_lock(&lock);
    r = registered(find(cid, 0)) ? 0 : -1;
    pthread_mutex_unlock(&lock);
    if (r < 0) usleep(40000);
    return r;
}

/* State of a channel's display, DISP_STOPPED when the conference or channel is gone. */
static int display_state(JNIEnv *env, jstring jcid, jshort id) {
    char cid[CID_LEN];
    struct conference *c;
    struct channel *ch;
    int s = DISP_STOPPED;
    get_cid(env, jcid, cid);
    pthread_mutex_lock(&lock);
    c = find(cid, 0);
    if (c) {
        ch = channel(c, id, 0);
        if (ch) s = ch->display;
    }
    pthread_mutex_unlock(&lock);
    return s;
}

JNIEXPORT jint JNICALL Java_com_alnonor_bsp_AVNative_native_1GetYUVPic(JNIEnv *env, jobject self, jstring cid,
        jshort id) {
    if (display_state(env, cid, id) == DISP_STOPPED) return 1;
    usleep(40000);
    return -1;
}

JNIEXPORT jint JNICALL Java_com_alnonor_bsp_AVNative_native_1Get264Pic(JNIEnv *env, jobject self, jstring cid,
        jshort id, jbyteArray out) {
    usleep(40000);
    return 0;
}

JNIEXPORT void JNICALL Java_com_alnonor_bsp_AVNative_native_1FinishDisp(JNIEnv *env, jobject self, jstring jcid,
        jshort id) {
    char cid[CID_LEN];
    struct conference *c;
    struct channel *ch;
    get_cid(env, jcid, cid);
    pthread_mutex_lock(&lock);
    c = find(cid, 0);
    if (c) {
        ch = channel(c, id, 0);
        if (ch) ch->display = DISP_NONE;
    }
    pthread_mutex_unlock(&lock);
}
