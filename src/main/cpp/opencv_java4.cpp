// libopencv_java4, the library OpenCV's Android loader (OpenCVLoader.initDebug) loads, for the
// JVM: Debian's OpenCV Java library (linked in, libopencv_java4xx.so from libopencv406-jni) plus
// the part of the Android build that a desktop build lacks, org.opencv.android.Utils' conversions
// between Mat and android.graphics.Bitmap. The Bitmap is read and written through its Java
// methods (getPixels/setPixels, colours as ARGB ints), the Mat holds RGBA (CV_8UC4); a CV_8UC1
// or CV_8UC3 Mat can be turned into a Bitmap too.
#include <jni.h>

#include <vector>

#include <opencv2/core.hpp>
#include <opencv2/imgproc.hpp>

static void throwCv(JNIEnv *env, const char *message) {
    jclass error = env->FindClass("org/opencv/core/CvException");
    if (error == nullptr) {
        env->ExceptionClear();
        error = env->FindClass("java/lang/Exception");
    }
    env->ThrowNew(error, message);
}

static bool bitmapSize(JNIEnv *env, jobject bitmap, int &width, int &height) {
    jclass type = env->GetObjectClass(bitmap);
    width = env->CallIntMethod(bitmap, env->GetMethodID(type, "getWidth", "()I"));
    height = env->CallIntMethod(bitmap, env->GetMethodID(type, "getHeight", "()I"));
    return !env->ExceptionCheck();
}

extern "C" {

JNIEXPORT void JNICALL Java_org_opencv_android_Utils_nBitmapToMat2(JNIEnv *env, jclass, jobject bitmap, jlong matAddr, jboolean) {
    cv::Mat &mat = *reinterpret_cast<cv::Mat *>(matAddr);
    int width, height;
    if (!bitmapSize(env, bitmap, width, height)) {
        return;
    }
    jintArray pixels = env->NewIntArray(width * height);
    jmethodID getPixels = env->GetMethodID(env->GetObjectClass(bitmap), "getPixels", "([IIIIIII)V");
    env->CallVoidMethod(bitmap, getPixels, pixels, 0, width, 0, 0, width, height);
    if (env->ExceptionCheck()) {
        return;
    }
    jint *argb = env->GetIntArrayElements(pixels, nullptr);
    mat.create(height, width, CV_8UC4);
    for (int y = 0; y < height; y++) {
        cv::Vec4b *row = mat.ptr<cv::Vec4b>(y);
        for (int x = 0; x < width; x++) {
            unsigned int c = (unsigned int) argb[y * width + x];
            row[x] = cv::Vec4b((c >> 16) & 0xFF, (c >> 8) & 0xFF, c & 0xFF, (c >> 24) & 0xFF);
        }
    }
    env->ReleaseIntArrayElements(pixels, argb, JNI_ABORT);
    env->DeleteLocalRef(pixels);
}

JNIEXPORT void JNICALL Java_org_opencv_android_Utils_nMatToBitmap2(JNIEnv *env, jclass, jlong matAddr, jobject bitmap, jboolean) {
    const cv::Mat &mat = *reinterpret_cast<cv::Mat *>(matAddr);
    int width, height;
    if (!bitmapSize(env, bitmap, width, height)) {
        return;
    }
    if (mat.cols != width || mat.rows != height) {
        throwCv(env, "Utils.matToBitmap: the Mat and the Bitmap differ in size");
        return;
    }
    cv::Mat rgba;
    if (mat.type() == CV_8UC4) {
        rgba = mat;
    } else if (mat.type() == CV_8UC3) {
        cv::cvtColor(mat, rgba, cv::COLOR_RGB2RGBA);
    } else if (mat.type() == CV_8UC1) {
        cv::cvtColor(mat, rgba, cv::COLOR_GRAY2RGBA);
    } else {
        throwCv(env, "Utils.matToBitmap: the Mat must be CV_8UC1, CV_8UC3 or CV_8UC4");
        return;
    }
    std::vector<jint> argb(width * height);
    for (int y = 0; y < height; y++) {
        const cv::Vec4b *row = rgba.ptr<cv::Vec4b>(y);
        for (int x = 0; x < width; x++) {
            const cv::Vec4b &p = row[x];
            argb[y * width + x] = (jint) (((unsigned int) p[3] << 24) | (p[0] << 16) | (p[1] << 8) | p[2]);
        }
    }
    jintArray pixels = env->NewIntArray(width * height);
    env->SetIntArrayRegion(pixels, 0, width * height, argb.data());
    jmethodID setPixels = env->GetMethodID(env->GetObjectClass(bitmap), "setPixels", "([IIIIIII)V");
    env->CallVoidMethod(bitmap, setPixels, pixels, 0, width, 0, 0, width, height);
    env->DeleteLocalRef(pixels);
}

}
