// Stand-in for the RPC runtime's channel (io.grpc.ManagedChannel): an in-process path to the backend stand-in.
package rpc;

/** The channel to one database of the backend. */
public final class CallChannel {
    public final backend.FirestoreBackend server;

    public CallChannel(model.DatabaseId databaseId) {
        this.server = backend.FirestoreBackend.forDatabase(databaseId);
    }

    public ClientCall newCall(descriptors.CallDescriptor descriptor) {
        return new ClientCall(descriptor, server);
    }
}
