/*
 * Holds one answer option: QuId, AnsNo, AnsContent and AnsIsTrue, with plain setters and getters.
 */
package cn.pelveno.flex_xn.jpeducation.entity.question;

public class Answer {
    private String QuId;

    public void setQuId(String QuId) {
        this.QuId = QuId;
    }

    public String getQuId() {
        return this.QuId;
    }

    private String AnsNo;

    public void setAnsNo(String AnsNo) {
        this.AnsNo = AnsNo;
    }

    public String getAnsNo() {
        return this.AnsNo;
    }

    private String AnsContent;

    public void setAnsContent(String AnsContent) {
        this.AnsContent = AnsContent;
    }

    public String getAnsContent() {
        return this.AnsContent;
    }

    /**
     * Data.setAnsQuNo counts an answer as correct only when this equals 1; any other value,
     * including the default 0, marks it wrong.
     */
    private int AnsIsTrue;

    public void setAnsIsTrue(int AnsIsTrue) {
        this.AnsIsTrue = AnsIsTrue;
    }

    public int getAnsIsTrue() {
        return this.AnsIsTrue;
    }

}
