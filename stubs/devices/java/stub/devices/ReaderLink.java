/*
 * Stand-in for the Bluetooth SPP (RFCOMM) link between the phone and a card reader: a Robolectric shadow of
 * android.bluetooth.BluetoothSocket (tests name it in @Config(shadows = ...)). connect() reaches the reader
 * that is switched on (CardReader.inRange()), else fails as a real socket does; the streams are the link's
 * two directions. Unlike the piped streams of Robolectric's own shadow, any thread may read and write them.
 */
package stub.devices;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothSocket;

@Implements(BluetoothSocket.class)
public class ReaderLink extends ShadowBluetoothSocket {

    private CardReader reader;
    private InputStream in;
    private OutputStream out;

    @Implementation
    @Override
    protected void connect() throws IOException {
        CardReader found = CardReader.inRange();
        if (found == null) {
            throw new IOException("read failed, socket might closed or timeout");
        }
        reader = found;
        in = found.linkUp();
        out = found.appOutput();
    }

    @Implementation
    @Override
    protected InputStream getInputStream() {
        return in;
    }

    @Implementation
    @Override
    protected OutputStream getOutputStream() {
        return out;
    }

    @Implementation
    @Override
    protected boolean isConnected() {
        return reader != null && reader.linked(in);
    }

    @Implementation
    @Override
    protected void close() {
        if (reader != null && reader.linked(in)) {
            reader.linkDown();
        }
    }
}
