/*
 * Stand-in for the JPush protocol model (generated protobuf message) Type3Body: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.proto.model;

public class Type3Body implements java.io.Serializable {
}

