/*
 * Stand-in for the JPush protocol model (generated protobuf message) Type14Body (message list): only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.proto.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Type14Body implements java.io.Serializable {
    final List<Type14Item> items = new ArrayList<Type14Item>();

    public List<Type14Item> getItemsList() {
        return Collections.unmodifiableList(items);
    }

    public static Type14BodyBuilder newBuilder() {
        return new Type14BodyBuilder();
    }
}

