// Stand-in of the X1 robot: answers the nine-byte 09 01 60 command frames and sends 0x6b status
// frames. Its lock is a usage licence: no unlock code opens it, only setUnlocked does.
package com.veldador.ifbot.standin;

public class X1Robot extends BleRobot {
    public static final int START = 0x61;
    public static final int ROTATE = 0x62;
    public static final int MOVE = 0x63;
    public static final int PAUSE = 0x64;
    public static final int POWER_OFF = 0x65;
    public static final int UNLOCK = 0x66;
    public static final int MODE = 0x68;
    public static final int QUERY = 0x6a;
    public static final int STATUS = 0x6b;
    public static final int MODULE = 0x6c;
    public static final int ORDER_ERROR = 0x6e;

    private boolean unlocked;
    private boolean poweredOff;
    private int mode;
    private int lastCommand;
    private int lastArgument;

    public X1Robot(String name, String mac) {
        super(name, mac);
    }

    public X1Robot() {
        this("IFBOT-X1-01", "A4:C1:38:10:00:01");
    }

    @Override
    public X1Robot start() {
        super.start();
        return this;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public boolean isPoweredOff() {
        return poweredOff;
    }

    public int mode() {
        return mode;
    }

    /** The command byte (0x61..0x6c) of the last frame the robot carried out, 0 if none. */
    public int lastCommand() {
        return lastCommand;
    }

    /** Byte 7 of that frame: the direction of a move, the step of a module, the mode. */
    public int lastArgument() {
        return lastArgument;
    }

    /**
     * Sends a 0x6b status frame: battery levels, run time and air value (two bytes each,
     * big-endian), angle, status code and mode.
     */
    public void sendStatus(int battery1, int battery2, int runTime, int air, int angle, int status, int mode) {
        this.mode = mode;
        send(new byte[]{STATUS, 0x01, (byte) battery1, (byte) battery2,
                (byte) (runTime >> 8), (byte) runTime, (byte) (air >> 8), (byte) air,
                (byte) angle, (byte) status, (byte) mode});
    }

    @Override
    protected void onFrame(byte[] frame) {
        if (frame.length != 9 || frame[0] != 0x09 || frame[1] != 0x01 || frame[2] != 0x60) {
            reply(ORDER_ERROR, false, 0);
            return;
        }
        byte xor = 0;
        for (int i = 0; i < 8; i++) {
            xor ^= frame[i];
        }
        if (xor != frame[8]) {
            reply(ORDER_ERROR, false, 0);
            return;
        }
        int command = frame[3] & 0xff;
        int argument = frame[7] & 0xff;
        switch (command) {
            case QUERY:
                reply(QUERY, unlocked, 0);
                return;
            case UNLOCK:
                // The code in bytes 4..7 opens nothing: the licence is not granted over the air.
                reply(UNLOCK, false, 0);
                return;
            case START:
            case ROTATE:
            case MOVE:
            case PAUSE:
                if (unlocked) {
                    carriedOut(command, argument);
                }
                reply(command, unlocked, 0);
                return;
            case MODE:
                if (unlocked) {
                    carriedOut(command, argument);
                    mode = argument;
                }
                reply(MODE, unlocked, mode);
                return;
            case POWER_OFF:
                if (unlocked) {
                    carriedOut(command, argument);
                    poweredOff = true;
                }
                reply(POWER_OFF, unlocked, 0);
                return;
            case MODULE:
                // Module moves and stops have no answer.
                if (unlocked) {
                    carriedOut(command, argument);
                }
                return;
            default:
                reply(ORDER_ERROR, false, 0);
        }
    }

    private void carriedOut(int command, int argument) {
        lastCommand = command;
        lastArgument = argument;
    }

    private void reply(int code, boolean ok, int value) {
        send(new byte[]{(byte) code, (byte) (ok ? 1 : 0), (byte) value});
    }
}
