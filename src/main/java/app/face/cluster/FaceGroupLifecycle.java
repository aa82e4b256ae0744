/*
 * Declares start, pause and release hooks for a face-grouping component.
 */
package app.face.cluster;

public interface FaceGroupLifecycle {

    void start();

    void pause();

    void release();
}
