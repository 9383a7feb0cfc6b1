/*
 * Static helpers for showing toasts and starting activities. Each enter method builds an explicit
 * Intent for the given Activity class, adds extras under fixed keys and starts it from the passed
 * Context. None of these methods adds intent flags.
 */
package com.pelmerel.theatre.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.pelmerel.theatre.activity.TheatrePlayPageActivity;

import java.util.List;

/**
 * 系统相关工具类
 *
 */
public final class SystemUtils {
    private static String tag;

    /**
     * @param context
     * @param msg
     * @param duration
     */
    public static void showToast(Context context, String msg, int duration) {
        // The duration is passed straight to Toast, so it should be Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        Toast.makeText(context, msg, duration)
             .show();
    }

    /**
     * 根据跳转参数到相应 UI
     * @param context
     * @param jumpParam
     */
    public static void enterTheatreDetailUI(Context context, String jumpParam) {
        Intent intent = new Intent(context, TheatrePlayPageActivity.class);
        // The key "jumpParams" is case-sensitive and must match the key the receiving activity
        // reads.
        intent.putExtra("jumpParams", jumpParam);
        context.startActivity(intent);
    }

    //启动一个Activity,没有参数值传递
    public static void enterActivity(Context context,Class<? extends Activity> classes){
        Intent intent = new Intent(context,classes);
        context.startActivity(intent);
    }
    //启动一个Activity，需要传递参数值
    public static void enterActivitys(Context context,Class<? extends Activity> classes, List<Object> list){
        Intent intent = new Intent(context,classes);
        // Only Integer elements become extras, and other types in the list are skipped; a null
        // list throws NullPointerException here.
        for(Object object : list){
            if(object instanceof Integer){
                int a = (int) object;
                intent.putExtra(new String(),a);
            }
        }
        context.startActivity(intent);
    }
    //跳转指定Fragment
    public static void enterFragment(Context context,Class<? extends Activity> classes,int since){
        Intent intent = new Intent(context,classes);
        // The fragment index travels as an int extra under the key "fragment".
        intent.putExtra("fragment",since);
        context.startActivity(intent);
    }
}
