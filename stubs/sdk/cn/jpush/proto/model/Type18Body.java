/*
 * Stand-in for the JPush protocol model (generated protobuf message) Type18Body: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.proto.model;

public class Type18Body implements java.io.Serializable {
}

