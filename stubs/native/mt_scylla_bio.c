/*
 * Stand-in, not the real engine: the face detection and tracking, biometric check and audio
 * front-end parts of the engine library (mt_scylla), as FaceHelper, Auth and AudioHelper call
 * them. Faces are the bright regions of the frame's luminance plane; biometric replies carry a
 * digest and a score of the data given; the audio front end silences quiet samples and marks
 * speech end points by loudness.
 */
#include "stub.h"
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

#define ERR_INVALID_PARA 10106
#define ERR_INVALID_HANDLE 10108
#define ERR_INVALID_DATA 10109
#define ERR_NOT_INIT 10111
#define ERR_NOT_FOUND 10116
#define ERR_NO_BUFFER 10117

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;

/* the value of key in "k1=v1,k2=v2" into out ("" if absent) */
static const char *param(const char *params, const char *key, char *out, size_t size)
{
    size_t klen = strlen(key);
    out[0] = '\0';
    for (const char *p = params; p != NULL && *p; p = strchr(p, ',') ? strchr(p, ',') + 1 : NULL) {
        if (strncmp(p, key, klen) == 0 && p[klen] == '=') {
            size_t n = strcspn(p + klen + 1, ",");
            n = n < size - 1 ? n : size - 1;
            memcpy(out, p + klen + 1, n);
            out[n] = '\0';
            break;
        }
    }
    return out;
}

static unsigned fnv(const unsigned char *d, size_t n, unsigned h)
{
    for (size_t i = 0; i < n; i++)
        h = (h ^ d[i]) * 16777619u;
    return h;
}

/* ---- face detection and tracking ---- */

#define FACE_INTS 49 /* box l,t,r,b (r,b one past), score, area, track id, 21 points x,y */
#define MAX_FACES 16
#define MAX_HANDLES 16
#define BRIGHT 128 /* luminance at or above this belongs to a face */

typedef struct { int box[4], score, area, id; } face_t;
typedef struct { int used, track, min_size, next_id, count; face_t faces[MAX_FACES]; } tracker_t;

static int g_face_ready = 0;
static tracker_t g_trackers[MAX_HANDLES];

static tracker_t *tracker(jlong handle, int track)
{
    jlong i = handle - 0x1000;
    if (i < 0 || i >= MAX_HANDLES || !g_trackers[i].used || g_trackers[i].track != track)
        return NULL;
    return &g_trackers[i];
}

static jlong create(int track, int min_size)
{
    jlong h = 0;
    pthread_mutex_lock(&g_lock);
    for (int i = 0; g_face_ready && i < MAX_HANDLES && h == 0; i++) {
        if (!g_trackers[i].used) {
            g_trackers[i] = (tracker_t){ .used = 1, .track = track, .min_size = min_size > 0 ? min_size : 1 };
            h = 0x1000 + i;
        }
    }
    pthread_mutex_unlock(&g_lock);
    return h;
}

static jint destroy(jlong handle, int track)
{
    pthread_mutex_lock(&g_lock);
    tracker_t *t = tracker(handle, track);
    if (t != NULL)
        t->used = 0;
    pthread_mutex_unlock(&g_lock);
    return t != NULL ? 0 : ERR_INVALID_HANDLE;
}

/* the bright regions (4-connected) of the luminance plane, at least min_size wide and high */
static int find_faces(const unsigned char *lum, int w, int h, int stride, int min_size, face_t *out)
{
    int count = 0, *seen = calloc((size_t)w * h, sizeof(int)), *stack = malloc((size_t)w * h * sizeof(int));
    for (int start = 0; start < w * h; start++) {
        if (seen[start] || lum[start / w * stride + start % w] < BRIGHT)
            continue;
        face_t f = { { w, h, 0, 0 }, 0, 0, 0 };
        long sum = 0;
        int top = 0;
        stack[top++] = start;
        seen[start] = 1;
        while (top > 0) {
            int p = stack[--top], x = p % w, y = p / w;
            sum += lum[y * stride + x];
            f.area++;
            if (x < f.box[0]) f.box[0] = x;
            if (y < f.box[1]) f.box[1] = y;
            if (x >= f.box[2]) f.box[2] = x + 1;
            if (y >= f.box[3]) f.box[3] = y + 1;
            int next[4] = { x > 0 ? p - 1 : -1, x < w - 1 ? p + 1 : -1, y > 0 ? p - w : -1, y < h - 1 ? p + w : -1 };
            for (int k = 0; k < 4; k++) {
                int q = next[k];
                if (q >= 0 && !seen[q] && lum[q / w * stride + q % w] >= BRIGHT) {
                    seen[q] = 1;
                    stack[top++] = q;
                }
            }
        }
        f.score = (int)(sum * 100 / (255L * f.area));
        if (f.box[2] - f.box[0] >= min_size && f.box[3] - f.box[1] >= min_size && count < MAX_FACES)
            out[count++] = f;
    }
    free(seen);
    free(stack);
    return count;
}

static void face_ints(const face_t *f, jint *o)
{
    int bw = f->box[2] - f->box[0], bh = f->box[3] - f->box[1];
    memcpy(o, f->box, 4 * sizeof(jint));
    o[4] = f->score;
    o[5] = f->area;
    o[6] = f->id;
    for (int i = 0; i < 21; i++) { /* points on a 7 x 3 grid inside the box */
        o[7 + 2 * i] = f->box[0] + bw * (i % 7 + 1) / 8;
        o[8 + 2 * i] = f->box[1] + bh * (i / 7 + 1) / 4;
    }
}

static int overlap(const int *a, const int *b)
{
    int w = (a[2] < b[2] ? a[2] : b[2]) - (a[0] > b[0] ? a[0] : b[0]);
    int h = (a[3] < b[3] ? a[3] : b[3]) - (a[1] > b[1] ? a[1] : b[1]);
    return w > 0 && h > 0 ? w * h : 0;
}

/* the face in faces that overlaps box most, or -1 */
static int best_match(const face_t *faces, int n, const int *box)
{
    int best = -1, most = 0;
    for (int i = 0; i < n; i++) {
        int o = overlap(faces[i].box, box);
        if (o > most) {
            most = o;
            best = i;
        }
    }
    return best;
}

/* finds the faces of a frame; returns their count, or a negative error code */
static int frame_faces(JNIEnv *env, jbyteArray data, jint w, jint h, jint stride, int min_size, face_t *out)
{
    if (data == NULL || w <= 0 || h <= 0 || stride < w || (*env)->GetArrayLength(env, data) < (jlong)stride * (h - 1) + w)
        return -ERR_INVALID_DATA;
    jbyte *lum = (*env)->GetByteArrayElements(env, data, NULL);
    int n = find_faces((unsigned char *)lum, w, h, stride, min_size, out);
    (*env)->ReleaseByteArrayElements(env, data, lum, JNI_ABORT);
    return n;
}

/* FACE_INTS per face; null when there is none; one int holding the code on an error */
static jintArray face_array(JNIEnv *env, const face_t *faces, int n)
{
    if (n == 0)
        return NULL;
    jint buf[MAX_FACES * FACE_INTS];
    int len = n < 0 ? 1 : n * FACE_INTS;
    if (n < 0)
        buf[0] = -n;
    for (int i = 0; i < n; i++)
        face_ints(&faces[i], buf + i * FACE_INTS);
    jintArray arr = (*env)->NewIntArray(env, len);
    (*env)->SetIntArrayRegion(env, arr, 0, len, buf);
    return arr;
}

/* detect, or track when track is set: tracked faces keep the id of the face they overlap */
static jintArray locate(JNIEnv *env, jlong handle, int track, jbyteArray data, jint w, jint h, jint stride)
{
    face_t faces[MAX_FACES];
    pthread_mutex_lock(&g_lock);
    tracker_t *t = tracker(handle, track);
    int n = t == NULL ? -ERR_INVALID_HANDLE : frame_faces(env, data, w, h, stride, t->min_size, faces);
    for (int i = 0; track && i < n; i++) {
        int m = best_match(t->faces, t->count, faces[i].box);
        faces[i].id = m >= 0 ? t->faces[m].id : ++t->next_id;
    }
    if (track && n >= 0) {
        memcpy(t->faces, faces, n * sizeof(face_t));
        t->count = n;
    }
    pthread_mutex_unlock(&g_lock);
    return face_array(env, faces, n);
}

/* select (a new id) or update (the id in face[6]) the tracked face under the box in face[0..3];
 * the face found in the frame is written back into face */
static jint follow(JNIEnv *env, jlong handle, jbyteArray data, jint w, jint h, jint stride, jintArray face, int select)
{
    face_t faces[MAX_FACES];
    jint in[FACE_INTS] = { 0 };
    int len = face == NULL ? 0 : (*env)->GetArrayLength(env, face);
    if (len < (select ? 4 : 7))
        return ERR_INVALID_PARA;
    (*env)->GetIntArrayRegion(env, face, 0, len < FACE_INTS ? len : FACE_INTS, in);
    pthread_mutex_lock(&g_lock);
    tracker_t *t = tracker(handle, 1);
    int n = t == NULL ? -ERR_INVALID_HANDLE : frame_faces(env, data, w, h, stride, t->min_size, faces);
    int m = n > 0 ? best_match(faces, n, in) : -1;
    int ret = n < 0 ? -n : m < 0 ? ERR_NOT_FOUND : 0;
    if (ret == 0) {
        faces[m].id = select ? ++t->next_id : in[6];
        int k = 0; /* the tracker keeps the other faces and this one */
        for (int i = 0; i < t->count; i++)
            if (t->faces[i].id != faces[m].id && k < MAX_FACES - 1)
                t->faces[k++] = t->faces[i];
        t->faces[k] = faces[m];
        t->count = k + 1;
        face_ints(&faces[m], in);
    }
    pthread_mutex_unlock(&g_lock);
    if (ret == 0)
        (*env)->SetIntArrayRegion(env, face, 0, len < FACE_INTS ? len : FACE_INTS, in);
    return ret;
}

JNIEXPORT jint JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_n_1init(JNIEnv *env, jobject self, jstring resModel, jint logFlag)
{
    g_face_ready = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_n_1uninit(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&g_lock);
    g_face_ready = 0;
    memset(g_trackers, 0, sizeof(g_trackers));
    pthread_mutex_unlock(&g_lock);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_n_1create_1detect(JNIEnv *env, jobject self, jstring params, jint minFaceSize)
{
    return create(0, minFaceSize);
}

JNIEXPORT jlong JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_n_1create_1track(JNIEnv *env, jobject self, jstring params)
{
    return create(1, 1);
}

JNIEXPORT jint JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_n_1destroy_1detect(JNIEnv *env, jobject self, jlong handle)
{
    return destroy(handle, 0);
}

JNIEXPORT jint JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_n_1destroy_1track(JNIEnv *env, jobject self, jlong handle)
{
    return destroy(handle, 1);
}

/* every fmt FaceHelper passes starts with the luminance plane, stride bytes a row */
JNIEXPORT jintArray JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_n_1detect(JNIEnv *env, jobject self, jlong handle,
        jbyteArray data, jint fmt, jint width, jint height, jint stride)
{
    return locate(env, handle, 0, data, width, height, stride);
}

JNIEXPORT jintArray JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_n_1track(JNIEnv *env, jobject self, jlong handle,
        jbyteArray data, jint fmt, jint width, jint height, jint stride)
{
    return locate(env, handle, 1, data, width, height, stride);
}

JNIEXPORT jint JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_n_1select_1track(JNIEnv *env, jobject self, jlong handle,
        jbyteArray data, jint fmt, jint width, jint height, jint stride, jintArray face)
{
    return follow(env, handle, data, width, height, stride, face, 1);
}

JNIEXPORT jint JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_n_1update_1track(JNIEnv *env, jobject self, jlong handle,
        jbyteArray data, jint fmt, jint width, jint height, jint stride, jintArray face)
{
    return follow(env, handle, data, width, height, stride, face, 0);
}

/* ---- biometric checks ---- */

#define RST_KEEP 8 /* fusion ids kept for the second step */

static int g_bio_ready = 0;
static int g_rst[RST_KEEP], g_rst_count = 0;

/* a score 0..100: mean byte value for an image, mean loudness of 16-bit PCM for voice */
static int score(const unsigned char *d, int n, int pcm)
{
    long sum = 0;
    for (int i = 0; pcm && i + 1 < n; i += 2) {
        int s = (short)(d[i] | d[i + 1] << 8);
        sum += s < 0 ? -s : s;
    }
    for (int i = 0; !pcm && i < n; i++)
        sum += d[i];
    long v = pcm ? (n >= 2 ? sum * 100 / (n / 2) / 8000 : 0) : (n > 0 ? sum * 100 / n / 255 : 0);
    return v > 100 ? 100 : (int)v;
}

/* writes the reply (ret first) into the caller's buffer; returns ret, or an error if it can't */
static jint reply(JNIEnv *env, jbyteArray result, jint resultLen, jint ret, const char *params, const char *fmt, ...)
{
    char buf[768], type[32], op[64];
    int n = snprintf(buf, sizeof(buf), "{\"ret\":%d,\"featureType\":\"%s\",\"operationType\":\"%s\"", ret,
            param(params, "featureType", type, sizeof(type)), param(params, "operationType", op, sizeof(op)));
    va_list ap;
    va_start(ap, fmt);
    n += vsnprintf(buf + n, sizeof(buf) - n - 1, ret == 0 ? fmt : "", ap);
    va_end(ap);
    strcat(buf, "}");
    if (result == NULL || n + 1 > resultLen || n + 1 > (*env)->GetArrayLength(env, result))
        return ERR_NO_BUFFER;
    put_bytes(env, result, buf, n + 1);
    return ret;
}

/* the bytes of data (dataLen of them) into a malloc'd buffer; null if they aren't there */
static unsigned char *take(JNIEnv *env, jbyteArray data, jint dataLen)
{
    if (data == NULL || dataLen <= 0 || dataLen > (*env)->GetArrayLength(env, data))
        return NULL;
    unsigned char *d = malloc(dataLen);
    (*env)->GetByteArrayRegion(env, data, 0, dataLen, (jbyte *)d);
    return d;
}

JNIEXPORT jint JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_SCYBIOMTInitialize(JNIEnv *env, jobject self, jstring serverAddr, jstring appid, jint timeout)
{
    char addr[256], id[64];
    if (!*get_str(env, serverAddr, addr, sizeof(addr)) || !*get_str(env, appid, id, sizeof(id)) || timeout < 0)
        return ERR_INVALID_PARA;
    g_bio_ready = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_SCYBIOMTUninitialize(JNIEnv *env, jobject self)
{
    g_bio_ready = 0;
    return 0;
}

/* a face image or voice sample: its digest and a score (pcm: loudness, else brightness) */
static jint check_sample(JNIEnv *env, jstring params, jbyteArray data, jint dataLen, jbyteArray result,
        jint resultLen, int pcm)
{
    char p[512];
    get_str(env, params, p, sizeof(p));
    unsigned char *d = take(env, data, dataLen);
    jint ret = !g_bio_ready ? ERR_NOT_INIT : d == NULL ? ERR_INVALID_DATA : 0;
    ret = reply(env, result, resultLen, ret, p, ",\"len\":%d,\"feature\":\"%08x\",\"score\":%d",
            dataLen, d ? fnv(d, dataLen, 2166136261u) : 0, d ? score(d, dataLen, pcm) : 0);
    free(d);
    return ret;
}

JNIEXPORT jint JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_SCYBIOfaceoperation(JNIEnv *env, jobject self, jstring params,
        jbyteArray data, jint dataLen, jbyteArray result, jint resultLen)
{
    return check_sample(env, params, data, dataLen, result, resultLen, 0);
}

/* the first step gives the digits to read out, from the params */
JNIEXPORT jint JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_SCYBIOvoiceoprfirst(JNIEnv *env, jobject self, jstring params,
        jbyteArray result, jint resultLen)
{
    char p[512];
    get_str(env, params, p, sizeof(p));
    return reply(env, result, resultLen, g_bio_ready ? 0 : ERR_NOT_INIT, p, ",\"text\":\"%08u\"",
            fnv((unsigned char *)p, strlen(p), 2166136261u) % 100000000u);
}

JNIEXPORT jint JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_SCYBIOvoiceoprsecond(JNIEnv *env, jobject self, jstring params,
        jbyteArray data, jint dataLen, jbyteArray result, jint resultLen)
{
    return check_sample(env, params, data, dataLen, result, resultLen, 1);
}

/* the first step hands out the rstid that the second step must bring back */
JNIEXPORT jint JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_SCYBIOfusionoprfirst(JNIEnv *env, jobject self, jstring params,
        jbyteArray result, jint resultLen)
{
    char p[512];
    int rstid = 0;
    get_str(env, params, p, sizeof(p));
    pthread_mutex_lock(&g_lock);
    if (g_bio_ready) {
        rstid = fnv((unsigned char *)p, strlen(p), 2166136261u + g_rst_count) % 1000000 + 1;
        g_rst[g_rst_count++ % RST_KEEP] = rstid;
    }
    pthread_mutex_unlock(&g_lock);
    return reply(env, result, resultLen, g_bio_ready ? 0 : ERR_NOT_INIT, p, ",\"rstid\":%d,\"text\":\"%08u\"",
            rstid, fnv((unsigned char *)p, strlen(p), rstid) % 100000000u);
}

JNIEXPORT jint JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_SCYBIOfusionoprsecond(JNIEnv *env, jobject self, jstring params,
        jbyteArray faceData, jbyteArray voiceData, jint faceLen, jint voiceLen, jint rstid, jbyteArray result, jint resultLen)
{
    char p[512];
    int known = 0;
    get_str(env, params, p, sizeof(p));
    pthread_mutex_lock(&g_lock);
    for (int i = 0; i < RST_KEEP && i < g_rst_count; i++)
        known |= rstid != 0 && g_rst[i] == rstid;
    pthread_mutex_unlock(&g_lock);
    unsigned char *f = take(env, faceData, faceLen), *v = take(env, voiceData, voiceLen);
    jint ret = !g_bio_ready ? ERR_NOT_INIT : !known ? ERR_INVALID_PARA : f == NULL || v == NULL ? ERR_INVALID_DATA : 0;
    int fs = ret == 0 ? score(f, faceLen, 0) : 0, vs = ret == 0 ? score(v, voiceLen, 1) : 0;
    ret = reply(env, result, resultLen, ret, p, ",\"rstid\":%d,\"faceScore\":%d,\"voiceScore\":%d,\"score\":%d",
            rstid, fs, vs, (fs + vs) / 2);
    free(f);
    free(v);
    return ret;
}

/* ---- audio front end (16 kHz 16-bit mono PCM) ---- */

#define MAX_AUDIO 8
#define GATE 200 /* samples quieter than this are silenced */
#define LOUD 1000 /* a chunk this loud on average is speech */

typedef struct { int used, id, status, quiet, eos; } audio_t; /* status 0 none yet, 1 speech, 2 end */

static audio_t g_audio[MAX_AUDIO];
static int g_audio_next = 0;

static audio_t *audio_session(JNIEnv *env, jstring sid)
{
    char s[32];
    int id = 0;
    if (sscanf(get_str(env, sid, s, sizeof(s)), "audio%d", &id) != 1)
        return NULL;
    for (int i = 0; i < MAX_AUDIO; i++)
        if (g_audio[i].used && g_audio[i].id == id)
            return &g_audio[i];
    return NULL;
}

/* params may give vad_eos, the ms of quiet after speech that end it (500 if not) */
JNIEXPORT jstring JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_SCYMTAudioCreate(JNIEnv *env, jobject self, jstring params,
        jintArray errcode, jbyteArray ses)
{
    char p[1024], eos[16], sid[32] = "";
    get_str(env, params, p, sizeof(p));
    int ms = *param(p, "vad_eos", eos, sizeof(eos)) ? atoi(eos) : 500;
    pthread_mutex_lock(&g_lock);
    for (int i = 0; i < MAX_AUDIO && ms >= 0 && !*sid; i++) {
        if (!g_audio[i].used) {
            g_audio[i] = (audio_t){ .used = 1, .id = ++g_audio_next, .eos = ms * 16 };
            snprintf(sid, sizeof(sid), "audio%d", g_audio[i].id);
        }
    }
    pthread_mutex_unlock(&g_lock);
    put_int(env, errcode, ms < 0 ? ERR_INVALID_PARA : *sid ? 0 : ERR_NOT_FOUND);
    put_bytes(env, ses, sid, strlen(sid));
    return *sid ? (*env)->NewStringUTF(env, sid) : NULL;
}

/* the out-arrays as AudioHelper passes them: end-point status, error code, processed length */
JNIEXPORT jbyteArray JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_SCYMTAudioHandel(JNIEnv *env, jobject self, jstring config,
        jbyteArray msg, jint msg_len, jintArray status, jintArray errorCode, jintArray outLen)
{
    unsigned char *d = take(env, msg, msg_len);
    jbyteArray out = NULL;
    pthread_mutex_lock(&g_lock);
    audio_t *a = audio_session(env, config);
    put_int(env, errorCode, a == NULL ? ERR_INVALID_HANDLE : d == NULL ? ERR_INVALID_DATA : 0);
    if (a != NULL && d != NULL) {
        long sum = 0;
        int n = msg_len / 2;
        for (int i = 0; i < n; i++) {
            short s = (short)(d[2 * i] | d[2 * i + 1] << 8);
            sum += s < 0 ? -s : s;
            if (s > -GATE && s < GATE)
                d[2 * i] = d[2 * i + 1] = 0;
        }
        if (n > 0 && sum / n >= LOUD) {
            a->status = 1;
            a->quiet = 0;
        } else if (a->status == 1 && (a->quiet += n) >= a->eos) {
            a->status = 2;
        }
        put_int(env, status, a->status);
        put_int(env, outLen, n * 2);
        out = (*env)->NewByteArray(env, n * 2);
        (*env)->SetByteArrayRegion(env, out, 0, n * 2, (jbyte *)d);
    }
    pthread_mutex_unlock(&g_lock);
    free(d);
    return out;
}

JNIEXPORT jint JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_SCYMTAudioDestory(JNIEnv *env, jobject self, jstring config)
{
    pthread_mutex_lock(&g_lock);
    audio_t *a = audio_session(env, config);
    if (a != NULL)
        a->used = 0;
    pthread_mutex_unlock(&g_lock);
    return a != NULL ? 0 : ERR_INVALID_HANDLE;
}
