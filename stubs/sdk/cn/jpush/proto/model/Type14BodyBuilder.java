/*
 * Stand-in for the JPush protocol model (generated protobuf message) builder of Type14Body: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.proto.model;

public class Type14BodyBuilder {
    private final Type14Body b = new Type14Body();

    public Type14BodyBuilder addItems(Type14Item item) {
        b.items.add(item);
        return this;
    }

    public Type14Body build() {
        return b;
    }
}

