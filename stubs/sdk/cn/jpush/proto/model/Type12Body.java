/*
 * Stand-in for the JPush protocol model (generated protobuf message) Type12Body: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.proto.model;

public class Type12Body implements java.io.Serializable {
}

