// Stand-in for the SenseTime face SDK's clustered-face record (minified name d_2; not served
// anywhere), written from its callers. Setters: a(byte[]) feature, a(FaceInfo), a(FaceAttrInfo),
// a(String) photo md5, a(long) photo time, a(int) faces in the photo, a(double) face area ratio,
// b(int) face index, b(String) photo path, c(int) video flag, d(int) the app's group.
// Getters: a() attributes, b() area ratio, c() face index, d() detected face, e() md5, f() path,
// g() the app's group; getGroupId() is the SDK's own group. The quality is the attributes' one.
package com.sensetime.faceapi.model;

public class d_2 implements IFaceFeatureInfo {
    private byte[] feature;
    private FaceInfo faceInfo;
    private FaceAttrInfo attr;
    private String md5;
    private String path;
    private long time;
    private int faceCount;
    private double ratio;
    private int faceIndex;
    private int videoFlag;
    private int group;
    private int groupId;
    private float featureScore;

    public void a(byte[] feature) {
        this.feature = feature;
    }

    public void a(FaceInfo faceInfo) {
        this.faceInfo = faceInfo;
    }

    public void a(FaceAttrInfo attr) {
        this.attr = attr;
    }

    public void a(String md5) {
        this.md5 = md5;
    }

    public void a(long time) {
        this.time = time;
    }

    public void a(int faceCount) {
        this.faceCount = faceCount;
    }

    public void a(double ratio) {
        this.ratio = ratio;
    }

    public void b(int faceIndex) {
        this.faceIndex = faceIndex;
    }

    public void b(String path) {
        this.path = path;
    }

    public void c(int videoFlag) {
        this.videoFlag = videoFlag;
    }

    public void d(int group) {
        this.group = group;
    }

    public FaceAttrInfo a() {
        return attr;
    }

    public double b() {
        return ratio;
    }

    public int c() {
        return faceIndex;
    }

    public FaceInfo d() {
        return faceInfo;
    }

    public String e() {
        return md5;
    }

    public String f() {
        return path;
    }

    public int g() {
        return group;
    }

    @Override
    public byte[] getFeature() {
        return feature;
    }

    @Override
    public float getQuality() {
        return attr == null ? 0 : attr.quality;
    }

    @Override
    public int getGroupId() {
        return groupId;
    }

    @Override
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    @Override
    public void setFeatureScore(float score) {
        this.featureScore = score;
    }
}
