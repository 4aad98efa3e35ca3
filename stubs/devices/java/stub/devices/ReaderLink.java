/*
 * Stand-in for the Bluetooth SPP (RFCOMM) link between the phone and a card reader: a Robolectric shadow of
 * android.bluetooth.BluetoothSocket (tests name it, and ReaderLink.Device, in @Config(shadows = ...)).
 * Each socket is made for one device (Device, shadowing android.bluetooth.BluetoothDevice); connect() reaches
 * the reader that is switched on (CardReader.inRange()) when it has that device's address, else fails as a
 * real socket does; the streams are the link's two directions. Unlike the piped streams of Robolectric's own
 * shadow, any thread may read and write them.
 */
package stub.devices;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

@Implements(BluetoothSocket.class)
public class ReaderLink extends ShadowBluetoothSocket {

    /** The address of the device the socket was made for */
    private String address;
    private CardReader reader;
    private InputStream in;
    private OutputStream out;

    @Implementation
    @Override
    protected void connect() throws IOException {
        CardReader found = CardReader.inRange();
        if (found == null || !found.address.equals(address)) {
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

    /** A device's sockets: a new one for each call, made for its address. */
    @Implements(BluetoothDevice.class)
    public static class Device extends ShadowBluetoothDevice {

        @RealObject
        private BluetoothDevice device;

        @Implementation
        @Override
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
            BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
            ((ReaderLink) Shadow.extract(socket)).address = device.getAddress();
            return socket;
        }

        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) {
            return createRfcommSocketToServiceRecord(uuid);
        }
    }
}
