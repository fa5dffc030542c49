/*
 * Stand-in, not the real engine: the speech engine library (mt_scylla) that the SDK loads.
 */
#include "stub.h"

static int g_initialized = 0;

/* engine start (SpeechUtility.createUtility); sessions need it */
JNIEXPORT jint JNICALL Java_com_iflytek_mt_1scylla_mt_1scylla_SCYMTInitializeEx(JNIEnv *env, jobject self, jstring property)
{
    g_initialized = 1;
    return 0;
}
