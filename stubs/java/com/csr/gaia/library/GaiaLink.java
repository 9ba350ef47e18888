// Stand-in for CSR's GaiaLink (com.csr.gaia.library), which no registry serves here: the SPP link to
// the speaker. The real one opens an RFCOMM socket; this one reports to the receive handler as the
// link would: connect reports CONNECTED, disconnect DISCONNECTED, sendData keeps the bytes
// (getSentData), and receive(bytes) is the speaker's side (a test or the launcher plays it): the
// bytes arrive as a DATA message, as the speaker's buttons send them.
package com.csr.gaia.library;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class GaiaLink {

    /** What the receive handler gets, as msg.what (the ordinal); DATA carries the bytes in obj. */
    public enum Message {
        DATA, CONNECTED, DISCONNECTED, ERROR, STREAM, PACKET;

        public static Message valueOf(int what) {
            return values()[what];
        }
    }

    private static GaiaLink instance;

    private Handler receiveHandler;
    private BluetoothDevice device;
    private boolean connected;
    private final List<byte[]> sentData = new ArrayList<>();

    public static synchronized GaiaLink getInstance() {
        if (instance == null) {
            instance = new GaiaLink();
        }
        return instance;
    }

    public synchronized void setReceiveHandler(Handler handler) {
        receiveHandler = handler;
    }

    public synchronized void connect(BluetoothDevice device) {
        this.device = device;
        connected = true;
        report(Message.CONNECTED, null);
    }

    public synchronized void disconnect() {
        if (connected) {
            connected = false;
            device = null;
            report(Message.DISCONNECTED, null);
        }
    }

    public synchronized void sendData(byte[] data) {
        if (connected) {
            sentData.add(data.clone());
        }
    }

    /** @return the packets sent to the speaker, oldest first */
    public synchronized List<byte[]> getSentData() {
        return new ArrayList<>(sentData);
    }

    /** The speaker's side: it sends these bytes over the link. */
    public synchronized void receive(byte[] data) {
        if (connected) {
            report(Message.DATA, data.clone());
        }
    }

    private void report(Message message, Object obj) {
        if (receiveHandler != null) {
            receiveHandler.obtainMessage(message.ordinal(), obj).sendToTarget();
        }
    }
}
