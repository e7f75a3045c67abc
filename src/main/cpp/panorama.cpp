// The app's `panorama` library: the natives of com.alnovel.panorama.PanoramicAlgorithm. The
// pictures added since native_init are stitched by OpenCV's Stitcher into one JPG.
#include <jni.h>

#include <mutex>
#include <string>
#include <vector>

#include <opencv2/core.hpp>
#include <opencv2/imgcodecs.hpp>
#include <opencv2/stitching.hpp>

static std::mutex lock;
static std::vector<cv::Mat> pictures;

extern "C" {

JNIEXPORT void JNICALL Java_com_alnovel_panorama_PanoramicAlgorithm_native_1init(JNIEnv *, jclass) {
    std::lock_guard<std::mutex> guard(lock);
    pictures.clear();
}

// The caller may release its Mat right after this call, so the picture is copied. A picture
// that could not be read (empty) is left out.
JNIEXPORT void JNICALL Java_com_alnovel_panorama_PanoramicAlgorithm_native_1add_1pic(JNIEnv *, jclass, jlong pic) {
    cv::Mat *mat = reinterpret_cast<cv::Mat *>(pic);
    if (mat == nullptr || mat->empty()) {
        return;
    }
    std::lock_guard<std::mutex> guard(lock);
    pictures.push_back(mat->clone());
}

// Returns 0 when the panorama was written to path; otherwise the Stitcher's status (1 need more
// pictures, 2 homography estimation failed, 3 camera parameters adjustment failed) or -1 when
// OpenCV threw or the file could not be written. The pictures are let go either way.
JNIEXPORT jint JNICALL Java_com_alnovel_panorama_PanoramicAlgorithm_native_1get_1pano(JNIEnv *env, jclass, jstring path) {
    if (path == nullptr) {
        return -1;
    }
    const char *chars = env->GetStringUTFChars(path, nullptr);
    std::string file(chars);
    env->ReleaseStringUTFChars(path, chars);
    std::lock_guard<std::mutex> guard(lock);
    std::vector<cv::Mat> added;
    added.swap(pictures);
    try {
        cv::Ptr<cv::Stitcher> stitcher = cv::Stitcher::create(cv::Stitcher::PANORAMA);
        cv::Mat pano;
        cv::Stitcher::Status status = stitcher->stitch(added, pano);
        if (status != cv::Stitcher::OK) {
            return static_cast<jint>(status);
        }
        return cv::imwrite(file, pano) ? 0 : -1;
    } catch (const cv::Exception &) {
        return -1;
    }
}

}
