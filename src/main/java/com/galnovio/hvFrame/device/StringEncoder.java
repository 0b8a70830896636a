/*
 * Encodes a string with a key into an uppercase string of two characters per input character. Key
 * characters form a per-position XOR mask, input characters are XORed and swapped in pairs, then
 * each value is rotated as an 8-bit field and split into two indexes into a 32-entry alphabet.
 */
package com.galnovio.hvFrame.device;

/**
 * 字符串编码工具类
 */
public final class StringEncoder {
    private static int PAD_LEFT =  0;
    private static int PAD_RIGHT = 1;
    public static String encode(String sourceString, String key ) {
        char keys[]  = new char[32];
        int posi = 0;
        // The two ranges supply 6 and 26 characters, filling all 32 slots indexed by s1 and d1
        // below.
        for(byte i = 0x30; i < 0x36; i++) {
            keys[posi] = (char)i;
            posi += 1;
        }
        for(byte i = 0x61; i <= 0x7a; i++) {
            keys[posi] = (char)i;
            posi += 1;
        }

        int keyCount = key.length();
        int strLen = sourceString.length();
        int[] keyAsciiArray = new int[keyCount];
        int[] keyOctAsciiArray = new int[keyCount];
        int[] keyCombinationArray = new int[keyCount];
        int index = keyCount;

        for(int i=0; i < keyCount; i++) {
            keyAsciiArray[i] = key.charAt(i);
            index -= 1;
            // The code's octal digits are reread as decimal and stored in reverse key order, so
            // keyCombinationArray[i] pairs key[i] with key[keyCount-1-i]; for a one-character key
            // of code 65, octal "101" becomes 101 and 65^101 = 36.
            keyOctAsciiArray[index] = Integer.valueOf(Integer.toString(keyAsciiArray[i],8));
        }

        for(int i = 0; i < keyCount; i++) {
            keyCombinationArray[i] = (keyAsciiArray[i] ^ keyOctAsciiArray[i]);
        }

        String retStr = "";
        int[] mayStrArray = new int[strLen];
        int midStrIndex = 0;

        for( int i = 0; i < strLen; i++ ) {
            // An empty key makes this modulo throw ArithmeticException once the source is
            // non-empty.
            midStrIndex = i % keyCount;
            int trandStrIndex;
            // Adjacent positions swap: for length 5 the targets are 1,0,3,2,4, the final
            // odd-length position staying put.
            if( i % 2 == 0  ) {
                if( i == (strLen - 1) ) {
                    trandStrIndex = i;
                } else {
                    trandStrIndex = (i + 1);
                }
            } else {
                trandStrIndex = (i - 1);
            }

            char schar = sourceString.charAt(i);
            mayStrArray[trandStrIndex] = ( schar ^ keyCombinationArray[midStrIndex]);
        }

        for(int i = 0; i < strLen; i++) {
            midStrIndex = i % keyCount;
            int asciiValue = (mayStrArray[i] ^ keyCombinationArray[midStrIndex]);
            Integer asciiModel = Integer.valueOf( asciiValue );
            String binStr = Integer.toString(asciiModel.intValue(), 2);
            int join = PAD_LEFT;
            StringBuffer binStrSb = new StringBuffer(binStr);

            String pad_string = "0";
            int current_join_length = binStrSb.length();
            int pad_String_length   = pad_string.length();

            if( current_join_length < 8) {
                if(join == PAD_LEFT) {
                    do {
                        int needPadNum = 8 - current_join_length;
                        if(needPadNum >= pad_String_length){
                            binStrSb = binStrSb.insert(0, pad_string);
                            current_join_length+=pad_String_length;
                        }else{
                            binStrSb = binStrSb.insert(0, pad_string.substring(pad_String_length-needPadNum));
                            current_join_length+=needPadNum;
                        }
                    }while(current_join_length < 8);
                }

                if(join == PAD_RIGHT) {
                    do {
                        int needPadNum = 8 - current_join_length;
                        if(needPadNum >= pad_String_length){
                            binStrSb.append(pad_string);
                            current_join_length+=pad_String_length;
                        }else{
                            binStrSb.append(pad_string.substring(0,needPadNum));
                            current_join_length+=needPadNum;
                        }
                    }while(current_join_length < 8);
                }
            }

            binStr = binStrSb.toString();
            // Rotating the padded 8 bits left by two maps 5 (00000101) to 20 and 200 (11001000) to
            // 35.
            binStr = binStr.substring(2,8) + binStr.substring(0,2);
            Integer d = Integer.valueOf(binStr, 2);
            // d1 is the low five bits and d2 the top three, so s1 = d1^d2 stays below 32; 35 gives
            // d1 3, d2 1, s1 2 and appends keys[2] then keys[3].
            int d1 = d % 32;
            int d2 = (d-d1)/32;
            int s1 = d1 ^ d2;
            retStr += Character.toString(keys[s1]) + Character.toString(keys[d1]);
        }
        return retStr.toUpperCase();
    }
}
