/*
 * Holds one account's profile and study state as flat fields, each with a plain setter and getter
 * and no validation. Strings stay null and ints stay 0 until set. Several fields repeat ones in
 * other classes here: SubjCode as in ChapterChild, and ChapterId and VideoId as in BeginStudy.
 */
package cn.pelveno.flex_xn.jpeducation.entity;

/**
 * 用户登录返回数据
 */

public class LoginData {
    private String UserId;

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public String getUserId() {
        return this.UserId;
    }

    private String LoginId;

    public void setLoginId(String LoginId) {
        this.LoginId = LoginId;
    }

    public String getLoginId() {
        return this.LoginId;
    }

    private String StuNum;

    public void setStuNum(String StuNum) {
        this.StuNum = StuNum;
    }

    public String getStuNum() {
        return this.StuNum;
    }

    private String Sex;

    public void setSex(String Sex) {
        this.Sex = Sex;
    }

    public String getSex() {
        return this.Sex;
    }

    /**
     * IdCard is stored as text exactly as given, and Phone below is handled the same way, with no
     * format check.
     */
    private String IdCard;

    public void setIdCard(String IdCard) {
        this.IdCard = IdCard;
    }

    public String getIdCard() {
        return this.IdCard;
    }

    private String Name;

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getName() {
        return this.Name;
    }

    private String InsId;

    public void setInsId(String InsId) {
        this.InsId = InsId;
    }

    public String getInsId() {
        return this.InsId;
    }

    /**
     * LastTime is kept as a raw string; no date format is parsed or checked, so comparing it or
     * doing arithmetic on it requires converting it first.
     */
    private String LastTime;

    public void setLastTime(String LastTime) {
        this.LastTime = LastTime;
    }

    public String getLastTime() {
        return this.LastTime;
    }

    private String Phone;

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public String getPhone() {
        return this.Phone;
    }

    private String TrainType;

    public void setTrainType(String TrainType) {
        this.TrainType = TrainType;
    }

    public String getTrainType() {
        return this.TrainType;
    }

    private String StuImg;

    public void setStuImg(String StuImg) {
        this.StuImg = StuImg;
    }

    public String getStuImg() {
        return this.StuImg;
    }

    /**
     * Differs from EndStudy's ThisDayValidTime only in the lowercase t, so anything mapping fields
     * by case-sensitive name treats the two as different keys.
     */
    private int ThisDayValidtime;

    public void setThisDayValidtime(int ThisDayValidtime) {
        this.ThisDayValidtime = ThisDayValidtime;
    }

    public int getThisDayValidtime() {
        return this.ThisDayValidtime;
    }

    /**
     * StudyState is an int code with no range check; its default of 0 cannot be told apart from an
     * explicit 0.
     */
    private int StudyState;

    public void setStudyState(int StudyState) {
        this.StudyState = StudyState;
    }

    public int getStudyState() {
        return this.StudyState;
    }

    /**
     * StudyStartTime and StudyEndTime are separate raw strings; nothing here checks that the end
     * follows the start.
     */
    private String StudyStartTime;

    public void setStudyStartTime(String StudyStartTime) {
        this.StudyStartTime = StudyStartTime;
    }

    public String getStudyStartTime() {
        return this.StudyStartTime;
    }

    private String StudyEndTime;

    public void setStudyEndTime(String StudyEndTime) {
        this.StudyEndTime = StudyEndTime;
    }

    public String getStudyEndTime() {
        return this.StudyEndTime;
    }

    private String SubjCode;

    public void setSubjCode(String SubjCode) {
        this.SubjCode = SubjCode;
    }

    public String getSubjCode() {
        return this.SubjCode;
    }

    private String Subject;

    public void setSubject(String Subject) {
        this.Subject = Subject;
    }

    public String getSubject() {
        return this.Subject;
    }

    private String StudyId;

    public void setStudyId(String StudyId) {
        this.StudyId = StudyId;
    }

    public String getStudyId() {
        return this.StudyId;
    }

    /**
     * Like the other time fields, LastProcessTime is text and is never parsed in this class.
     */
    private String LastProcessTime;

    public void setLastProcessTime(String LastProcessTime) {
        this.LastProcessTime = LastProcessTime;
    }

    public String getLastProcessTime() {
        return this.LastProcessTime;
    }

    private String ChapterId;

    public void setChapterId(String ChapterId) {
        this.ChapterId = ChapterId;
    }

    public String getChapterId() {
        return this.ChapterId;
    }

    private String VideoId;

    public void setVideoId(String VideoId) {
        this.VideoId = VideoId;
    }

    public String getVideoId() {
        return this.VideoId;
    }

    /**
     * VideoStartTime is likewise an unparsed string.
     */
    private String VideoStartTime;

    public void setVideoStartTime(String VideoStartTime) {
        this.VideoStartTime = VideoStartTime;
    }

    public String getVideoStartTime() {
        return this.VideoStartTime;
    }

    /**
     * VideoProcess is a string rather than a number, so any numeric progress must be parsed by the
     * caller, who must handle null or malformed text.
     */
    private String VideoProcess;

    public void setVideoProcess(String VideoProcess) {
        this.VideoProcess = VideoProcess;
    }

    public String getVideoProcess() {
        return this.VideoProcess;
    }

}
