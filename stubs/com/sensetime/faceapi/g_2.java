// Stand-in for the SenseTime face SDK's licence initialiser (minified name g_2; not served
// anywhere). a(license) returns 0 when the SDK accepts the licence. No SDK is here to verify a
// licence, so none is accepted.
package com.sensetime.faceapi;

public class g_2 {
    public static final int NOT_LICENSED = -1;

    public static int a(String license) {
        return NOT_LICENSED;
    }
}
