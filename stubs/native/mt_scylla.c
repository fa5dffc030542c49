/*
 * Stand-in, not the real engine: the speech engine library (mt_scylla) that the SDK loads.
 * Speech part: engine start, recognition and synthesis sessions, NLP, translation and session
 * ids, as the SDK's Java callers reach them. Every answer is computed from the input: the
 * recognition text from the length and loudness of the audio written, the synthesized audio
 * (16-bit PCM, a tone per character) from the text, the NLP and translation answers from the text.
 */
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include "stub.h"

#define MSP_ERROR_INVALID_PARA_VALUE 10107
#define MSP_ERROR_INVALID_HANDLE     10108
#define MSP_ERROR_INVALID_DATA       10109
#define MSP_ERROR_NOT_INIT           10111
#define MSP_ERROR_OVERFLOW           10113

#define MAX_SESSIONS 16

/* one recognition or synthesis session; a free slot has an empty sid */
struct session {
    char sid[32];
    int rate;                   /* samples per second, from sample_rate */
    long long samples;          /* recognition: samples written */
    unsigned long long sumsq;   /* recognition: sum of their squares */
    int ended;                  /* recognition: the stop write (audio status 4) came */
    char *text;                 /* synthesis: the text put, modified UTF-8 */
    int pos;                    /* synthesis: byte offset of the next character */
    int speed, volume, pitch;   /* synthesis: 0..100, 50 by default */
};

static int g_initialized = 0;
static struct session g_sessions[MAX_SESSIONS];
static unsigned g_next_id = 0;
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;

/* engine start (SpeechUtility.createUtility); sessions need it */
JNIEXPORT jint JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_SCYMTInitializeEx(JNIEnv *env, jobject self, jstring property)
{
    g_initialized = 1;
    return 0;
}

/* a malloc'd copy of a Java string (modified UTF-8), "" for null */
static char *dup_str(JNIEnv *env, jstring s)
{
    const char *c = s != NULL ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    char *copy = strdup(c != NULL ? c : "");
    if (c != NULL)
        (*env)->ReleaseStringUTFChars(env, s, c);
    return copy;
}

/* the session of this id, or NULL; call with g_lock held */
static struct session *find_session(JNIEnv *env, jstring sid)
{
    char id[32];
    get_str(env, sid, id, sizeof id);
    for (int i = 0; id[0] && i < MAX_SESSIONS; i++)
        if (strcmp(g_sessions[i].sid, id) == 0)
            return &g_sessions[i];
    return NULL;
}

/* integer square root */
static unsigned isqrt(unsigned long long v)
{
    unsigned long long r = 0, bit = 1ULL << 62;
    while (bit > v)
        bit >>= 2;
    for (; bit; bit >>= 2) {
        if (v >= r + bit) {
            v -= r + bit;
            r = (r >> 1) + bit;
        } else {
            r >>= 1;
        }
    }
    return (unsigned)r;
}

/* the next character of UTF-8 text at *pos as a code point, advancing *pos */
static int next_char(const char *text, int *pos)
{
    const unsigned char *p = (const unsigned char *)text + *pos;
    int cp = *p++, more = cp >= 0xE0 ? 2 : cp >= 0xC0 ? 1 : 0;
    cp &= more == 2 ? 0x0F : more == 1 ? 0x1F : 0x7F;
    while (more-- > 0 && (*p & 0xC0) == 0x80)
        cp = (cp << 6) | (*p++ & 0x3F);
    *pos = (int)(p - (const unsigned char *)text);
    return cp;
}

/* text with '"', '\\' and control characters escaped for a JSON string, malloc'd */
static char *json_escape(const char *text)
{
    char *out = malloc(strlen(text) * 6 + 1), *o = out;
    for (const unsigned char *p = (const unsigned char *)text; *p; p++) {
        if (*p == '"' || *p == '\\')
            o += sprintf(o, "\\%c", *p);
        else if (*p < 0x20)
            o += sprintf(o, "\\u%04x", *p);
        else
            *o++ = (char)*p;
    }
    *o = '\0';
    return out;
}

/* begins a recognition or synthesis session: the new sid, or null with the error in errorCode */
JNIEXPORT jstring JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_SCYMTSessionBeginEx(JNIEnv *env, jobject self, jstring params, jintArray errorCode, jbyteArray result)
{
    char p[1024], id[32] = "";
    struct session *s = NULL;
    if (!g_initialized) {
        put_int(env, errorCode, MSP_ERROR_NOT_INIT);
        return NULL;
    }
    get_str(env, params, p, sizeof p);
    pthread_mutex_lock(&g_lock);
    for (int i = 0; s == NULL && i < MAX_SESSIONS; i++)
        if (g_sessions[i].sid[0] == '\0')
            s = &g_sessions[i];
    if (s != NULL) {
        memset(s, 0, sizeof *s);
        snprintf(s->sid, sizeof s->sid, "sid%08u", ++g_next_id);
        s->rate = param_int(p, "sample_rate", 16000);
        s->speed = s->volume = s->pitch = 50;
        strcpy(id, s->sid);
    }
    pthread_mutex_unlock(&g_lock);
    put_int(env, errorCode, id[0] ? 0 : MSP_ERROR_OVERFLOW);
    return id[0] ? (*env)->NewStringUTF(env, id) : NULL;
}

static jint session_end(JNIEnv *env, jstring sid)
{
    pthread_mutex_lock(&g_lock);
    struct session *s = find_session(env, sid);
    if (s != NULL) {
        free(s->text);
        memset(s, 0, sizeof *s);
    }
    pthread_mutex_unlock(&g_lock);
    return s != NULL ? 0 : MSP_ERROR_INVALID_HANDLE;
}

JNIEXPORT jint JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_SCYMTSessionEndEx(JNIEnv *env, jobject self, jstring sid)
{
    return session_end(env, sid);
}

JNIEXPORT jint JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_SCYMTSessionEnd(JNIEnv *env, jobject self, jstring sid)
{
    return session_end(env, sid);
}

/*
 * Recognition audio, 16-bit little-endian PCM. Mtscylla passes its arrays as epStatus (0 no
 * audio yet, 1 audio, 3 ended), recogStatus (1: no result yet; the result comes from
 * SCYMTGetResultEx) and error code, in that order. Audio status 1 starts the audio over, 4 ends it.
 */
JNIEXPORT jstring JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_SCYMTAudioWriteEx(JNIEnv *env, jobject self, jstring sid, jbyteArray voice, jint voiceLen, jint end, jintArray epStatus, jintArray recogStatus, jintArray errorCode, jbyteArray kv)
{
    pthread_mutex_lock(&g_lock);
    struct session *s = find_session(env, sid);
    if (s != NULL) {
        jint len = voice != NULL ? (*env)->GetArrayLength(env, voice) : 0;
        if (voiceLen < len)
            len = voiceLen;
        if (end == 1) {
            s->samples = 0;
            s->sumsq = 0;
        }
        if (len > 1) {
            jbyte *b = (*env)->GetByteArrayElements(env, voice, NULL);
            for (jint i = 0; i + 1 < len; i += 2) {
                int v = (short)((b[i] & 0xFF) | (b[i + 1] << 8));
                s->sumsq += (unsigned long long)(v * v);
                s->samples++;
            }
            (*env)->ReleaseByteArrayElements(env, voice, b, JNI_ABORT);
        }
        if (end == 4)
            s->ended = 1;
        put_int(env, epStatus, s->ended ? 3 : s->samples > 0);
        put_int(env, recogStatus, 1);
    }
    pthread_mutex_unlock(&g_lock);
    put_int(env, errorCode, s != NULL ? 0 : MSP_ERROR_INVALID_HANDLE);
    return NULL;
}

/*
 * The recognition result, {"result":"<ms> ms of audio, level <rms>"} for the audio written so
 * far; status 5 once the audio has ended, 0 (a partial result) before.
 */
JNIEXPORT jstring JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_SCYMTGetResultEx(JNIEnv *env, jobject self, jstring sid, jintArray status, jint timeout, jintArray errorCode, jbyteArray result)
{
    char json[128] = "";
    pthread_mutex_lock(&g_lock);
    struct session *s = find_session(env, sid);
    if (s != NULL) {
        unsigned level = s->samples > 0 ? isqrt(s->sumsq / s->samples) : 0;
        snprintf(json, sizeof json, "{\"result\":\"%lld ms of audio, level %u\"}",
                 s->samples * 1000 / (s->rate > 0 ? s->rate : 16000), level);
        put_int(env, status, s->ended ? 5 : 0);
    }
    pthread_mutex_unlock(&g_lock);
    put_int(env, errorCode, s != NULL ? 0 : MSP_ERROR_INVALID_HANDLE);
    return s != NULL ? (*env)->NewStringUTF(env, json) : NULL;
}

/* synthesis settings "6=speed;8=volume;9=pitch" (any of them), each 0..100 */
JNIEXPORT jint JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_SCYTTSSetParams(JNIEnv *env, jobject self, jstring sid, jstring params, jintArray errorCode, jbyteArray output)
{
    char p[256];
    int ret = 0;
    get_str(env, params, p, sizeof p);
    pthread_mutex_lock(&g_lock);
    struct session *s = find_session(env, sid);
    if (s == NULL) {
        ret = MSP_ERROR_INVALID_HANDLE;
    } else {
        int speed = param_int(p, "6", s->speed), volume = param_int(p, "8", s->volume);
        int pitch = param_int(p, "9", s->pitch);
        if (speed < 0 || speed > 100 || volume < 0 || volume > 100 || pitch < 0 || pitch > 100) {
            ret = MSP_ERROR_INVALID_PARA_VALUE;
        } else {
            s->speed = speed;
            s->volume = volume;
            s->pitch = pitch;
        }
    }
    pthread_mutex_unlock(&g_lock);
    put_int(env, errorCode, ret);
    return ret;
}

/* the text to synthesize, at most len bytes of it */
JNIEXPORT jint JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_SCYMTTextPutEx(JNIEnv *env, jobject self, jstring sid, jstring str, jint len, jbyteArray result)
{
    char *text = dup_str(env, str);
    int ret = 0;
    if (len >= 0 && (size_t)len < strlen(text))
        text[len] = '\0';
    pthread_mutex_lock(&g_lock);
    struct session *s = find_session(env, sid);
    if (s == NULL || !text[0]) {
        ret = s == NULL ? MSP_ERROR_INVALID_HANDLE : MSP_ERROR_INVALID_DATA;
        free(text);
    } else {
        free(s->text);
        s->text = text;
        s->pos = 0;
    }
    pthread_mutex_unlock(&g_lock);
    return ret;
}

/*
 * The audio of the next character: a triangle tone whose frequency follows the character and the
 * pitch, its length the speed, its height the volume; blanks and control characters are silence.
 * Mtscylla passes its arrays as audio length, synthesis status (2 more to come, 0 done) and error
 * code, in that order.
 */
JNIEXPORT jint JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_SCYMTAudioGetEx(JNIEnv *env, jobject self, jstring sid, jbyteArray datavoice, jintArray audioLen, jintArray synthStatus, jintArray errorCode, jbyteArray result)
{
    int ret = 0, bytes = 0, more = 0;
    pthread_mutex_lock(&g_lock);
    struct session *s = find_session(env, sid);
    if (s == NULL || s->text == NULL) {
        ret = s == NULL ? MSP_ERROR_INVALID_HANDLE : MSP_ERROR_INVALID_DATA;
    } else if (s->text[s->pos]) {
        int cp = next_char(s->text, &s->pos);
        int rate = s->rate > 0 ? s->rate : 16000;
        int n = rate / 1000 * (10000 / (50 + s->speed));   /* 100 ms at speed 50 */
        int period = rate / ((220 + cp % 32 * 20) * (50 + s->pitch) / 100);
        if (period < 2)
            period = 2;
        int amp = cp > 0x20 ? 160 * s->volume : 0;         /* 8000 at volume 50 */
        jint cap = datavoice != NULL ? (*env)->GetArrayLength(env, datavoice) / 2 : 0;
        if (n > cap)
            n = cap;
        short *pcm = malloc(n * sizeof(short) + 1);
        for (int i = 0; i < n; i++) {
            int t = i % period;
            int v = t < period / 2 ? 4 * amp * t / period - amp : 3 * amp - 4 * amp * t / period;
            pcm[i] = (short)v;
        }
        bytes = put_bytes(env, datavoice, pcm, n * 2);   /* little-endian hosts: x86, Arm */
        free(pcm);
        more = s->text[s->pos] != '\0';
    }
    pthread_mutex_unlock(&g_lock);
    put_int(env, audioLen, bytes);
    put_int(env, synthStatus, more ? 2 : 0);
    put_int(env, errorCode, ret);
    return ret;
}

/* NLP of text: {"rc":0,"text":...,"answer":{"text":"<n> characters, <w> words"}} */
JNIEXPORT jstring JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_SCYMTNLPEx(JNIEnv *env, jobject self, jstring params, jstring str, jint len, jintArray errorCode, jbyteArray result)
{
    char *text = dup_str(env, str);
    jstring answer = NULL;
    if (text[0]) {
        int chars = 0, words = 0, pos = 0, prev = ' ';
        while (text[pos]) {
            int cp = next_char(text, &pos);
            chars++;
            words += prev <= ' ' && cp > ' ';
            prev = cp;
        }
        char *esc = json_escape(text), *json = malloc(strlen(esc) + 128);
        sprintf(json, "{\"rc\":0,\"text\":\"%s\",\"answer\":{\"text\":\"%d characters, %d words\"}}",
                esc, chars, words);
        answer = (*env)->NewStringUTF(env, json);
        free(esc);
        free(json);
    }
    put_int(env, errorCode, text[0] ? 0 : MSP_ERROR_INVALID_DATA);
    free(text);
    return answer;
}

/* translation of text: {"src":...,"dst":...}, dst being the words of src in reverse order */
JNIEXPORT jstring JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_SCYMTTranslateEx(JNIEnv *env, jobject self, jstring params, jstring str, jint len, jintArray errorCode, jbyteArray output)
{
    char *text = dup_str(env, str);
    jstring answer = NULL;
    if (text[0]) {
        size_t n = strlen(text), d = 0;
        char *dst = malloc(n + 1);
        for (size_t endw = n; endw > 0;) {
            size_t beg = endw;
            while (beg > 0 && text[beg - 1] != ' ')
                beg--;
            if (beg < endw) {
                if (d > 0)
                    dst[d++] = ' ';
                memcpy(dst + d, text + beg, endw - beg);
                d += endw - beg;
            }
            endw = beg > 0 ? beg - 1 : 0;
        }
        dst[d] = '\0';
        char *esrc = json_escape(text), *edst = json_escape(dst);
        char *json = malloc(strlen(esrc) + strlen(edst) + 32);
        sprintf(json, "{\"src\":\"%s\",\"dst\":\"%s\"}", esrc, edst);
        answer = (*env)->NewStringUTF(env, json);
        free(dst);
        free(esrc);
        free(edst);
        free(json);
    }
    put_int(env, errorCode, text[0] ? 0 : MSP_ERROR_INVALID_DATA);
    free(text);
    return answer;
}

/* a session id for the cloud: the csid given, or a new one made from the params and a count */
JNIEXPORT jstring JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_SCYMTInitSession(JNIEnv *env, jobject self, jstring params, jstring csid, jintArray errorCode)
{
    char id[128];
    get_str(env, csid, id, sizeof id);
    if (!id[0]) {
        char *p = dup_str(env, params);
        unsigned h = 2166136261u;
        for (const unsigned char *c = (const unsigned char *)p; *c; c++)
            h = (h ^ *c) * 16777619u;
        free(p);
        pthread_mutex_lock(&g_lock);
        snprintf(id, sizeof id, "cs%08x%04x", h, ++g_next_id & 0xFFFF);
        pthread_mutex_unlock(&g_lock);
    }
    put_int(env, errorCode, 0);
    return (*env)->NewStringUTF(env, id);
}
