// Stand-in of what the X2 cleaner and its remote share: 8-byte reply frames 7B type d d d d xor 7D,
// a settable firmware version, and the YModem receiver their loader runs for an OTA update.
package com.veldador.ifbot.standin;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public abstract class X2Device extends BleRobot {

    private static final byte SOH = 0x01;
    private static final byte STX = 0x02;
    private static final byte EOT = 0x04;
    private static final byte ACK = 0x06;
    private static final byte NAK = 0x15;
    private static final byte CAN = 0x18;
    private static final byte CRC_REQUEST = 0x43;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int[] version = {1, 0, 0, 0};
    private int mtuLimit = 512;
    private boolean refuseTransfer;
    private boolean updating;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private final ByteArrayOutputStream content = new ByteArrayOutputStream();
    private String fileName;
    private int fileSize;
    private int expectedSeq;
    private boolean dataPhase;
    private int eotCount;
    private ReceivedFile receivedFile;

    protected X2Device(String name, String mac) {
        super(name, mac);
    }

    /** Firmware version the device reports, four numbers as "1.0.2.3". */
    public X2Device version(String version) {
        String[] parts = version.split("\\.");
        int[] numbers = new int[4];
        for (int i = 0; i < 4 && i < parts.length; i++) {
            numbers[i] = Integer.parseInt(parts[i]);
        }
        this.version = numbers;
        return this;
    }

    /** The largest MTU the device grants. */
    public X2Device mtuLimit(int mtu) {
        mtuLimit = mtu;
        return this;
    }

    @Override
    protected int mtuLimit() {
        return mtuLimit;
    }

    /** When set, the loader answers the file header with CAN and drops the transfer. */
    public X2Device refuseTransfer(boolean refuse) {
        refuseTransfer = refuse;
        return this;
    }

    /** The last file received completely by OTA, or null. */
    public ReceivedFile receivedFile() {
        return receivedFile;
    }

    public boolean updating() {
        return updating;
    }

    @Override
    protected final void onFrame(byte[] frame) {
        if (updating) {
            receive(frame);
        } else {
            onCommand(frame);
        }
    }

    /** A value written by the app while the device is not in its loader. */
    protected abstract void onCommand(byte[] frame);

    protected int[] versionNumbers() {
        return version;
    }

    /** The replies are posted, so they reach the app after its write returns. */
    protected void reply(byte... bytes) {
        byte[] copy = bytes.clone();
        handler.post(() -> send(copy));
    }

    protected void replyFrame(int type, int b2, int b3, int b4, int b5) {
        byte[] frame = {0x7B, (byte) type, (byte) b2, (byte) b3, (byte) b4, (byte) b5, 0, 0x7D};
        frame[6] = (byte) (frame[0] ^ frame[1] ^ frame[2] ^ frame[3] ^ frame[4] ^ frame[5]);
        reply(frame);
    }

    /** The update command: the loader starts and asks for CRC blocks. */
    protected void startUpdate() {
        updating = true;
        pending.reset();
        content.reset();
        fileName = null;
        dataPhase = false;
        eotCount = 0;
        reply(CRC_REQUEST);
    }

    private void receive(byte[] chunk) {
        pending.write(chunk, 0, chunk.length);
        byte[] buffer = pending.toByteArray();
        int at = 0;
        while (at < buffer.length && updating) {
            byte head = buffer[at];
            if (head == EOT) {
                at++;
                if (++eotCount == 1) {
                    reply(NAK);
                } else {
                    dataPhase = false;
                    reply(ACK);
                    reply(CRC_REQUEST);
                }
            } else if (head == SOH || head == STX) {
                int length = (head == SOH ? 128 : 1024) + 5;
                if (buffer.length - at < length) {
                    break;
                }
                onBlock(Arrays.copyOfRange(buffer, at, at + length));
                at += length;
            } else {
                at++;
            }
        }
        pending.reset();
        if (updating) {
            pending.write(buffer, at, buffer.length - at);
        }
    }

    private void onBlock(byte[] block) {
        int seq = block[1] & 0xff;
        byte[] payload = Arrays.copyOfRange(block, 3, block.length - 2);
        int crc = ((block[block.length - 2] & 0xff) << 8) | (block[block.length - 1] & 0xff);
        if ((seq ^ (block[2] & 0xff)) != 0xff || crc != crc16(payload)) {
            reply(NAK);
            return;
        }
        if (!dataPhase) {
            if (seq != 0) {
                reply(NAK);
                return;
            }
            onHeader(payload);
        } else if (seq == (expectedSeq & 0xff)) {
            content.write(payload, 0, payload.length);
            expectedSeq++;
            reply(ACK);
        } else if (seq == ((expectedSeq - 1) & 0xff)) {
            reply(ACK);
        } else {
            reply(NAK);
        }
    }

    private void onHeader(byte[] payload) {
        int nameEnd = indexOf(payload, 0);
        String name = new String(payload, 0, nameEnd, StandardCharsets.UTF_8);
        if (name.isEmpty()) {
            if (fileName != null) {
                byte[] bytes = content.toByteArray();
                receivedFile = new ReceivedFile(fileName, Arrays.copyOf(bytes, Math.min(fileSize, bytes.length)));
            }
            updating = false;
            reply(ACK);
            return;
        }
        if (refuseTransfer) {
            updating = false;
            reply(CAN, CAN);
            return;
        }
        int sizeEnd = nameEnd + 1 + indexOf(Arrays.copyOfRange(payload, nameEnd + 1, payload.length), 0);
        String size = new String(payload, nameEnd + 1, sizeEnd - nameEnd - 1, StandardCharsets.US_ASCII).trim();
        fileName = name;
        fileSize = Integer.parseInt(size.split(" ")[0]);
        content.reset();
        expectedSeq = 1;
        eotCount = 0;
        dataPhase = true;
        reply(ACK);
        reply(CRC_REQUEST);
    }

    private static int indexOf(byte[] bytes, int value) {
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == value) {
                return i;
            }
        }
        return bytes.length;
    }

    private static int crc16(byte[] bytes) {
        int crc = 0;
        for (byte b : bytes) {
            crc ^= (b & 0xff) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xffff;
    }

    public static final class ReceivedFile {
        public final String name;
        public final byte[] bytes;

        ReceivedFile(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }
}
