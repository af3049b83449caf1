/*
 * Typed wrapper over one private SharedPreferences file whose name is fixed at construction,
 * giving boolean, String, int and long save/get pairs keyed by name. Each call looks the file up
 * again through the stored Context rather than keeping the SharedPreferences instance.
 */
package com.garvolin.dzxc.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class BaseSharedPreference {
    private String fileName;
    private Context context;

    public BaseSharedPreference(Context context, String fileName) {//提供子类传递文件名
        this.fileName = fileName;
        this.context = context;
    }
    private SharedPreferences getPreferences(){
        return context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
    }
    //提供boolean值得存取
    public void saveBoolean(String BooleanName,boolean BooleanValue){
        // commit() writes synchronously on the calling thread and its boolean result is discarded;
        // every save method here works the same way.
        getPreferences().edit().putBoolean(BooleanName,BooleanValue).commit();
    }
    /**
     * Returns defValue when the key is absent; the other getters behave alike.
     */
    public boolean getBoolean(String BooleanName,boolean defValue){
        return getPreferences().getBoolean(BooleanName,defValue);
    }
    //提供String值的存取
    public void saveString(String StringName, String StringValue){
        getPreferences().edit().putString(StringName,StringValue).commit();
    }
    public String getString(String StringName, String defValue){
        return getPreferences().getString(StringName,defValue);
    }
    //提供int值的存取
    public void saveInt(String IntName, int IntValue){
        getPreferences().edit().putInt(IntName,IntValue).commit();
    }
    public int getInt(String IntName, int defValue){
        return getPreferences().getInt(IntName,defValue);
    }
    //提供long值的存取
    public void saveLong(String LongName, long LongValue){
        getPreferences().edit().putLong(LongName,LongValue).commit();
    }
    public long getLong(String LongName, long defValue){
        return getPreferences().getLong(LongName,defValue);
    }

}
