/*
 * Converts bytes to standard Base64 text and back, and rebuilds a string from 4-byte blocks stored
 * in swapped pairs. encodeBase64 puts a space after every 15 groups, and decodeToStream skips such
 * separators, so its output decodes cleanly. decodeShuffled reorders its blocks, trims the joined
 * text and sends it through decodeBase64 to decodeToStream, then reads the bytes as UTF-8.
 */
package com.telnetor.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class Base64Utils {
    /**
     * Indexed by a 6-bit value 0..63; base64Value maps each character back to its index.
     */
    private static final char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    // 按4字节分组并两两交换位置的Base64数据，由decodeShuffled还原
    public static final byte[] encodedPart1 = "PLACEHOLDER_KEY_PART_001".getBytes();

    public static final byte[] encodedPart2 = "PLACEHOLDER_KEY_PART_002".getBytes();

    public static final byte[] encodedPart3 = "PLACEHOLDER_KEY_PART_003".getBytes();

    // 'A'-'Z'映射：即base64Value('A')=0，base64Value('B')=1，...，base64Value('Z')=25.
    // 'a'-'z'映射：即base64Value('a')=26，base64Value('b')=27，...，base64Value('z')=51.
    // '0'-'9'映射：即base64Value('0')=52，base64Value('1')=53，...，base64Value('9')=61.
    // '+'映射为62，/映射为63，=映射为0，其它的字符抛出无法识别的字符异常.

    /**
     * 将一个Base64字符映射到一个6个bit的值上.<br>
     *
     * @param c Base64字符.
     * @return the value.
     */
    private static int base64Value(char c) {
        if (c >= 'A' && c <= 'Z') {
            return c - 'A';
        } else if (c >= 'a' && c <= 'z') {
            return 26 + c - 'a';
        } else if (c >= '0' && c <= '9') {
            return 52 + c - '0';
        } else if (c == '+') {
            return 62;
        } else if (c == '/') {
            return 63;
        } else if (c == '=') {
            // Padding counts as zero bits; decodeToStream stops before writing the bytes these
            // bits would form.
            return 0;
        } else {
            // Any other character, whitespace inside a group included, ends decoding; decodeBase64
            // lets this exception through.
            throw new RuntimeException("unexpected code: " + c);
        }
    }

    /**
     * Base64的编码.编码后，每3个字节变成4个字符.<br>
     *
     * @param input 需要编码的bytes
     * @return 编码后的string.
     */
    public static String encodeBase64(byte[] input) {
        int len = input.length;

        // 计算需要的容量的大小.
        int capacity = input.length * 3 / 2;
        StringBuilder sb = new StringBuilder(capacity);

        //每三个字节转换为四个字符
        int i = 0; //input 的index
        // Full groups are taken while at least 3 bytes remain, leaving i at len, len-1 or len-2;
        // for len 5, one group covers bytes 0..2 and i stops at 3 = len-2. Empty input skips the
        // loop and returns "".
        int measure = len - 3;
        while (true) {
            for (int lineLength = 0; i <= measure; i += 3) {
                int k = (input[i] & 0xff) << 16;
                k = k | ((input[i + 1] & 0xff) << 8);
                k = k | ((input[i + 2] & 0xff));

                sb.append(alphabet[((k >> 18) & 0x3f)]);
                sb.append(alphabet[((k >> 12) & 0x3f)]);
                sb.append(alphabet[((k >> 6) & 0x3f)]);
                sb.append(alphabet[((k) & 0x3f)]);

                // lineLength runs 0..14, so a space follows every 15th group (60 characters); 45
                // input bytes end with a trailing space.
                if (lineLength++ >= 14) { //每15组后插入一个空格
                    sb.append(" ");
                    lineLength = 0;
                }
            }
            //剩余2字节，转换成3个字符加一个"="
            if (i == len - 2) {
                int k = (input[i] & 0xff) << 16;
                k = k | (input[i + 1] & 0xff) << 8;
                sb.append(alphabet[((k >> 18) & 0x3f)]);
                sb.append(alphabet[((k >> 12) & 0x3f)]);
                sb.append(alphabet[((k >> 6) & 0x3f)]);
                sb.append("=");
                break;
            }
            //剩余1字节，转换成2个字符加"=="
            if (i == len - 1) {
                int k = (input[i] & 0xff) << 16;
                sb.append(alphabet[((k >> 18) & 0x3f)]);
                sb.append(alphabet[((k >> 12) & 0x3f)]);
                sb.append("==");
                break;
            }
            break;
        }
        return sb.toString();
    }

    /**
     * Reads four characters per group; separators (any char up to ' ') are skipped only before a
     * group, and a group short of four characters makes charAt throw
     * StringIndexOutOfBoundsException. An '=' in slot three or four ends decoding, so text after a
     * padded group is ignored.
     */
    private static void decodeToStream(String input, OutputStream out) throws IOException {
        int length = input.length();
        int index = 0;
        while (true) {
            while ((index < length) && (input.charAt(index) <= ' ')) {
                // 跳过不可打印的字符.
                ++index;
            }

            if (index == length) { //整段完成
                break;
            }

            //每4个字符组成24位
            int k = base64Value(input.charAt(index)) << 18; //第一个字符的6位 左移18位

            k +=base64Value(input.charAt(index+1)) << 12; //第二个字符的6位 左移12位
            k +=base64Value(input.charAt(index+2)) << 6; //第三个字符的6位 左移6位
            k +=base64Value(input.charAt(index+3)); //第四个字符的6位

            //取高8位转换为Byte
            out.write((k >> 16) & 255);
            if (input.charAt(index+2) == '=') {
                break;
            }

            //取中间8位转换为Byte
            out.write((k >> 8) & 255);
            if (input.charAt(index+3) == '=') {
                break;
            }

            //取低8位转换为Byte
            out.write(k & 255);
            index += 4;
        }
    }

    /**
     * BASE64字符串转byte数组.<br>
     *
     * @param input BASE64字符串
     * @return buf.
     */
    public static byte[] decodeBase64(String input){
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            decodeToStream(input, out);
        } catch (IOException e) {
            throw new RuntimeException();
        }
        // The bytes are taken before close, so a close failure is only logged.
        byte[] result = out.toByteArray();
        try {
            out.close();
        } catch (IOException e) {
            System.err.println("Error while decoding BASE64: " + e.toString());
        }
        return result;
    }

    /**
     * Rows of 4 bytes are filled in order, and the array has 6 rows, so src may hold at most 24
     * bytes; rows src does not reach stay zero-filled.
     */
    public static String decodeShuffled(byte[] src){
        StringBuilder buf =new StringBuilder();

        int position = -1;
        String [] encoded = new String[3*2];
        byte[][] tmp = new byte[3*2][4];
        for (int i = 0; i < src.length; i++) {
            if (i % 4 == 0) {
                position ++;
            }
            tmp[position][i%4]=src[i];
        }

        int j =0;

        try {
            for (byte[] buffer :tmp){
                String str = new String(buffer, "utf-8");
                // Rows 0..5 end up in the order 1,0,3,2,5,4.
                if (j%2 == 0) {
                    encoded[j+1] = str; //0,2,4重新放入1,3,5
                } else {
                    encoded[j-1] = str; //1,3,5重新放入0,2,4
                }
                ++j;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        for(String encodeStr:encoded){
           buf.append(encodeStr);
        }
        //去掉末尾4个字符后再解码
        String result = buf.toString().substring(0,buf.length()-4);
        try {
            // Any decoding failure, an unexpected character included, yields null instead of an
            // exception.
            return new String(Base64Utils.decodeBase64(result), "utf-8");
        } catch (Exception e) {
            return  null;
        }
    }


}
