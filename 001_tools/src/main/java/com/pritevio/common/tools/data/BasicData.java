package com.pritevio.common.tools.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.csv.CSVRecord;

/**
 * Row:
 *   Field(Key):Value 項目(HashData) を ArrayList にしたもの
 */
public class BasicData extends ArrayList<Object> implements Data {
    /**
     * シリアライズ可能に対するクラス番号
     */
    private static final long           serialVersionUID = 1L;
    
    // BasicData 名称
    private String                      name             = null;
    
    // Field Name 及びデータ型
    private LinkedHashMap<String, Integer> dataType         = new LinkedHashMap<String, Integer>();
    
    // csvレコード区切り文字
    private String                      csvRecordSeparator = "\n";
    
    // データファイル文字セット
    private Charset                     charset            = Charset.defaultCharset();
    
    public BasicData() {
    }
    
    public BasicData(String name) {
        this.name = name;
    }
    
    /**
     * 名前を取得
     * 
     * @return 名前
     */
    public String getName() {
        return name;
    }
    
    /**
     * 名前を設定
     * 
     * @param name 名前
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * データ型を設定
     * 
     * @param name Field Name
     * @param type 設定するデータ型
     * 
     * @exception Exception データ型が一致しない時に発生
     */
    public void setDataType(String name, int type)
        throws Exception {
        // データ型のチェック
        if (dataType.get(name) != null && dataType.get(name) != type) {
            // Each field name keeps the type code it was first registered with, for the whole
            // BasicData and every record in it. A call with a different code throws here before
            // any value is written, so the record stays as it was.
            String message = name + "'s data type is " + TYPESTRING[dataType.get(name)] + ", not " + TYPESTRING[type]; //$NON-NLS-1$ //$NON-NLS-2$
            throw new Exception(message);
        }
        
        // Registering the same name with the same code again changes nothing.
        if (dataType.get(name) == null) {
            // データ型を追加
            dataType.put(name, type);
        }
    }
    
    /**
     * String型データを追加
     * 
     * @param name Field Name
     * @param value 設定する値
     * 
     * @exception Exception
     */
    public void addString(String name, String value)
        throws Exception {
        
        // The add methods always write into the last record and only create a record when the list
        // is empty. They never append a further record, so starting a new one is up to the caller.
        int idx = size()-1;
        if (idx < 0) {
            add(new HashData());
            idx = 0;
        }
        // データ型を設定
        setDataType(name, STRING);
        
        // An existing value is kept, so the first add for a name in a record wins. The type check
        // above still runs first, so a mismatched type throws even when nothing would be stored.
        if (((HashData)get(idx)).get(name) == null) {
            // データを設定
            ((HashData)get(idx)).put(name, value);
        }
    }
    
    /**
     * Byte型データを追加
     * 
     * @param name Field Name
     * @param value 設定する値
     * 
     * @exception Exception
     */
    public void addByte(String name, byte value)
        throws Exception {
        
        int idx = size()-1;
        if (idx < 0) {
            add(new HashData());
            idx = 0;
        }
        // データ型を設定
        setDataType(name, BYTE);
        
        if (((HashData)get(idx)).get(name) == null) {
            // データを設定
            ((HashData)get(idx)).put(name, Byte.toString(value));
        }
    }
    
    /**
     * Short型データを追加
     * 
     * @param name Field Name
     * @param value 設定する値
     * 
     * @exception Exception
     */
    public void addShort(String name, short value)
        throws Exception {
        
        int idx = size()-1;
        if (idx < 0) {
            add(new HashData());
            idx = 0;
        }
        // データ型を設定
        setDataType(name, SHORT);
        
        if (((HashData)get(idx)).get(name) == null) {
            // データを設定
            ((HashData)get(idx)).put(name, Short.toString(value));
        }
    }
    
    /**
     * Int型データを追加
     * 
     * @param name Field Name
     * @param value 設定する値
     * 
     * @exception Exception
     */
    public void addInt(String name, int value)
        throws Exception {
        
        int idx = size()-1;
        if (idx < 0) {
            add(new HashData());
            idx = 0;
        }
        // データ型を設定
        setDataType(name, INTEGER);
        
        if (((HashData)get(idx)).get(name) == null) {
            // データを設定
            ((HashData)get(idx)).put(name, Integer.toString(value));
        }
    }
    
    /**
     * Long型データを追加
     * 
     * @param name Field Name
     * @param value 設定する値
     * 
     * @exception Exception
     */
    public void addLong(String name, long value)
        throws Exception {
        
        int idx = size()-1;
        if (idx < 0) {
            add(new HashData());
            idx = 0;
        }
        // データ型を設定
        setDataType(name, LONG);
        
        if (((HashData)get(idx)).get(name) == null) {
            // データを設定
            ((HashData)get(idx)).put(name, Long.toString(value));
        }
    }
    
    /**
     * Float型データを追加
     * 
     * @param name Field Name
     * @param value 設定する値
     * 
     * @exception Exception
     */
    public void addFloat(String name, float value)
        throws Exception {
        
        int idx = size()-1;
        if (idx < 0) {
            add(new HashData());
            idx = 0;
        }
        // データ型を設定
        setDataType(name, FLOAT);
        
        if (((HashData)get(idx)).get(name) == null) {
            // データを設定
            ((HashData)get(idx)).put(name, Float.toString(value));
        }
    }
    
    /**
     * Double型データを追加
     * 
     * @param name Field Name
     * @param value 設定する値
     * 
     * @exception Exception
     */
    public void addDouble(String name, double value)
        throws Exception {
        
        int idx = size()-1;
        if (idx < 0) {
            add(new HashData());
            idx = 0;
        }
        // データ型を設定
        setDataType(name, DOUBLE);
        
        if (((HashData)get(idx)).get(name) == null) {
            // データを設定
            ((HashData)get(idx)).put(name, Double.toString(value));
        }
    }
    
    /**
     * Boolean型データを追加
     * 
     * @param name Field Name
     * @param value 設定する値
     * 
     * @exception Exception
     */
    public void addBoolean(String name, boolean value)
        throws Exception {
        
        int idx = size()-1;
        if (idx < 0) {
            add(new HashData());
            idx = 0;
        }
        // データ型を設定
        setDataType(name, BOOLEAN);
        
        if (((HashData)get(idx)).get(name) == null) {
            // データを設定
            ((HashData)get(idx)).put(name, Boolean.toString(value));
        }
    }
    
    /**
     * Object型データを追加
     * 
     * @param name Field Name
     * @param value 設定する値
     * 
     * @exception Exception
     */
    public void addObject(String name, Object value)
        throws Exception {
        
        int idx = size()-1;
        if (idx < 0) {
            add(new HashData());
            idx = 0;
        }
        // データ型を設定
        setDataType(name, OBJECT);
        
        if (((HashData)get(idx)).get(name) == null) {
            // データを設定
            ((HashData)get(idx)).put(name, value);
        }
    }
    
    /**
     * String型データを設定
     * 
     * @param idx Record Index
     * @param name Field Name
     * @param value 設定する値
     * 
     * @exception Exception
     */
    public void putString(int idx, String name, String value)
        throws Exception {
        
        // The record at idx must already exist, or get throws IndexOutOfBoundsException. Unlike
        // addString, this overwrites any earlier value.
        setDataType(name, STRING);
        ((HashData)get(idx)).put(name, value);
    }
    
    /**
     * Byte型データを設定
     * 
     * @param idx Record Index
     * @param name Field Name
     * @param value 設定する値
     * 
     * @exception Exception
     */
    public void putByte(int idx, String name, byte value)
        throws Exception {
        
        setDataType(name, BYTE);
        ((HashData)get(idx)).put(name, value);
    }
    
    /**
     * Short型データを設定
     * 
     * @param idx Record Index
     * @param name Field Name
     * @param value 設定する値
     * 
     * @exception Exception
     */
    public void putShort(int idx, String name, short value)
        throws Exception {
        
        setDataType(name, SHORT);
        ((HashData)get(idx)).put(name, value);
    }
    
    /**
     * Int型データを設定
     * 
     * @param idx Record Index
     * @param name Field Name
     * @param value 設定する値
     * 
     * @exception Exception
     */
    public void putInt(int idx, String name, int value)
        throws Exception {
        
        setDataType(name, INTEGER);
        ((HashData)get(idx)).put(name, value);
    }
    
    /**
     * Long型データを設定
     * 
     * @param idx Record Index
     * @param name Field Name
     * @param value 設定する値
     * 
     * @exception Exception
     */
    public void putLong(int idx, String name, long value)
        throws Exception {
        
        setDataType(name, LONG);
        ((HashData)get(idx)).put(name, value);
    }
    
    /**
     * Float型データを設定
     * 
     * @param idx Record Index
     * @param name Field Name
     * @param value 設定する値
     * 
     * @exception Exception
     */
    public void putFloat(int idx, String name, float value)
        throws Exception {
        
        setDataType(name, FLOAT);
        ((HashData)get(idx)).put(name, value);
    }
    
    /**
     * double型データを設定
     * 
     * @param idx Record Index
     * @param name Field Name
     * @param value 設定する値
     * 
     * @exception Exception
     */
    public void putDouble(int idx, String name, double value)
        throws Exception {
        
        setDataType(name, DOUBLE);
        ((HashData)get(idx)).put(name, value);
    }
    
    /**
     * Boolean型データを設定
     * 
     * @param idx Record Index
     * @param name Field Name
     * @param value 設定する値
     * 
     * @exception Exception
     */
    public void putBoolean(int idx, String name, boolean value)
        throws Exception {
        
        setDataType(name, BOOLEAN);
        ((HashData)get(idx)).put(name, value);
    }
    
    /**
     * Object型データを設定
     * 
     * @param idx Record Index
     * @param name Field Name
     * @param value 設定する値
     * 
     * @exception Exception
     */
    public void putObject(int idx, String name, Object value)
        throws Exception {
        
        setDataType(name, OBJECT);
        ((HashData)get(idx)).put(name, value);
    }
    
    /**
     * BasicData型データを設定
     * 
     * @param idx Record Index
     * @param name Field Name
     * @param value 設定する値
     * 
     * @exception Exception
     */
    public void putBasicData(int idx, String name, BasicData value)
        throws Exception {
        
        setDataType(name, BASICDATA);
        ((HashData)get(idx)).put(name, value);
    }
    
    /**
     * Object型データを設定 (数値型、文字、BasicDataなら自動的にデータ型を判断)
     * 
     * @param idx Record Index
     * @param name Field Name
     * @param value 設定する値
     * 
     * @exception Exception
     */
    public void put(int idx, String name, Object value)
        throws Exception {
        
        // 値の型をチェック
        if (value instanceof String) {
            // String型
            putString(idx, name, (String)value);
        } else if (value instanceof Short) {
            // Short型
            putShort(idx, name, ((Short)value).shortValue());
        } else if (value instanceof Integer) {
            // Integer型
            putInt(idx, name, ((Integer)value).intValue());
        } else if (value instanceof Long) {
            // Long型
            putLong(idx, name, ((Long)value).longValue());
        } else if (value instanceof Float) {
            // Float型
            putFloat(idx, name, ((Float)value).floatValue());
        } else if (value instanceof Double) {
            // Double型
            putDouble(idx, name, ((Double)value).doubleValue());
        } else if (value instanceof Byte) {
            // Byte型
            putByte(idx, name, ((Byte)value).byteValue());
        } else if (value instanceof Boolean) {
            // boolean型
            putBoolean(idx, name, ((Boolean)value).booleanValue());
        } else if (value instanceof BasicData) {
            // BasicData型
            putBasicData(idx, name, (BasicData)value);
        } else {
            // Object型
            putObject(idx, name, value);
        }
    }
    
    /**
     * String型データを設定
     * 
     * @param name Field Name
     * @param value 設定する値
     * 
     * @exception Exception
     */
    public void putString(String name, String value)
        throws Exception {
        // Works on record 0 only and creates it when the list is empty; other records are never
        // touched.
        if (size() <= 0) {
            add(new HashData());
        }
        
        putString(0, name, value);
    }
    
    /**
     * Byte型データを設定
     * 
     * @param name Field Name
     * @param value 設定する値
     * 
     * @exception Exception
     */
    public void putByte(String name, byte value)
        throws Exception {
        if (size() <= 0) {
            add(new HashData());
        }
        
        putByte(0, name, value);
    }
    
    /**
     * Short型データを設定
     * 
     * @param name Field Name
     * @param value 設定する値
     * 
     * @exception Exception
     */
    public void putShort(String name, short value)
        throws Exception {
        if (size() <= 0) {
            add(new HashData());
        }
        
        putShort(0, name, value);
    }
    
    /**
     * Int型データを設定
     * 
     * @param name Field Name
     * @param value 設定する値
     * 
     * @exception Exception
     */
    public void putInt(String name, int value)
        throws Exception {
        if (size() <= 0) {
            add(new HashData());
        }
        
        putInt(0, name, value);
    }
    
    /**
     * Long型データを設定
     * 
     * @param name Field Name
     * @param value 設定する値
     * 
     * @exception Exception
     */
    public void putLong(String name, long value)
        throws Exception {
        if (size() <= 0) {
            add(new HashData());
        }
        
        putLong(0, name, value);
    }
    
    /**
     * Float型データを設定
     * 
     * @param name Field Name
     * @param value 設定する値
     * 
     * @exception Exception
     */
    public void putFloat(String name, float value)
        throws Exception {
        if (size() <= 0) {
            add(new HashData());
        }
        
        putFloat(0, name, value);
    }
    
    /**
     * Double型データを設定
     * 
     * @param name Field Name
     * @param value 設定する値
     * 
     * @exception Exception
     */
    public void putDouble(String name, double value)
        throws Exception {
        if (size() <= 0) {
            add(new HashData());
        }
        
        putDouble(0, name, value);
    }
    
    /**
     * Boolean型データを設定
     * 
     * @param name Field Name
     * @param value 設定する値
     * 
     * @exception Exception
     */
    public void putBoolean(String name, boolean value)
        throws Exception {
        if (size() <= 0) {
            add(new HashData());
        }
        
        putBoolean(0, name, value);
    }
    
    /**
     * Object型データを設定
     * 
     * @param name Field Name
     * @param value 設定する値
     * 
     * @exception Exception
     */
    public void putObject(String name, Object value)
        throws Exception {
        if (size() <= 0) {
            add(new HashData());
        }
        
        putObject(0, name, value);
    }
    
    /**
     * BasicData型データを設定
     * 
     * @param name Field Name
     * @param value 設定する値
     * 
     * @exception Exception
     */
    public void putBasicData(String name, BasicData value)
        throws Exception {
        if (size() <= 0) {
            add(new HashData());
        }
        
        putBasicData(0, name, value);
    }
    
    /**
     * Object型データを設定 (数値型、文字、BasicDataなら自動的にデータ型を判断)
     * 
     * @param name Field Name
     * @param value 設定する値
     * 
     * @exception Exception
     */
    public void put(String name, Object value)
        throws Exception {
        if (size() <= 0) {
            add(new HashData());
        }
        
        // Same rule: only record 0, created if missing. The type is picked from the value, and a
        // null value is registered as an Object.
        put(0, name, value);
    }
    
    /**
     * 指定したレコードを取得
     * 
     * @param idx Record Index (0～)
     * 
     * @return HashData
     * @throws Exception
     */
    public HashData getHashData(int idx)
        throws Exception {
        return (HashData)super.get(idx);
    }
    
    /**
     * String型データを取得
     * 
     * @param idx Record Index
     * @param name Field Name
     * 
     * @return String型データ
     * 
     * @exception Exception
     */
    public String getString(int idx, String name)
        throws Exception {
        Object v = getHashData(idx).get(name);
        String ret = null;
        // A String[] yields its first element and an empty array yields null, so this never shows
        // the other elements; getStrings returns them all.
        if (v instanceof String[] && ((String[])v).length > 0) {
            ret = ((String[])v)[0];
        } else if (v instanceof String[]) {
            ret = null;
        } else if (v instanceof Integer) {
            ret = ((Integer)v).toString();
        } else if (v instanceof Long) {
            ret = ((Long)v).toString();
        } else if (v instanceof Byte) {
            ret = ((Byte)v).toString();
        } else if (v instanceof Short) {
            ret = ((Short)v).toString();
        } else if (v instanceof Float) {
            ret = ((Float)v).toString();
        } else if (v instanceof Double) {
            ret = ((Double)v).toString();
        } else if (v instanceof Boolean) {
            ret = ((Boolean)v).toString();
        } else if (v == null) {
            // A missing field gives null.
            ret = (String)v;
        } else {
            // A plain String also ends up here and comes back as itself.
            ret = v.toString();
        }
        return ret;
    }
    
    /**
     * String型データを取得
     * 
     * @param idx Record Index
     * @param name Field Name
     * 
     * @return String型データ
     * 
     * @exception Exception
     */
    public String[] getStrings(int idx, String name)
        throws Exception {
        // A single value is wrapped in a one-element array, and a missing field gives an array
        // holding one null rather than null itself. Any non-null value that is neither a String
        // nor a String[] fails the cast with ClassCastException.
        Object v = getHashData(idx).get(name);
        String[] ret = null;
        if (v instanceof String[]) {
            ret = (String[])v;
        } else {
            ret = new String[1];
            ret[0] = (String)v;
        }
        return ret;
    }
    
    /**
     * Byte型データを取得
     * 
     * @param idx Record Index
     * @param name Field Name
     * 
     * @return Byte型データ
     * 
     * @exception Exception
     */
    public byte getByte(int idx, String name)
        throws Exception {
        Object v = getHashData(idx).get(name);
        byte ret = -1;
        if (v instanceof Byte) {
            ret = (Byte)v;
        } else if (v instanceof String) {
            // Text is parsed, so "abc" or "300" throws NumberFormatException.
            ret = Byte.valueOf((String)v);
        } else if (v instanceof Short) {
            ret = ((Short)v).byteValue();
        } else if (v instanceof Integer) {
            // Wider values keep only their low eight bits: 300 becomes 44, 200 becomes -56.
            ret = ((Integer)v).byteValue();
        } else if (v instanceof Long) {
            ret = ((Long)v).byteValue();
        } else if (v instanceof Float) {
            ret = ((Float)v).byteValue();
        } else if (v instanceof Double) {
            // Fractions are dropped toward zero: 3.9 becomes 3, -3.9 becomes -3.
            ret = ((Double)v).byteValue();
        } else if (v instanceof Boolean) {
            ret = (byte)((((Boolean)v).booleanValue())?1:0);
        } else {
            // Any other type reaches this cast, including a missing field. A missing field throws
            // NullPointerException, and an unhandled type throws ClassCastException. The -1 start
            // value is never returned.
            ret = (Byte)v;
        }
        return ret;
    }
    
    /**
     * Short型データを取得
     * 
     * @param idx Record Index
     * @param name Field Name
     * 
     * @return Short型データ
     * 
     * @exception Exception
     */
    public short getShort(int idx, String name)
        throws Exception {
        Object v = getHashData(idx).get(name);
        short ret = -1;
        if (v instanceof Short) {
            ret = (Short)v;
        } else if (v instanceof String) {
            ret = Short.valueOf((String)v);
        } else if (v instanceof Byte) {
            ret = ((Byte)v).shortValue();
        } else if (v instanceof Integer) {
            // Ints outside the short range wrap: 70000 becomes 4464.
            ret = ((Integer)v).shortValue();
        } else if (v instanceof Long) {
            ret = ((Long)v).shortValue();
        } else if (v instanceof Float) {
            ret = ((Float)v).shortValue();
        } else if (v instanceof Double) {
            ret = ((Double)v).shortValue();
        } else if (v instanceof Boolean) {
            ret = (short)((((Boolean)v).booleanValue())?1:0);
        } else {
            ret = (Short)v;
        }
        return ret;
    }
    
    /**
     * Int型データを取得
     * 
     * @param idx Record Index
     * @param name Field Name
     * 
     * @return Int型データ
     * 
     * @exception Exception
     */
    public int getInt(int idx, String name)
        throws Exception {
        Object v = getHashData(idx).get(name);
        int ret = -1;
        if (v instanceof Integer) {
            ret = (Integer)v;
        } else if (v instanceof String) {
            ret = Integer.valueOf((String)v);
        } else if (v instanceof Short) {
            ret = ((Short)v).intValue();
        } else if (v instanceof Byte) {
            ret = ((Byte)v).intValue();
        } else if (v instanceof Long) {
            // A long outside the int range keeps only its low 32 bits: 4294967297L becomes 1.
            ret = ((Long)v).intValue();
        } else if (v instanceof Float) {
            ret = ((Float)v).intValue();
        } else if (v instanceof Double) {
            ret = ((Double)v).intValue();
        } else if (v instanceof Boolean) {
            ret = ((Boolean)v).booleanValue()?1:0;
        } else {
            ret = ((Short)v).intValue();
        }
        return ret;
    }
    
    /**
     * Long型データを取得
     * 
     * @param idx Record Index
     * @param name Field Name
     * 
     * @return Long型データ
     * 
     * @exception Exception
     */
    public long getLong(int idx, String name)
        throws Exception {
        Object v = getHashData(idx).get(name);
        long ret = -1;
        if (v instanceof Long) {
            ret = (Long)v;
        } else if (v instanceof String) {
            ret = Long.valueOf((String)v);
        } else if (v instanceof Short) {
            ret = ((Short)v).longValue();
        } else if (v instanceof Byte) {
            ret = ((Byte)v).longValue();
        } else if (v instanceof Integer) {
            ret = ((Integer)v).longValue();
        } else if (v instanceof Float) {
            ret = ((Float)v).longValue();
        } else if (v instanceof Double) {
            ret = ((Double)v).longValue();
        } else if (v instanceof Boolean) {
            ret = ((Boolean)v).booleanValue()?1:0;
        } else {
            ret = (Long)v;
        }
        return ret;
    }
    
    /**
     * Float型データを取得
     * 
     * @param idx Record Index
     * @param name Field Name
     * 
     * @return Float型データ
     * 
     * @exception Exception
     */
    public float getFloat(int idx, String name)
        throws Exception {
        Object v = getHashData(idx).get(name);
        float ret = -1;
        if (v instanceof Float) {
            ret = (Float)v;
        } else if (v instanceof String) {
            ret = Float.valueOf((String)v);
        } else if (v instanceof Short) {
            ret = ((Short)v).floatValue();
        } else if (v instanceof Byte) {
            ret = ((Byte)v).floatValue();
        } else if (v instanceof Integer) {
            ret = ((Integer)v).floatValue();
        } else if (v instanceof Long) {
            // Longs above 2^24 can round: 16777217L becomes 16777216.0f.
            ret = ((Long)v).floatValue();
        } else if (v instanceof Double) {
            ret = ((Double)v).floatValue();
        } else if (v instanceof Boolean) {
            ret = ((Boolean)v).booleanValue()?1:0;
        } else {
            ret = (Float)v;
        }
        return ret;
    }
    
    /**
     * Double型データを取得
     * 
     * @param idx Record Index
     * @param name Field Name
     * 
     * @return Double型データ
     * 
     * @exception Exception
     */
    public double getDouble(int idx, String name)
        throws Exception {
        Object v = getHashData(idx).get(name);
        double ret = -1;
        if (v instanceof Double) {
            ret = (Double)v;
        } else if (v instanceof String) {
            ret = Double.valueOf((String)v);
        } else if (v instanceof Float) {
            ret = ((Float)v).doubleValue();
        } else if (v instanceof Short) {
            ret = ((Short)v).doubleValue();
        } else if (v instanceof Byte) {
            ret = ((Byte)v).doubleValue();
        } else if (v instanceof Integer) {
            ret = ((Integer)v).doubleValue();
        } else if (v instanceof Long) {
            ret = ((Long)v).doubleValue();
        } else if (v instanceof Boolean) {
            ret = ((Boolean)v).booleanValue()?1:0;
        } else {
            ret = (Double)v;
        }
        return ret;
    }
    
    /**
     * Boolean型データを取得
     * 
     * @param idx Record Index
     * @param name Field Name
     * 
     * @return Boolean型データ
     * 
     * @exception Exception
     */
    public boolean getBoolean(int idx, String name)
        throws Exception {
        Object v = getHashData(idx).get(name);
        boolean ret = false;
        if (v instanceof Boolean) {
            ret = (Boolean)v;
        } else if (v instanceof String) {
            // Only "true", in any letter case, gives true; "1" or "yes" give false.
            ret = Boolean.valueOf((String)v);
        } else if (v instanceof Double) {
            // Any non-zero number is true, NaN included.
            ret = ((Double)v).doubleValue()!=0?true:false;
        } else if (v instanceof Float) {
            ret = ((Float)v).floatValue()!=0?true:false;
        } else if (v instanceof Short) {
            ret = ((Short)v).shortValue()!=0?true:false;
        } else if (v instanceof Byte) {
            ret = ((Byte)v).byteValue()!=0?true:false;
        } else if (v instanceof Integer) {
            ret = ((Integer)v).intValue()!=0?true:false;
        } else if (v instanceof Long) {
            ret = ((Long)v).longValue()!=0?true:false;
        } else {
            ret = (Boolean)v;
        }
        return ret;
    }
    
    /**
     * Object型データを取得
     * 
     * @param idx Record Index
     * @param name Field Name
     * 
     * @return Object型データ
     * 
     * @exception Exception
     */
    public Object getObject(int idx, String name)
        throws Exception {
        return getHashData(idx).get(name);
    }
    
    /**
     * String型データを取得
     * 
     * @param name Field Name
     * 
     * @return String型データ
     * 
     * @exception Exception
     */
    public String getString(String name)
        throws Exception {
        // Reads record 0; an empty list gives null instead of throwing.
        return (size() <= 0)? null :getString(0, name);
    }
    
    /**
     * String型データを取得
     * 
     * @param name Field Name
     * 
     * @return String型データ配列
     * 
     * @exception Exception
     */
    public String[] getStrings(String name)
        throws Exception {
        return (size() <= 0)? null :getStrings(0, name);
    }
    
    /**
     * Byte型データを取得
     * 
     * @param name Field Name
     * 
     * @return Byte型データ
     * 
     * @exception Exception
     */
    public byte getByte(String name)
        throws Exception {
        return (size() <= 0)? null :getByte(0, name);
    }
    
    /**
     * Short型データを取得
     * 
     * @param name Field Name
     * 
     * @return Short型データ
     * 
     * @exception Exception
     */
    public short getShort(String name)
        throws Exception {
        return (size() <= 0)? null :getShort(0, name);
    }
    
    /**
     * Int型データを取得
     * 
     * @param name Field Name
     * 
     * @return Int型データ
     * 
     * @exception Exception
     */
    public int getInt(String name)
        throws Exception {
        return (size() <= 0)? null :getInt(0, name);
    }
    
    /**
     * Long型データを取得
     * 
     * @param name Field Name
     * 
     * @return Long型データ
     * 
     * @exception Exception
     */
    public long getLong(String name)
        throws Exception {
        return (size() <= 0)? null :getLong(0, name);
    }
    
    /**
     * Float型データを取得
     * 
     * @param name Field Name
     * 
     * @return Float型データ
     * 
     * @exception Exception
     */
    public float getFloat(String name)
        throws Exception {
        return (size() <= 0)? null :getFloat(0, name);
    }
    
    /**
     * Double型データを取得
     * 
     * @param name Field Name
     * 
     * @return Double型データ
     * 
     * @exception Exception
     */
    public double getDouble(String name)
        throws Exception {
        return (size() <= 0)? null :getDouble(0, name);
    }
    
    /**
     * Boolean型データを取得
     * 
     * @param name Field Name
     * 
     * @return Boolean型データ
     * 
     * @exception Exception
     */
    public boolean getBoolean(String name)
        throws Exception {
        return (size() <= 0)? null :getBoolean(0, name);
    }
    
    /**
     * Object型データを取得
     * 
     * @param name Field Name
     * 
     * @return Object型データ
     * 
     * @exception Exception
     */
    public Object getObject(String name)
        throws Exception {
        // Reads record 0; an empty list gives null.
        return (size() <= 0)? null :getObject(0, name);
    }
    
    /**
     * Object型データを取得
     * 
     * @param name Field Name
     * 
     * @return Object型データ
     * 
     * @exception Exception
     */
    public Object get(String name)
        throws Exception {
        return getObject(name);
    }
    
    /**
     * Object型データを取得
     * 
     * @param idx Record Index
     * @param name Field Name
     * 
     * @return Object型データ
     * 
     * @exception Exception
     */
    public Object get(int idx, String name)
        throws Exception {
        return getObject(idx, name);
    }
    
    /**
     * Nameが存在するか
     *
     * @param name Field Name
     * 
     * @return true:存在, false:不在
     * @exception Exception
     */
    public boolean containsKey(String name)
        throws Exception {
        boolean b = false;
        // Only the first record is checked; later records may hold other keys.
        if (size() > 0 && get(0) instanceof HashData) {    // Keyが存在するか
            b = ((HashData)get(0)).containsKey(name);
        }
        return b;
    }
    
    /**
     * Recordが含んでいる Key 配列を取得
     * 
     * @return Key 配列
     */
    public String[] getKeys() {
        ArrayList<String> keyList = new ArrayList<String>();
        // An empty list gives an empty array, not null. Only the first record's keys are listed.
        Iterator<String> iter
            = (size()>0)?((HashData)get(0)).keySet().iterator():null;
        while (iter != null && iter.hasNext()) {
            keyList.add(iter.next());
        }
        return keyList.toArray(new String[keyList.size()]);
    }    
    
    /**
     * charset 名を取得
     * 
     * @return charset 名
     */
    public String getCharset() {
        return charset.name();
    }
    
    /**
     * charset 名を設定
     * 
     * @param charset 設定する charset 名
     */
    public void setCharset(String charset) {
        // Charset.forName throws for an unknown name. This charset is only the default for
        // writeCSV; loadCSV does not read it.
        this.charset = Charset.forName(charset);
    }
    
    /**
     * toString用メソッド
     */
    public String toString(String option) {
        StringBuffer sb = null;
        try {
            String[] keys          = null;
            ArrayList<String> keyList = null;
            int length;
            
            //optionチェック
            option = option==null?"":option;
            
            sb = new StringBuffer();
            // The package is stripped from the class name, so
            // "com.pritevio.common.tools.data.BasicData" prints as "BasicData". The name follows in
            // parentheses, as "(null)" when unset.
            sb.append(this.getClass().getName().replaceFirst(".*\\.", "")).append("(" + name + ")").append("=");
            //ArrayList<HashData>分繰り返す
            length = size();
            if (length > 0) {
                // Column names come from the first record and are used for every record. A key
                // present only in a later record is not printed, and a key missing from a later
                // record prints as "null".
                if (get(0) instanceof HashData) {
                    keyList = new ArrayList<String>();
                    // 先頭レコードのキーをListに設定
                    HashData bd      = (HashData) get(0);
                    Set<String> set        = bd.keySet();
                    Iterator<String> iter  = set.iterator();
                    while (iter.hasNext()) {
                        keyList.add(iter.next());
                    }
                    keys = keyList.toArray(new String[keyList.size()]);
                }
                sb.append("[");
                // Option "l" adds line breaks after "[", before "]" and between records. Option
                // "p" puts each field on its own line and also breaks between records. With
                // neither, all output is on one line, e.g. BasicData(x)=[{a:1, b:2}, {a:3, b:4}].
                if (option.indexOf("l") >= 0) {
                    sb.append("\r\n");
                }
                for (int idx=0; idx<length; idx++) {
                    if (idx > 0) {
                        if (option.indexOf("l") >= 0
                            || option.indexOf("p") >= 0) {
                            sb.append("\r\n");
                        } else {
                            sb.append(", ");
                        }
                    }
                    
                    //値をキーに従って設定
                    sb.append("{");
                    if (option.indexOf("p") >= 0) {
                        sb.append("\r\n");
                    }
                    for (int keyIdx=0; keys != null && keyIdx < keys.length; keyIdx++) {
                        if (keyIdx > 0) {
                            if (option.indexOf("p") >= 0) {
                                sb.append("\r\n");
                            } else {
                                sb.append(", ");
                            }
                        }
                        sb.append(keys[keyIdx]).append(":").append(getString(idx, keys[keyIdx]));
                    }
                    if (option.indexOf("p") >= 0) {
                        sb.append("\r\n");
                    }
                    sb.append("}");
                }
                if (option.indexOf("l") >= 0) {
                    sb.append("\r\n");
                }
                sb.append("]");
            } else {
                // An empty list prints as "null" inside the text, not as "[]".
                sb.append("null");
            }
        } catch (Exception e) {
            // Errors are printed, and the text built so far is returned.
            e.printStackTrace();
        }
        return sb.toString();
    }
    
    public List<Map<String, Object>> toList() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i=0; i<this.size(); i++) {
            Object row = get(i);
            if (row instanceof HashData) {
                HashData data = (HashData)row;
                // Each record is copied into a new HashMap, so adding or removing keys in the
                // result does not change this BasicData. The values themselves are shared, and
                // rows that are not HashData are skipped.
                Map<String, Object> map = new HashMap<String, Object>();
                Iterator<String> iter = data.keySet().iterator();
                while (iter != null && iter.hasNext()) {
                    String key = iter.next();
                    map.put(key, data.get(key));
                }
                list.add(map);
            }
        }
        return list;
    }
    
    /**
     * csvレコード区切り文字を取得
     * 
     * @return csvレコード区切り文字
     */
    public String getCsvRecordSeparator() {
        return csvRecordSeparator;
    }
    
    /**
     * csvレコード区切り文字を設定
     * 
     * @param csvRecordSeparator csvレコード区切り文字
     */
    public void setCsvRecordSeparator(String csvRecordSeparator) {
        this.csvRecordSeparator = csvRecordSeparator;
    }
    
    /**
     * CSV(Comma Separated Values) ファイルに書き込み
     *
     * @param output ByteArrayOutputStream or File
     * 
     * @return InputStream
     *
     * @throws Exception
     */
    public InputStream writeCSV(Object output)
        throws Exception {
        // Writes a header row and uses this instance's charset.
        return writeCSV(output, true);
    }
    
    /**
     * CSV(Comma Separated Values) ファイルに書き込み
     *
     * @param output ByteArrayOutputStream or File
     * @param isHeader BasicData Key をCSV Headerとして使用するか
     * 
     * @return InputStream
     *
     * @throws Exception
     */
    public InputStream writeCSV(Object output, boolean isHeader)
        throws Exception {
        return writeCSV(output, isHeader, charset.name());
    }
    
    /**
     * CSV(Comma Separated Values) ファイルに書き込み
     *
     * @param output ByteArrayOutputStream or File
     * @param isHeader BasicData Key をCSV Headerとして使用するか
     * @param charSet 書き込み時の文字セット
     * 
     * @return InputStream
     *
     * @throws Exception
     */
    public InputStream writeCSV(Object output, boolean isHeader, String charSet)
        throws Exception {
        // output must be a File or a ByteArrayOutputStream; anything else fails the cast with
        // ClassCastException. A File is created or emptied here, before the record count is
        // checked.
        OutputStream os = ((output instanceof File)
                            ?new FileOutputStream((File)output)
                           :(ByteArrayOutputStream)output);
        CSVPrinter csvFilePrinter = null;
        // Records end with csvRecordSeparator, "\n" unless set, instead of the CRLF that
        // CSVFormat.DEFAULT uses on its own.
        CSVFormat  csvFileFormat  = CSVFormat.DEFAULT
                                        .withRecordSeparator(csvRecordSeparator);
        
        // 文字セットを考慮してCSVPrinterを初期化
        csvFilePrinter = new CSVPrinter(
                            new OutputStreamWriter(os, charSet)
                            , csvFileFormat
                        );
        
        // With no records the printer is closed, which also closes os, and an exception is thrown;
        // a File target is left empty.
        if (size() == 0) {
            csvFilePrinter.close();
            throw new Exception("Record Count is 0.");
        }
        // BasicDataからヘッダーを取得
        Collection<String> headerColl = getHeader(get(0));
        // Columns are the first record's keys in their iteration order, and every record is
        // written in that order, so keys found only in later records are left out.
        if (isHeader) {
            csvFilePrinter.printRecord(headerColl);
        }
        
        for (int i=0; i<size(); i++) {
            List<Object> record = new ArrayList<Object>();
            Iterator<String> iter = headerColl.iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                Object obj = get(i, key);
                if (obj instanceof Integer) {
                    obj = String.format("%d", obj);
                } else if (obj instanceof Float) {
                    // Float and Double are written with two decimals in the default locale, so the
                    // decimal mark can be a comma: 3.14159 becomes "3.14", 2.0 becomes "2.00".
                    // Values stored by the add methods are already text and pass through
                    // unchanged. Long, Short and Byte go to the printer as they are.
                    obj = String.format("%.2f", obj);
                } else if (obj instanceof Double) {
                    obj = String.format("%.2f", obj);
                } else if (obj instanceof BigDecimal) {
                    // The whole-number test goes through double. A whole BigDecimal is written
                    // without decimals (12.00 becomes "12"), any other with two (12.5 becomes
                    // "12.50").
                    if ((((BigDecimal)obj).doubleValue() % 1) == 0) {
                        obj = String.format("%d", ((BigDecimal)obj).toBigInteger());
                    } else {
                        obj = String.format("%.2f", obj);
                    }
                }
                record.add(obj);
            }
            csvFilePrinter.printRecord(record);
        }
        
        // Closing flushes the writer into os, so the byte array below holds the whole output; a
        // ByteArrayOutputStream can still be read after close.
        csvFilePrinter.flush();
        csvFilePrinter.close();
        
        // outputオブジェクトの種類をチェックして適切なInputStreamを返す
        InputStream is = ((output instanceof File)
                            ?new FileInputStream((File)output)
                           :new ByteArrayInputStream(((ByteArrayOutputStream)os).toByteArray()));
        // For a File this is a new stream over the written file, and the caller has to close it.
        return is;
    }
    
    /**
     * ArrayListの格納項目のFieldをチェックしてHeader用のデータを作成
     * 
     * @param obj
     * 
     * @return header Field List or Key Set
     */
    protected Collection<String> getHeader(Object obj) {
        Collection<String> coll = null;
        List<String> headerNameList = new ArrayList<String>();
        
        // A Map gives its own key set, so the header order follows that map's iteration order.
        if (obj instanceof Map) {
            coll = ((Map)obj).keySet();
        } else {
            // Any other object gives the names of its public fields, inherited ones included.
            Field[] fields = obj.getClass().getFields();
            for (int i=0; fields != null && i<fields.length; i++) {
                fields[i].setAccessible(true);
                headerNameList.add(fields[i].getName());
            }
            coll = headerNameList;
        }
        return coll;
    }
    
    /**
     * CSV(Comma Separated Values) ファイルから BasicData オブジェクトを
     * ロード
     * 
     * @param input CSVファイルの入力ストリーム or File
     * 
     * @return BasicData オブジェクト
     * 
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static BasicData loadCSV(Object input)
        throws FileNotFoundException, IOException {
        // Uses the platform default charset. This method is static, so it cannot see a charset set
        // on an instance.
        return loadCSV(input, Charset.defaultCharset().name());
    }
    
    /**
     * CSV(Comma Separated Values) ファイルから BasicData オブジェクトを
     * ロード
     * 
     * @param input CSVファイルの入力ストリーム or File
     * @param charset 読み込み時の文字セット
     * 
     * @return BasicData オブジェクト
     * 
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static BasicData loadCSV(Object input, String charset)
        throws FileNotFoundException, IOException {
        // input must be a File or an InputStream. A stream passed in by the caller is also closed
        // at the end.
        InputStream  is        = ((input instanceof File)
                                    ?new FileInputStream((File)input):(InputStream)input);
        // Always parsed with CSVFormat.DEFAULT, whatever csvRecordSeparator holds. The first line
        // is always taken as the header.
        CSVParser    csvParser = CSVParser.parse(is, Charset.forName(charset), CSVFormat.DEFAULT);
        BasicData    data      = new BasicData();
        Iterator<CSVRecord> iter      = csvParser.iterator();
        List<String> headerList   = new ArrayList<String>();
        String[]     headers      = null;
        CSVRecord    csvRecord;
        int          r            = 0;
        
        while (iter.hasNext()) {
            csvRecord = iter.next();
            
            HashData row = null;
            // Row 0 is the header, so no record is made for it.
            if (r > 0) {
                row = new HashData();
            }
            for (int i=0; csvRecord != null && i<csvRecord.size(); i++) {
                String v = csvRecord.get(i);
                if (r == 0) {
                    headerList.add(v);
                } else if (i < headers.length) {
                    // Values go straight into the record as text and skip setDataType, so no type
                    // is registered for loaded fields.
                    row.put(headers[i], v);
                } else {
                    // Extra cells past the header are reported and dropped. row counts the header
                    // as 0, so the first data row is 1; col starts at 0.
                    System.err.println("CSV File row:" + r + ", col:" + i + " [" + v + "] doesn't have header.");
                }
            }

            // An empty file, or one with only a header, gives a BasicData with no records.
            if (r == 0) {
                headers = headerList.toArray(new String[headerList.size()]);
            } else {
                data.add(row);
            }
            r++;
        }
        is.close();
        
        return data;
    }
    
    /**
     * toString Method
     */
    @Override
    public String toString() {
        // A null option is treated as "", giving the single-line form.
        return toString(null);
    }
}
