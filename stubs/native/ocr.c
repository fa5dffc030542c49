/*
 * Stand-in, not the real engine: the OCR engine library (libocr.so) behind com.iflytek.ocr.ocr,
 * as OcrHelper calls it. QOCREX reads the runs of printable ASCII in the image bytes as the text
 * lines of the image and answers JSON whose result/result holds that text in Base64.
 */
#include "stub.h"
#include <stdio.h>
#include <stdlib.h>

#define ERR_INVALID_DATA 10109
#define ERR_NOT_INIT 10111
#define ERR_NO_BUFFER 10117
#define MIN_RUN 4 /* shortest run of printable bytes taken as a text line */

static volatile int g_ready = 0;

static size_t base64(const unsigned char *in, size_t len, char *out)
{
    static const char abc[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    size_t o = 0;
    for (size_t i = 0; i < len; i += 3) {
        unsigned v = in[i] << 16 | (i + 1 < len ? in[i + 1] << 8 : 0) | (i + 2 < len ? in[i + 2] : 0);
        out[o++] = abc[v >> 18 & 63];
        out[o++] = abc[v >> 12 & 63];
        out[o++] = i + 1 < len ? abc[v >> 6 & 63] : '=';
        out[o++] = i + 2 < len ? abc[v & 63] : '=';
    }
    out[o] = '\0';
    return o;
}

/* the printable runs of img, one per line, into text; returns the line count */
static int read_lines(const unsigned char *img, jint len, char *text)
{
    int lines = 0;
    size_t t = 0;
    for (jint i = 0; i < len;) {
        jint j = i;
        while (j < len && img[j] >= 0x20 && img[j] < 0x7f)
            j++;
        if (j - i >= MIN_RUN) {
            if (lines++ > 0)
                text[t++] = '\n';
            memcpy(text + t, img + i, j - i);
            t += j - i;
        }
        i = j + 1;
    }
    text[t] = '\0';
    return lines;
}

JNIEXPORT jint JNICALL Java_com_iflytek_ocr_ocr_OCRInitialize(JNIEnv *env, jclass cls, jstring appid, jstring configs, jint times)
{
    g_ready = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_iflytek_ocr_ocr_OCRUninitialize(JNIEnv *env, jclass cls)
{
    g_ready = 0;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_iflytek_ocr_ocr_QOCREX(JNIEnv *env, jobject self, jstring sessionID, jstring line,
        jbyteArray imageList, jint imageSize, jbyteArray result, jintArray outlen)
{
    put_int(env, outlen, 0);
    if (!g_ready)
        return ERR_NOT_INIT;
    if (imageList == NULL || imageSize <= 0 || imageSize > (*env)->GetArrayLength(env, imageList))
        return ERR_INVALID_DATA;
    unsigned char *img = malloc(imageSize);
    char *text = malloc(imageSize + 1);
    char *json = malloc(imageSize / 3 * 4 + 96);
    (*env)->GetByteArrayRegion(env, imageList, 0, imageSize, (jbyte *)img);
    int lines = read_lines(img, imageSize, text);
    int n = sprintf(json, "{\"ret\":0,\"result\":{\"lines\":%d,\"result\":\"", lines);
    n += base64((unsigned char *)text, strlen(text), json + n);
    n += sprintf(json + n, "\"}}");
    int ret = ERR_NO_BUFFER;
    if (result != NULL && n <= (*env)->GetArrayLength(env, result)) {
        put_int(env, outlen, put_bytes(env, result, json, n));
        ret = 0;
    }
    free(img);
    free(text);
    free(json);
    return ret;
}
