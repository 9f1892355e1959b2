/*
 * Holds a contact photo's two image byte arrays. The constructor keeps the arrays it is given
 * rather than copies of them.
 */
package model;

/** A contact's photo, as image bytes. */
public final class Photo {
    public final byte[] thumbnail;
    public final byte[] fullSize;
    public final Metadata metadata;

    public Photo(byte[] thumbnail, byte[] fullSize, Metadata metadata) {
        this.thumbnail = thumbnail;
        this.fullSize = fullSize;
        this.metadata = metadata;
    }
}
