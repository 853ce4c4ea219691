/*
 * Stand-in for the JPush protocol model (generated protobuf message) Type13Body: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.proto.model;

public class Type13Body implements java.io.Serializable {
    private long id;
    private int value;
    private int flag;
    private String extra;

    public long getId() { return id; }
    public int getValue() { return value; }
    public int getFlag() { return flag; }
    public String getExtra() { return extra; }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final Type13Body b = new Type13Body();
        public Builder setId(long v) { b.id = v; return this; }
        public Builder setValue(int v) { b.value = v; return this; }
        public Builder setFlag(int v) { b.flag = v; return this; }
        public Builder setExtra(String v) { b.extra = v; return this; }
        public Type13Body build() { return b; }
    }
}

