/*
 * Stand-in: the new toilet (BLE central) that connects to the phone's GATT server, written from
 * the app's own frames and parsers (BLEManager, NToiletInfoManager). It writes the pairing
 * request and its 20-byte status frames to the phone, reads the phone's notifications (queued by
 * GattServerRecorder) and changes its status as they ask. The host runs it inside the Robolectric
 * sandbox on the main thread, enables the adapter and registers GattServerRecorder.
 */
package com.syrivan.sensiaarena.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.SystemClock;

import com.syrivan.sensiaarena.bluetooth.BLEManager;

import org.robolectric.shadows.ShadowBluetoothManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class NewToilet {

    /** How long descaling runs once started or restarted, in SystemClock time. */
    public static final long DESCALING_MILLIS = 30000;

    // The phone's service and the characteristic the toilet writes to (BLEManager).
    private static final UUID SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID WRITE_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    private static final String DEFAULT_MAC = "11:22:33:44:55:66";

    private final Context mContext;
    // Every frame the phone notified, and how many of them have been acted on.
    private final List<byte[]> mReceived = new ArrayList<byte[]>();
    private int mHandled;
    // Toilets (by MAC) this phone has registered: they reconnect with pairing flag 0.
    private final Set<String> mRegistered = new HashSet<String>();

    private String mMac;
    private boolean mOn;
    // The phone's GATT server while linked, else null.
    private BluetoothGattServer mServer;
    private BluetoothDevice mDevice;
    private int mRequestId;
    // The last status frame sent on this link; null makes the next step send one.
    private byte[] mLastSent;
    // The next status frame acknowledges a timer setting (r19 bit 0).
    private boolean mAck;
    private long mDescalingSince;

    // Status bytes as sent, except the flush counters and r19, which frame() fills in.
    private byte[] mStatus;
    private int mLargeFlushes;
    private int mSmallFlushes;

    public NewToilet(Context context) {
        mContext = context.getApplicationContext();
        reset();
    }

    /** Forgets all frames (also those still queued by the recorder) and starts as a new toilet. */
    public void reset() {
        disconnect();
        GattServerRecorder.take();
        mReceived.clear();
        mHandled = 0;
        mRegistered.clear();
        mServer = null;
        mOn = true;
        newToilet(DEFAULT_MAC);
    }

    public void step() {
        handleReceived();

        BLEManager ble = BLEManager.getInstance();
        BluetoothGattServer server = ReflectionHelpers.getField(ble, "mGattServer");
        if (mServer != null && server != mServer) {
            // The phone closed its GATT server (stopBLE, reset, Bluetooth off): the link is gone.
            unlink();
        }
        if (mServer == null && mOn && server != null && ble.getState() == BLEManager.STATE_NONE
                && ReflectionHelpers.getField(ble, "mAdvertiser") != null) {
            connect(server);
            handleReceived();
        }

        if ((mStatus[18] & 0x06) == 0x02
                && SystemClock.uptimeMillis() - mDescalingSince >= DESCALING_MILLIS) {
            mStatus[18] &= ~0x02;    // descaling done
        }

        // One status frame for each change.
        if (mServer != null && !Arrays.equals(frame(), mLastSent)) {
            sendStatus();
        }
    }

    public String command(String[] args) {
        if (args == null || args.length == 0) {
            return "error: toilet sit|stand|off|on|show|mac AA:BB:CC:DD:EE:FF|region N|descale|drain-error";
        }
        switch (args[0]) {
            case "sit":
                mStatus[10] |= 0x20;
                return "toilet: seated";
            case "stand":
                mStatus[10] &= ~0x20;
                stopUse();
                return "toilet: stood up";
            case "off":
                mOn = false;
                disconnect();
                return "toilet: off";
            case "on":
                mOn = true;
                return "toilet: on, connects when the phone advertises";
            case "show":
                return show();
            case "mac":
                if (args.length < 2 || !args[1].matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}")) {
                    return "error: toilet mac AA:BB:CC:DD:EE:FF";
                }
                disconnect();
                newToilet(args[1].toUpperCase());
                return "toilet: now " + mMac + ", " + (mRegistered.contains(mMac) ? "registered" : "not registered");
            case "region":
                // r17 bits 2-0: 1 ARENA, 2 ARENA2, 3 ARENA4_CH_TA, 4 ARENA4_EU (NTS004 and NTS003 rows)
                if (args.length < 2 || !args[1].matches("[0-7]")) {
                    return "error: toilet region 0-7";
                }
                mStatus[17] = (byte) ((mStatus[17] & ~0x07) | Integer.parseInt(args[1]));
                return "toilet: region " + args[1];
            case "descale":
                mStatus[18] |= 0x01;
                return "toilet: descaling recommended";
            case "drain-error":
                mStatus[18] = (byte) ((mStatus[18] & ~0x01) | 0x06);
                return "toilet: drain error while descaling";
            default:
                return "error: unknown toilet command: " + args[0];
        }
    }

    public List<byte[]> received() {
        mReceived.addAll(GattServerRecorder.take());
        List<byte[]> frames = new ArrayList<byte[]>();
        for (byte[] frame : mReceived) {
            frames.add(frame.clone());
        }
        return frames;
    }

    public byte[] lastReceived() {
        List<byte[]> frames = received();
        return frames.isEmpty() ? null : frames.get(frames.size() - 1);
    }

    private void newToilet(String mac) {
        mMac = mac;
        mStatus = new byte[20];
        mStatus[9] = (byte) 0x80;   // model 2, Arena wall (NTR001 accepts models 2 and 3)
        mStatus[17] = 0x02;         // region ARENA2: NTS004 shows the descaling row
        mLargeFlushes = 0;
        mSmallFlushes = 0;
        mAck = false;
    }

    private void connect(BluetoothGattServer server) {
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mDevice = manager.getAdapter().getRemoteDevice(mMac);
        // BLEManager sends only to devices the manager lists as connected.
        shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, mDevice);
        mServer = server;
        mLastSent = null;
        shadowOf(server).notifyConnection(mDevice);

        // Pairing request: r19 upper nibble 0, MAC in r3..r8, r9 = 1 to register.
        byte[] pairing = new byte[20];
        String[] parts = mMac.split(":");
        for (int i = 0; i < 6; i++) {
            pairing[3 + i] = (byte) Integer.parseInt(parts[i], 16);
        }
        pairing[9] = (byte) (mRegistered.contains(mMac) ? 0x00 : 0x01);
        write(pairing);
        sendStatus();
    }

    // Drops the link from the toilet's side.
    private void disconnect() {
        if (mServer != null) {
            // As on a phone, the stack reports the lost link on a binder thread while the main
            // thread goes on handling its messages.
            BluetoothGattServer server = mServer;
            Thread binder = new Thread(() -> shadowOf(server).notifyDisconnection(mDevice));
            binder.start();
            while (binder.isAlive()) {
                ShadowLooper.idleMainLooper();
                Phone.sleep(5);
            }
            unlink();
        }
    }

    private void unlink() {
        List<?> devices = ReflectionHelpers.getStaticField(ShadowBluetoothManager.class, "bleDevices");
        devices.removeIf(d -> mDevice.equals(ReflectionHelpers.callInstanceMethod(d, "device")));
        mServer = null;
    }

    private void handleReceived() {
        mReceived.addAll(GattServerRecorder.take());
        while (mHandled < mReceived.size()) {
            handle(mReceived.get(mHandled++));
        }
    }

    private void handle(byte[] w) {
        if (w.length < 20) {
            return;
        }
        int command = w[1] & 0xFF;
        if (w[19] == 0x02) {
            // Connected (or disconnecting from connected): the phone knows this toilet.
            mRegistered.add(mMac);
        } else if (command == 0x00 && w[19] == 0x00) {
            // Only state 4 answers 00: the phone does not know this toilet. Drop the link and
            // register again next time.
            mRegistered.remove(mMac);
            disconnect();
            return;
        }
        if ((w[8] & 0x80) != 0) {
            mAck = true;            // timer setting sent
        }
        if (command == 0x00) {
            if ((w[3] & 0x80) != 0) {
                mLastSent = null;   // status request: answer even if nothing changed
            }
            return;
        }

        int high = command >> 4;
        int low = command & 0x0F;
        if (low == 0x0E && high >= 0x2 && high <= 0x7) {
            wash(1, w);             // rear wash 2E..7E
        } else if (low == 0x0E && high >= 0x8) {
            wash(2, w);             // mild wash 8E..EE
        } else if (low == 0x0D && high >= 0xA) {
            wash(3, w);             // bidet AD..FD
        } else if (low == 0x0B && high >= 0x5 && high <= 0x7) {
            mStatus[14] &= ~0x30;   // drying ends washing
            mStatus[12] = (byte) ((mStatus[12] & ~0x03) | (high - 4));
        } else {
            apply(command);
        }
    }

    // Shower use (r14 bits 5-4) is 1 rear, 2 mild, 3 bidet here; the app only tests it for 0.
    private void wash(int use, byte[] w) {
        mStatus[12] &= ~0x03;
        mStatus[14] = (byte) ((mStatus[14] & ~0x30) | (use << 4));
        if (w[2] != 0) {
            mStatus[15] = w[2];     // strength, temperature, wide: same layout as w2
        }
        if ((w[3] & 0x7F) != 0) {
            mStatus[16] = (byte) (w[3] & 0x7F);     // massage, position
        }
    }

    private void apply(int command) {
        switch (command) {
            case 0xF2: stopUse(); break;
            case 0xF3: mLargeFlushes = (mLargeFlushes + 1) & 0x7FF; break;
            case 0xB3: mSmallFlushes = (mSmallFlushes + 1) & 0x7FF; break;
            // NTS004 shows "on" while r10 bit 0x08 is clear, so A7 (on) clears it.
            case 0xA7: mStatus[10] &= ~0x08; break;
            case 0x87: mStatus[10] |= 0x08; break;
            case 0xD9: mStatus[10] ^= 0x04; break;  // auto deodorizer
            case 0x43: mStatus[10] ^= 0x02; break;  // blue LED
            case 0xF1: mStatus[10] ^= 0x01; break;  // eco
            case 0xA9: mStatus[12] ^= 0x08; break;  // sound
            case 0xD8: mStatus[12] ^= 0x10; break;  // freeze protection
            case 0xC9: mStatus[12] ^= 0x04; break;  // seat heater auto-off
            case 0x3B: mStatus[17] ^= 0x08; break;  // pure wash
            case 0xF5:  // ion: off, bowl, room, off
                mStatus[17] = (byte) ((mStatus[17] & ~0x30) | (((mStatus[17] >> 4 & 0x03) + 1) % 3) << 4);
                break;
            case 0x53:  // auto-wash start: one step of four
                mStatus[11] = (byte) ((mStatus[11] & ~0x60) | (((mStatus[11] >> 5 & 0x03) + 1) % 4) << 5);
                break;
            case 0x9A:  // descaling starts, recommendation cleared
                mStatus[18] = (byte) ((mStatus[18] & ~0x01) | 0x02);
                mDescalingSince = SystemClock.uptimeMillis();
                break;
            case 0xBA:  // drain restarted: back to descaling
                if ((mStatus[18] & 0x04) != 0) {
                    mStatus[18] &= ~0x04;
                    mDescalingSince = SystemClock.uptimeMillis();
                }
                break;
            default:
                break;
        }
    }

    private void stopUse() {
        mStatus[14] &= ~0x30;
        mStatus[12] &= ~0x03;
    }

    private void sendStatus() {
        // BLEManager drops status frames while no NT screen is resumed (mHandler null): keep the
        // change for a later step.
        if (ReflectionHelpers.getField(BLEManager.getInstance(), "mHandler") == null) {
            return;
        }
        byte[] frame = frame();
        if (write(frame)) {
            mLastSent = frame;
            mAck = false;
        }
    }

    // Writes a frame to the phone while it is connecting or connected.
    private boolean write(byte[] frame) {
        int state = BLEManager.getInstance().getState();
        if (mServer == null || (state != BLEManager.STATE_CONNECTING && state != BLEManager.STATE_CONNECTED)) {
            return false;
        }
        BluetoothGattService service = mServer.getService(SERVICE_UUID);
        if (service == null) {
            return false;
        }
        shadowOf(mServer).notifyOnCharacteristicWriteRequest(mDevice, mRequestId++,
                service.getCharacteristic(WRITE_UUID), false, true, 0, frame);
        return true;
    }

    // The status frame as NToiletInfoManager parses it. Last month's counters stay 0.
    private byte[] frame() {
        byte[] f = mStatus.clone();
        f[1] = (byte) ((mLargeFlushes >> 6) & 0x1F);
        f[2] = (byte) ((mLargeFlushes & 0x3F) << 2);
        f[4] = (byte) ((mSmallFlushes >> 4) & 0x7F);
        f[5] = (byte) ((mSmallFlushes & 0x0F) << 4);
        f[19] = (byte) (0x10 | (mAck ? 0x01 : 0x00));
        return f;
    }

    private String show() {
        byte[] s = mStatus;
        StringBuilder text = new StringBuilder();
        text.append("toilet ").append(mOn ? "on" : "off").append(", ")
                .append(mServer != null ? "linked" : "not linked")
                .append(" (phone state ").append(BLEManager.getInstance().getState()).append(")\n");
        text.append("MAC ").append(mMac).append(mRegistered.contains(mMac) ? ", registered" : ", not registered").append('\n');
        text.append("sitting ").append(yesNo(s[10], 0x20))
                .append(", shower use ").append(s[14] >> 4 & 0x03)
                .append(", dry temperature ").append(s[12] & 0x03).append('\n');
        text.append("descaling: recommended ").append(yesNo(s[18], 0x01))
                .append(", running ").append(yesNo(s[18], 0x02))
                .append(", drain error ").append(yesNo(s[18], 0x04)).append('\n');
        text.append("flushes this month: large ").append(mLargeFlushes)
                .append(", small ").append(mSmallFlushes).append('\n');
        text.append("settings: full-auto seat ").append((s[10] & 0x08) == 0 ? "on" : "off")
                .append(", auto deodorizer ").append(onOff(s[10], 0x04))
                .append(", sound ").append(onOff(s[12], 0x08))
                .append(", blue LED ").append(onOff(s[10], 0x02))
                .append(", pure wash ").append(onOff(s[17], 0x08))
                .append(", eco ").append(onOff(s[10], 0x01))
                .append(", freeze ").append(onOff(s[12], 0x10))
                .append(", seat heater auto-off ").append(onOff(s[12], 0x04))
                .append(", ion ").append(s[17] >> 4 & 0x03)
                .append(", auto-wash start ").append(s[11] >> 5 & 0x03).append('\n');
        text.append("status frame:").append(hex(frame())).append('\n');
        List<byte[]> frames = received();
        text.append("last frames from the phone (").append(frames.size()).append(" in all):");
        for (int i = Math.max(0, frames.size() - 5); i < frames.size(); i++) {
            text.append("\n ").append(hex(frames.get(i)));
        }
        return text.toString();
    }

    private static String onOff(byte b, int bit) {
        return (b & bit) != 0 ? "on" : "off";
    }

    private static String yesNo(byte b, int bit) {
        return (b & bit) != 0 ? "yes" : "no";
    }

    private static String hex(byte[] frame) {
        StringBuilder text = new StringBuilder();
        for (byte b : frame) {
            text.append(String.format(" %02x", b & 0xFF));
        }
        return text.toString();
    }
}
