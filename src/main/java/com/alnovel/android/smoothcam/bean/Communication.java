package com.alnovel.android.smoothcam.bean;

/**
 * The last rotate-point answer of the gimbal: command, status, index and result. A new object
 * has result 0, meaning no answer yet (1 success, -1 failure).
 */
public class Communication {

    private int cmd;
    private int index;
    private int result;
    private int status;

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getResult() {
        return result;
    }

}
