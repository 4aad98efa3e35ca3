/*
 * Stand-in for the radio between the phone's Bluetooth adapter and the card readers around it: a Robolectric
 * shadow of android.bluetooth.BluetoothAdapter (tests name it in @Config(shadows = ...)) whose discovery is
 * answered by the reader that is switched on (CardReader.inRange()): the phone sees BluetoothDevice.ACTION_FOUND
 * with the reader's address and name, as a real inquiry gives it.
 */
package stub.devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@Implements(BluetoothAdapter.class)
public class ReaderRadio extends ShadowBluetoothAdapter {

    @Implementation
    @Override
    protected boolean startDiscovery() {
        boolean started = super.startDiscovery();
        final CardReader reader = CardReader.inRange();
        if (reader != null) {
            final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(reader.address);
            shadowOf(device).setName(reader.name);
            new Handler(Looper.getMainLooper()).post(() -> RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                            .putExtra(BluetoothDevice.EXTRA_NAME, reader.name)));
        }
        return started;
    }
}
