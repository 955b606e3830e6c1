// Stand-in for the YModem library, written from its callers in this app: sends one file by the
// YModem protocol (CRC-16 blocks), each step led by the receiver's replies.
package com.bw.yml;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class YModem {

    private static final byte SOH = 0x01;
    private static final byte STX = 0x02;
    private static final byte EOT = 0x04;
    private static final byte ACK = 0x06;
    private static final byte NAK = 0x15;
    private static final byte CAN = 0x18;
    private static final byte CRC_REQUEST = 0x43;
    private static final byte PAD = 0x1A;
    private static final int MAX_RETRIES = 10;

    private static final int WAIT_START = 0;
    private static final int WAIT_HEADER_ACK = 1;
    private static final int WAIT_DATA_START = 2;
    private static final int WAIT_DATA_ACK = 3;
    private static final int WAIT_EOT_ACK = 4;
    private static final int WAIT_END_START = 5;
    private static final int WAIT_END_ACK = 6;
    private static final int DONE = 7;

    private final String filePath;
    private final String fileName;
    private final String md5;
    private final int blockSize;
    private final YModemListener listener;

    private byte[] data;
    private int blocks;
    private int block;
    private int retries;
    private byte[] lastPacket;
    private int state = DONE;

    private YModem(Builder builder) {
        filePath = builder.filePath;
        fileName = builder.fileName;
        md5 = builder.md5;
        blockSize = builder.sendSize >= 1024 ? 1024 : 128;
        listener = builder.listener;
    }

    /** Sends the init string (one byte a char) to put the receiver into its loader, then waits for its 'C'. */
    public void start(String initString) {
        try {
            data = Files.readAllBytes(new File(filePath).toPath());
        } catch (IOException | RuntimeException e) {
            fail("File cannot be read: " + filePath);
            return;
        }
        if (md5 != null && !md5.isEmpty() && !md5.equalsIgnoreCase(md5Of(data))) {
            fail("File MD5 does not match");
            return;
        }
        blocks = (data.length + blockSize - 1) / blockSize;
        block = 0;
        retries = 0;
        state = WAIT_START;
        if (initString != null && !initString.isEmpty()) {
            listener.onDataReady(initString.getBytes(StandardCharsets.ISO_8859_1));
        }
    }

    /** Every byte the receiver sends during the transfer. */
    public void onReceiveData(byte[] bytes) {
        if (bytes == null) {
            return;
        }
        for (byte b : bytes) {
            if (state == DONE) {
                return;
            }
            onByte(b);
        }
    }

    private void onByte(byte b) {
        if (b == CAN) {
            fail("Transfer cancelled by the receiver");
            return;
        }
        switch (state) {
            case WAIT_START:
                if (b == CRC_REQUEST) {
                    send(header(nameOf(), data.length), WAIT_HEADER_ACK);
                }
                break;
            case WAIT_HEADER_ACK:
            case WAIT_DATA_ACK:
                if (b == ACK) {
                    if (state == WAIT_DATA_ACK) {
                        listener.onProgress(block, blocks);
                        sendNext();
                    } else {
                        state = WAIT_DATA_START;
                    }
                } else if (b == NAK) {
                    resend();
                }
                break;
            case WAIT_DATA_START:
                if (b == CRC_REQUEST) {
                    sendNext();
                }
                break;
            case WAIT_EOT_ACK:
                if (b == ACK) {
                    state = WAIT_END_START;
                } else if (b == NAK) {
                    resend();
                }
                break;
            case WAIT_END_START:
                if (b == CRC_REQUEST) {
                    send(header("", -1), WAIT_END_ACK);
                }
                break;
            case WAIT_END_ACK:
                if (b == ACK) {
                    state = DONE;
                    listener.onSuccess();
                } else if (b == NAK) {
                    resend();
                }
                break;
        }
    }

    private void sendNext() {
        if (block < blocks) {
            block++;
            int from = (block - 1) * blockSize;
            int count = Math.min(blockSize, data.length - from);
            byte[] payload = new byte[blockSize];
            System.arraycopy(data, from, payload, 0, count);
            for (int i = count; i < blockSize; i++) {
                payload[i] = PAD;
            }
            send(packet(block, payload), WAIT_DATA_ACK);
        } else {
            send(new byte[]{EOT}, WAIT_EOT_ACK);
        }
    }

    private void send(byte[] packet, int nextState) {
        lastPacket = packet;
        retries = 0;
        state = nextState;
        listener.onDataReady(packet);
    }

    private void resend() {
        if (++retries > MAX_RETRIES) {
            fail("Too many retries, the receiver refused the data");
            return;
        }
        listener.onDataReady(lastPacket);
    }

    private void fail(String reason) {
        state = DONE;
        listener.onFailed(reason);
    }

    private String nameOf() {
        return fileName != null && !fileName.isEmpty() ? fileName : new File(filePath).getName();
    }

    /** Block 0: name NUL size in decimal NUL; an empty name (size < 0) closes the session. */
    private byte[] header(String name, int size) {
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        byte[] sizeBytes = size < 0 ? new byte[0] : String.valueOf(size).getBytes(StandardCharsets.US_ASCII);
        byte[] payload = new byte[nameBytes.length + sizeBytes.length + 2 > 128 ? 1024 : 128];
        System.arraycopy(nameBytes, 0, payload, 0, nameBytes.length);
        System.arraycopy(sizeBytes, 0, payload, nameBytes.length + 1, sizeBytes.length);
        return packet(0, payload);
    }

    private static byte[] packet(int seq, byte[] payload) {
        byte[] packet = new byte[payload.length + 5];
        packet[0] = payload.length == 1024 ? STX : SOH;
        packet[1] = (byte) seq;
        packet[2] = (byte) ~seq;
        System.arraycopy(payload, 0, packet, 3, payload.length);
        int crc = crc16(payload);
        packet[packet.length - 2] = (byte) (crc >> 8);
        packet[packet.length - 1] = (byte) crc;
        return packet;
    }

    /** CRC-16/XMODEM: polynomial 0x1021, initial 0. */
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

    private static String md5Of(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static class Builder {
        private Context context;
        private String filePath;
        private String fileName;
        private String md5;
        private int sendSize = 1024;
        private YModemListener listener;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder checkMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public Builder sendSize(int sendSize) {
            this.sendSize = sendSize;
            return this;
        }

        public Builder callback(YModemListener listener) {
            this.listener = listener;
            return this;
        }

        public YModem build() {
            return new YModem(this);
        }
    }
}
