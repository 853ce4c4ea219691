/*
 * Stand-in for the JPush protocol model (generated protobuf message) Type19Body: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.proto.model;

public class Type19Body implements java.io.Serializable {
}

