package nfc;

import messaging.Codec;

/** The codec of the NFC plug-in's channels. */
public final class TagCodec implements Codec {
    public static final TagCodec INSTANCE = new TagCodec();

    private TagCodec() {
    }
}
