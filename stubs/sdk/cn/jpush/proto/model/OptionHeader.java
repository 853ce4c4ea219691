/*
 * Stand-in for the JPush protocol model (generated protobuf message) OptionHeader: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.proto.model;

public class OptionHeader implements java.io.Serializable {
    private final int code;

    public OptionHeader(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

