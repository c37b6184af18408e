package tunnel.dimf;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

import java.nio.ByteBuffer;

/**
 * Test host: Robolectric's AudioTrack counts every written frame as played at once, so ExoPlayer
 * drains its buffer far faster than real time and can stall in BUFFERING for good. This one plays
 * at its sample rate on the test clock and takes no more than its buffer holds, as a device does.
 */
@Implements(AudioTrack.class)
public class RealTimeAudioTrack extends ShadowAudioTrack {
    @RealObject
    private AudioTrack mTrack;
    private long mWritten, mPlayed, mLastMs = -1;

    @Implementation(minSdk = 29)
    @Override
    protected int native_write_native_bytes(ByteBuffer data, int offset, int sizeInBytes, int format, boolean isBlocking) {
        int frameSize = mTrack.getChannelCount() * AudioFormat.getBytesPerSample(mTrack.getAudioFormat());
        long free = mTrack.getBufferSizeInFrames() - (mWritten - played());
        int written = super.native_write_native_bytes(data, offset, (int) Math.min(sizeInBytes, Math.max(0, free) * frameSize), format, isBlocking);
        mWritten += written / frameSize;
        return written;
    }

    @Implementation
    @Override
    protected int getPlaybackHeadPosition() {
        return (int) played();
    }

    @Implementation
    @Override
    protected void play() {
        played();
        super.play();
    }

    @Implementation
    @Override
    protected void flush() {
        super.flush();
        mWritten = mPlayed = 0;
    }

    // Frames played: the clock's time while playing, at the sample rate, up to what was written.
    private synchronized long played() {
        long now = SystemClock.uptimeMillis();
        if (mLastMs >= 0 && mTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            mPlayed = Math.min(mWritten, mPlayed + (now - mLastMs) * mTrack.getSampleRate() / 1000);
        }
        mLastMs = now;
        return mPlayed;
    }
}
