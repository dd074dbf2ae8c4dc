/*
 * Envelope for a question-list response, with the same Code and Message pair as ResultRoot. Data
 * is fixed to a list of Data items, and every field has both a setter and a getter.
 */
package cn.pelveno.flex_xn.jpeducation.entity.question;

import java.util.List;

/**
 * 题目列表的服务器返回：Code、Message，Data为题目列表
 */
public class Root {
    private int Code;

    public void setCode(int Code) {
        this.Code = Code;
    }

    public int getCode() {
        return this.Code;
    }

    private String Message;

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getMessage() {
        return this.Message;
    }

    private List<Data> Data;

    public void setData(List<Data> Data) {
        this.Data = Data;
    }

    public List<Data> getData() {
        return this.Data;
    }
}
