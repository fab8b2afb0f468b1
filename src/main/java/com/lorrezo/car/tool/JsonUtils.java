/*
 * Wraps one shared Gson for parsing and adds helpers that read a stream fully into a UTF-8 string.
 * The two parser overloads differ on failure. The String overload returns null. The stream
 * overload returns the JSON text it read, or null if reading failed, so its callers must check the
 * type of the result.
 */
package com.lorrezo.car.tool;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** json转化 */
@SuppressWarnings("all")
public class JsonUtils {
    private static Gson gson = new Gson();// 全局gson

    /** 返回字符串 */   
    public static String getStringFromInputstream(InputStream is)
            throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		// 拷贝
		copyStream(is, bos);
		
		// Decoding happens only after the whole stream is buffered, so multibyte characters split
		// across 1024-byte chunks still decode correctly.
		String data = bos.toString("UTF-8");
		try {
			if (is != null) {
				is.close();
			}
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}		
		return data;
    }
    
    /** 拷贝流 */
    public static void copyStream(InputStream is, OutputStream os) throws Exception{
    	byte[] buff = new byte[1024];
    	int len = 0;
		// Copies until read returns -1. Neither stream is closed here.
		while ((len = is.read(buff)) != -1) {
			os.write(buff, 0, len);
		}
    }

    /** 解析失败时返回null */
    public static Object parser(String json, Class<?> clazz) {
        Object object = null;
        try {            
            
            object = gson.fromJson(json, clazz);
        } catch (Exception e) {
            OutTool.logE("gsonError:"+e.toString());
           e.printStackTrace();
        }
        
        return object;
    }

    /** 解析失败时返回读到的json字符串 */
    public static Object parser(InputStream is, Class<?> clazz) {
        String json = null;//获得json字符串
        Object object = null;
        try { 
        	json=getStringFromInputstream(is);
        	OutTool.logE("result"+json);
            object = gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
        	OutTool.logE("gsonError:"+e.toString());
           e.printStackTrace();
           object = json;
        }catch (Exception e) {
        	OutTool.logE("gsonError:"+e.toString());
           e.printStackTrace();
           // If reading threw, json is still null and null is returned. A null stream throws in
           // copyStream and ends up here.
           object = json;
        }       
        return object;
    }
    
    

	/** 把对象转化为json字符串 */
	public static String toJson(Object obj) {
		// Creates a new Gson on each call instead of using the shared field. The output is the
		// same default serialization.
		Gson gson = new Gson();
		return gson.toJson(obj);
	}
}
