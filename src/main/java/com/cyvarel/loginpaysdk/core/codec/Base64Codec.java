/*
 * Converts bytes to and from standard Base64 text, using the alphabet A–Z, a–z, 0–9, '+', '/' with
 * '=' padding and no line breaks. The static block builds both lookup tables before any call.
 * encode turns each 3 bytes into 4 characters and pads the last group. decode strips spaces, tabs,
 * CR and LF, then reverses the mapping, and returns null on a bad length, a bad character or
 * nonzero padding bits.
 */
package com.cyvarel.loginpaysdk.core.codec;

public final class Base64Codec {

    // 编码码表，在静态块中填充
    private static char[] ENCODE_TABLE = new char[64];
    // 解码反查表，非法字符为 -1
    private static byte[] DECODE_TABLE = new byte[128];
    private static char PAD_CHAR = '=';


    static {
        // Every entry starts invalid, so any ASCII character outside the alphabet, '=' included,
        // reads as -1; the fills below must come after this.
        for (int i = 0; i < 128; ++i) {
            DECODE_TABLE[i] = -1;       // Set to invalid value
        }

    /* Fill in decode table */
        for (int i = 'Z'; i >= 'A'; i--) {
            // 'A'..'Z' map to 0..25, so 'C' is 2; the next loops give 'a' 26, 'z' 51, '0' 52 and
            // '9' 61.
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        //初始化ENCODE_TABLE
        for (int i = 0; i <= 25; i++)
            ENCODE_TABLE[i] = (char) ('A' + i);
        // These fills are the inverse of the decode table: index 26 is 'a' and index 52 is '0'.
        for (int i = 26, j = 0; i <= 51; i++, j++)
            ENCODE_TABLE[i] = (char) ('a' + j);
        for (int i = 52, j = 0; i <= 61; i++, j++)
            ENCODE_TABLE[i] = (char) ('0' + j);
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';

    }

    /**
     * 去掉数组中的空白字符，返回剩余字符数。
     *
     * @param array
     * @return
     */
    private static int stripWhitespace(char[] array) {
        if (array == null)
            return 0;
        // Compacts in place and overwrites the caller's array, so entries past the returned count
        // are stale. decode passes a copy from toCharArray, which leaves the String untouched.
        int index = 0;
        int length = array.length;
        for (int i = 0; i < length; i++) {
            if (!isWhitespace(array[i])) {
                array[index++] = array[i];
            }
        }
        return index;
    }

    /**
     * Byte[]-->String具体编码方法
     *
     * @param array 待编码数据
     * @return String
     */
    public static String encode(byte[] array) {
        if (array == null)
            return null;
        int totalBits = array.length * BITS_PER_BYTE;
        if (totalBits == 0)
            return "";
        // The remainder is 0, 8 or 16 bits. For example, 5 bytes are 40 bits: one full triplet
        // with 16 bits left, so two quadruplets and 8 characters.
        int nonQuadruplets = totalBits % BITS_PER_TRIPLET; //use it for Pad *
        int triplets = totalBits / BITS_PER_TRIPLET;
        int quadruplets = nonQuadruplets != 0 ? (triplets + 1) : triplets;
        char[] newArray = new char[CHARS_PER_QUADRUPLET * quadruplets];
        int idx_array = 0;
        int idx_char = 0;
        byte b1, b2, b3;

        for (int i = 0; i < triplets; ++i) {
            b1 = array[idx_array++];
            b2 = array[idx_array++];
            b3 = array[idx_array++];

            byte upb1 = (byte) (b2 & 0xf);
            byte upb2 = (byte) (b1 & 0x3);
            // Java's >> on a negative byte copies the sign bit, and the XOR clears those copied
            // bits so the index stays in 0..63. For b1 = 0xFF, -1 >> 2 is -1, and XOR 0xc0 then
            // the byte cast leave 0x3F, index 63.
            byte lob1 = (byte) ((b1 & 0x80) == 0 ? b1 >> 2 : ((b1) >> 2) ^ 0xc0);   //b1 >> 2
            byte lob2 = (byte) ((b2 & 0x80) == 0 ? b2 >> 4 : ((b2) >> 4) ^ 0xf0);   //b2 >> 4
            byte lob3 = (byte) ((b3 & 0x80) == 0 ? b3 >> 6 : ((b3) >> 6) ^ 0xfc);   //b3 >> 6

            // For "Man" (77, 97, 110): 77>>2 is 19 'T', (97>>4)|(1<<4) is 22 'W',
            // ((97&0xf)<<2)|(110>>6) is 5 'F', and 110&0x3f is 46 'u', giving TWFu.
            newArray[idx_char++] = ENCODE_TABLE[lob1];
            newArray[idx_char++] = ENCODE_TABLE[lob2 | (upb2 << 4)];
            newArray[idx_char++] = ENCODE_TABLE[(upb1 << 2) | lob3];
            newArray[idx_char++] = ENCODE_TABLE[b3 & 0x3f];
        }
        // Nonquadruplets
        if (nonQuadruplets == BITS_PER_BYTE) { //add pad
            // With one byte left, its 6 high bits come first, then its low 2 bits followed by four
            // zero bits, then two '='. For 'M' (77) that gives 19 'T' and 1<<4 = 16 'Q', so TQ==.
            b1 = array[idx_array];
            byte upb1 = (byte) (b1 & 0x3);
            byte lob1 = (byte) ((b1 & 0x80) == 0 ? b1 >> 2 : ((b1) >> 2) ^ 0xc0);   //b1 >> 2

            newArray[idx_char++] = ENCODE_TABLE[lob1];
            newArray[idx_char++] = ENCODE_TABLE[upb1 << 4];
            newArray[idx_char++] = PAD_CHAR; //pad
            newArray[idx_char++] = PAD_CHAR;
        } else if (nonQuadruplets == SIXTEEN_BITS) {//add pad
            // Two bytes left give three characters and one '='. "Ma" gives TWE=, where the last
            // index is (97&0xf)<<2 = 4.
            b1 = array[idx_array++];
            b2 = array[idx_array++];
            byte upb1 = (byte) (b2 & 0xf);
            byte upb2 = (byte) (b1 & 0x3);
            byte lob1 = (byte) ((b1 & 0x80) == 0 ? b1 >> 2 : ((b1) >> 2) ^ 0xc0);   //b1 >> 2
            byte lob2 = (byte) ((b2 & 0x80) == 0 ? b2 >> 4 : ((b2) >> 4) ^ 0xf0);   //b2 >> 4

            newArray[idx_char++] = ENCODE_TABLE[lob1];
            newArray[idx_char++] = ENCODE_TABLE[lob2 | (upb2 << 4)];
            newArray[idx_char++] = ENCODE_TABLE[upb1 << 2];
            newArray[idx_char++] = PAD_CHAR; //pad

        }
        return new String(newArray);
    }

    /**
     * 是否为合法char数据
     *
     * @param octect char
     * @return 是否成功
     */
    private static boolean isValidBase64Char(char octect) {
        // The limit check runs first, so a char of 128 or above never indexes the 128-entry table.
        // '=' fails here and is handled by isPadChar.
        return octect < ASCII_LIMIT && DECODE_TABLE[octect] != -1;
    }

    /**
     * 计算结果，具体String--->Byte[]解码过程。
     *
     * @param s 待解码字符串
     * @return 解码结果；输入为 null、长度不是4的倍数或含非法字符时返回 null
     */
    public static byte[] decode(String s) {
        if (s == null)
            return null;
        char[] array = s.toCharArray();
        int length = stripWhitespace(array); //strip off the whitespace
        byte[] decodedBytes;

        // Only non-whitespace characters are counted. An empty or all-whitespace string gives an
        // empty array, and any other count not divisible by 4 gives null.
        if (length % 4 != 0)
            return null;
        final int quadruplets = length / 4;
        if (quadruplets == 0)
            return new byte[0];

        // The array is sized for full groups; when the last group has padding, the result is
        // copied into a shorter array.
        decodedBytes = new byte[quadruplets * 3];

        char octect_1;
        char octect_2;
        char octect_3;
        char octect_4;

        int j = 0, k = 0;
        // Groups before the last may not hold '='; one there fails isValidBase64Char and returns
        // null.
        for (int i = 0; i < quadruplets - 1; i += 1) //all but the last quadruplet
        {
            octect_1 = array[j++];
            octect_2 = array[j++];
            octect_3 = array[j++];
            octect_4 = array[j++];
            if (!isValidBase64Char(octect_1)) return null;
            if (!isValidBase64Char(octect_2)) return null;
            if (!isValidBase64Char(octect_3)) return null;
            if (!isValidBase64Char(octect_4)) return null;

            byte lob1 = DECODE_TABLE[octect_1];
            byte lob2 = DECODE_TABLE[octect_2];
            byte lob3 = DECODE_TABLE[octect_3];
            byte lob4 = DECODE_TABLE[octect_4];
            // Table values are 0..63, so the shifts see no sign bits. TWFu gives 19, 22, 5, 46:
            // (19<<2)|(22>>4) = 77, (6<<4)|(5>>2) = 97, and (5<<6)|46 = 366, which casts to byte
            // 110.
            decodedBytes[k++] = (byte) ((lob1 << 2) | (lob2 >> 4));
            decodedBytes[k++] = (byte) (((lob2 & 0xf) << 4) | ((lob3 >> 2) & 0xf));
            decodedBytes[k++] = (byte) ((lob3 << 6) | (lob4));
        }
        // Handle the last quadruplet
        octect_1 = array[j++];
        octect_2 = array[j++];

        if (!isValidBase64Char(octect_1)) return null;
        if (!isValidBase64Char(octect_2)) return null;

        byte lob1 = DECODE_TABLE[octect_1];
        byte lob2 = DECODE_TABLE[octect_2];

        octect_3 = array[j++];
        octect_4 = array[j++];

        // In the last group, four alphabet characters give 3 bytes, 'xyz=' gives 2, 'xy==' gives
        // 1, and any other mix such as 'x=y=' gives null.
        if (isValidBase64Char(octect_3) && isValidBase64Char(octect_4)) {
            byte lob3 = DECODE_TABLE[octect_3];
            byte lob4 = DECODE_TABLE[octect_4];
            decodedBytes[k++] = (byte) ((lob1 << 2) | (lob2 >> 4));
            decodedBytes[k++] = (byte) (((lob2 & 0xf) << 4) | ((lob3 >> 2) & 0xf));
            decodedBytes[k] = (byte) ((lob3 << 6) | (lob4));
            return decodedBytes;
        } else if (!isPadChar(octect_3) && isPadChar(octect_4)) {
            byte lob3 = DECODE_TABLE[octect_3];
            // The low 2 bits of the third character carry no data and must be zero. In TWE=, 'E'
            // is 4 and passes, giving 77, 97.
            if ((lob3 & 0x3) != 0) //should be zero
                return null;
            byte[] newDecodedBytes = new byte[k + 2];
            System.arraycopy(decodedBytes, 0, newDecodedBytes, 0, k);
            newDecodedBytes[k] = (byte) ((lob1 << 2) | (lob2 >> 4));
            newDecodedBytes[k + 1] = (byte) (((lob2 & 0xf) << 4) | ((lob3 >> 2) & 0xf));
            return newDecodedBytes;
        } else if (isPadChar(octect_3) && isPadChar(octect_4)) {
            // The low 4 bits of the second character must be zero. In TQ==, 'Q' is 16 and passes,
            // giving the single byte 77.
            if ((lob2 & 0xf) != 0) //should be zero
                return null;
            byte[] newDecodedBytes = new byte[k + 1];
            System.arraycopy(decodedBytes, 0, newDecodedBytes, 0, k);
            newDecodedBytes[k] = (byte) ((lob1 << 2) | (lob2 >> 4));
            return newDecodedBytes;
        } else {
            return null;
        }
    }

    private static boolean isPadChar(char octect) {
        return octect == PAD_CHAR;
    }

    /**
     * Only these four characters are stripped; other control characters such as form feed stay in
     * and make decode return null.
     */
    private static boolean isWhitespace(char octect) {
        return octect == ' ' || octect == '\r' || octect == '\n' || octect == '\t';
    }

    private final static int BASE64_ALPHABET_SIZE = 64;
    private final static int ASCII_LIMIT = 128;
    private final static int BITS_PER_BYTE = 8;
    private final static int CHARS_PER_QUADRUPLET = 4;
    private final static int BITS_PER_TRIPLET = 24;
    private final static int SIXTEEN_BITS = 16;
    private final static int SIGN_MASK = -128;
}
