/*
 * Stand-in for the phone's audio jack with a card reader in it (M60A1, ME11): a plain link between the phone's sound
 * and the audio reader's stand-in. What the app plays through android.media.AudioTrack reaches the reader, what the
 * reader sends the app records through android.media.AudioRecord; the bytes go as they are (no modem on either side),
 * through Robolectric's own audio shadows (ShadowAudioTrack's data listener, ShadowAudioRecord's source).
 * Plugging a reader in powers it and tells the phone as a headset with a microphone does (the sticky
 * ACTION_HEADSET_PLUG broadcast, state 1); unplugging cuts its power and its link (state 0).
 */
package stub.devices;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioTrack;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

public final class AudioJack {

    private static CardReader plugged;
    private static InputStream fromReader;
    private static OutputStream toReader;

    private static final ShadowAudioTrack.OnAudioDataWrittenListener SPEAKER = (AudioTrack track, byte[] data, AudioFormat format) -> {
        OutputStream out = toReader;
        if (out != null) {
            try {
                out.write(data);
            } catch (IOException e) {
                // unplugged meanwhile
            }
        }
    };

    private static final ShadowAudioRecord.AudioRecordSource MICROPHONE = new ShadowAudioRecord.AudioRecordSource() {
        @Override
        public int readInByteArray(byte[] buffer, int offset, int size, boolean isBlocking) {
            InputStream in = fromReader;
            try {
                int n = in == null ? 0 : Math.min(size, in.available());
                return n > 0 || isBlocking && in != null ? Math.max(in.read(buffer, offset, Math.max(n, 1)), 0) : 0;
            } catch (IOException e) {
                return 0;
            }
        }
    };

    private AudioJack() {
    }

    public static synchronized void plug(CardReader reader) {
        unplug();
        plugged = reader;
        reader.powerOn();
        fromReader = reader.linkUp();
        toReader = reader.appOutput();
        ShadowAudioTrack.addAudioDataListener(SPEAKER);
        ShadowAudioRecord.setSource(MICROPHONE);
        tellPhone(1);
    }

    public static synchronized void unplug() {
        if (plugged == null) {
            return;
        }
        ShadowAudioTrack.removeAudioDataListener(SPEAKER);
        fromReader = null;
        toReader = null;
        plugged.powerOff();
        plugged = null;
        tellPhone(0);
    }

    @SuppressWarnings("deprecation")
    private static void tellPhone(int state) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state)
                .putExtra("name", "card reader").putExtra("microphone", 1));
    }
}
