package channel;

/** A message handed to a handler (AppUtils.handle). */
public interface ChannelMessage {
}
