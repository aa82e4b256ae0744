/*
 * Immutable holder of a start and an end value, both set once by the constructor and read through
 * getters.
 */
package d.p.a.n.model;

public class Range {

    private final int start;

    private final int end;


    public Range(int start, int duration, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
