/*
 * Holds the current student's session and study state in public mutable fields of one shared
 * instance, which other code reads and writes directly. New instances start with trainType 'C1',
 * ThisDayValidtime -1, and the other fields empty, zero or null.
 */
package cn.pelveno.flex_xn.jpeducation.util;

public class UserInfo {
    private static UserInfo instance=null;
    public String UserId;
    public String LoginId;
    public String ChapterId;
    public String StuImg;
    public String VideoId;
    public String VideoProcess;
    public String ParentId;
    public String content_1;
    public String content_2;
    public String trainType;
    public String VideoStartTime;
    public int CurrentStudySubject;
    public int ThisDayValidtime;
    public String userName;
    public String idCard;
    public String lastTime;

    public static UserInfo getInstance(){
        // Creates the instance lazily without locking; the constructor stays public, so separate
        // instances can still be made.
        if(instance==null){
            instance=new UserInfo();
        }
        return instance;
    }

    public UserInfo(){
        UserId="";
        LoginId="";
        ChapterId="";
        StuImg="";
        VideoProcess="";
        content_1="";
        content_2="";
        trainType="C1";
        VideoStartTime="";
        ThisDayValidtime=-1;
        userName="";
        lastTime="";
    }

    public void clear(){
        // Sets every field to the value a new instance has, so the shared object can be reused
        // rather than replaced.
        lastTime="";
        userName="";
        UserId="";
        LoginId="";
        ChapterId="";
        StuImg="";
        trainType="C1";
        ThisDayValidtime=-1;
        VideoStartTime="";
        content_2="";
        content_1="";
        CurrentStudySubject=0;
        VideoId=null;
        VideoProcess="";
        ParentId=null;
        idCard=null;
    }

}
