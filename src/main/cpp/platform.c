/* The native library "platform": converts camera YUV_420_888 planes to ARGB_8888 pixels (BT.601). */
#include <jni.h>
#include <stdint.h>

static int clamp(int value) {
    return value < 0 ? 0 : value > 255 ? 255 : value;
}

JNIEXPORT void JNICALL Java_ai_passio_passiosdk_core_utils_ImageUtils_yuvToArgb(JNIEnv *env, jobject self,
        jobject yBuffer, jobject uBuffer, jobject vBuffer, jint width, jint height, jint rowStride,
        jint uvRowStride, jint uvPixelStride, jintArray out) {
    const uint8_t *yPlane = (*env)->GetDirectBufferAddress(env, yBuffer);
    const uint8_t *uPlane = (*env)->GetDirectBufferAddress(env, uBuffer);
    const uint8_t *vPlane = (*env)->GetDirectBufferAddress(env, vBuffer);
    jint *pixels = (*env)->GetIntArrayElements(env, out, NULL);
    for (int row = 0; row < height; row++) {
        for (int column = 0; column < width; column++) {
            int uv = (row / 2) * uvRowStride + (column / 2) * uvPixelStride;
            int y = yPlane[row * rowStride + column] - 16;
            int u = uPlane[uv] - 128;
            int v = vPlane[uv] - 128;
            if (y < 0) y = 0;
            int r = (1192 * y + 1634 * v) >> 10;
            int g = (1192 * y - 833 * v - 400 * u) >> 10;
            int b = (1192 * y + 2066 * u) >> 10;
            pixels[row * width + column] = (jint) (0xFF000000u | clamp(r) << 16 | clamp(g) << 8 | clamp(b));
        }
    }
    (*env)->ReleaseIntArrayElements(env, out, pixels, 0);
}
