/*
 * Holds a confidence score, threshold and rectangle lists, an error number and a request id as
 * plain fields.
 */
package cn.pelveno.flex_xn.jpeducation.entity;

import java.util.List;

public class VerifyResult {
    private float confidence;

    /**
     * Takes an Integer but stores a float, so the value is unboxed and widened; a null argument
     * throws NullPointerException, and the getter's float type differs from this parameter type.
     */
    public void setConfidence(Integer confidence) {
        this.confidence = confidence;
    }

    public float getConfidence() {
        return this.confidence;
    }

    private List<Integer> thresholds;

    public void setThresholds(List<Integer> thresholds) {
        this.thresholds = thresholds;
    }

    public List<Integer> getThresholds() {
        return this.thresholds;
    }

    private List<Integer> rectA;

    public void setRectA(List<Integer> rectA) {
        this.rectA = rectA;
    }

    public List<Integer> getRectA() {
        return this.rectA;
    }

    private List<Integer> rectB;

    public void setRectB(List<Integer> rectB) {
        this.rectB = rectB;
    }

    public List<Integer> getRectB() {
        return this.rectB;
    }

    private int errno;

    /**
     * Same unboxing as setConfidence: a null Integer throws NullPointerException, and an unset
     * errno reads 0.
     */
    public void setErrno(Integer errno) {
        this.errno = errno;
    }

    public int getErrno() {
        return this.errno;
    }

    private String request_id;

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public String getRequest_id() {
        return this.request_id;
    }

}
