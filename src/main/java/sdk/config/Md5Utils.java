/*
 * Computes an MD5-based string key and random letter strings. md5Hex pads the input with
 * toPaddedBytes, splits it into little-endian 32-bit words with toWordBlocks, runs compressBlock
 * on the first block only, and writes the four state words as 32 hex digits before keeping every
 * second one. compressBlock drives the 64 steps through messageIndex, stepRound and the four round
 * functions, masking results to 32 bits held in longs. generateRandomString draws code points from
 * a range or a char array and retries each draw that fails its filters; randomString fixes it to
 * ASCII letters using the shared RANDOM.
 */
package sdk.config;

import java.util.Random;

public class Md5Utils {
    /**
     * Lower-case hex digit for each nibble value 0 to 15.
     */
    public static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };
    /**
     * MD5 initial chaining values; md5Hex copies them into both the state and the working array.
     */
    public static final long INIT_A = 0x67452301L;
    public static final long INIT_B = 0xEFCDAB89L;
    public static final long INIT_C = 0x98BADCFEL;
    public static final long INIT_D = 0x10325476L;
    /**
     * Rotation amounts indexed [round][step]; each round repeats a pattern of four.
     */
    public static final int[][] SHIFT_AMOUNTS = new int[][]{
            {7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22},
            {5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20},
            {4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23},
            {6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21}};

    /**
     * One additive constant per step, 64 in all, indexed round * 16 + step by compressBlock.
     */
    public static final long[] SINE_CONSTANTS = new long[]{
            0xd76aa478L, 0xe8c7b756L, 0x242070dbL, 0xc1bdceeeL,
            0xf57c0fafL, 0x4787c62aL, 0xa8304613L, 0xfd469501L,
            0x698098d8L, 0x8b44f7afL, 0xffff5bb1L, 0x895cd7beL,
            0x6b901122L, 0xfd987193L, 0xa679438eL, 0x49b40821L,
            0xf61e2562L, 0xc040b340L, 0x265e5a51L, 0xe9b6c7aaL,
            0xd62f105dL, 0x02441453L, 0xd8a1e681L, 0xe7d3fbc8L,
            0x21e1cde6L, 0xc33707d6L, 0xf4d50d87L, 0x455a14edL,
            0xa9e3e905L, 0xfcefa3f8L, 0x676f02d9L, 0x8d2a4c8aL,
            0xfffa3942L, 0x8771f681L, 0x6d9d6122L, 0xfde5380cL,
            0xa4beea44L, 0x4bdecfa9L, 0xf6bb4b60L, 0xbebfbc70L,
            0x289b7ec6L, 0xeaa127faL, 0xd4ef3085L, 0x04881d05L,
            0xd9d4d039L, 0xe6db99e5L, 0x1fa27cf8L, 0xc4ac5665L,
            0xf4292244L, 0x432aff97L, 0xab9423a7L, 0xfc93a039L,
            0x655b59c3L, 0x8f0ccc92L, 0xffeff47dL, 0x85845dd1L,
            0x6fa87e4fL, 0xfe2ce6e0L, 0xa3014314L, 0x4e0811a1L,
            0xf7537e82L, 0xbd3af235L, 0x2ad7d2bbL, 0xeb86d391L};

    /**
     * Shared generator used by randomString.
     */
    public static final Random RANDOM = new Random();

    /**
     * 计算第一个区块的MD5，并从其十六进制串中隔位取出一半字符
     */
    public static String md5Hex(String input) {

        // 生成填充字节和字长信息
        byte[] workingBytes = toPaddedBytes(input);
        // 转换为长整型数组
        long[][] fixedInputBlocks = toWordBlocks(workingBytes);

        // 只计算第一个区块的哈希，结果写入currentState
        long[] currentState = new long[]{INIT_A, INIT_B, INIT_C, INIT_D};
        // scratch must start equal to the state but be a separate array, because compressBlock
        // overwrites it during the steps and then adds it into the state. Inputs up to 55 bytes
        // fit in one block; from 56 bytes on, the length word lies in a later block and is not
        // hashed.
        compressBlock(fixedInputBlocks[0], currentState, new long[]{INIT_A, INIT_B, INIT_C, INIT_D});

        // 生成输出
        StringBuilder sb = new StringBuilder();
        // Each state word is emitted low byte first, each byte as its high then low nibble; e.g.
        // the word 0x67452301 yields "01234567".
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                final long currentBits = currentState[i];
                final String hexString1 = HEX_DIGITS[(int) (currentBits & 0xf)];
                currentState[i] >>= 4;
                final String hexString2 = HEX_DIGITS[(int) (currentState[i] & 0xf)];
                currentState[i] >>= 4;
                sb.append(hexString2);
                sb.append(hexString1);
            }
        }
        StringBuilder num = new StringBuilder();
        int conut = 0;
        // conut equals i + 1, so charAt(i + conut) reads index 2i + 1: the 16 odd positions of the
        // 32-digit string, the low nibble of each byte; "01234567" contributes "1357".
        for (int i = 0; i < sb.length() / 2; i++) {
            conut++;
            num.append(sb.charAt(i + conut));
        }
        return num.toString();
    }

    /**
     * Appends a 0x80 byte, zero bytes and the bit length as 8 little-endian bytes so the total is
     * a multiple of 64; an empty input gives 64 bytes, a 56-byte input gives 128.
     */
    public static byte[] toPaddedBytes(final String input) {
        // 计算需要填充的字节数（比64整倍数少8个字节）
        final byte[] inputBytes = input.getBytes();
        final int originalLength = inputBytes.length * 8;
        final int padStartInBitMod512 = originalLength % 512;
        final int requiredPadding;
        // Padding ends the data 64 bits short of a block boundary; e.g. 3 bytes (24 bits) get 424
        // bits of padding, and 24 + 424 = 448.
        if (padStartInBitMod512 < 448) {
            // 加上填充字节后不会比原始字节多一个块
            requiredPadding = 448 - padStartInBitMod512;
        } else {
            // 加上填充字节后会比原始字节多一个块，故需要补齐一篇区块的填充
            requiredPadding = 512 - (padStartInBitMod512 - 448);
        }

        // 生成工作字节（原始、填充和长度信息）
        final int workingBytesLength = originalLength / 8 + requiredPadding / 8 + 8;
        final byte[] workingBytes = new byte[workingBytesLength];

        // 填充部分
        int byteIndex = 0;
        for (; byteIndex < originalLength / 8; byteIndex++) {
            workingBytes[byteIndex] = inputBytes[byteIndex];
        }
        // requiredPadding is at least 8 bits because the bit length is a multiple of 8, so the
        // 0x80 marker byte is always written.
        for (int i = 0; i < requiredPadding / 8; i++) {
            if (i == 0) {
                workingBytes[byteIndex] = (byte) 0x80;
            } else {
                workingBytes[byteIndex] = 0x00;
            }
            byteIndex++;
        }
        // 输入的位长度（8个字节，低位在前）
        long bits = originalLength;
        for (int i = 0; i < 8; i++) {
            workingBytes[byteIndex++] = (byte) (bits & 0xff);
            bits >>= 8;
        }

        return workingBytes;
    }

    public static long[][] toWordBlocks(final byte[] workingBytes) {
        // 计算区块数
        final int blockCount = workingBytes.length / 64;
        final long[][] inputBlocks = new long[blockCount][16];
        //把字节转换为长整型数组
        for (int i = 0; i < blockCount; i++) {
            for (int j = 0; j < 16; j++) {
                // Bytes combine little-endian: bytes 01 02 03 04 become the word 0x04030201.
                inputBlocks[i][j] = toUnsigned(workingBytes[i * 64 + j * 4])
                        | (toUnsigned(workingBytes[i * 64 + j * 4 + 1]) << 8)
                        | (toUnsigned(workingBytes[i * 64 + j * 4 + 2]) << 16)
                        | (toUnsigned(workingBytes[i * 64 + j * 4 + 3]) << 24);
            }
        }
        return inputBlocks;
    }

    //把字节转换为无符号的长整型
    public static long toUnsigned(final byte b) {
        final long unsigned;
        // Masking with 0xff maps a negative byte into 0..255, e.g. (byte) 0x80, which is -128,
        // becomes 128; non-negative bytes are already in range.
        if (b < 0) {
            // 字节是一个负数
            unsigned = b & 0xff;
        } else {
            // 字节不是负数
            unsigned = b;
        }
        return unsigned;
    }

    /**
     * Runs the 64 steps on scratch and adds the result into originalState modulo 2^32. The word
     * updated cycles a, d, c, b with j % 4, and each step passes the other three in shifted order.
     */
    public static void compressBlock(final long[] M, final long[] originalState, final long[] scratch) {
        // 进行四轮主运算
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 16; j++) {
                // k selects which of the 16 message words this step mixes in.
                final int k = messageIndex(i, j);
                if (j % 4 == 0) {
                    scratch[0] = stepRound(
                            scratch[0], scratch[1], scratch[2], scratch[3],
                            M[k], SHIFT_AMOUNTS[i][j], SINE_CONSTANTS[i * 16 + j], i
                        );
                } else if (j % 4 == 1) {
                    scratch[3] = stepRound(
                            scratch[3], scratch[0], scratch[1], scratch[2],
                            M[k], SHIFT_AMOUNTS[i][j], SINE_CONSTANTS[i * 16 + j], i);
                } else if (j % 4 == 2) {
                    scratch[2] = stepRound(
                            scratch[2], scratch[3], scratch[0], scratch[1],
                            M[k], SHIFT_AMOUNTS[i][j], SINE_CONSTANTS[i * 16 + j], i);
                } else {
                    scratch[1] = stepRound(
                            scratch[1], scratch[2], scratch[3], scratch[0],
                            M[k], SHIFT_AMOUNTS[i][j], SINE_CONSTANTS[i * 16 + j], i);
                }
            }
        }

        // 更新状态
        originalState[0] = (originalState[0] + scratch[0]) & 0xffffffffL;
        originalState[1] = (originalState[1] + scratch[1]) & 0xffffffffL;
        originalState[2] = (originalState[2] + scratch[2]) & 0xffffffffL;
        originalState[3] = (originalState[3] + scratch[3]) & 0xffffffffL;
    }
    /**
     * round 0, 1 and 2 pick F, G and H; any other value falls to I.
     */
    public static long stepRound(
            final long a, final long b, final long c, final long d,
            final long mk, final long shift, final long ti, final int round) {
        if (round == 0) {
            return stepF(a, b, c, d, mk, shift, ti);
        } else if (round == 1) {
            return stepG(a, b, c, d, mk, shift, ti);
        } else if (round == 2) {
            return stepH(a, b, c, d, mk, shift, ti);
        } else {
            return stepI(a, b, c, d, mk, shift, ti);
        }
    }
    /**
     * 第一轮运算
     */
    public static long stepF(
            final long a, final long b, final long c, final long d,
            final long mk, final long shift, final long ti) {

        // The unsigned32 calls keep the sum within 32 bits before rotating. leftRotate can leave
        // bits above bit 31, and the final mask drops them after b is added, since addition
        // carries only upward and they cannot reach the low 32 bits.
        return (b + leftRotate(unsigned32(a + unsigned32(funcF(b, c, d)) + mk + ti), shift)) & 0xffffffffL;
    }

    public static long stepG(
            final long a, final long b, final long c, final long d,
            final long mk, final long shift, final long ti) {

        return (b + leftRotate(unsigned32(a + unsigned32(funcG(b, c, d)) + mk + ti), shift)) & 0xffffffffL;
    }

    public static long stepH(
            final long a, final long b, final long c, final long d,
            final long mk, final long shift, final long ti) {

        return (b + leftRotate(unsigned32(a + unsigned32(funcH(b, c, d)) + mk + ti), shift)) & 0xffffffffL;
    }

    public static long stepI(
            final long a, final long b, final long c, final long d,
            final long mk, final long shift, final long ti) {

        return (b + leftRotate(unsigned32(a + unsigned32(funcI(b, c, d)) + mk + ti), shift)) & 0xffffffffL;
    }

    /**
     * x must already fit in 32 bits and n be 1 to 31; keep holds the bits rotated round to the
     * bottom, and move holds the rest, possibly above bit 31.
     */
    private static long leftRotate(long x, long n) {
        final long keep = x >> (32 - n);
        final long move = x << n;
        return (move | keep);
    }

    private static long unsigned32(final long n) {
        return n & 0xFFFFFFFFL;
    }

    public static long funcF(final long b, final long c, final long d) {
        // Takes c where b has a 1 bit and d elsewhere.
        return d ^ (b & (c ^ d));
    }

    public static long funcG(final long b, final long c, final long d) {
        // Takes b where d has a 1 bit and c elsewhere.
        return (b & d) | (c & (~d));
    }

    public static long funcH(final long b, final long c, final long d) {
        return b ^ c ^ d;
    }

    public static long funcI(final long b, final long c, final long d) {
        // ~d also sets the 32 bits above bit 31, so the result carries high bits that unsigned32
        // in stepI removes.
        return (c ^ (b | (~d)));
    }

    /**
     * Round 0 walks the words in order; the others use fixed strides, e.g. step 3 reads word 0 in
     * round 1 ((5*3+1) % 16), word 14 in round 2 ((3*3+5) % 16) and word 5 in round 3 (21 % 16).
     */
    public static int messageIndex(final int round, final int step) {
        final int m;
        if (round == 0) {
            m = step;
        } else if (round == 1)  {
            m = (5 * step + 1) % 16;
        } else if (round == 2)  {
            m = (3 * step + 5) % 16;
        } else {
            m = (7 * step) % 16;
        }

        return m;
    }

    public static void main(String[] args) {
        // Entry point that prints the key derived from the empty string.
        String key = md5Hex("");
        System.out.println("seed:"+"");
        System.out.println("key:"+key);
    }

    /**
     * Overload that returns ten random ASCII letters.
     */
    public static String main() {
        return randomString(10);
    }
    public static String randomString(int count) {
        // With start and end 0 and letters only, generateRandomString draws from space to 'z' and
        // keeps only letters, so the result holds A to Z and a to z.
        return generateRandomString(count, 0, 0, true, false, null, RANDOM);
    }
    public static String generateRandomString(int count, int start, int end, boolean letters, boolean numbers, char[] chars, Random random) {
        // A count of 0 returns an empty string before any other argument check, so even an empty
        // chars array is accepted then.
        if (count == 0) {
            return "";
        } else if (count < 0) {
            throw new IllegalArgumentException("Requested random string length " + count + " is less than 0.");
        }
        if (chars != null && chars.length == 0) {
            throw new IllegalArgumentException("The chars array must not be empty");
        }

        // When both bounds are 0, the range defaults to the whole chars array, to every code
        // point, or to space through 'z' when letters or numbers are wanted.
        if (start == 0 && end == 0) {
            if (chars != null) {
                end = chars.length;
            } else {
                if (!letters && !numbers) {
                    end = Character.MAX_CODE_POINT;
                } else {
                    end = 'z' + 1;
                    start = ' ';
                }
            }
        } else {
            if (end <= start) {
                throw new IllegalArgumentException("Parameter end (" + end + ") must be greater than start (" + start + ")");
            }
        }

        // Without a chars array the range must reach '0' for digits or 'A' for letters, otherwise
        // no draw could pass the filter and the loop would never end.
        if (chars == null && (numbers && end <= '0' || letters && end <= 'A')) {
            throw new IllegalArgumentException("Parameter end (" + end + ") must be greater then (" + "48" + ") for generating digits " + "or greater then (" + "65" + ") for generating letters.");
        }

        final StringBuilder builder = new StringBuilder(count);
        final int gap = end - start;

        // count is the number of chars still to produce; every rejected draw increments it back,
        // so that slot is drawn again.
        while (count-- != 0) {
            int codePoint;
            if (chars == null) {
                // Draws from start inclusive to end exclusive, e.g. 32 to 122 for randomString;
                // unassigned, private-use and surrogate code points are redrawn.
                codePoint = random.nextInt(gap) + start;

                switch (Character.getType(codePoint)) {
                    case Character.UNASSIGNED:
                    case Character.PRIVATE_USE:
                    case Character.SURROGATE:
                        count++;
                        continue;
                }

            } else {
                // With a chars array, start and end index into it, and the drawn char is still
                // filtered by letters and numbers below.
                codePoint = chars[random.nextInt(gap) + start];
            }

            final int numberOfChars = Character.charCount(codePoint);
            // A code point that needs a surrogate pair is redrawn when only one char remains, so
            // the output never exceeds count chars.
            if (count == 0 && numberOfChars > 1) {
                count++;
                continue;
            }

            if (letters && Character.isLetter(codePoint)
                    || numbers && Character.isDigit(codePoint)
                    || !letters && !numbers) {
                builder.appendCodePoint(codePoint);

                // A two-char code point uses up an extra unit of count.
                if (numberOfChars == 2) {
                    count--;
                }

            } else {
                count++;
            }
        }
        return builder.toString();
    }
}
