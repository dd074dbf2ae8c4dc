/*
 * Holds ChapterId, ChapterName and QuCount, all as strings with plain setters and getters.
 */
package cn.pelveno.flex_xn.jpeducation.entity;

public class ChapterData {
    private String ChapterId;

    public void setChapterId(String ChapterId){
        this. ChapterId = ChapterId;
    }
    public String getChapterId(){
        return this. ChapterId;
    }
    private String ChapterName;

    public void setChapterName(String ChapterName){
        this. ChapterName = ChapterName;
    }
    public String getChapterName(){
        return this. ChapterName;
    }
    /**
     * QuCount is kept as text, not parsed, so any numeric use must convert it and handle a null or
     * non-numeric value.
     */
    private String QuCount;

    public void setQuCount(String QuCount){
        this. QuCount = QuCount;
    }
    public String getQuCount(){
        return this. QuCount;
    }

}
