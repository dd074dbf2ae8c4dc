/*
 * Holds a chapter-list response: a status code, a message and a list of Chapter items. It has
 * getters but no setters, so its fields are filled only by reflection-based parsing.
 */
package cn.pelveno.flex_xn.jpeducation.entity.Chapter;

import java.util.List;

/**
 * 课程章节列表接口响应数据
 */
public class ResultList {
    private int Code;

    public int getCode() {
        return this.Code;
    }

    private String Message;

    public String getMessage() {
        return this.Message;
    }

    private List<Chapter> Data;

    public List<Chapter> getData() {
        return this.Data;
    }
}
