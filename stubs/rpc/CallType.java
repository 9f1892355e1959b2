// Stand-in for the RPC runtime's method type (MethodDescriptor.MethodType).
package rpc;

public enum CallType {
    UNARY,
    SERVER_STREAMING
}
