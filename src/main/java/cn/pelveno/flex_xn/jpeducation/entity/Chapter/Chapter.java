/*
 * Holds a chapter's CourseId, ChapterId and ChapterName plus a nested list of ChapterChild
 * entries, which repeat those three fields.
 */
package cn.pelveno.flex_xn.jpeducation.entity.Chapter;

import java.util.List;

public class Chapter {
    private String CourseId;

    public void setCourseId(String CourseId) {
        this.CourseId = CourseId;
    }

    public String getCourseId() {
        return this.CourseId;
    }

    private String ChapterId;

    public void setChapterId(String ChapterId) {
        this.ChapterId = ChapterId;
    }

    public String getChapterId() {
        return this.ChapterId;
    }

    private String ChapterName;

    public void setChapterName(String ChapterName) {
        this.ChapterName = ChapterName;
    }

    public String getChapterName() {
        return this.ChapterName;
    }

    /**
     * The list reference is stored and returned as is, so changes made through it show in this
     * object; it is null until set.
     */
    private List<ChapterChild> Child;

    public void setChild(List<ChapterChild> Child) {
        this.Child = Child;
    }

    public List<ChapterChild> getChild() {
        return this.Child;
    }

}
