/*
 * Converts boxed numbers, BigDecimal values and decimal strings into primitive numeric types,
 * BigDecimal, readable sizes, byte arrays and bit arrays. For each target type a throwing
 * converter dispatches on the runtime class. A default-taking overload calls it and returns the
 * default for null or any failure. A delimiter overload strips a leading pattern from a string
 * before converting. The deprecated convertTo and getByteToOther methods forward to these and map
 * failures to 0, the default or "0 Byte", and toBitArray builds on toByteArray, which reads the
 * fixed-width types through toLong.
 */
package com.pritevio.common.tools.utility;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Casting Object to Numeric Types
 *
 */
public class NumUtil {

    /** @deprecated use toInt instead */
    @Deprecated
    public static int convertToInt(Object input, int nDefault) {
        return NumUtil.toInt(input, nDefault);
    }
    /** @deprecated use toInt instead */
    @Deprecated
    public static int convertToInt(String input, String strDellimeter) {
        // Any failure, including a null input or a string that still does not parse after
        // stripping, returns 0 instead of throwing.
        try {
            return NumUtil.toInt(input, strDellimeter);
        } catch (Exception e) {
            return 0;
        }
    }
    /** @deprecated use toLong instead */
    @Deprecated
    public static long convertToLong(Object input, long nDefault) {
        try {
            return NumUtil.toLong(input, nDefault);
        } catch (Exception e) {
            return nDefault;
        }
    }
    /** @deprecated use toLong instead */
    @Deprecated
    public static long convertToLong(String input, String strDellimeter) {
        try {
            return NumUtil.toLong(input, strDellimeter);
        } catch (Exception e) {
            return 0;
        }
    }
    /** @deprecated use byteToSize instead */
    @Deprecated
    public static String getByteToOther(String input) {
        try {
            return NumUtil.byteToSize(input);
        } catch (Exception e) {
            return "0 Byte";
        }
    }

    /**
     * Narrowing follows Java's primitive conversions, so out-of-range numbers wrap rather than
     * fail: Integer 300 gives 44 and Double 3.9 gives 3. Strings are parsed in base 10 and must
     * fit a byte, so "300" throws NumberFormatException. Any other type, BigInteger included, ends
     * in the last branch, where a null input throws NullPointerException from getClass.
     */
    public static byte toByte(Object input) throws Exception {
        if (input instanceof Byte) {
            return (Byte)input;
        } else if (input instanceof Short) {
            return ((Short)input).byteValue();
        } else if (input instanceof Integer) {
            return ((Integer)input).byteValue();
        } else if (input instanceof Long) {
            return ((Long)input).byteValue();
        } else if (input instanceof String) {
            return Byte.parseByte((String)input, 10);
        } else if (input instanceof BigDecimal) {
            return ((BigDecimal)input).byteValue();
        } else if (input instanceof Float) {
            return ((Float)input).byteValue();
        } else if (input instanceof Double) {
            return ((Double)input).byteValue();
        } else {
            throw new Exception("unknown type ["+input.getClass().getName()+"]");
        }
    }
    /**
     * Returns nDefault for null, for an unsupported type and for an unparsable or out-of-range
     * string; numeric inputs never fail and wrap as in toByte.
     */
    public static byte toByte(Object input, byte nDefault) {
        if (input != null) {
            try {
                return toByte(input);
            } catch (Exception e) {}
        }
        return nDefault;
    }

    /**
     * Same dispatch as toByte with short narrowing: Integer 70000 wraps to 4464, and strings must
     * fit a short.
     */
    public static short toShort(Object input) throws Exception {
        if (input instanceof Byte) {
            return ((Byte)input).shortValue();
        } else if (input instanceof Short) {
            return (Short)input;
        } else if (input instanceof Integer) {
            return ((Integer)input).shortValue();
        } else if (input instanceof Long) {
            return ((Long)input).shortValue();
        } else if (input instanceof String) {
            return Short.parseShort((String)input, 10);
        } else if (input instanceof BigDecimal) {
            return ((BigDecimal)input).shortValue();
        } else if (input instanceof Float) {
            return ((Float)input).shortValue();
        } else if (input instanceof Double) {
            return ((Double)input).shortValue();
        } else {
            throw new Exception("unknown type ["+input.getClass().getName()+"]");
        }
    }
    public static short toShort(Object input, short nDefault) {
        if (input != null) {
            try {
                return toShort(input);
            } catch (Exception e) {}
        }
        return nDefault;
    }

    /**
     * Long and BigDecimal inputs keep only the low 32 bits of their integer part, while Float and
     * Double are truncated toward zero and saturate at the int limits; strings must be plain
     * base-10 integers, so "1.5" throws.
     */
    public static int toInt(Object input) throws Exception {
        if (input instanceof Byte) {
            return ((Byte)input).intValue();
        } else if (input instanceof Short) {
            return ((Short)input).intValue();
        } else if (input instanceof Integer) {
            return (Integer)input;
        } else if (input instanceof Long) {
            return ((Long)input).intValue();
        } else if (input instanceof String) {
            return Integer.parseInt((String)input, 10);
        } else if (input instanceof BigDecimal) {
            return ((BigDecimal)input).intValue();
        } else if (input instanceof Float) {
            return ((Float)input).intValue();
        } else if (input instanceof Double) {
            return ((Double)input).intValue();
        } else {
            throw new Exception("unknown type ["+input.getClass().getName()+"]");
        }
    }
    public static int toInt(Object input, int nDefault) {
        if (input != null) {
            try {
                return toInt(input);
            } catch (Exception e) {}
        }
        return nDefault;
    }
    /**
     * The delimiter is a regular expression anchored at the start, so only a leading match is
     * removed: ("#42", "#") gives 42, while ("4#2", "#") is parsed unchanged and throws.
     * Characters such as . or + in the delimiter act as pattern syntax.
     */
    public static int toInt(String input, String strDelimeter) throws Exception {
        String num = input.replaceFirst("^"+strDelimeter, "");
        return toInt(num);
    }

    /**
     * Float and Double are truncated toward zero and saturate at the long limits; BigDecimal keeps
     * the low 64 bits of its integer part.
     */
    public static long toLong(Object input) throws Exception {
        if (input instanceof Byte) {
            return ((Byte)input).longValue();
        } else if (input instanceof Short) {
            return ((Short)input).longValue();
        } else if (input instanceof Integer) {
            return ((Integer)input).longValue();
        } else if (input instanceof Long) {
            return (Long)input;
        } else if (input instanceof String) {
            return Long.parseLong((String)input, 10);
        } else if (input instanceof BigDecimal) {
            return ((BigDecimal)input).longValue();
        } else if (input instanceof Float) {
            return ((Float)input).longValue();
        } else if (input instanceof Double) {
            return ((Double)input).longValue();
        } else {
            throw new Exception("unknown type ["+input.getClass().getName()+"]");
        }
    }
    public static long toLong(Object input, long nDefault) {
        if (input != null) {
            try {
                return toLong(input);
            } catch (Exception e) {}
        }
        return nDefault;
    }
    public static long toLong(String input, String strDelimeter) throws Exception {
        String num = input.replaceFirst("^"+strDelimeter, "");
        return toLong(num);
    }

    /**
     * Long and BigDecimal values may lose precision in a float; strings go through
     * Float.parseFloat, which also accepts forms such as "1e3" and "NaN".
     */
    public static float toFloat(Object input) throws Exception {
        if (input instanceof Byte) {
            return ((Byte)input).floatValue();
        } else if (input instanceof Short) {
            return ((Short)input).floatValue();
        } else if (input instanceof Integer) {
            return ((Integer)input).floatValue();
        } else if (input instanceof Long) {
            return ((Long)input).floatValue();
        } else if (input instanceof String) {
            return Float.parseFloat((String)input);
        } else if (input instanceof BigDecimal) {
            return ((BigDecimal)input).floatValue();
        } else if (input instanceof Float) {
            return (Float)input;
        } else if (input instanceof Double) {
            return ((Double)input).floatValue();
        } else {
            throw new Exception("unknown type ["+input.getClass().getName()+"]");
        }
    }
    public static float toFloat(Object input, float nDefault) {
        if (input != null) {
            try {
                return toFloat(input);
            } catch (Exception e) {}
        }
        return nDefault;
    }
    public static float toFloat(String input, String strDelimeter) throws Exception {
        String num = input.replaceFirst("^"+strDelimeter, "");
        return toFloat(num);
    }

    public static double toDouble(Object input) throws Exception {
        if (input instanceof Byte) {
            return ((Byte)input).doubleValue();
        } else if (input instanceof Short) {
            return ((Short)input).doubleValue();
        } else if (input instanceof Integer) {
            return ((Integer)input).doubleValue();
        } else if (input instanceof Long) {
            return ((Long)input).doubleValue();
        } else if (input instanceof String) {
            return Double.parseDouble((String)input);
        } else if (input instanceof BigDecimal) {
            return ((BigDecimal)input).doubleValue();
        } else if (input instanceof Float) {
            return ((Float)input).doubleValue();
        } else if (input instanceof Double) {
            return (Double)input;
        } else {
            throw new Exception("unknown type ["+input.getClass().getName()+"]");
        }
    }
    public static double toDouble(Object input, double nDefault) {
        if (input != null) {
            try {
                return toDouble(input);
            } catch (Exception e) {}
        }
        return nDefault;
    }
    public static double toDouble(String input, String strDelimeter) throws Exception {
        String num = input.replaceFirst("^"+strDelimeter, "");
        return toDouble(num);
    }

    /**
     * Byte, Short and Integer use the int constructor and Long the long one. Float widens to
     * double, so the result is its exact binary value: 0.1f becomes 0.100000001490116119384765625.
     * Strings must be valid BigDecimal syntax.
     */
    public static BigDecimal toBigDecimal(Object input) throws Exception {
        if (input instanceof Byte) {
            return new BigDecimal((Byte)input);
        } else if (input instanceof Short) {
            return new BigDecimal((Short)input);
        } else if (input instanceof Integer) {
            return new BigDecimal((Integer)input);
        } else if (input instanceof Long) {
            return new BigDecimal((Long)input);
        } else if (input instanceof String) {
            return new BigDecimal((String)input);
        } else if (input instanceof BigDecimal) {
            return (BigDecimal)input;
        } else if (input instanceof Float) {
            return new BigDecimal((Float)input);
        } else if (input instanceof Double) {
            return new BigDecimal((Double)input);
        } else {
            throw new Exception("unknown type ["+input.getClass().getName()+"]");
        }
    }
    /**
     * Returns defaultValue for null or any conversion failure, a malformed string included.
     */
    public static BigDecimal toBigDecimal(Object input, BigDecimal defaultValue) throws Exception {
        if (input != null) {
            try {
                return toBigDecimal(input);
            } catch (Exception e) {}
        }
        return defaultValue;
    }
    public static BigDecimal toBigDecimal(String input, String strDelimeter) throws Exception {
        String num = input.replaceFirst("^"+strDelimeter, "");
        return toBigDecimal(num);
    }

    /**
     * The string is parsed as an int, so values above Integer.MAX_VALUE throw
     * NumberFormatException instead of being sized.
     */
    public static String byteToSize(String byteSize) throws Exception {
        return byteToSize(Integer.parseInt(byteSize, 10));
    }
    public static String byteToSize(long byteSize) {
        // Each later step divides by 1024 with long division, which truncates before Math.round
        // sees the value, so 1536 gives 1KB and 1048575 gives 1023KB; anything from 1024 GB upward
        // is reported in TB.
        if (byteSize <= 0) return "0 Byte";
        try {
            long size = byteSize;
            
            if(size < 1024) {
                return (size) + "Byte";
            }

            size = Math.round(size / 1024);
            if (size < 1024) {
                return (size) + "KB";
            }

            size = Math.round(size / 1024);
            if (size < 1024) {
                return (size) + "MB";
            }

            size = Math.round(size / 1024);
            if (size < 1024) {
                return (size) + "GB";
            }

            size = Math.round(size / 1024);
            return (size) + "TB";
        } catch (Exception e) {
            return "0 Byte";
        }
    }
    public static String byteToSize(int byteSize) {
        return byteToSize((long)byteSize);
    }

    /**
     * Fixed-width types produce a big-endian array of their own width from the sign-extended long:
     * Integer 258 gives {0,0,1,2} and Short -1 gives {-1,-1}. BigDecimal drops its fraction, and
     * both it and BigInteger yield minimal two's-complement bytes. Any other type, such as Float
     * or String, returns null.
     */
    public static byte[] toByteArray(Object num) throws Exception {
        int len = 0;
        byte b[] = null;

        if (num instanceof Byte) {
            len = 1;
        } else if (num instanceof Short) {
            len = 2;
        } else if (num instanceof Integer) {
            len = 4;
        } else if (num instanceof Long) {
            len = 8;
        }

        if (len > 0) {
            b = new byte[len];
            long val = toLong(num);
            for (int i = 0; i < len; i++) {
                // Shifting by 8*(len-i-1) puts the most significant byte first; the mask keeps the
                // low 8 bits of each shifted value.
                b[i] = (byte)(0xff&(val >> (8*(len-i-1))));
            }
        } else if (num instanceof BigDecimal) {
            b = ((BigDecimal)num).toBigInteger().toByteArray();
        } else if (num instanceof BigInteger) {
            b = ((BigInteger)num).toByteArray();
        }

        return b;
    }
    /**
     * Each byte is expanded most significant bit first, one 0 or 1 per element: Byte 5 gives
     * {0,0,0,0,0,1,0,1}. A type that toByteArray does not convert gives an empty array.
     */
    public static byte[] toBitArray(Object num) throws Exception {
        byte b[] = toByteArray(num);
        int len = (b != null ? b.length : 0)*8;
        byte bits[] = new byte[len];
        for (int i = 0; b!=null && i < b.length; i++) {
            for (int j = 0; j < 8; j++) {
                // Shifting the signed byte sign-extends it, but the mask keeps only the bit at
                // position 7-j.
                bits[i*8+j] = (byte)((b[i]>>(7-j))&0x01);
            }
        }

        return bits;
    }

    /**
     * Only a String of ASCII digits with an optional dot and optional digits after it passes:
     * "12", "12." and "1.5" are valid, while ".5", "-1", "" and any Integer are not.
     */
    public static boolean valid(Object value) {
        if(!(value instanceof String)) {
            return false;
        } else {
            String v = (String)value;
            return v.matches("^[0-9]+(\\.[0-9]*)?$");
        }
    }
}
