/*
 * Holds one question's fields and its Answer list, and grades a submitted choice string against
 * that list. setAnsQuNo must run after setAnswer, because it reads the list to build the expected
 * result and sets AnsResult, which has no setter of its own.
 */
package cn.pelveno.flex_xn.jpeducation.entity.question;

import java.util.List;

public class Data {
    private int QuNo;

    public void setQuNo(int QuNo) {
        this.QuNo = QuNo;
    }

    public int getQuNo() {
        return this.QuNo;
    }

    private String ID;

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getID() {
        return this.ID;
    }

    private String QuId;

    public void setQuId(String QuId) {
        this.QuId = QuId;
    }

    public String getQuId() {
        return this.QuId;
    }

    private int QuType;

    public void setQuType(int QuType) {
        this.QuType = QuType;
    }

    public int getQuType() {
        return this.QuType;
    }

    private String QuContent;

    public void setQuContent(String QuContent) {
        this.QuContent = QuContent;
    }

    public String getQuContent() {
        return this.QuContent;
    }

    private String SourceFile;

    public void setSourceFile(String SourceFile) {
        this.SourceFile = SourceFile;
    }

    public String getSourceFile() {
        return this.SourceFile;
    }

    private String Analyse;

    public void setAnalyse(String Analyse) {
        this.Analyse = Analyse;
    }

    public String getAnalyse() {
        return this.Analyse;
    }

    private int AnsNum;

    public void setAnsNum(int AnsNum) {
        this.AnsNum = AnsNum;
    }

    public int getAnsNum() {
        return this.AnsNum;
    }

    private int WrongNum;

    public void setWrongNum(int WrongNum) {
        this.WrongNum = WrongNum;
    }

    public int getWrongNum() {
        return this.WrongNum;
    }

    private int IsFav;

    public void setIsFav(int IsFav) {
        this.IsFav = IsFav;
    }

    public int getIsFav() {
        return this.IsFav;
    }

    /**
     * The list reference is stored as given; changing it later does not re-grade AnsResult until
     * setAnsQuNo runs again.
     */
    private List<Answer> Answer;

    public void setAnswer(List<Answer> Answer) {
        this.Answer = Answer;
    }

    public List<Answer> getAnswer() {
        return this.Answer;
    }

    private String AnsQuNo;
    /**
     * 选择题填充结果,例:A,B,C
     */
    public void setAnsQuNo(String ansQuNo) {
        // Builds the expected string by appending the AnsNo of each answer whose AnsIsTrue is 1,
        // in list order, with a comma before every one but the first. Example: answers A(1), B(0),
        // C(1) give "A,C"; input "A,C" grades true, while "C,A" or "A, C" grades false.
        String result="";
        for (Answer a:this.Answer) {
            result+=(1==a.getAnsIsTrue()?(result.isEmpty()?"":",")+a.getAnsNo():"");
        }
        // A null input always grades false, and the raw input is stored even when it does not
        // match.
        this.AnsResult=ansQuNo!=null && ansQuNo.equals(result);
        this.AnsQuNo = ansQuNo;
    }

    public String getAnsQuNo() {
        return this.AnsQuNo;
    }

    private boolean AnsResult;

    public boolean getAnsResult() {
        return this.AnsResult;
    }

}
