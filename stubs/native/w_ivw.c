/*
 * Stand-in, not the real engine: the wake-word engine library (libw_ivw.so) that the SDK loads
 * before libmt_scylla.so, with the wIvw* natives of com.iflytek.mt_scylla.mt_scylla as
 * MscRecognizer calls them. A wake instance needs the three resources (MLP, FILLER, KEYWORD);
 * it wakes when a written chunk of 16-bit PCM is loud, and reports the keyword resource's text.
 */
#include <stdio.h>
#include <stdlib.h>

#include "stub.h"

#define RES_TYPES 3          /* 1000 MLP, 2000 FILLER, 3000 KEYWORD */
#define MAX_INST 8
#define WAKE_RMS 4000.0      /* a chunk this loud (root mean square of its samples) wakes */

static int g_init = 0;
static char *g_res[RES_TYPES];
static int g_res_len[RES_TYPES];

typedef struct {
    char sid[32];
    jobject listener;        /* global ref, set by wIvwStart */
} wake_inst;

static wake_inst g_inst[MAX_INST];
static int g_next_id = 1;

static int res_index(int type)
{
    return (type == 1000 || type == 2000 || type == 3000) ? type / 1000 - 1 : -1;
}

static wake_inst *find_inst(JNIEnv *env, jstring sid)
{
    char buf[32];
    get_str(env, sid, buf, sizeof buf);
    for (int i = 0; buf[0] && i < MAX_INST; i++)
        if (strcmp(g_inst[i].sid, buf) == 0)
            return &g_inst[i];
    return NULL;
}

static void drop_inst(JNIEnv *env, wake_inst *inst)
{
    if (inst->listener != NULL)
        (*env)->DeleteGlobalRef(env, inst->listener);
    memset(inst, 0, sizeof *inst);
}

JNIEXPORT jint JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_wIvwInit(JNIEnv *env, jclass cls, jstring config)
{
    g_init = 1;
    return 0;
}

/* as called: (type, name, data, 1, length); the last argument is the data's length */
JNIEXPORT jint JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_wIvwResourceadd(JNIEnv *env, jclass cls,
        jint type, jstring name, jbyteArray data, jint model, jint len)
{
    int i = res_index(type);
    if (!g_init)
        return 10111;
    if (i < 0 || data == NULL || len <= 0 || len > (*env)->GetArrayLength(env, data))
        return 10106;
    free(g_res[i]);
    g_res[i] = malloc(len + 1);
    (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *)g_res[i]);
    g_res[i][len] = '\0';
    g_res_len[i] = len;
    return 0;
}

/* type -1 drops every resource */
JNIEXPORT jint JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_wIvwResourcedel(JNIEnv *env, jclass cls,
        jint type, jstring name)
{
    for (int i = 0; i < RES_TYPES; i++) {
        if (type == -1 || res_index(type) == i) {
            free(g_res[i]);
            g_res[i] = NULL;
            g_res_len[i] = 0;
        }
    }
    return 0;
}

/* a new wake instance, or "" when the engine or a resource is missing */
JNIEXPORT jstring JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_wIVWCreantinst(JNIEnv *env, jclass cls, jstring params)
{
    char sid[32] = "";
    for (int i = 0; i < RES_TYPES; i++)
        if (!g_init || g_res[i] == NULL)
            return (*env)->NewStringUTF(env, sid);
    for (int i = 0; i < MAX_INST; i++) {
        if (g_inst[i].sid[0] == '\0') {
            snprintf(g_inst[i].sid, sizeof g_inst[i].sid, "ivw%d", g_next_id++);
            strcpy(sid, g_inst[i].sid);
            break;
        }
    }
    return (*env)->NewStringUTF(env, sid);
}

JNIEXPORT jint JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_wIvwStart(JNIEnv *env, jclass cls,
        jstring sid, jstring keyword_id, jobject listener)
{
    wake_inst *inst = find_inst(env, sid);
    if (inst == NULL || listener == NULL)
        return 10108;
    if (inst->listener != NULL)
        (*env)->DeleteGlobalRef(env, inst->listener);
    inst->listener = (*env)->NewGlobalRef(env, listener);
    return 0;
}

/* a loud chunk calls the listener's onMVWWakeup(keyword, id) */
JNIEXPORT jint JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_wIvwAudiowrite(JNIEnv *env, jclass cls,
        jstring sid, jbyteArray data, jint len)
{
    wake_inst *inst = find_inst(env, sid);
    if (inst == NULL || inst->listener == NULL)
        return 10108;
    if (data == NULL || len <= 1 || len > (*env)->GetArrayLength(env, data))
        return 10106;
    jbyte *pcm = (*env)->GetByteArrayElements(env, data, NULL);
    double sum = 0;
    int n = len / 2;
    for (int i = 0; i < n; i++) {
        short s = (short)((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
        sum += (double)s * s;
    }
    (*env)->ReleaseByteArrayElements(env, data, pcm, JNI_ABORT);
    if (sum / n >= WAKE_RMS * WAKE_RMS) {
        char keyword[256];
        snprintf(keyword, sizeof keyword, "%.*s", (int)strcspn(g_res[2], "\r\n"), g_res[2]);
        jclass lc = (*env)->GetObjectClass(env, inst->listener);
        jmethodID m = (*env)->GetMethodID(env, lc, "onMVWWakeup", "(Ljava/lang/String;I)V");
        (*env)->CallVoidMethod(env, inst->listener, m, (*env)->NewStringUTF(env, keyword), 0);
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_wIvwDestoryinst(JNIEnv *env, jclass cls, jstring sid)
{
    wake_inst *inst = find_inst(env, sid);
    if (inst == NULL)
        return 10108;
    drop_inst(env, inst);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_wIvwUninit(JNIEnv *env, jclass cls)
{
    for (int i = 0; i < MAX_INST; i++)
        if (g_inst[i].sid[0])
            drop_inst(env, &g_inst[i]);
    g_init = 0;
    return 0;
}
