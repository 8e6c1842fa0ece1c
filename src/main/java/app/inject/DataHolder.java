package app.inject;

import com.google.zxing.ChecksumException;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

import java.util.ArrayList;

import r.k_2;
import r.n_2;

/**
 * Provider whose get() always returns the one object fixed at construction.
 */
public final class DataHolder implements Provider {
    public final Object target;

    public DataHolder(Object obj) {
        this.target = obj;
    }

    @Override
    public Object get() {
        return target;
    }

    /**
     * An i of 1 gives an ArrayList, 4 gives a ReedSolomonDecoder, and any other value gives an n_2 from k_2.
     */
    public DataHolder(int i) {
        if (i != 1) {
            if (i != 4) {
                this.target = (n_2) k_2.a(n_2.class);
                return;
            } else {
                this.target = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);
                return;
            }
        }
        this.target = new ArrayList();
    }

    /**
     * The target must be the ReedSolomonDecoder from i == 4, or the cast fails. Mode 0 uses every byte; mode 1
     * or 2 takes every second byte from index mode - 1. With 10 bytes and mode 2, indices 1, 3, 5,
     * 7, 9 fill 5 slots. Only data positions are written back.
     */
    public void decodeBlock(byte[] data, int offset, int dataCodewords, int ecCodewords, int mode) throws ChecksumException {
        int totalBytes = dataCodewords + ecCodewords;
        int interleavedBytes = totalBytes / (mode == 0 ? 1 : 2);
        int[] toDecode = new int[interleavedBytes];
        int i;

        for (i = 0; i < totalBytes; i++) {
            if (mode == 0 || i % 2 == mode - 1) {
                toDecode[i / (mode == 0 ? 1 : 2)] = data[i + offset] & 0xFF;
            }
        }

        try {
            ((ReedSolomonDecoder) this.target).decode(toDecode, ecCodewords / (mode == 0 ? 1 : 2));
        } catch (ReedSolomonException ignored) {
            throw ChecksumException.getChecksumInstance();
        }

        for (i = 0; i < dataCodewords; i++) {
            if (mode == 0 || i % 2 == mode - 1) {
                data[i + offset] = (byte) toDecode[i / (mode == 0 ? 1 : 2)];
            }
        }
    }
}
