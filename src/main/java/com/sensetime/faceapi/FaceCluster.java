/*
 * Groups face feature vectors into clusters through a native clustering handle held by one shared
 * instance. A list no larger than maxClusterFace goes to the native call in one pass. A larger
 * list is handled in batches. Each batch after the first starts with a trimmed sample of members
 * from the groups found so far, so earlier groups act as anchors while the native call never gets
 * more than maxClusterFace features. Per-face scores from the batched path are kept in
 * groupScores, and getQualityScores serves them instead of the native ones. When the sample leaves
 * no room for new faces, faces in group 0 are matched pairwise with a FaceVerifier instead.
 */
package com.sensetime.faceapi;

import android.util.Log;

import com.sensetime.faceapi.model.IFaceFeatureInfo;
import com.sensetime.faceapi.model.ResultCode;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class FaceCluster extends FaceHandleBase {

    private final static String TAG = "FaceCluster";
    /**
     * Created lazily by getInstance. destroy nulls it, so the next getInstance builds a new native
     * handle.
     */
    private static FaceCluster instance = null;
    /**
     * Checked after each batch's cluster call in faceClusterSample. When true, the batch loop
     * stops, returns that call's code and clears the flag; getInstance also clears it.
     */
    private static boolean breakRequested = false;
    private FaceVerifier faceVerifier;
    /**
     * Largest feature list sent to the native cluster in one call. group() switches to batching
     * above it, and each batch, sample plus new faces, is sized to fit inside it.
     */
    private int maxClusterFace = 10000;

    /**
     * Maps face index to a single-entry map of group id to score. It is filled by
     * faceClusterSample and runCompareFeatureMode. While it is non-null and non-empty,
     * getQualityScores reads from it rather than from the native handle.
     */
    private ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Float>> groupScores = null;
    /**
     * Minimum verifier score at which runCompareFeatureMode treats two faces as the same person.
     */
    private float compareThreshold = 0.9f;

    /**
     * licensePath is used only when the instance is first created; later calls return the existing
     * instance whatever path they pass.
     */
    public static FaceCluster getInstance(String licensePath) {
        if (instance == null) {
            instance = new FaceCluster(licensePath);
        }
        breakRequested = false;
        return instance;
    }


    private FaceCluster(String licensePath) {
        createCluster(licensePath);
    }

    private void createCluster(String licensePath) {
        handle = FaceLibrary.cvFaceCreateCluster(licensePath);
        Log.v(TAG, "FaceCreateCluster handle:" + handle);
    }

    /**
     * Batch one covers indices 0 to maxClusterFace. After each batch, the groups so far are
     * trimmed to a sample that is clustered again together with the next batch, sized to fill the
     * rest of maxClusterFace. For example, with 25000 faces and a 4000-member sample after batch
     * one, batch two covers 10000 to 16000 and the native call gets 10000 features. baseGroup
     * holds each face's starting id and receives its final id.
     */
    private int faceClusterSample(List<IFaceFeatureInfo> faceFeaturesList, int baseGroup[]) {
        int maxClusterFace = this.maxClusterFace;

        //下一次送进cluster的起始基准groupindex
        int nextBaseIndex = 0;
        int curCluseterSize = 0;
        final int faceFeaturesCount = faceFeaturesList.size();
        Log.d(TAG, "FaceCluster featureSize:" + faceFeaturesCount);
        int src_start = 0;
        int src_stop = maxClusterFace;
        // clusterListTemp is the sample (group id to full-list indices) re-fed at the head of the
        // next batch; clusterList accumulates group id to indices for every face clustered so far.
        ConcurrentHashMap<Integer, List<Integer>> clusterListTemp = new ConcurrentHashMap<Integer, List<Integer>>();
        ConcurrentHashMap<Integer, List<Integer>> clusterList = new ConcurrentHashMap<Integer, List<Integer>>();
        // Recreated on each run so scores from an earlier call do not remain.
        groupScores = new ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Float>>();
        // Maps a full-list index to its position in the sub list, for re-fed members of group 0;
        // it stays null on the first batch.
        ConcurrentHashMap<Integer, Integer> insertFeatureMap = null;
        int defaultGroupId = 0;

        while (true) {
            Log.d(TAG, "faceClusterSample clusteredSize:" + curCluseterSize + " endIndex:" + src_stop + " beginIndex:" + src_start);
            List<IFaceFeatureInfo> subFaceFeaturesList = new ArrayList<IFaceFeatureInfo>();
            // nextBaseIndex is 0 only before the first batch, so the sample is re-fed, at the
            // front of the sub list, from the second batch on.
            if (nextBaseIndex != 0) {
                insertFeatureMap = new ConcurrentHashMap<Integer, Integer>();
                // re-feed the sampled members of the previous batch; remember where the default group's ones land
                for (Integer key : clusterListTemp.keySet()) {
                    for (int k = 0; k < clusterListTemp.get(key).size(); k++) {
                        subFaceFeaturesList.add(faceFeaturesList.get(clusterListTemp.get(key).get(k).intValue()));
                        if (key.intValue() == defaultGroupId) {
                            insertFeatureMap.put(clusterListTemp.get(key).get(k), subFaceFeaturesList.size() - 1);
                        }
                    }
                }
                Log.d(TAG, "faceClusterSample insert sample features count:" + subFaceFeaturesList.size());
            }
            // New faces follow the sample, so the first one sits at position
            // countMembers(clusterListTemp), the offset used when results are read back.
            for (int i = src_start; i < src_stop; i++) {
                subFaceFeaturesList.add(faceFeaturesList.get(i));
            }
            int subGroupLength = subFaceFeaturesList.size();
            int[] featureIDs = new int[subGroupLength];
            Iterator iterator;
            int featureListIndex;
            int i;
            // Ids are written in the same keySet walk as the re-feed loop above, with no change to
            // the map in between, so each sampled feature lines up with its own group id.
            iterator = clusterListTemp.keySet().iterator();
            for (featureListIndex = 0; iterator.hasNext(); ) {
                Integer key = (Integer) iterator.next();
                for (i = 0; i < clusterListTemp.get(key).size(); i++) {
                    featureIDs[featureListIndex++] = key.intValue();
                }
            }
            // New faces start with the ids the caller placed in baseGroup.
            for (i = src_start; i < src_stop; i++) {
                featureIDs[featureListIndex++] = baseGroup[i];
            }
            for (int j = 0; j < featureIDs.length; j++) {
                Log.d(TAG, "faceClusterSample before cluster baseGroupTemp[" + j + "]:" + featureIDs[j]);
            }

            // One quality value per sub-list entry, in the same order, loaded into the native
            // handle before the cluster call.
            float qualityArray[] = new float[subFaceFeaturesList.size()];
            for (i = 0; i < subFaceFeaturesList.size(); i++) {
                qualityArray[i] = subFaceFeaturesList.get(i).getQuality();
            }
            loadQualityThreshold(qualityArray);
            final long before_cluster = System.currentTimeMillis();
            // The native call rewrites featureIDs; the new ids are read back below by sub-list
            // position.
            int resultCode = cluster(subFaceFeaturesList, featureIDs);
            Log.d(TAG, "faceClusterSample cluster count:" + featureIDs.length + " cost time:" + (System.currentTimeMillis() - before_cluster) + "ms");
            if (breakRequested) {
                breakRequested = false;
                Log.e(TAG, "faceClusterSample process break :" + resultCode);
                return resultCode;
            } else if (resultCode != ResultCode.OK.getValue()) {
                Log.e(TAG, "faceClusterSample process fail code :" + resultCode);
                return resultCode;
            }

            // Read right after the cluster call, so the scores follow sub-list order and match
            // featureIDs in length.
            float[] qualityScoreTemp = new float[featureIDs.length];
            fetchQualityScores(qualityScoreTemp);
            if (insertFeatureMap != null && insertFeatureMap.size() > 0) {
                // Group 1's members were folded into group 0 in the sample, and groups 0 and 1
                // were all re-fed. They are listed again below under their new ids, so keys 0 and
                // 1 are dropped to avoid listing them twice.
                if (clusterList.containsKey(0))
                    clusterList.remove(0);
                if (clusterList.containsKey(1))
                    clusterList.remove(1);
                // Each re-fed group-0 member takes the id found at its sub-list position, both in
                // baseGroup and in clusterList.
                iterator = insertFeatureMap.keySet().iterator();
                while (iterator.hasNext()) {
                    Integer key = (Integer) iterator.next();
                    i = key.intValue();
                    baseGroup[i] = featureIDs[insertFeatureMap.get(i)];
                    if (clusterList.containsKey(featureIDs[insertFeatureMap.get(i).intValue()])) {
                        List<Integer> list = clusterList.get(featureIDs[insertFeatureMap.get(i).intValue()]);
                        list.add(Integer.valueOf(i));
                    } else {
                        List<Integer> list = new ArrayList<Integer>();
                        list.add(i);
                        clusterList.put(featureIDs[insertFeatureMap.get(i).intValue()], list);
                    }
                }
                // Nulled so a later batch only builds a new map when it re-feeds members.
                insertFeatureMap.clear();
                insertFeatureMap = null;
            }
            // Offset of the first new face in the sub list. With 4000 sampled members, the face at
            // src_start reads featureIDs[4000].
            int index = countMembers(clusterListTemp);
            for (i = src_start; i < src_stop; i++) {
                baseGroup[i] = featureIDs[index];
                ConcurrentHashMap<Integer, Float> parentFaceGroup = new ConcurrentHashMap<Integer, Float>();
                // Only faces of this batch get a score entry; re-fed members keep the entry
                // written in their own batch.
                parentFaceGroup.put(baseGroup[i], qualityScoreTemp[index]);
                groupScores.put(i, parentFaceGroup);
                index++;
                if (clusterList.containsKey(baseGroup[i])) {
                    List<Integer> list = clusterList.get(baseGroup[i]);
                    list.add(i);
                } else {
                    List<Integer> list = new ArrayList<Integer>();
                    list.add(i);
                    clusterList.put(baseGroup[i], list);
                }
            }
            for (i = 0; i < baseGroup.length; i++) {
                Log.d(TAG, "faceClusterSample baseGroup[" + i + "] :" + baseGroup[i]);
            }


            for (Integer key : clusterList.keySet()) {
                Log.d(TAG, "clusterList.get(key:" + key + "）size:" + clusterList.get(key).size());
            }

            // src_stop grows by at most remindCount, so the last batch ends exactly at the list
            // size.
            if (faceFeaturesCount == src_stop) {
                clusterListTemp.clear();
                clusterList.clear();
                Log.d(TAG, "FaceCluster end");
                return resultCode;
            }
            //遍历结构分析，添加剩余长度抽样方式
            curCluseterSize += (src_stop - src_start);
            //剩余一批的大小
            final int remindCount = faceFeaturesCount - curCluseterSize;
            // The sample is built from all groups so far, and incrementSize is the room it leaves
            // under maxClusterFace.
            clusterListTemp = getClusterSampleMothod(clusterList, remindCount);
            final int incrementSize = getIncrementSize(clusterListTemp);
            // With no room for new faces, pairwise matching takes over on the whole baseGroup.
            // Faces past src_stop still hold their input ids, and those equal to 0 are matched
            // there like any other.
            if (incrementSize <= 0) {
                Log.d(TAG, "runCompareFeatureMode");
                int ret = runCompareFeatureMode(faceFeaturesList, baseGroup);
                clusterListTemp.clear();
                clusterList.clear();
                return ret;
            }
            // The next batch size is min(incrementSize, remindCount). With 3000 faces left and
            // room for 6000, the batch takes the 3000 and the loop then ends.
            src_start = src_stop;
            if (incrementSize >= remindCount) {
                src_stop += remindCount;
            } else {
                src_stop += incrementSize;
            }
            nextBaseIndex = src_stop;
        }
    }

    /**
     * Each face in group 0 is compared by faceVerifier with every face outside groups 0 and 2, and
     * the best-scoring partner is kept; with equal scores the later one wins. Results are written
     * into baseGroup and groupScores. Returns -1 when faceVerifier is null, else 0.
     */
    private int runCompareFeatureMode(List<IFaceFeatureInfo> faceFeaturesList, int[] baseGroup) {
        if (faceVerifier == null) {
            Log.e(TAG, "FaceClusterProxy FaceVerify is null");
            return -1;
        }

        // Highest id present, so fresh ids are allocated above every existing group.
        int maxGroup = -1;
        for (int i = 0; i < baseGroup.length; i++) {
            if (maxGroup <= baseGroup[i]) {
                maxGroup = baseGroup[i];
            }
        }

        // Group ids: faces in 0 are the ones matched here, and faces in 2 are low quality; neither
        // serves as a partner.
        final int ouliers = 0;
        final int bastard = 2;
        float qualityScoreTemp[] = null;
        for (int i = 0; i < baseGroup.length; i++) {
            if (baseGroup[i] == ouliers) {
                int bestCompareIndex = -1;
                float maxScore = 0;
                for (int j = 0; j < baseGroup.length; j++) {
                    if (i == j || baseGroup[j] == ouliers || baseGroup[j] == bastard) {
                        continue;
                    }

                    int[] baseGroupTemp = new int[2];
                    qualityScoreTemp = new float[2];
                    List<IFaceFeatureInfo> subFaceFeaturesList = new ArrayList<IFaceFeatureInfo>();
                    subFaceFeaturesList.add(faceFeaturesList.get(i));
                    subFaceFeaturesList.add(faceFeaturesList.get(j));
                    // Runs the native cluster on just faces i and j so that fetchQualityScores
                    // reports a score for face i at index 0.
                    cluster(subFaceFeaturesList, baseGroupTemp);
                    fetchQualityScores(qualityScoreTemp);
                    // A score below 0.2 moves face i to group 2, records that score and stops
                    // comparing it.
                    if (qualityScoreTemp[0] < 0.2f) {
                        baseGroup[i] = bastard;
                        ConcurrentHashMap<Integer, Float> parentFaceGroup = new ConcurrentHashMap<Integer, Float>();
                        parentFaceGroup.put(baseGroup[i], qualityScoreTemp[0]);

                        groupScores.put(i, parentFaceGroup);
                        Log.i(TAG, "runCompareFeatureMode low quality face，index:" + i + ",group id set " + bastard);
                        break;
                    }

                    if (faceVerifier == null) {
                        Log.e(TAG, "runCompareFeatureMode mFaceVerify == null");
                        return -1;
                    } else {
                        float score = faceVerifier.compareFeature(faceFeaturesList.get(i).getFeature(), faceFeaturesList.get(j).getFeature());
                        if (score >= maxScore) {
                            maxScore = score;
                            bestCompareIndex = j;
                        }
                    }
                }

                if (baseGroup[i] == bastard) continue;
                if (maxScore >= compareThreshold) {    //说明是与该人脸误差最小的人脸
                    // If the partner is in group 1, both faces get a fresh id: with maxGroup 7
                    // they become 8, and the next such pair gets 9. Otherwise face i joins the
                    // partner's group.
                    if (baseGroup[bestCompareIndex] == 1) {
                        maxGroup = maxGroup + 1;
                        baseGroup[i] = maxGroup;
                        baseGroup[bestCompareIndex] = maxGroup;
                    } else {
                        baseGroup[i] = baseGroup[bestCompareIndex];
                    }
                } else {    //默认
                    // No partner reached compareThreshold, so face i goes to group 1.
                    baseGroup[i] = 1;
                }
                ConcurrentHashMap<Integer, Float> parentFaceGroup = new ConcurrentHashMap<Integer, Float>();
                // The stored score comes from the last pair run for face i, which is against the
                // last partner checked.
                parentFaceGroup.put(baseGroup[i], qualityScoreTemp[0]);
                Log.d(TAG, "runCompareFeatureMode baseGroup[i:" + i + "]:" + baseGroup[i] + " qualityScoreTemp[0]:" + qualityScoreTemp[0] + " maxScore:"+maxScore);
                groupScores.put(i, parentFaceGroup);
            }
        }
        return 0;
    }

    /**
     * Returns -1 unless both arguments are non-null and of equal length. Lists up to
     * maxClusterFace take one native call; larger ones go through faceClusterSample.
     */
    public int group(List<IFaceFeatureInfo> faceFeaturesList, int baseGroup[]) {
        if (baseGroup == null || faceFeaturesList == null || baseGroup.length != faceFeaturesList.size()) {
            Log.e(TAG, "group  Illegal param !!!");
            return -1;
        }
        final int resultCode;
        if (faceFeaturesList.size() <= this.maxClusterFace) {   //当样本数太小时
            // Dropping groupScores makes getQualityScores read the native scores of this single
            // call.
            if (groupScores != null) {
                groupScores.clear();
                groupScores = null;
            }
            resultCode = cluster(faceFeaturesList, baseGroup);
        } else {
            Log.d(TAG, "run faceClusterSample count:" + faceFeaturesList.size());
            resultCode = faceClusterSample(faceFeaturesList, baseGroup);
        }
        return resultCode;
    }

    /**
     * Passes each feature's bytes with baseGroup to the native handle. baseGroup carries the input
     * ids in and is read back by callers as the result ids. Returns the native code, or -1 for bad
     * arguments.
     */
    public int cluster(List<IFaceFeatureInfo> faceFeaturesList, int baseGroup[]) {
        if (baseGroup == null || faceFeaturesList == null || baseGroup.length != faceFeaturesList.size()) {
            Log.e(TAG, "group  Illegal param !!!");
            return -1;
        }
        final int length = faceFeaturesList.size();
        final byte[][] features = new byte[length][];
        for (int i = 0; i < length; i++) {
            features[i] = faceFeaturesList.get(i).getFeature();
        }
        FaceLibrary.cvFaceCluster(handle, features, baseGroup, resultCodes);
        return resultCodes[0];
    }

    /**
     * After a batched run, slot i gets face i's score from groupScores; each entry has one key, so
     * the inner loop assigns once. Otherwise the native scores of the last cluster call are
     * copied. A null or empty array is only logged.
     */
    public void getQualityScores(float[] qualityScores) {
        if (qualityScores == null || qualityScores.length == 0) {
            Log.e(TAG, "FaceCluster getClusterQualityScore quality_scores array is invail");
            return;
        }

        if (groupScores != null && groupScores.size() > 0) {
            for (int i = 0; i < groupScores.size(); i++) {
                if (groupScores.get(i) != null && groupScores.size() > 0)
                    for (Integer key : groupScores.get(i).keySet()) {
                        qualityScores[i] = groupScores.get(i).get(key);
                    }
            }
        } else {
            FaceLibrary.getClusterQualityScore(handle, qualityScores, resultCodes);
            checkLastResult();
        }
    }

    /**
     * Always reads the native scores of the last cluster call, ignoring groupScores.
     */
    public void fetchQualityScores(float[] qualityScores) {
        FaceLibrary.getClusterQualityScore(handle, qualityScores, resultCodes);
        checkLastResult();
    }

    /**
     * This setter and the ones below forward to the native handle; a failing result code is
     * logged, not thrown.
     */
    public void setAffinityThreshold(float threshold) {
        FaceLibrary.setClusterAffinityThreshold(handle, threshold, resultCodes);
        checkLastResult();
    }

    public void setPasserByThreshold(int passerByValue) {
        FaceLibrary.setClusterPasserByThreshold(handle, passerByValue, resultCodes);
        checkLastResult();
    }

    public void setQualityThreshold(float threshold) {
        FaceLibrary.setClusterQualityThreshold(handle, threshold, resultCodes);
        checkLastResult();
    }

    public void openLog(boolean enable) {
        FaceLibrary.OpenClusterLog(handle, enable);
    }

    /**
     * Clones each list so sampling can trim the copy without changing clusterList. Lists must be
     * ArrayList, or the cast throws ClassCastException.
     */
    private ConcurrentHashMap<Integer, List<Integer>> copyClusterMap(ConcurrentHashMap<Integer, List<Integer>> clusterList) {
        ConcurrentHashMap<Integer, List<Integer>> clone = new ConcurrentHashMap<Integer, List<Integer>>();
        for (Integer key : clusterList.keySet()) {
            List<Integer> list = clusterList.get(key);
            clone.put(key, (List<Integer>) ((ArrayList<Integer>) list).clone());
        }
        return clone;
    }

    /**
     * Room left for new faces under maxClusterFace; zero or less means the sample alone fills it.
     */
    private int getIncrementSize(ConcurrentHashMap<Integer, List<Integer>> clusterList) {
        final int size = countMembers(clusterList);
        final int incre_size = maxClusterFace - size;

        Log.d(TAG, "FaceCluster mDefalutMaxClusterFace:" + maxClusterFace + " size:" + size + " incre size:" + incre_size);
        return incre_size;
    }

    /**
     * Tries rates 0.8, 0.6, 0.4, 0.2 and 0.1 and returns the first at which the trimmed sample
     * leaves room, or 0 when even 0.1 does not. Group 0 counts in full and group 2 is subtracted,
     * since sampling keeps 0 whole and drops 2. requireSurplus is only logged.
     */
    private float getBestSampleRate(ConcurrentHashMap<Integer, List<Integer>> clusterListTemp, final int requireSurplus) {
        final int hadGroupSize = countMembers(clusterListTemp);
        int overSampleCount = 0;
        int group2Size = 0;
        int group0Size = 0;
        int sampleCdt1 = 0;
        List<Integer> list = null;
        float rate = 0.8f;
        while (true) {
            overSampleCount = 0;
            for (Integer key : clusterListTemp.keySet()) {
                list = clusterListTemp.get(key);
                if (key.intValue() == 0 || key.intValue() == 2) {
                    if (key.intValue() == 2) {
                        group2Size = list.size();
                    } else if (key.intValue() == 0) {
                        group0Size = list.size();
                    }
                    continue;
                }

                // Members a group loses at this rate: round(size*(1-rate)), or 1 when rounding
                // would remove the whole group. A size of 9000 at 0.8 gives 1800.
                overSampleCount = overSampleCount + ((Math.round(list.size() * (1.0f - rate)) == list.size()) ? 1 : Math.round(list.size() * (1.0f - rate)));
                Log.d(TAG, "getBestSampleRate overSampleCount:" + overSampleCount + " key:" + key + " rate:" + rate + " list.size():" + list.size() + " Math.round(list.size() * (1.0f - rate:" + rate + "):" + ((Math.round(list.size() * (1.0f - rate)) == list.size()) ? 1 : Math.round(list.size() * (1.0f - rate))));
            }
            // Room left after trimming. With max 10000, 11500 members, 1800 trimmed and 500 in
            // group 2: 10000-(11500-1800-500)=800, which is above 0, so 0.8 is chosen.
            sampleCdt1 = maxClusterFace - (hadGroupSize - overSampleCount - group2Size);
            if (sampleCdt1 <= 0 && rate > 0.1f) {
                // roundRate removes float drift, so 0.2-0.2 gives exactly 0, replaced by 0.1, and
                // the later rate == 0.1f test can match.
                rate = rate - 0.2f;
                if (rate == 0) rate = 0.1f;
                rate = roundRate(rate);
            } else {
                // Still no room at 0.1, so 0 is returned to select extreme sampling.
                if (sampleCdt1 <= 0 && rate == 0.1f) rate = 0;
                else if (sampleCdt1 <= 0) continue;
                break;
            }
        }
        Log.d(TAG, "getBestClusterSampleMothodIndex hadGroupSize:" + hadGroupSize + " overSampleCount:" + overSampleCount + " unGroupSize:" + requireSurplus + " group2Size:" + group2Size + " group0Size:" + group0Size + " rate:" + rate + " sampleCdt1:" + sampleCdt1 + " ");

        return rate;
    }

    /**
     * Total indices across all lists, which is how many features the map adds to a sub list.
     */
    private int countMembers(ConcurrentHashMap<Integer, List<Integer>> clusterListTemp) {
        int hadGroupSize = 0;
        for (Integer key : clusterListTemp.keySet()) {
            List<Integer> list = clusterListTemp.get(key);
            hadGroupSize += list.size();
        }
        return hadGroupSize;
    }

    //多组类别的抽样清理
    private ConcurrentHashMap<Integer, List<Integer>> getClusterSampleMothod(ConcurrentHashMap<Integer, List<Integer>> clusterList, final int requreSumSafe) {
        // Works on a copy and folds group 1 into group 0, so those faces are kept whole and
        // re-fed. It then trims other groups by rate, or to 2 members each at rate 0.
        ConcurrentHashMap<Integer, List<Integer>> clusterTemp = null;
        clusterTemp = copyClusterMap(clusterList);
        resetGroupId(clusterTemp);
        float rate = getBestSampleRate(clusterTemp, requreSumSafe);
        if (rate != 0) {    //采用正常抽样分布方式
            applyCommonSample(clusterTemp, rate);
        } else {    //采用极致抽样方式
            applyExtremeSample(clusterTemp, 2);
        }
        for (Integer key : clusterTemp.keySet()) {
            Log.d(TAG, "getClusterSampleMethod after use sample key:" + key + " size:" + clusterTemp.get(key).size());
        }
        Log.d(TAG, "getClusterSampleMethod after use sample ,clone remind length:" + countMembers(clusterTemp));
        return clusterTemp;
    }

    /**
     * Moves group 1's indices into group 0, appended to its list or becoming it, and removes key
     * 1. Returns the same map it changed.
     */
    private ConcurrentHashMap<Integer, List<Integer>> resetGroupId(ConcurrentHashMap<Integer, List<Integer>> clone) {
        Iterator<Integer> iterator = clone.keySet().iterator();
        while (iterator.hasNext()) {
            Integer key = iterator.next();
            List<Integer> list = null;
            list = clone.get(key);
            if (key.intValue() == 1) {
                Log.d(TAG, "resetGroupId key=1 size:" + list.size());
                if (clone.containsKey(0))
                    clone.get(0).addAll(list);
                else
                    clone.put(0, list);
                iterator.remove();
            }
        }
        return clone;
    }

    private float roundRate(float rate) {
        // Locale.US keeps '.' as the separator that Float.valueOf parses; rounding to one decimal
        // turns 0.6000000238 into 0.6.
        DecimalFormat fnum = new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US));
        String dd = fnum.format(rate);
        return Float.valueOf(dd);
    }


    /**
     * Group 0 is kept whole and group 2 is removed. Every other group keeps its first
     * round(size*rate) members, at least one: 9000 at 0.8 keeps 7200, and 1 at 0.4 rounds to 0 and
     * so keeps 1.
     */
    private void applyCommonSample(ConcurrentHashMap<Integer, List<Integer>> clone, float rate) {
        List<Integer> list;
        int remainLength = 0;
        Iterator<Integer> iterator = clone.keySet().iterator();
        while (iterator.hasNext()) {
            Integer key = iterator.next();
            Log.d(TAG, "useCommonClusterSample  clone.get(" + key + ").size():" + clone.get(key).size());
            if (key.intValue() == 0) {  //跳过离群点
                continue;
            } else if (key.intValue() == 2) {  //丢弃质量低的
                iterator.remove();
            } else {
                list = clone.get(key);
                int count = Math.round(list.size() * rate);
                if (count == 0)        //至少保留1
                    count = 1;

                Iterator<Integer> list_it = list.iterator();
                Log.d(TAG, "useCommonClusterSample key:" + key + " size:" + list.size());
                int k = 0;
                while (list_it.hasNext()) {
                    list_it.next();
                    if (k >= count) {
                        list_it.remove();
                    }
                    k++;
                }
                remainLength += count;
                Log.d(TAG, "After useCommonClusterSample rate : " + rate + " clone.get(" + key + ").size():" + clone.get(key).size() + " remainLength:" + count);
            }
        }
        Log.d(TAG, "useCommonClusterSample  clusterListTemp size():" + countMembers(clone) + " length:" + remainLength);
    }

    /**
     * Same rules, but other groups keep their first count members, and groups already at or below
     * count stay unchanged. Group 0 is still whole, so the result can exceed maxClusterFace, and
     * getIncrementSize then reports no room.
     */
    private void applyExtremeSample(ConcurrentHashMap<Integer, List<Integer>> clone, int count) {
        List<Integer> list;
        Iterator<Integer> iterator = clone.keySet().iterator();
        while (iterator.hasNext()) {
            Integer key = iterator.next();
            if (key.intValue() == 0) {  //跳过离群点
                continue;
            } else if (key.intValue() == 2) {  //丢弃质量低的
                iterator.remove();
            } else {
                list = clone.get(key);
                if (list.size() <= count) {
                    continue;
                }

                Iterator<Integer> list_it = list.iterator();
                Log.d(TAG, "useExtremeClusterSample  clone.get(" + key + ").size():" + clone.get(key).size());
                int k = 0;
                while (list_it.hasNext()) {
                    list_it.next();
                    if (k >= count) {
                        list_it.remove();
                    }
                    k++;
                }
                Log.d(TAG, "After useExtremeClusterSample count :" + count + " clone.get(" + key + ").size() :" + clone.get(key).size() + " remainLength:" + count);

            }
        }
        Log.d(TAG, "useExtremeClusterSample  clusterListTemp size():" + countMembers(clone));
    }

    /**
     * faceClusterSample calls this before each cluster call, with one value per sub-list entry.
     */
    public void loadQualityThreshold(float[] array) {
        FaceLibrary.loadQualityThreshold(handle, array, resultCodes);
        checkLastResult();

    }

    @Override
    protected void destroy() {
        // Frees the native cluster, drops stored scores and nulls instance so the next getInstance
        // creates a new handle; release calls this only while handle is non-zero.
        FaceLibrary.cvFaceDestroyCluster(handle);
        if (groupScores != null) {
            groupScores.clear();
            groupScores = null;
        }
        breakRequested = false;
        instance = null;
    }

}
