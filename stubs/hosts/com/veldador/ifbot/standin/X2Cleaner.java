// Stand-in of the X2 cleaning robot (advertised "IFBOT-M..."): answers the key verify, lock, unlock,
// left-time and version frames, sends status and error reports on demand, and takes OTA updates.
package com.veldador.ifbot.standin;

import java.nio.charset.StandardCharsets;

public class X2Cleaner extends X2Device {

    private static final byte[] SUCCESSFUL = "successful".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] FAILURE = "failure".getBytes(StandardCharsets.US_ASCII);

    private boolean verified;
    private boolean unlocked;
    private int lockCode = 0x1A2B3C4D;
    private int hours = 300;

    public X2Cleaner(String name, String mac) {
        super(name, mac);
    }

    public X2Cleaner() {
        this("IFBOT-M01", "5C:01:3B:00:20:01");
    }

    /** Licence state: only a test's own call sets these; every key and unlock code sent is refused. */
    public X2Cleaner setVerified(boolean verified) {
        this.verified = verified;
        return this;
    }

    public X2Cleaner setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
        return this;
    }

    /** Lock code reported while locked, bytes 2 to 5 of the 0x0f reply. */
    public X2Cleaner lockCode(int lockCode) {
        this.lockCode = lockCode;
        return this;
    }

    /** Usage hours left, reported by 0x10 and 0x11. */
    public X2Cleaner hours(int hours) {
        this.hours = hours;
        return this;
    }

    /** Status report 0x01: battery level (1..4), cliff bits (left front 8, right front 4, right rear 2, left rear 1). */
    public void reportStatus(int battery, int cliffBits, boolean crossingCliff) {
        replyFrame(0x01, battery, cliffBits, crossingCliff ? 0xFF : 0, 0);
    }

    /** Error report 0x02: brush/motor current bits, temperature bits, ultrasonic bits. */
    public void reportError(int currentBits, int temperatureBits, int ultrasonicBits) {
        replyFrame(0x02, currentBits, temperatureBits, ultrasonicBits, 0);
    }

    @Override
    protected void onCommand(byte[] frame) {
        if (frame.length == 4) {
            reply(verified ? SUCCESSFUL : FAILURE);
            return;
        }
        if (frame.length != 9 || frame[0] != 0x7B || frame[8] != 0x7D
                || frame[7] != (byte) (frame[0] ^ frame[1] ^ frame[2] ^ frame[3] ^ frame[4] ^ frame[5])) {
            return;
        }
        switch (frame[6]) {
            case 0x0f:
                if (unlocked) {
                    replyFrame(0x0f, 0xff, 0xff, 0xff, 0xff);
                } else {
                    replyFrame(0x0f, lockCode >>> 24, lockCode >>> 16, lockCode >>> 8, lockCode);
                }
                break;
            case 0x10:
                replyFrame(0x10, hours >> 8, hours, 0, 0);
                break;
            case 0x11:
                if (unlocked) {
                    replyFrame(0x11, hours >> 8, hours, 0, 0);
                } else {
                    replyFrame(0x12, lockCode >>> 24, lockCode >>> 16, lockCode >>> 8, lockCode);
                }
                break;
            case 0x0a:
                int[] v = versionNumbers();
                replyFrame(0x0a, v[0], v[1], v[2], v[3]);
                break;
            case 0x05:
                startUpdate();
                break;
        }
    }
}
