/*
 * Holds ParentId, ChapterId and VideoId, the same strings as BeginStudy.
 */
package cn.pelveno.flex_xn.jpeducation.entity;

public class EndVideo {
    private String ParentId;
    private String ChapterId;
    private String VideoId;

    public String getParentId() {
        return ParentId;
    }

    /**
     * The parameter name differs from the field only in case, so the bare assignment reaches the
     * field; the other setters work alike.
     */
    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    public String getChapterId() {
        return ChapterId;
    }

    public void setChapterId(String chapterId) {
        ChapterId = chapterId;
    }

    public String getVideoId() {
        return VideoId;
    }

    public void setVideoId(String videoId) {
        VideoId = videoId;
    }
}
