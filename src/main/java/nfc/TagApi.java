package nfc;

import channel.MessageChannel;

import lazy.LazyValue;

/** The calls the NFC plug-in makes to Dart, on channels named with the optional suffix. */
public final class TagApi {
    public static final LazyValue codec = new LazyValue(() -> TagCodec.INSTANCE);

    public final MessageChannel.Messenger messenger;
    public final String suffix;

    public TagApi(MessageChannel.Messenger messenger, String suffix) {
        this.messenger = messenger;
        this.suffix = suffix;
    }
}
