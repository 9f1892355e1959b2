package firestoreplugin;

/** The entry of an instance in the plug-in's cache: the app descriptor it was made for. */
public final class ClientHandle {
    public final AppDescriptor app;

    public ClientHandle(AppDescriptor app) {
        this.app = app;
    }
}
