/*
 * Generic envelope for a server response whose Data is of type T. HttpUtils.onResult compares Code
 * with its SUCCESS value and passes either Data, or Code with Message, to a ResponseListener.
 */
package cn.pelveno.flex_xn.jpeducation.entity;

/**
 * 服务器返回的数据：Code 1 成功，其他为失败，Message 为说明
 */
public class ResultRoot<T> {
    private int Code;
    private String Message;
    private T Data;

    public void setCode(int Code) {
        this.Code = Code;
    }

    public int getCode() {
        return this.Code;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getMessage() {
        return this.Message;
    }

    public void setData(T Data) {
        this.Data = Data;
    }

    public T getData() {
        return this.Data;
    }
}
