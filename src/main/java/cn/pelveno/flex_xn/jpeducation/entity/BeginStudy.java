/*
 * Holds three string identifiers, ParentId, ChapterId and VideoId, each with a plain setter and
 * getter and no checks, so each stays null until set; EndVideo carries the same three fields.
 */
package cn.pelveno.flex_xn.jpeducation.entity;

/**
 * 开始看视频接口响应数据
 */

public class BeginStudy {
    private String ParentId;

    public void setParentId(String ParentId){
        this. ParentId = ParentId;
    }
    public String getParentId(){
        return this. ParentId;
    }
    private String ChapterId;

    public void setChapterId(String ChapterId){
        this. ChapterId = ChapterId;
    }
    public String getChapterId(){
        return this. ChapterId;
    }
    private String VideoId;

    public void setVideoId(String VideoId){
        this. VideoId = VideoId;
    }
    public String getVideoId(){
        return this. VideoId;
    }
}
