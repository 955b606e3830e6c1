// Stand-in of the X2 remote (advertised "BT..."): answers the version query 0xa6 and takes OTA
// updates after the 0xa3 command.
package com.veldador.ifbot.standin;

public class X2Remote extends X2Device {

    public X2Remote(String name, String mac) {
        super(name, mac);
    }

    public X2Remote() {
        this("BT-X2-01", "5C:01:3B:00:30:01");
    }

    @Override
    protected void onCommand(byte[] frame) {
        if (frame.length != 8 || frame[0] != 0x7B || frame[7] != 0x7D
                || frame[6] != (byte) (frame[0] ^ frame[1] ^ frame[2] ^ frame[3] ^ frame[4] ^ frame[5])) {
            return;
        }
        switch (frame[1] & 0xff) {
            case 0xa6:
                int[] v = versionNumbers();
                replyFrame(0xa6, v[0], v[1], v[2], v[3]);
                break;
            case 0xa3:
                startUpdate();
                break;
        }
    }
}
