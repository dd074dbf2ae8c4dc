/*
 * Holds three int times, ActualTime, ValidTime and ThisDayValidTime, with plain setters and
 * getters; each reads 0 until set, and no unit or range is checked.
 */
package cn.pelveno.flex_xn.jpeducation.entity;

/**
 * 结束看视频接口响应数据
 */

public class EndStudy {
    private int ActualTime;

    public void setActualTime(int ActualTime) {
        this.ActualTime = ActualTime;
    }

    public int getActualTime() {
        return this.ActualTime;
    }

    private int ValidTime;

    public void setValidTime(int ValidTime) {
        this.ValidTime = ValidTime;
    }

    public int getValidTime() {
        return this.ValidTime;
    }

    /**
     * Spelled with a capital T, unlike LoginData's ThisDayValidtime.
     */
    private int ThisDayValidTime;

    public void setThisDayValidTime(int ThisDayValidTime) {
        this.ThisDayValidTime = ThisDayValidTime;
    }

    public int getThisDayValidTime() {
        return this.ThisDayValidTime;
    }
}
