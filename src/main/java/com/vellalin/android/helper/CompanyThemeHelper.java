/*
 * Applies one company colour and logo URL to Android views, drawables, the status bar and
 * switches. A single shared instance is built lazily by getInstance from the logged-in user's
 * colour and logo, or from the app theme colour when there is no user. instance(color, url)
 * replaces it, and reset returns its values to defaults. The colour lives in a static field, so
 * every constructor call and every reset changes it for all callers. The drawable helpers all go
 * through applyColorFilter, which tints with SRC_IN, while the cursor and selection-handle helpers
 * reach private TextView fields by reflection and give up without throwing when those fields are
 * missing.
 */
package com.vellalin.android.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.vellalin.android.R;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.models.UserData;
import com.vellalin.android.utils.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

public class CompanyThemeHelper {
    /**
     * Shared singleton, created on the first getInstance call or replaced by instance(color, url).
     */
    private static CompanyThemeHelper instance;
    /**
     * Static, so it is shared by every instance; the constructor and reset write it, and all apply
     * methods read it from here.
     */
    private static int color;
    private String companyUrl = "company-url";

    private CompanyThemeHelper(int color, String companyUrl) {
        this.color = color;
        this.companyUrl = companyUrl;
    }

    /**
     * Replaces any existing singleton unconditionally, which also overwrites the shared static
     * colour.
     */
    public static void instance(int color, String url) {
        instance = new CompanyThemeHelper(color, url);
    }

    /**
     * Builds the singleton on first use only; later calls return the same object until instance
     * replaces it or reset changes its fields.
     */
    public static CompanyThemeHelper getInstance() {
        if (instance == null) {
            UserData user = WorkforceApp.getInstance().getUser(true);
            if (user != null) {
                instance = new CompanyThemeHelper(user.getCompanyColorValue(), user.getCompanyLogo());
            } else {
                // Without a user the logo URL is the literal "url", the same value reset restores.
                instance = new CompanyThemeHelper(WorkforceApp.getInstance().getThemeColor(), "url");
            }
        }
        return instance;
    }

    /**
     * Writes the bitmap as a full-quality PNG to a fixed file in the app cache, deleting any
     * earlier copy first, and returns its absolute path; a write error is only logged, so the path
     * is returned even then.
     */
    public static String cacheCompanyLogo(Context context, Bitmap bmp) {
        File f = new File(context.getCacheDir(), "companylogo.png");
        if (f.exists()){
            f.delete();
        }
        if (f.getParentFile().exists()){
            f.getParentFile().mkdirs();
        }
        try {
            OutputStream out = new FileOutputStream(f);
            // Marking the bitmap as having alpha makes the PNG keep transparent pixels.
            bmp.setHasAlpha(true);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            Log.e("Wofkroce", "Error writing bitmap", e);
        }
        return f.getAbsolutePath();
    }

    public String getCompanyUrl() {
        return companyUrl;
    }

    /**
     * For each field, tints the background line, then the cursor, then the centre selection
     * handle, all with the current colour.
     */
    public void applyOnEditText(EditText... editText) {
        ColorStateList colorStateList = ColorStateList.valueOf(color);
        for (EditText edt : editText) {
            ViewCompat.setBackgroundTintList(edt, colorStateList);
            changeEditTextCursorColor(edt);
            setCursorPointerColor(edt, color);
        }
    }

    /**
     * Tints the background and sets the text highlight colour; applyOnCheckboxes below does the
     * same for checkboxes.
     */
    public void applyOnRadioButtons(AppCompatRadioButton... rbs) {
        ColorStateList colorStateList = ColorStateList.valueOf(color);
        for (AppCompatRadioButton ed : rbs) {
            ViewCompat.setBackgroundTintList(ed, colorStateList);
            ed.setHighlightColor(color);
        }
    }

    public void applyOnCheckboxes(AppCompatCheckBox... rbs) {
        ColorStateList colorStateList = ColorStateList.valueOf(color);
        for (AppCompatCheckBox ed : rbs) {
            ViewCompat.setBackgroundTintList(ed, colorStateList);
            ed.setHighlightColor(color);
        }
    }

    /**
     * Loads companyUrl into the view through the image loader, caching on disk and in memory, and
     * shows the built-in logo when loading fails or the URI is empty.
     */
    public void applyLogo(ImageView imageView) {
        ImageLoader.getInstance().displayImage(companyUrl, imageView, new DisplayImageOptions.Builder().showImageOnFail(R.drawable.img_signin_main_logo_1)
                .cacheOnDisk(true).cacheInMemory(true).showImageForEmptyUri(R.drawable.img_signin_main_logo_1).build());
    }

    /**
     * Reads the cursor drawable's resource id from TextView's private field, tints that drawable
     * with SRC_IN and stores it in the editor's private cursor field; any exception, such as a
     * missing field, leaves the cursor as it was.
     */
    public void changeEditTextCursorColor(EditText editText) {
        try {
            Field f_cursor_drawble_res = TextView.class.getDeclaredField("mCursorDrawableRes");
            f_cursor_drawble_res.setAccessible(true);
            int cursor_drawable_res = f_cursor_drawble_res.getInt(editText);

            Field f_editor = TextView.class.getDeclaredField("mEditor");
            f_editor.setAccessible(true);
            Object editor = f_editor.get(editText);

            Drawable drawable = ContextCompat.getDrawable(editText.getContext(), cursor_drawable_res);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            // The editor field holds an array, so the one tinted drawable is placed in both slots.
            Drawable[] drawables = {drawable, drawable};

            // Update the current (custom) cursor drawable for the cursor itself
            Field f_cursor_drawble = editor.getClass().getDeclaredField("mCursorDrawable");
            f_cursor_drawble.setAccessible(true);
            f_cursor_drawble.set(editor, drawables);
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs only on API 21 and up; on older versions the call does nothing.
     */
    public void updateStatusBarColor(Activity context) {
        if (Build.VERSION.SDK_INT >= 21) {// Lollipop
            Window window = context.getWindow();
            // setStatusBarColor takes effect only when the window draws the system bar
            // backgrounds, so this flag is added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Restores the app theme colour and the literal "url", changing the existing singleton in
     * place rather than replacing it.
     */
    public void reset() {
        this.color = WorkforceApp.getInstance().getThemeColor();
        this.companyUrl = "url";
    }

    public void applyOnTextColor(TextView... tvs) {
        for (TextView tv : tvs) tv.setTextColor(color);
    }

    /**
     * Builds a two-entry state list: the selected drawable tinted with the current colour when
     * selected, otherwise the default drawable as given.
     */
    public StateListDrawable createSelectedStateListDrawable(Context ctx, Drawable selectedDrawable, Drawable defaultDrawable) {
        StateListDrawable res = new StateListDrawable();
        Drawable colorDrawable = applyColorFilter(ctx, selectedDrawable, color);
        res.addState(new int[]{android.R.attr.state_selected}, colorDrawable);
        // A state list uses the first matching entry, and an empty state set matches anything, so
        // this catch-all must stay last.
        res.addState(new int[]{}, defaultDrawable);
        return res;
    }

    /**
     * Same as createSelectedStateListDrawable, but keyed on the pressed state.
     */
    public StateListDrawable createPressedStateListDrawable(Context ctx, Drawable selectedDrawable, Drawable defaultDrawable) {
        StateListDrawable res = new StateListDrawable();
        Drawable colorDrawable = applyColorFilter(ctx, selectedDrawable, color);
        res.addState(new int[]{android.R.attr.state_pressed}, colorDrawable);
        res.addState(new int[]{}, defaultDrawable);
        return res;
    }

    /**
     * The pressed state uses a copy of the background tinted with the darker colour; the normal
     * state uses the original tinted with the current colour.
     */
    public StateListDrawable createPrimaryColorStateDrawable(Context ctx, Drawable normalBgDrawable) {
        StateListDrawable res = new StateListDrawable();
        int darkerColor = getDarkerColor();
        Drawable.ConstantState bgState = normalBgDrawable.getConstantState();
        // Copying through the constant state lets the two tints apply to separate drawables; with
        // no constant state it falls back to the original object.
        Drawable pressedBgDrawable = bgState != null ? bgState.newDrawable(ctx.getResources()) : normalBgDrawable;
        Drawable colorDrawable = applyColorFilter(ctx, pressedBgDrawable.mutate(), darkerColor);
        res.addState(new int[]{android.R.attr.state_pressed}, colorDrawable);
        res.addState(new int[]{}, applyColorFilter(ctx, normalBgDrawable));
        return res;
    }

    /**
     * SRC_IN keeps the drawable's alpha shape and replaces its colour. Below API 21 it draws the
     * tinted drawable into a new ARGB bitmap of its intrinsic size and returns a BitmapDrawable,
     * tinting the input as well. From API 21 it mutates the drawable and returns that same object.
     */
    public Drawable applyColorFilter(Context context, Drawable drawable, int color) {
        if (Build.VERSION.SDK_INT < 21) {
            Bitmap mutableBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mutableBitmap);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            return new BitmapDrawable(context.getResources(), mutableBitmap);
        } else {
            // mutate() gives this drawable its own state, so the filter does not reach other
            // drawables loaded from the same resource.
            drawable.mutate().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            return drawable;
        }
    }

    public Drawable applyColorFilter(Context context, Drawable drawable) {
        return applyColorFilter(context, drawable, color);
    }

    public int getColor() {
        return color;
    }

    /**
     * Replaces each image's drawable with its tinted form; below API 21 that is a new bitmap
     * drawable.
     */
    public void applyColorFilterOnImages(Context context, ImageView... images) {
        for (ImageView image : images) {
            image.setImageDrawable(applyColorFilter(context, image.getDrawable(), color));
        }
    }

    /**
     * Sets a solid background of the current colour, which replaces any existing background
     * drawable.
     */
    public void applyBackgroundColor(View... views) {
        for (View view : views) {
            view.setBackgroundColor(getColor());
        }
    }

    /**
     * Scales HSV brightness by 0.8 and keeps hue and saturation; for example, pure red 0xFFFF0000
     * is HSV (0, 1, 1), becomes (0, 1, 0.8) and converts back to red 204. The result is always
     * opaque, because HSVToColor sets alpha to 255.
     */
    public int getDarkerColor() {
        int color = getColor();
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(hsv);
    }

    /**
     * Uses the same reflection approach as changeEditTextCursorColor, but for the centre
     * text-select handle; a null drawable is still stored, and a failure prints a stack trace
     * instead of throwing.
     */
    private void setCursorPointerColor(View searchBar, int color) {
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mTextSelectHandleRes");
            mCursorDrawableRes.setAccessible(true);
            int mCursorDrawableResId = mCursorDrawableRes.getInt(searchBar);
            Field mEditor = TextView.class.getDeclaredField("mEditor");
            mEditor.setAccessible(true);
            Object editor = mEditor.get(searchBar);
            Drawable drawable = ContextCompat.getDrawable(searchBar.getContext(), mCursorDrawableResId);
            if (drawable != null)
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            Field mSelectHandleCenter = editor.getClass().getDeclaredField(
                    "mSelectHandleCenter");
            mSelectHandleCenter.setAccessible(true);
            mSelectHandleCenter.set(editor, drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the theme colour when the switch is disabled or checked, and a fixed colour
     * otherwise. Rows are matched first to last, so a disabled switch gets the theme colour
     * whether or not it is checked.
     */
    public ColorStateList getSwitchTrackColorStateList() {
        int[][] states = new int[3][];
        int[] colors = new int[3];
        // The minus sign makes this row match when state_enabled is absent, that is, when the
        // switch is disabled.
        states[0] = new int[]{-android.R.attr.state_enabled};
        colors[0] = color;

        states[1] = new int[]{android.R.attr.state_checked};
        colors[1] = color;

        states[2] = new int[]{};
        colors[2] = Color.parseColor("#a3a3a3");

        ColorStateList cls = new ColorStateList(states, colors);
        return cls;
    }

    /**
     * Tints the thumb with the theme colour when checked and white otherwise, and the track with
     * the theme colour at alpha 77 when checked and a fixed colour otherwise.
     */
    public void setSwitchTheme(SwitchCompat switchCompat) {
        int color = getColor();
        // Keeps the RGB values and sets alpha to 77 of 255, about 30 percent; for example,
        // 0xFF2196F3 becomes 0x4D2196F3.
        int alphaPrimaryDarkerColor = Color.argb(77, Color.red(color), Color.green(color), Color.blue(color));
        DrawableCompat.setTintList(switchCompat.getThumbDrawable(), new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{color, Color.WHITE}
        ));
        DrawableCompat.setTintList(switchCompat.getTrackDrawable(), new ColorStateList(
                        new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                        new int[]{alphaPrimaryDarkerColor, Color.parseColor("#4D000000")}
                )
        );
    }

}
