/*
 * Sets up the face SDK once per process and holds the detection settings the grouping code reads.
 * The first getInstance runs the private constructor through the holder class. The constructor
 * sets the library's debug flag from AppProperties, calls cvFaceShowInsideModel, checks the
 * license, and calls GroupFileUtils.initModelPaths only if that check passes. FaceGroupManager
 * reads the public static fields directly, for example maxSide when scaling images and frameCount
 * when sampling video.
 */
package app.face.cluster;

import com.sensetime.faceapi.FaceLibrary;
import com.sensetime.faceapi.model.DetectConfig;
import com.sensetime.faceapi.model.ImageFormat;
import com.sensetime.faceapi.model.PointCount;
import com.winom.olog.b_2;

import app.base.display.AppProperties;
import app.imageutil.GroupFileUtils;

/**
 * 人脸SDK Helper类
 * 1.读取并校验SDK的授权文件License
 * 2.为人脸检测和特征提取的创建和调用准备参数
 */
public class FaceGroupHelper {

    private FaceGroupHelper() {
        FaceLibrary.setDebug(AppProperties.getInstance().getMemoryAssistInstalled());
        FaceLibrary.cvFaceShowInsideModel();
        // On a failed check the constructor returns early, so model paths are never initialised,
        // yet the instance is still created and returned.
        if (!checkLicense()) {
            b_2.c("FaceGroupHelper", "Check License Fail");
            return;
        }
        b_2.c("FaceGroupHelper", "Check License Success");
        GroupFileUtils.initModelPaths();
    }

    private static class FaceGroupHelperHolder {
        static FaceGroupHelper instance = new FaceGroupHelper();
    }

    // 人脸检测配置
    public static DetectConfig detectConfig = DetectConfig.DEFAULT_CONFIG;

    // 使用的关键点个数
    public static PointCount pointCount = PointCount.POINT_COUNT_106;

    // 图像输入类型
    public static ImageFormat imageFormat = ImageFormat.BGR888;

    // 最长边高度1000
    public static int maxSide = 1000;

    // 视频帧数
    public static int frameCount = 5;

    /**
     * 校验license
     */
    private boolean checkLicense() {
        String license = GroupFileUtils.readAssetAsString("SZMOBILEFACESDK_783918E1-1B10-4C12-AFB5-486E8481626F.lic");
        if (license == null) {
            return false;
        }
        // A null read result above fails the check without ever calling g_2.a.
        return com.sensetime.faceapi.g_2.a(license) == 0;
    }

    public static FaceGroupHelper getInstance() {
        return FaceGroupHelperHolder.instance;
    }
}
