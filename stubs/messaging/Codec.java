// Stand-in for the Flutter engine's message codec; in this in-process engine messages pass as objects.
package messaging;

/** Encodes the messages of one channel. */
public interface Codec {
}
