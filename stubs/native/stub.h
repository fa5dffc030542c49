/*
 * Stand-in, not the real engine: small JNI helpers shared by the C stand-ins in this folder
 * (libmt_scylla.so, libw_ivw.so, libocr.so), which replace the speech engine libraries that
 * can't be had. Out-arrays are written at index 0, as the Java callers read them.
 */
#ifndef STUB_H
#define STUB_H

#include <jni.h>
#include <string.h>

/* writes value at index 0 of an int out-array; a null array is skipped */
static inline void put_int(JNIEnv *env, jintArray arr, jint value)
{
    if (arr != NULL && (*env)->GetArrayLength(env, arr) > 0)
        (*env)->SetIntArrayRegion(env, arr, 0, 1, &value);
}

/* copies up to the array's length of data into a byte out-array; returns the count copied */
static inline jint put_bytes(JNIEnv *env, jbyteArray arr, const void *data, jint len)
{
    if (arr == NULL || len <= 0)
        return 0;
    jint cap = (*env)->GetArrayLength(env, arr);
    if (len > cap)
        len = cap;
    (*env)->SetByteArrayRegion(env, arr, 0, len, (const jbyte *)data);
    return len;
}

/* a Java string as UTF-8 into buf (at most size-1 bytes); null gives "" */
static inline const char *get_str(JNIEnv *env, jstring s, char *buf, size_t size)
{
    buf[0] = '\0';
    if (s != NULL) {
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        strncpy(buf, c, size - 1);
        buf[size - 1] = '\0';
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
    return buf;
}

/* the integer value of key in "k1=v1,k2=v2" (',' or ';' between pairs); def when absent */
static inline int param_int(const char *params, const char *key, int def)
{
    size_t n = strlen(key);
    for (const char *p = params; p != NULL && *p; p++) {
        if ((p == params || p[-1] == ',' || p[-1] == ';') && strncmp(p, key, n) == 0 && p[n] == '=') {
            int v = 0, sign = 1;
            p += n + 1;
            if (*p == '-') { sign = -1; p++; }
            while (*p >= '0' && *p <= '9')
                v = v * 10 + (*p++ - '0');
            return sign * v;
        }
    }
    return def;
}

#endif
