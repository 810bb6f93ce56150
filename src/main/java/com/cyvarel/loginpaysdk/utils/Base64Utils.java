/*
 * Converts between raw bytes and Base64 text with '=' padding. The static block builds ALPHABET,
 * used by both encoders, and DECODE_TABLE, used by decode. encodeToChars and encodeToBytes run the
 * same loop that turns each group of three bytes into four symbols, differing only in output type.
 * decode rebuilds bytes by collecting six bits per symbol and emitting a byte whenever eight bits
 * are available.
 */
package com.cyvarel.loginpaysdk.utils;

public final class Base64Utils {

    /**
     * Index 64 is the padding symbol, read only when an input group is missing bytes.
     */
    private static char[] ALPHABET;

    /**
     * Indexed by unsigned byte value. Each alphabet character maps back to its index in ALPHABET,
     * and -1 marks bytes that decode skips, padding included.
     */
    private static byte[] DECODE_TABLE;

    static {
        ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
        DECODE_TABLE = new byte[256];

        for (int i = 0; i < 256; i++) {
            Base64Utils.DECODE_TABLE[i] = -1;
        }

        for (int i = 65; i <= 90; i++) {
            Base64Utils.DECODE_TABLE[i] = (byte)(i - 65);
        }

        for (int i = 97; i <= 122; i++) {
            Base64Utils.DECODE_TABLE[i] = (byte)((i + 26) - 97);
        }
        for (int i = 48; i <= 57; i++) {
            Base64Utils.DECODE_TABLE[i] = (byte)((i + 52) - 48);
        }
        Base64Utils.DECODE_TABLE[43] = 62;
        Base64Utils.DECODE_TABLE[47] = 63;
    }
    
    /**
     * Expects padded input whose length is a multiple of four and contains only alphabet
     * characters and '='. For example, "QUI=" gives dataLength 3-1=2. Q(16) and U(20) give 12 bits
     * and emit byte 65, then I(8) emits 66, producing "AB".
     */
    public static byte[] decode(byte[] data) {
        int sixbit;
        int characters = 0;
        int current = 0;
        int position = 0;
        // Each four input symbols yield three bytes, minus one byte for each trailing '=' (at most
        // two).
        int dataLength = ((data.length + 3) / 4) * 3;
        if (data.length > 0) {
            if (data[data.length - 1] == '=')
                dataLength--;
        }
        if (data.length > 1) {
            if (data[data.length - 2] == '=')
                dataLength--;
        }
        byte[] decoded = new byte[dataLength];

        for (int i = 0; i < data.length; i++) {
            sixbit = Base64Utils.DECODE_TABLE[data[i] & 0xFF];

            if (sixbit >= 0) {
                characters += 6;
                // High bits shift out of the int harmlessly because only the low bits still
                // pending are read, and the & 0xFF mask keeps one byte.
                current = (current << 6) | sixbit;
                if (characters >= 8) {
                    characters -= 8;
                    decoded[position] = (byte)((current >> characters) & 0xFF);
                    position++;
                }
            }
        }

        // Skipped characters or missing padding leave position short of the length computed from
        // the raw input, which ends here in a RuntimeException.
        if (position != dataLength) {
            throw new RuntimeException("miscalculated data length!");
        }

        return decoded;
    }

    public static char[] encodeToChars(byte[] data) {
        int value;
        boolean hasSecond;
        boolean hasThird;
        int position = 0;
        // Four output symbols are produced per started group of three bytes; for example, 2 input
        // bytes give 4 symbols, and empty input gives an empty array.
        char[] encoded = new char[((data.length + 2) / 3) * 4];

        for (int i = 0; i < data.length; i += 3) {
            value = (data[i] & 0xFF) << 8;
            hasSecond = i + 1 < data.length;
            if (hasSecond) {
                value |= (data[i + 1] & 0xFF);
            }
            value <<= 8;
            hasThird = i + 2 < data.length;
            if (hasThird) {
                value |= (data[i + 2] & 0xFF);
            }

            // Missing input bytes are padded with '=' (index 64)
            encoded[position + 3] = Base64Utils.ALPHABET[hasThird ? (value & 0x3F) : 64];
            value >>= 6;
            encoded[position + 2] = Base64Utils.ALPHABET[hasSecond ? (value & 0x3F) : 64];
            value >>= 6;
            encoded[position + 1] = Base64Utils.ALPHABET[value & 0x3F];
            value >>= 6;
            encoded[position + 0] = Base64Utils.ALPHABET[value & 0x3F];
            position += 4;
        }
        return encoded;
    }

    public static byte[] encodeToBytes(byte[] data) {
        int value;
        boolean hasSecond;
        boolean hasThird;
        int position = 0;
        // Uses the same layout as encodeToChars, with each ALPHABET char narrowed to a byte, which
        // keeps ASCII symbols intact.
        byte[] encoded = new byte[((data.length + 2) / 3) * 4];
        for (int i = 0; i < data.length; i += 3) {
            value = (data[i] & 0xFF) << 8;
            hasSecond = i + 1 < data.length;
            if (hasSecond) {
                value |= (data[i + 1] & 0xFF);
            }
            value <<= 8;
            hasThird = i + 2 < data.length;
            if (hasThird) {
                value |= (data[i + 2] & 0xFF);
            }

            // Missing input bytes are padded with '=' (index 64)
            encoded[position + 3] = (byte)Base64Utils.ALPHABET[hasThird ? (value & 0x3F) : 64];
            value >>= 6;
            encoded[position + 2] = (byte)Base64Utils.ALPHABET[hasSecond ? (value & 0x3F) : 64];
            value >>= 6;
            encoded[position + 1] = (byte)Base64Utils.ALPHABET[value & 0x3F];
            value >>= 6;
            encoded[position + 0] = (byte)Base64Utils.ALPHABET[value & 0x3F];
            position += 4;
        }
        return encoded;
    }
}
