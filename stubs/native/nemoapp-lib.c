/*
 * Stand-in for the native detector library "nemoapp-lib" (libnemoapp-lib.so) that ConnectJNI loads.
 * The real library is the maker's build and is not available. This plain stand-in implements only the
 * native methods ConnectJNI calls and computes its answers from what it is given:
 * - JNIDetectScanImage copies the square guide region at the frame's centre (side = height * widthRatio)
 *   from the NV21 luma plane into output as grey ARGB pixels, returns 1 when its mean luma is >= 128
 *   (a tag in view) and 108 otherwise;
 * - JNIGetImageMatch is the share (0..100) of that region's pixels with luma >= 128;
 * - JNIGetOCRText is the printable ASCII at the start of the last frame's luma plane (the tag's key);
 * - the resource list and size from the server are kept, and its first name is the symbol info.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define OCR_MAX 64

static char **resource_names = NULL;
static int resource_count = 0;
static int resource_size = 0;
static int resources_received = 0;
static int image_match = 0;
static char ocr_text[OCR_MAX + 1] = "";

JNIEXPORT jint JNICALL Java_app_renvovik_jnicomm_ConnectJNI_JNIGetResourceInfos(JNIEnv *env, jclass cls, jobjectArray names)
{
    int i;
    for (i = 0; i < resource_count; i++) {
        free(resource_names[i]);
    }
    free(resource_names);
    resource_names = NULL;
    resource_count = 0;

    int count = names == NULL ? 0 : (*env)->GetArrayLength(env, names);
    if (count > 0) {
        resource_names = calloc((size_t) count, sizeof(char *));
    }
    for (i = 0; i < count; i++) {
        jstring name = (jstring) (*env)->GetObjectArrayElement(env, names, i);
        const char *chars = name == NULL ? NULL : (*env)->GetStringUTFChars(env, name, NULL);
        size_t len = chars == NULL ? 0 : strlen(chars);
        resource_names[i] = malloc(len + 1);
        memcpy(resource_names[i], chars == NULL ? "" : chars, len);
        resource_names[i][len] = '\0';
        if (chars != NULL) {
            (*env)->ReleaseStringUTFChars(env, name, chars);
        }
        (*env)->DeleteLocalRef(env, name);
    }
    resource_count = count;
    resources_received = 1;
    return count;
}

JNIEXPORT void JNICALL Java_app_renvovik_jnicomm_ConnectJNI_JNISendReourceSize(JNIEnv *env, jclass cls, jint size)
{
    resource_size = size;
}

JNIEXPORT jstring JNICALL Java_app_renvovik_jnicomm_ConnectJNI_JNIRetSymbolInfo(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, resource_count > 0 ? resource_names[0] : "");
}

JNIEXPORT jint JNICALL Java_app_renvovik_jnicomm_ConnectJNI_JNIGetOCREnabled(JNIEnv *env, jclass cls)
{
    return resources_received ? 1 : 0;
}

JNIEXPORT jstring JNICALL Java_app_renvovik_jnicomm_ConnectJNI_JNIGetOCRText(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, ocr_text);
}

JNIEXPORT jint JNICALL Java_app_renvovik_jnicomm_ConnectJNI_JNIDetectScanImage(JNIEnv *env, jclass cls, jint width, jint height,
        jbyteArray frame, jintArray output, jdouble widthRatio, jdouble heightRatio)
{
    jsize frame_len = (*env)->GetArrayLength(env, frame);
    jsize out_len = (*env)->GetArrayLength(env, output);
    jsize luma_len = (jsize) width * height < frame_len ? (jsize) width * height : frame_len;
    int side = (int) (height * widthRatio);
    int buffer_width = side + side / 7;
    int x0 = (width - side) / 2;
    int y0 = (height - side) / 2;
    long sum = 0, bright = 0, total = 0;
    int r, c, n;

    jbyte *luma = (*env)->GetByteArrayElements(env, frame, NULL);
    jint *out = (*env)->GetIntArrayElements(env, output, NULL);

    for (n = 0; n < luma_len && n < OCR_MAX && luma[n] >= 0x20 && luma[n] <= 0x7E; n++) {
        ocr_text[n] = (char) luma[n];
    }
    ocr_text[n] = '\0';

    for (r = 0; r < side; r++) {
        int y = y0 + r;
        for (c = 0; c < buffer_width; c++) {
            int x = x0 + (c < side ? c : side - 1);
            long src = (long) y * width + x;
            long dst = (long) r * buffer_width + c;
            if (y < 0 || y >= height || x < 0 || x >= width || src >= luma_len) {
                continue;
            }
            int v = (unsigned char) luma[src];
            if (dst < out_len) {
                out[dst] = (jint) (0xFF000000u | (unsigned) v << 16 | (unsigned) v << 8 | (unsigned) v);
            }
            if (c < side) {
                sum += v;
                bright += v >= 128;
                total++;
            }
        }
    }

    (*env)->ReleaseIntArrayElements(env, output, out, 0);
    (*env)->ReleaseByteArrayElements(env, frame, luma, JNI_ABORT);

    image_match = total > 0 ? (int) (bright * 100 / total) : 0;
    return total > 0 && sum / total >= 128 ? 1 : 108;
}

JNIEXPORT jint JNICALL Java_app_renvovik_jnicomm_ConnectJNI_JNIGetImageMatch(JNIEnv *env, jclass cls)
{
    return image_match;
}
