/*
 * Stand-in for libidcard_detect_recog, the ID-card recogniser behind
 * com.selnetor.idcard_detect_recog.IDCardDetectRecog, and for the face-liveness detector behind
 * com.selnetor.facial_tools.FaceLiveness (whose natives live here, in a library ZApp loads).
 *
 * ID card. The camera sees a card only when the tester presents one: a UTF-8 text file named by
 * the Java system property "idcard.file" (or else the environment variable IDCARD_FILE), with
 * lines key=value:
 *     name=<name>  sex=<sex>  nation=<nation>  id=<ID number>  [photo=<path of a JPEG of the card>]
 * detectIDCard answers 0 (card found) when an image was passed and the file exists with name, sex,
 * nation and id; otherwise -1. A found card's photo (if given) is copied to <model path>_card.jpg,
 * where the app looks for the card picture. recogIDCard returns the last found card's fields as
 * "@name#sex$nation%id", or "" when no card was found. The file is read again on every detection.
 *
 * Face. The camera sees a face only when the tester presents one: the file named by the system
 * property "face.file" (or else the environment variable FACE_FILE) holding the head pose as its
 * first word: "front", "left" or "right". proc_base_face and judge_face return
 * [score, x,y of left eye, right eye, nose, left and right mouth corner] for that pose in the
 * image, or [0] (no face) when nothing is presented.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FIELD_LEN 256
#define PATH_LEN 1024

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char model_path[PATH_LEN];
static char last_card[4 * FIELD_LEN + 8];

/* The setting's value: system property prop, else environment variable env; "" when unset. */
static void setting(JNIEnv *env, const char *prop, const char *envname, char *out, size_t len) {
    out[0] = 0;
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    if (sys != NULL) {
        jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
        if (get != NULL) {
            jstring key = (*env)->NewStringUTF(env, prop);
            jstring val = (jstring) (*env)->CallStaticObjectMethod(env, sys, get, key);
            if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
            if (val != NULL) {
                const char *c = (*env)->GetStringUTFChars(env, val, NULL);
                if (c != NULL) {
                    snprintf(out, len, "%s", c);
                    (*env)->ReleaseStringUTFChars(env, val, c);
                }
            }
        }
    }
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    if (out[0] == 0 && getenv(envname) != NULL) snprintf(out, len, "%s", getenv(envname));
}

static void trim(char *s) {
    size_t n = strlen(s);
    char *p = s;
    while (n > 0 && (s[n - 1] == '\n' || s[n - 1] == '\r' || s[n - 1] == ' ' || s[n - 1] == '\t')) s[--n] = 0;
    while (*p == ' ' || *p == '\t') p++;
    if (p != s) memmove(s, p, strlen(p) + 1);
}

static int copy_file(const char *from, const char *to) {
    char buf[8192];
    size_t n;
    FILE *in = fopen(from, "rb"), *out;
    if (in == NULL) return -1;
    out = fopen(to, "wb");
    if (out == NULL) {
        fclose(in);
        return -1;
    }
    while ((n = fread(buf, 1, sizeof buf, in)) > 0) fwrite(buf, 1, n, out);
    fclose(in);
    fclose(out);
    return 0;
}

/* ---- IDCardDetectRecog ---- */

JNIEXPORT void JNICALL Java_com_selnetor_idcard_1detect_1recog_IDCardDetectRecog_initial(JNIEnv *env, jobject self,
        jstring path, jint method) {
    const char *c = path ? (*env)->GetStringUTFChars(env, path, NULL) : NULL;
    pthread_mutex_lock(&lock);
    snprintf(model_path, sizeof model_path, "%s", c ? c : "");
    pthread_mutex_unlock(&lock);
    if (c) (*env)->ReleaseStringUTFChars(env, path, c);
}

JNIEXPORT jint JNICALL Java_com_selnetor_idcard_1detect_1recog_IDCardDetectRecog_detectIDCard(JNIEnv *env,
        jobject self, jbyteArray image, jint width, jint height, jint was_server) {
    char file[PATH_LEN], line[PATH_LEN + 16];
    char name[FIELD_LEN] = "", sex[FIELD_LEN] = "", nation[FIELD_LEN] = "", id[FIELD_LEN] = "", photo[PATH_LEN] = "";
    FILE *f;
    if (image == NULL || width <= 0 || height <= 0) return -1;
    setting(env, "idcard.file", "IDCARD_FILE", file, sizeof file);
    if (file[0] == 0 || (f = fopen(file, "r")) == NULL) return -1;
    while (fgets(line, sizeof line, f) != NULL) {
        char *eq = strchr(line, '=');
        if (eq == NULL) continue;
        *eq = 0;
        trim(line);
        trim(eq + 1);
        if (strcmp(line, "name") == 0) snprintf(name, sizeof name, "%s", eq + 1);
        else if (strcmp(line, "sex") == 0) snprintf(sex, sizeof sex, "%s", eq + 1);
        else if (strcmp(line, "nation") == 0) snprintf(nation, sizeof nation, "%s", eq + 1);
        else if (strcmp(line, "id") == 0) snprintf(id, sizeof id, "%s", eq + 1);
        else if (strcmp(line, "photo") == 0) snprintf(photo, sizeof photo, "%s", eq + 1);
    }
    fclose(f);
    if (!name[0] || !sex[0] || !nation[0] || !id[0]) return -1;
    pthread_mutex_lock(&lock);
    snprintf(last_card, sizeof last_card, "@%s#%s$%s%%%s", name, sex, nation, id);
    if (photo[0] && model_path[0]) {
        char dest[PATH_LEN + 16];
        snprintf(dest, sizeof dest, "%s_card.jpg", model_path);
        copy_file(photo, dest);
    }
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jstring JNICALL Java_com_selnetor_idcard_1detect_1recog_IDCardDetectRecog_recogIDCard(JNIEnv *env,
        jobject self) {
    jstring s;
    pthread_mutex_lock(&lock);
    s = (*env)->NewStringUTF(env, last_card);
    pthread_mutex_unlock(&lock);
    return s;
}

JNIEXPORT void JNICALL Java_com_selnetor_idcard_1detect_1recog_IDCardDetectRecog_testFunc(JNIEnv *env, jobject self,
        jint x) {
}

JNIEXPORT void JNICALL Java_com_selnetor_idcard_1detect_1recog_IDCardDetectRecog_testFunc2(JNIEnv *env, jobject self,
        jbyteArray image, jint width, jint height) {
}

/* ---- FaceLiveness ---- */

JNIEXPORT void JNICALL Java_com_selnetor_facial_1tools_FaceLiveness_initial(JNIEnv *env, jobject self, jstring path,
        jint min_size, jdouble t1, jdouble t2, jdouble t3, jdouble t4) {
}

static jdoubleArray face(JNIEnv *env, jbyteArray image, jint w, jint h) {
    char file[PATH_LEN], pose[32] = "";
    double r[11];
    double nose;
    jdoubleArray out;
    FILE *f;
    setting(env, "face.file", "FACE_FILE", file, sizeof file);
    if (image != NULL && w > 0 && h > 0 && file[0] && (f = fopen(file, "r")) != NULL) {
        if (fscanf(f, "%31s", pose) != 1) pose[0] = 0;
        fclose(f);
    }
    if (strcmp(pose, "front") == 0) nose = 0.50;
    else if (strcmp(pose, "left") == 0) nose = 0.45;
    else if (strcmp(pose, "right") == 0) nose = 0.55;
    else {
        double none = 0;
        out = (*env)->NewDoubleArray(env, 1);
        if (out) (*env)->SetDoubleArrayRegion(env, out, 0, 1, &none);
        return out;
    }
    r[0] = 100;                          /* score */
    r[1] = 0.40 * w; r[2] = 0.40 * h;    /* left eye */
    r[3] = 0.60 * w; r[4] = 0.40 * h;    /* right eye */
    r[5] = nose * w; r[6] = 0.50 * h;    /* nose */
    r[7] = 0.42 * w; r[8] = 0.62 * h;    /* left mouth corner */
    r[9] = 0.58 * w; r[10] = 0.62 * h;   /* right mouth corner */
    out = (*env)->NewDoubleArray(env, 11);
    if (out) (*env)->SetDoubleArrayRegion(env, out, 0, 11, r);
    return out;
}

JNIEXPORT jdoubleArray JNICALL Java_com_selnetor_facial_1tools_FaceLiveness_proc_1base_1face(JNIEnv *env,
        jobject self, jbyteArray image, jint w, jint h, jint channels) {
    return face(env, image, w, h);
}

JNIEXPORT jdoubleArray JNICALL Java_com_selnetor_facial_1tools_FaceLiveness_judge_1face(JNIEnv *env, jobject self,
        jbyteArray image, jint w, jint h, jint channels) {
    return face(env, image, w, h);
}
