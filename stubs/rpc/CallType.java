// Stand-in for the RPC runtime's method type (MethodDescriptor.MethodType).
package rpc;

public enum CallType {
    UNARY,
    CLIENT_STREAMING,
    SERVER_STREAMING,
    BIDI_STREAMING,
    UNKNOWN
}
