package lib.app.group.scan;

import app.face.cluster.FaceGroupManager;

/**
 * Tells whether the photo scan is running, while which the scan folders may not change.
 */
public class ScanPathManager {
    private static final ScanPathManager INSTANCE = new ScanPathManager();

    public static ScanPathManager getInstance() {
        return INSTANCE;
    }

    public boolean isScanning() {
        return FaceGroupManager.getInstance().isRunning();
    }
}
