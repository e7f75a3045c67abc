// The app's `object_tracking` library: the natives of com.alnovel.objecttracking's
// DetectionBasedTracker (cascade face detection) and ObjectTracking (one tracker for the whole
// process, started on a rect and followed frame by frame).
#include <jni.h>

#include <algorithm>
#include <mutex>
#include <string>
#include <vector>

#include <opencv2/core.hpp>
#include <opencv2/imgproc.hpp>
#include <opencv2/objdetect.hpp>
#include <opencv2/tracking.hpp>

// ---- DetectionBasedTracker ----

struct FaceDetector {
    cv::CascadeClassifier cascade;
    int minFaceSize;
    bool running = false;
};

static void toGray(const cv::Mat &image, cv::Mat &gray) {
    if (image.channels() == 1) {
        gray = image;
    } else if (image.channels() == 4) {
        cv::cvtColor(image, gray, cv::COLOR_RGBA2GRAY);
    } else {
        cv::cvtColor(image, gray, cv::COLOR_BGR2GRAY);
    }
}

extern "C" {

// The cascade is read here, at once: the caller deletes the file afterwards. Returns 0 when it
// cannot be read.
JNIEXPORT jlong JNICALL Java_com_alnovel_objecttracking_DetectionBasedTracker_nativeCreateObject(JNIEnv *env, jclass, jstring cascadeName, jint minFaceSize) {
    if (cascadeName == nullptr) {
        return 0;
    }
    const char *chars = env->GetStringUTFChars(cascadeName, nullptr);
    std::string file(chars);
    env->ReleaseStringUTFChars(cascadeName, chars);
    FaceDetector *detector = new FaceDetector();
    try {
        if (!detector->cascade.load(file)) {
            delete detector;
            return 0;
        }
    } catch (const cv::Exception &) {
        delete detector;
        return 0;
    }
    detector->minFaceSize = minFaceSize > 0 ? minFaceSize : 0;
    return reinterpret_cast<jlong>(detector);
}

JNIEXPORT void JNICALL Java_com_alnovel_objecttracking_DetectionBasedTracker_nativeDestroyObject(JNIEnv *, jclass, jlong thiz) {
    delete reinterpret_cast<FaceDetector *>(thiz);
}

JNIEXPORT void JNICALL Java_com_alnovel_objecttracking_DetectionBasedTracker_nativeStart(JNIEnv *, jclass, jlong thiz) {
    if (thiz != 0) {
        reinterpret_cast<FaceDetector *>(thiz)->running = true;
    }
}

JNIEXPORT void JNICALL Java_com_alnovel_objecttracking_DetectionBasedTracker_nativeStop(JNIEnv *, jclass, jlong thiz) {
    if (thiz != 0) {
        reinterpret_cast<FaceDetector *>(thiz)->running = false;
    }
}

// Fills faces (a MatOfRect) with the faces found in the image; none while the detector is not
// started or was not made.
JNIEXPORT void JNICALL Java_com_alnovel_objecttracking_DetectionBasedTracker_nativeDetect(JNIEnv *, jclass, jlong thiz, jlong inputImage, jlong faces) {
    cv::Mat *out = reinterpret_cast<cv::Mat *>(faces);
    cv::Mat *image = reinterpret_cast<cv::Mat *>(inputImage);
    std::vector<cv::Rect> found;
    FaceDetector *detector = reinterpret_cast<FaceDetector *>(thiz);
    if (detector != nullptr && detector->running && image != nullptr && !image->empty()) {
        cv::Mat gray;
        toGray(*image, gray);
        cv::Mat equalized;
        cv::equalizeHist(gray, equalized);
        detector->cascade.detectMultiScale(equalized, found, 1.1, 3, 0,
                                           cv::Size(detector->minFaceSize, detector->minFaceSize));
    }
    if (out != nullptr) {
        cv::Mat(found, true).copyTo(*out);
    }
}

}

// ---- ObjectTracking ----
//
// A KCF tracker follows the target from frame to frame. When it loses the target, the rect
// reported is the window searched for it instead: it grows by the target's size on each side
// with every frame the target stays lost, and the patch the target had when tracking was opened
// is looked for in it; when found, tracking starts again there.

static const double FOUND_SCORE = 0.8;

static std::mutex targetLock;
static cv::Ptr<cv::Tracker> tracker;
static cv::Mat targetPatch;
static cv::Rect targetRect;
static cv::Rect searchRect;
static bool opened = false;
static int lostFrames = 0;

static void toBgr(const cv::Mat &image, cv::Mat &bgr) {
    if (image.channels() == 1) {
        cv::cvtColor(image, bgr, cv::COLOR_GRAY2BGR);
    } else if (image.channels() == 4) {
        cv::cvtColor(image, bgr, cv::COLOR_RGBA2BGR);
    } else {
        bgr = image;
    }
}

static void startTracker(const cv::Mat &bgr, const cv::Rect &rect) {
    tracker = cv::TrackerKCF::create();
    tracker->init(bgr, rect);
    targetRect = rect;
    lostFrames = 0;
}

static void searchLostTarget(const cv::Mat &bgr) {
    lostFrames++;
    cv::Rect frame(0, 0, bgr.cols, bgr.rows);
    int grow = std::max(targetRect.width, targetRect.height) * lostFrames;
    searchRect = cv::Rect(targetRect.x - grow, targetRect.y - grow,
                          targetRect.width + 2 * grow, targetRect.height + 2 * grow) & frame;
    if (searchRect.width < targetPatch.cols || searchRect.height < targetPatch.rows) {
        return;
    }
    cv::Mat gray;
    toGray(bgr(searchRect), gray);
    cv::Mat scores;
    cv::matchTemplate(gray, targetPatch, scores, cv::TM_CCOEFF_NORMED);
    double best;
    cv::Point at;
    cv::minMaxLoc(scores, nullptr, &best, nullptr, &at);
    if (best >= FOUND_SCORE) {
        startTracker(bgr, cv::Rect(searchRect.x + at.x, searchRect.y + at.y, targetPatch.cols, targetPatch.rows));
    }
}

extern "C" {

JNIEXPORT void JNICALL Java_com_alnovel_objecttracking_ObjectTracking_nativeOpen(JNIEnv *, jclass, jlong imageAddr, jlong x, jlong y, jlong width, jlong height) {
    std::lock_guard<std::mutex> guard(targetLock);
    opened = false;
    tracker.release();
    cv::Mat *image = reinterpret_cast<cv::Mat *>(imageAddr);
    if (image == nullptr || image->empty()) {
        return;
    }
    cv::Rect rect = cv::Rect((int) x, (int) y, (int) width, (int) height) & cv::Rect(0, 0, image->cols, image->rows);
    if (rect.width < 2 || rect.height < 2) {
        return;
    }
    try {
        cv::Mat bgr;
        toBgr(*image, bgr);
        cv::Mat gray;
        toGray(bgr(rect), gray);
        targetPatch = gray.clone();
        startTracker(bgr, rect);
        opened = true;
    } catch (const cv::Exception &) {
        tracker.release();
    }
}

JNIEXPORT void JNICALL Java_com_alnovel_objecttracking_ObjectTracking_nativeProcess(JNIEnv *, jclass, jlong imageAddr) {
    std::lock_guard<std::mutex> guard(targetLock);
    cv::Mat *image = reinterpret_cast<cv::Mat *>(imageAddr);
    if (!opened || image == nullptr || image->empty()) {
        return;
    }
    try {
        cv::Mat bgr;
        toBgr(*image, bgr);
        if (lostFrames == 0) {
            cv::Rect box;
            if (tracker->update(bgr, box)) {
                cv::Rect inside = box & cv::Rect(0, 0, bgr.cols, bgr.rows);
                if (inside.width > 0 && inside.height > 0) {
                    targetRect = box;
                    return;
                }
            }
        }
        searchLostTarget(bgr);
    } catch (const cv::Exception &) {
        opened = false;
    }
}

// x, y, width and height of the target (of the window searched while it is lost); null before
// tracking was opened on a rect.
JNIEXPORT jintArray JNICALL Java_com_alnovel_objecttracking_ObjectTracking_nativeGetRect(JNIEnv *env, jclass) {
    std::lock_guard<std::mutex> guard(targetLock);
    if (!opened) {
        return nullptr;
    }
    const cv::Rect &rect = lostFrames == 0 ? targetRect : searchRect;
    jint values[4] = {rect.x, rect.y, rect.width, rect.height};
    jintArray result = env->NewIntArray(4);
    env->SetIntArrayRegion(result, 0, 4, values);
    return result;
}

}
