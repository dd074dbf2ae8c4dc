/*
 * Holds one child entry of a Chapter: the same CourseId, ChapterId and ChapterName, plus SubjCode,
 * Duration, VideoId and IsFinish, each behind a plain setter and getter with no checks.
 */
package cn.pelveno.flex_xn.jpeducation.entity.Chapter;

public class ChapterChild {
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

    private String SubjCode;

    public void setSubjCode(String SubjCode) {
        this.SubjCode = SubjCode;
    }

    public String getSubjCode() {
        return this.SubjCode;
    }

    /**
     * A primitive int, so it reads 0 until set and an unset value looks the same as a real 0.
     */
    private int Duration;

    public void setDuration(int Duration) {
        this.Duration = Duration;
    }

    public int getDuration() {
        return this.Duration;
    }

    private String VideoId;

    public void setVideoId(String VideoId) {
        this.VideoId = VideoId;
    }

    public String getVideoId() {
        return this.VideoId;
    }
    /**
     * An int, not a boolean; nothing here limits it to 0 or 1, and it also defaults to 0.
     */
    private int IsFinish;

    public void setIsFinish(int IsFinish) {
        this.IsFinish = IsFinish;
    }

    public int getIsFinish() {
        return this.IsFinish;
    }
}
