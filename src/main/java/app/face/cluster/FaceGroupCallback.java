/*
 * Declares the events that a face-grouping process reports to its listener. These cover processing
 * progress, creation and removal of groups, each recorded face with its box and running counts,
 * newly detected faces, clustering and feature-addition results, and a reset.
 */
package app.face.cluster;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.sensetime.faceapi.model.IFaceFeatureInfo;
import com.sensetime.faceapi.model.d_2;

import java.util.List;
import java.util.Set;

public interface FaceGroupCallback {

    void onProgress(int processedCount, int totalCount);

    void onGroupCreated(String personId);

    void onFaceRecorded(String personId, String img, int x, int y, int width, int height,
                        long timestamp1, int totalGroupCount, long timestamp2, int totalFaceCount, long groupedFaceCount);

    void onFacesDetected(List<d_2> faces);

    /**
     * Per-cluster data arrives in int-keyed sparse maps, one holding sets of strings and one
     * holding boolean flags.
     */
    void onClusterResult(List<IFaceFeatureInfo> faceInfoList, int existingClusterCount, int newClusterCount, int
            clusteredFaceCount, int unclusteredFaceCount, SparseArray<Set<String>> clusterMap,
                         SparseBooleanArray newClusterIndices);

    void onFeaturesAdded(List<IFaceFeatureInfo> faceInfos, long lastUpdateTime, int faceCount, int totalFaceCount);

    void onGroupRemoved(String personId);

    void onReset();

}
