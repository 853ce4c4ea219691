/*
 * Stand-in for the JPush protocol model (generated protobuf message) Type14Item (one message of a message list): only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.proto.model;

public class Type14Item implements java.io.Serializable {
    private long id;
    private String content;
    private int type;
    private long time;

    public long getId() { return id; }
    public String getContent() { return content; }
    public int getType() { return type; }
    public long getTime() { return time; }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final Type14Item b = new Type14Item();
        public Builder setId(long v) { b.id = v; return this; }
        public Builder setContent(String v) { b.content = v; return this; }
        public Builder setType(int v) { b.type = v; return this; }
        public Builder setTime(long v) { b.time = v; return this; }
        public Type14Item build() { return b; }
    }
}

