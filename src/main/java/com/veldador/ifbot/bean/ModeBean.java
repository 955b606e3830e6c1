/*
 * Selectable mode with a name, a number, an optional preset frame and a mutable selection flag.
 */
package com.veldador.ifbot.bean;

/**
 * A work mode in the mode lists. getBytes builds the X1 mode frame 09 01 60 68 00 00 00 mode xor
 * when no frame was given, so mode 0 gives the cancel frame.
 */
public class ModeBean {
    private String name;
    private byte[] bytes;
    private int mode;
    private boolean choose;

    public ModeBean(String name, byte[] bytes, int mode) {
        this.name = name;
        this.bytes = bytes;
        this.mode = mode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    /**
     * The last byte is the XOR of the first eight. Since 09^01^60^68 is 00, it always equals the
     * mode byte; for example, mode 3 gives 09 01 60 68 00 00 00 03 03. An empty array counts as no
     * frame, and the cast cuts modes above 255 to their low byte.
     */
    public byte[] getBytes() {
        if (bytes != null && bytes.length > 0) {
            return bytes;
        }
        byte[] frame = new byte[]{0x09, 0x01, 0x60, 0x68, 0x00, 0x00, 0x00, (byte) mode, 0x00};
        for (int i = 0; i < 8; i++) {
            frame[8] ^= frame[i];
        }
        return frame;
    }
}
