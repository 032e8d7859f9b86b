// A stand-in for the Toasty library (es.dmoral.toasty), written for this project: only the members the app calls.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 带背景色的Toast：normal 深灰，error 红，success 绿；调用方自己 show()。
 */
public class Toasty {
    private static final int NORMAL_COLOR = Color.parseColor("#353A3E");
    private static final int ERROR_COLOR = Color.parseColor("#D50000");
    private static final int SUCCESS_COLOR = Color.parseColor("#388E3C");

    // Config.apply() 写入，之后的Toast使用
    private static Typeface currentTypeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
    private static int textSize = 16; // sp

    public static Toast normal(Context context, CharSequence message) {
        return custom(context, message, NORMAL_COLOR, Toast.LENGTH_SHORT);
    }

    public static Toast error(Context context, CharSequence message) {
        return custom(context, message, ERROR_COLOR, Toast.LENGTH_SHORT);
    }

    public static Toast success(Context context, CharSequence message) {
        return success(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast success(Context context, CharSequence message, int duration) {
        return custom(context, message, SUCCESS_COLOR, duration);
    }

    private static Toast custom(Context context, CharSequence message, int bgColor, int duration) {
        // makeText 记下文字，再换成带背景的视图
        Toast toast = Toast.makeText(context, message, duration);
        float density = context.getResources().getDisplayMetrics().density;
        // Every toast here is a single plain TextView with no icon, whereas the library shows an
        // icon beside the text of error and success toasts by default.
        TextView tv = new TextView(context);
        tv.setText(message);
        tv.setTextColor(Color.WHITE);
        tv.setTypeface(currentTypeface);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        int padH = (int) (24 * density), padV = (int) (12 * density);
        tv.setPadding(padH, padV, padH, padV);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(bgColor);
        bg.setCornerRadius(24 * density);
        tv.setBackground(bg);
        toast.setView(tv);
        return toast;
    }

    /**
     * 全局设置：Config.getInstance()...apply()
     */
    public static class Config {
        private Typeface typeface = Toasty.currentTypeface;
        private int textSize = Toasty.textSize;

        private Config() {
        }

        public static Config getInstance() {
            return new Config();
        }

        // 这里的Toast没有图标，着色无事可做
        public Config tintIcon(boolean tintIcon) {
            return this;
        }

        public Config setToastTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public Config setTextSize(int sizeInSp) {
            this.textSize = sizeInSp;
            return this;
        }

        // Toast 本来就排队显示
        public Config allowQueue(boolean allowQueue) {
            return this;
        }

        public void apply() {
            Toasty.currentTypeface = typeface;
            Toasty.textSize = textSize;
        }
    }
}
