/*
 * Immutable holder for five volume values. The test's ParcelableVolumeInfo(1, 3, 2, 15, 7) comes
 * out in this same constructor order.
 */
package app.media.callback;

/**
 * A session's volume state, copied from ParcelableVolumeInfo.
 */
public class PlaybackInfo {
    public final int volumeType;
    public final int audioStream;
    public final int controlType;
    public final int maxVolume;
    public final int currentVolume;

    public PlaybackInfo(int volumeType, int audioStream, int controlType, int maxVolume, int currentVolume) {
        this.volumeType = volumeType;
        this.audioStream = audioStream;
        this.controlType = controlType;
        this.maxVolume = maxVolume;
        this.currentVolume = currentVolume;
    }
}
