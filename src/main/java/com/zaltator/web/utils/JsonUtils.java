/*
 * Turns objects into JSON and back, for single objects, lists and maps, using one shared Gson
 * instance. Each method returns null instead of throwing when the input is empty or null or can't
 * be parsed or written, so callers must check for null.
 */
package com.zaltator.web.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 功能描述: JSON序列化和反序列化工具类
 */
public class JsonUtils {
    private static Gson mGson = new Gson();
    /**
     * The result is cast to T without a check, so a type mismatch fails at the caller's
     * assignment, not here.
     */
    public static <T> T fromJson(String json, Class clazz) {
        T obj = null;
        if (!StringUtils.strEmpty(json)) {
            try {
                obj = (T) mGson.fromJson(json, clazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * 序列化JavaBean，能序列化则返回String字符串否则返回NULL
     */
    public static String toJson(Object obj) {
        // Unlike the readers, a failure here is dropped without printing anything.
        String json = null;
        if (null != obj) {
            try {
                json = mGson.toJson(obj);
            } catch (Exception e) {

            }
        }
        return json;
    }


    /**
     * type must be a full generic type, such as one from a Gson TypeToken; with a raw List, Gson
     * builds its own default objects rather than instances of T.
     */
    public static <T> List<T> fromListJson(String json, Type type) {
        List<T> list = null;
        if (StringUtils.strEmpty(json)) {
            list = null;
        } else {
            try {
                list = mGson.fromJson(json, type);
            } catch (Exception e) {
                e.printStackTrace();
                list = null;
            }
        }
        return list;
    }

    public static <T,K> Map<T,K> fromMapJson(String json, Type type){
        Map<T,K> map = null;
        if(StringUtils.strEmpty(json)){
            map = null;
        }else{
            try {
                map = mGson.fromJson(json, type);
            }catch (Exception e){
                e.printStackTrace();
                map = null;
            }
        }

        return map;
    }
}
